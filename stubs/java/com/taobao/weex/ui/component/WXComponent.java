/* Stand-in for Weex's WXComponent (not served by any registry): a page element whose native host view is made by
 * initComponentHostView and added to its parent container's view. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance instance;
    private final WXVContainer parent;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        this.instance = instance;
        this.parent = parent;
    }

    protected abstract T initComponentHostView(Context context);

    /** Creates the host view once, in the instance's Context, and adds it to the parent's view if there is one. */
    public void createView() {
        if (hostView != null) {
            return;
        }
        hostView = initComponentHostView(instance.getContext());
        if (parent != null) {
            ViewGroup parentView = parent.getHostView();
            if (parentView != null) {
                parentView.addView(hostView);
            }
        }
    }

    /** Null until createView has run. */
    public T getHostView() {
        return hostView;
    }
}
