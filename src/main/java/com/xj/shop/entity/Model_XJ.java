/*
 * Single-method interface: implementers return a String array through replaceKeyFromPropertyName.
 */
package com.xj.shop.entity;

public interface Model_XJ {
    public String[] replaceKeyFromPropertyName();
}
