/*
 * Loads a native library at class initialization and exposes one native method.
 */
package com.xj.shop.jni;

public class JNIUtils {
    static {
        System.loadLibrary("encryption-lib");
    }

    public native String getPw(String pwd, String salt);
}
