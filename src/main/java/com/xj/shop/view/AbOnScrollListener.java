/*
 * Callback interface for vertical scroll offset, reaching either edge, and scroll stop.
 */
package com.xj.shop.view;

/**
 * 功能： 滚动事件.
 */
public interface AbOnScrollListener {

	public void onScroll(int scrollY);

	public void onScrollToLeft();

	public void onScrollToRight();

	public void onScrollStoped();

}
