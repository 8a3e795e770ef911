package com.xj.shop.http;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads msg and code: code 0 hands parse(response) (the code itself unless overridden) to the
 * success listener, another code or a transport failure goes to the failure listener, and so does a
 * parse exception, with the exception message and -1.
 */
class ResultHandler extends JsonHttpResponseHandler {
    private final SuccessListener s;
    private final FailuredListener f;

    ResultHandler(SuccessListener s, FailuredListener f) {
        this.s = s;
        this.f = f;
    }

    /**
     * The default result is the code itself, which is always 0 here because parse runs only when
     * code is 0. Subclasses override this to read "result".
     */
    Object parse(JSONObject response) throws Exception {
        return response.getInt("code");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            // msg is read before code, so a response without "msg" goes to the failure listener
            // with -1 even when its code is 0.
            String msg = response.getString("msg");
            int code = response.getInt("code");
            if (code == 0) {
                s.onRespone(msg, parse(response));
            } else {
                f.onRespone(msg, code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also catches exceptions thrown by parse, so a malformed "result" reaches f,
            // never s.
            f.onRespone(e.getMessage(), -1);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // In the failure paths the number passed is the HTTP status, not the server's code.
        f.onRespone(throwable.getMessage(), statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        f.onRespone(throwable.getMessage(), statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        f.onRespone(throwable.getMessage(), statusCode);
    }
}
