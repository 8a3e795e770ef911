/*
 * Callback interface reporting a change together with a horizontal scroll offset.
 */
package com.xj.shop.view;

/**
 * 功能： 变化监听.
 */
public interface AbOnChangeListener {

	public void onChange(int scrollX);
}
