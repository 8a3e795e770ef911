package com.xj.shop.http;

/**
 * Receives either an HTTP failure (status code, 0 when there was no response) or a server business
 * code with its message; for some requests also -1 with the exception message when the reply could
 * not be parsed.
 */
public abstract class FailuredListener {

    public abstract void onRespone(String msg, int code);

    /**
     * http状态异常
     */
    public void handleResponse(String msg, int code){
        onRespone(msg,code);
    }

}
