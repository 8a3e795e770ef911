/*
 * Shows dialog content docked to the bottom of the screen, sliding it up when shown and down
 * before it closes. The builder-style setters must run before show(), which reads heightParam and
 * inDuration. setContentView records the view that both show() and dismiss() animate. dismiss()
 * starts the slide-out and sets dismissing so repeated calls are ignored, then runs the real
 * Dialog dismissal after outDuration milliseconds.
 */
package com.xj.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 底部弹出的对话框：内容从屏幕底部滑入，关闭时滑出后再消失
 */
public class GoodsDialog extends Dialog {

    private int inDuration = 300;
    private int outDuration = 300;
    private int heightParam = WindowManager.LayoutParams.WRAP_CONTENT;
    private View contentView;
    /**
     * True from the start of a slide-out until the delayed real dismissal; while true, further
     * dismiss() calls do nothing.
     */
    private boolean dismissing = false;

    public GoodsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 滑入动画时长（毫秒）
     */
    public GoodsDialog inDuration(int duration) {
        inDuration = duration;
        return this;
    }

    /**
     * 滑出动画时长（毫秒）
     */
    public GoodsDialog outDuration(int duration) {
        outDuration = duration;
        return this;
    }

    /**
     * 对话框高度，WindowManager.LayoutParams.WRAP_CONTENT / MATCH_PARENT 或像素值
     */
    public GoodsDialog heightParam(int height) {
        heightParam = height;
        return this;
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Width fills the screen; the height is heightParam, which is WRAP_CONTENT unless changed.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, heightParam);
        if (contentView != null) {
            // Offsets are fractions of the view's own height, so 1f starts the view one full
            // height below its place and 0f ends it in place.
            contentView.startAnimation(slide(1f, 0f, inDuration));
        }
    }

    @Override
    public void dismiss() {
        // With no tracked view, or a dialog that is not showing, there is nothing to slide out, so
        // the dialog closes at once.
        if (contentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        contentView.startAnimation(slide(0f, 1f, outDuration));
        // The delay equals the animation length, so the real dismissal comes as the slide-out
        // ends; clearAnimation drops the kept end offset so the next show starts from the
        // slide-in.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissing = false;
                contentView.clearAnimation();
                // GoodsDialog.super skips this override; calling dismiss() here would start
                // another slide-out, because dismissing was just reset and the dialog is still
                // showing.
                GoodsDialog.super.dismiss();
            }
        }, outDuration);
    }

    private static Animation slide(float fromY, float toY, int duration) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        // fillAfter keeps the view at its end offset, so after sliding out it stays off-screen
        // until the dialog is gone.
        animation.setFillAfter(true);
        return animation;
    }
}
