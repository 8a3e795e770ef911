package com.xj.shop.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 网络请求: one shared AsyncHttpClient; the handlers are called back on the thread that made the request.
 */
public class MobileHttptRequest {
    /**
     * One static client, so its timeout and any other setting apply to every request made through
     * this class.
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * Each request gets its own context over the shared one, so no request reads the
         * connection another request has put there (and may have released).
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                      String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // The shared context becomes the parent: lookups fall back to it, while attributes
            // this request sets stay in its own context.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    static {
        // setTimeout takes milliseconds, so 20 * 1000 is 20 seconds.
        client.setTimeout(20 * 1000);
    }

    public static void post(String url, RequestParams params, JsonHttpResponseHandler handler) {
        client.post(url, params, handler);
    }

    /**
     * For GET the params are appended to the URL as a query string.
     */
    public static void get(String url, RequestParams params, JsonHttpResponseHandler handler) {
        client.get(url, params, handler);
    }
}
