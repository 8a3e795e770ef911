/*
 * Shrinks an activity's content view to fit above the soft keyboard on full-screen pages.
 * assisActivity attaches a global layout listener to the first child of android.R.id.content. On
 * each layout pass, the visible frame's bottom is compared with the last value. When it has
 * changed, the child's height is set either to the space above the keyboard or back to
 * MATCH_PARENT. The only reference that keeps the instance alive is that listener.
 */
package com.xj.shop.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（沉浸式）页面中软键盘弹出时，把内容区的高度缩到键盘上方，避免输入框被挡住
 */
public class SoftHideKeyBoardUtil {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * Must run after setContentView, because the constructor needs the content's first child to
     * exist.
     */
    public static void assisActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height counts as a keyboard: with a root
            // of 2000 and a visible bottom of 1200, the difference of 800 exceeds 500, so the
            // height becomes 1200.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            // Storing the value means the layout pass that requestLayout triggers sees no change
            // and leaves the height alone.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
