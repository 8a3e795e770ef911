package com.xj.shop.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco图片控件: the host view of the Weex image component (Adapter/FrescoImageComponent).
 */
public class FrescoImageView extends SimpleDraweeView {

    /**
     * Both constructors pass straight through. The two-argument one is what lets the view be
     * inflated from layout XML with its attributes.
     */
    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
