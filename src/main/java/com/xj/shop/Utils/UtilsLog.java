/*
 * Static wrappers around android.util.Log that write under one fixed tag at debug, info, error,
 * warn and wtf levels, each gated by DEBUG.
 */
package com.xj.shop.Utils;

public class UtilsLog {
    private static final String TAG = "CAONIMA";
    /**
     * Set to true, so every call logs; false would silence all five methods.
     */
    private static final Boolean DEBUG = true;

    public static void d(String msg){
        if (DEBUG) {
            android.util.Log.d(TAG,msg);
        }
    }

    public static void i(String msg){
        if (DEBUG) {
            android.util.Log.i(TAG,msg);
        }
    }

    public static void e(String msg){
        if (DEBUG) {
            android.util.Log.e(TAG,msg);
        }
    }

    public static void w(String msg){
        if (DEBUG) {
            android.util.Log.w(TAG,msg);
        }
    }

    public static void f(String msg){
        if (DEBUG) {
            android.util.Log.wtf(TAG,msg);
        }
    }
}
