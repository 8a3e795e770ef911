/*
 * Builds a loading dialog in code, with no layout file: a padded vertical layout on a translucent
 * rounded background, holding a spinner above a white message. A null or empty message falls back
 * to 加载中..., and the dialog can be cancelled.
 */
package com.xj.shop.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xj.shop.R;

/**
 * 加载中对话框: a spinner with a message.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.GoodDialog);
        // 16 dp of padding is converted to px once and reused; the message takes half of it as its
        // top gap.
        int padding = FrescoUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xCC is 204 of 255, which makes the black about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(FrescoUtil.dip2px(context, 8));
        layout.setBackgroundDrawable(bg);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        TextView tvMsg = new TextView(context);
        tvMsg.setTextColor(0xFFFFFFFF);
        tvMsg.setTextSize(14);
        tvMsg.setPadding(0, padding / 2, 0, 0);
        tvMsg.setText(msg == null || msg.isEmpty() ? "加载中..." : msg);
        layout.addView(tvMsg);

        setContentView(layout);
        setCancelable(true);
    }
}
