/*
 * Callback for ObservableScrollView that receives the view along with its new and old scroll
 * offsets.
 */
package com.xj.shop.view;

/**
 * ObservableScrollView 滑动监听
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
