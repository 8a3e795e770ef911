package com.xj.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 上拉查看详情的布局. The goods page now shows its details in one scroll view, so only the state
 * types remain in use: GoodsInfoFragment implements the listener.
 */
public class SlideDetailsLayout extends LinearLayout {

    /**
     * 详情页状态: CLOSE 只显示商品信息, OPEN 显示详情
     */
    public enum Status {
        /**
         * Only these two states exist. The listener below receives one of them.
         */
        CLOSE, OPEN
    }

    public interface OnSlideDetailsListener {
        /**
         * Gets the new Status each time the details state changes.
         */
        void onStatucChanged(Status status);
    }

    public SlideDetailsLayout(Context context) {
        super(context);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
