/*
 * Shows toasts through one shared Toast using a Context stored by init, which must be called
 * before either show overload; until then, calls only log and return. Reusing sToast swaps the
 * text of the current toast instead of queuing new ones, and cancel hides it.
 */
package com.xj.shop.Utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class ToastUtils {

    private static final String TAG = ToastUtils.class.getSimpleName();

    private static Toast sToast;

    private static Context sContext;

    /**
     * Toast toast cancel
     */
    public static void cancel() {
        if (sToast != null) {
            sToast.cancel();
        }
    }

    /**
     * Context
     *
     * @param context Context
     */
    public static void init(Context context) {
        sContext = context;
    }

    /**
     * Toast by string
     *
     * @param spendableText spendableText
     */
    public static void show(CharSequence spendableText) {
        if (sContext == null) {
            Log.e(TAG, "uninitialized");
            return;
        }
        if (TextUtils.isEmpty(spendableText)) {
            Log.e(TAG, "is empty");
            return;
        }
            int duration;
            // Text longer than five characters gets LENGTH_LONG; e.g. "Saved" (5 characters) gets
            // LENGTH_SHORT and "Saved ok" gets LENGTH_LONG.
            if (spendableText.length() > 5)
                duration = Toast.LENGTH_LONG;
        else
            duration = Toast.LENGTH_SHORT;
        // The first call creates the toast from sContext, and later calls only update its duration
        // and text.
        if (sToast == null) {
                sToast = Toast.makeText(sContext, spendableText, duration);
            } else {
                sToast.setDuration(duration);
                sToast.setText(spendableText);
            }
        sToast.show();
    }

    /**
     * Toast by resId
     *
     * @param resId resId
     */
    public static void show(@StringRes int resId) {
        if (sContext == null) {
            Log.e(TAG, "uninitialized");
            return;
        }
        // Resolves the resource and goes through the text overload, so the empty check and length
        // rule apply to it too.
        show(sContext.getText(resId));
    }
}
