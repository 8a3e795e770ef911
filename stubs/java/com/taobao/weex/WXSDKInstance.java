/* Stand-in for Weex's WXSDKInstance (not served by any registry): one page, holding the Context its components'
 * views are created in. */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {

    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
