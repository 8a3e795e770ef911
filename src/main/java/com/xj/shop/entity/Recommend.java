/*
 * Home-page section type with no fields of its own beyond HomePageInfo's background URL and
 * section tag.
 */
package com.xj.shop.entity;

public class Recommend extends HomePageInfo {
}
