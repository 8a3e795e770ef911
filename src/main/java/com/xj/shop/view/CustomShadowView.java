/*
 * Draws a small black rounded rectangle with a grey drop shadow offset down and to the right.
 */
package com.xj.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomShadowView extends View {
    public CustomShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);  // 画笔颜色为黑色
        // Software rendering lets the shadow layer draw on shapes other than text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }
    /**
     * Field initializers run before the constructor body, so mPaint already exists when the
     * constructor sets its color.
     */
    private Paint mPaint = new Paint();  // 定义一支画笔
    @ Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint. setShadowLayer( 10, 15, 15, 0xff888888);
        // 绘制阴影（x坐标右移15, y坐标下移15, 阴影模糊半径为10）
        canvas.drawRoundRect( new RectF(0, 0, 30, 24), 30, 24, mPaint);


    }
}
