package com.xj.shop.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求: one shared AsyncHttpClient; the handlers are called back on the thread that made the request.
 */
public class MobileHttptRequest {
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(20 * 1000);
    }

    public static void post(String url, RequestParams params, JsonHttpResponseHandler handler) {
        client.post(url, params, handler);
    }

    public static void get(String url, RequestParams params, JsonHttpResponseHandler handler) {
        client.get(url, params, handler);
    }
}
