package com.xj.shop.model;

import com.xj.shop.base.BaseModel;

import java.util.List;

/**
 * 订单列表的数据
 */
public class OrderModel extends BaseModel {

    /**
     * 指定类型的订单列表数据: 列表由页面的 adapter 持有, 这里不另存
     */
    public static void refreshList(int pageType, List<Object> list) {
    }
}
