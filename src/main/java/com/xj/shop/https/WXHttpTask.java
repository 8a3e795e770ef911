/*
 * Plain holder tying a URL to its response and listener.
 */
package com.xj.shop.https;

public class WXHttpTask {
    public WXRequestListener requestListener;
    public String url;
    public WXHttpResponse response;

}
