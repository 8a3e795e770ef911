/* Stand-in for Alibaba Cloud's AmsLogger (not served by any registry): a tagged logger over android.util.Log. */
package com.alibaba.sdk.android.ams.common.logger;

import android.util.Log;

public class AmsLogger {

    private final String tag;

    private AmsLogger(String tag) {
        this.tag = tag;
    }

    public static AmsLogger getLogger(String tag) {
        return new AmsLogger(tag);
    }

    public void e(String message) {
        Log.e(tag, message);
    }
}
