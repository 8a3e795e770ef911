package com.xj.shop.view;

import android.view.View;

/**
 * Class: CcommodityPresenter_NotThing
 */

public class CcommodityPresenter_NotThing implements View.OnClickListener {

    // 点击不做任何处理
    @Override
    public void onClick(View v) {
    }
}
