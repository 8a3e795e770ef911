package com.xj.shop.http;

/**
 * Receives the parsed result of a request; its type depends on the request (an entity, a list,
 * an Integer code, a String, or -1 with the exception message when the response could not be parsed).
 */
public abstract class SuccessListener {

    /**
     * Called only for code 0. msg is the server's "msg" text, and callers cast data to the type
     * their request delivers.
     */
    public abstract void onRespone(String msg, Object data);

}
