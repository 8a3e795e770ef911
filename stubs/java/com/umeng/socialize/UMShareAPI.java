/* Stand-in for Umeng share's UMShareAPI (not served by any registry): the per-application share entry point.
 * ShareAction hands off to the platform share sheet at once, so no share is pending across a state save. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Nothing to save: no share waits for a result from another app. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** Nothing to hand over: the share sheet was started without waiting for a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
