/* Stand-in for the shop's API server (which can't be had): a business error a handler throws. ShopServer answers it
   with HTTP 200 and {"code":code,"msg":msg} plus "result" when one is given (some parsers read it even on failure). */
package com.xj.shop.server;

public class ApiException extends Exception {

    /** Not logged in, or the token is unknown; the app then opens its login screen. */
    public static final int NOT_LOGGED_IN = 82;
    /** A parameter is missing or not a number. */
    public static final int BAD_PARAM = 10;

    public final int code;
    public final Object result;

    public ApiException(int code, String msg) {
        this(code, msg, null);
    }

    /** result: a Gson JsonElement or an object Gson can serialize, sent beside code and msg. */
    public ApiException(int code, String msg, Object result) {
        super(msg);
        this.code = code;
        this.result = result;
    }
}
