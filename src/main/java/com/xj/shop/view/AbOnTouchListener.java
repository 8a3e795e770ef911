/*
 * Callback interface that receives raw Android MotionEvent touch events.
 */
package com.xj.shop.view;

import android.view.MotionEvent;

/**
 * 功能： 触摸事件.
 */
public interface AbOnTouchListener {

	public void onTouch(MotionEvent ev);
}
