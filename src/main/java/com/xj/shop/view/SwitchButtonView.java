/*
 * An on/off switch drawn by hand: status is 1 for on and 0 for off, and each setter redraws the
 * view. A click flips status in performClick before the superclass runs the click listener. onDraw
 * paints a rounded track, red when on and grey when off, with a white knob at the right or left
 * end.
 */
package com.xj.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: a tap flips it before the click listener runs, so the listener reads the new state
 * from getCurrentStatus() (1 on, 0 off).
 */
public class SwitchButtonView extends View {
    private int status = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButtonView(Context context) {
        this(context, null);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets taps reach performClick, which flips the state.
        setClickable(true);
    }

    public int getCurrentStatus() {
        return status;
    }

    public void openButton() {
        status = 1;
        invalidate();
    }

    public void closeButton() {
        status = 0;
        invalidate();
    }

    public void changeStatus() {
        if (status == 1) {
            closeButton();
        } else {
            openButton();
        }
    }

    @Override
    public boolean performClick() {
        changeStatus();
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(status == 1 ? 0xFFFF2842 : 0xFFDDDDDD);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's radius is r - 2, leaving a 2-pixel rim; at a height of 40 the knob centre
        // sits at x 20 when off and at w - 20 when on.
        canvas.drawCircle(status == 1 ? w - r : r, r, r - 2, paint);
    }
}
