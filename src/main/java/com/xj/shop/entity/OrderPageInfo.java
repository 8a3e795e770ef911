package com.xj.shop.entity;

import java.util.List;

/**
 * A page of orders.
 */
public class OrderPageInfo {
    private int pageNum;
    private int size;
    private int total;
    /**
     * This is held as List<Object>, so each element has to be cast, and nothing here checks that
     * it is an OrderInfo.
     */
    private List<Object> orderInfos;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Object> getOrderInfos() {
        return orderInfos;
    }

    public void setOrderInfos(List<Object> orderInfos) {
        this.orderInfos = orderInfos;
    }
}
