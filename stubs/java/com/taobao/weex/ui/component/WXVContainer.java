/* Stand-in for Weex's WXVContainer (not served by any registry): a component whose host view holds its children's
 * views. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public class WXVContainer extends WXComponent<ViewGroup> {

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {
        return new FrameLayout(context);
    }
}
