/*
 * Plain holder pairing an integer code with raw response bytes.
 */
package com.xj.shop.https;

public class WXHttpResponse {
    public int code;
    public byte[] data;
}
