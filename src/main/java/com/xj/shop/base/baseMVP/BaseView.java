/*
 * Contract for view-layer classes: build widgets from a View, attach a presenter, then load data.
 */
package com.xj.shop.base.baseMVP;

import android.view.View;

/**
 * @description View层的基类
 */

public interface BaseView {
    void initView(View view);

    void attachPre();

    void loadData();
}
