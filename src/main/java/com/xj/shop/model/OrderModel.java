package com.xj.shop.model;

import com.xj.shop.base.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表的数据: 每种订单类型(0..4)最近一次显示的列表
 */
public class OrderModel extends BaseModel {

    private static Map<Integer, List<Object>> lists = new HashMap<>();

    /**
     * 保存指定类型的订单列表数据
     */
    public static void refreshList(int pageType, List<Object> list) {
        lists.put(pageType, list);
    }
}
