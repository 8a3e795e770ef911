/*
 * Banner that, once given a parent container, asks that container and its ancestors not to
 * intercept touch events during a gesture, so swipes reach the banner. The same check runs in
 * dispatch, intercept and touch handling before each call delegates to CustomBanner.
 */
package com.xj.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.donkingliang.banner.CustomBanner;

public class CusConvenientBanner<T> extends CustomBanner {
    private ViewGroup mView;
    /**
     * If no parent is set, the three overrides only delegate to CustomBanner.
     */
    public void setParentView(ViewGroup v){
        mView = v;
    }

    public CusConvenientBanner(Context context) {
        super(context);
    }

    public CusConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**请求父view，以及父view的父view不要拦截,事件由本View处理*/
        if (mView != null) {
            // ACTION_UP is skipped because Android clears the disallow-intercept request itself
            // when a gesture ends.
            if (ev.getAction() != MotionEvent.ACTION_UP) {
                mView.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /**请求父view，以及父view的父view不要拦截,事件由本View处理*/
        if (mView != null) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                mView.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /**请求父view，以及父view的父view不要拦截,事件由本View处理*/
        if (mView != null) {
            if (ev.getAction() != MotionEvent.ACTION_UP) {
                mView.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
