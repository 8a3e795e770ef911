/*
 * Callback contract that receives the finished task on success or error.
 */
package com.xj.shop.https;

public interface WXRequestListener {
    void onSuccess(WXHttpTask httpTask);
    void onError(WXHttpTask httpTask);
}
