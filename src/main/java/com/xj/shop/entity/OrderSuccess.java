package com.xj.shop.entity;

import java.util.ArrayList;

/**
 * The result of placing orders: the login token and one master per shop order.
 */
public class OrderSuccess {
    private String token;
    /**
     * There is one entry per shop order, so goods from two shops yield two masters. Stays null
     * until set.
     */
    private ArrayList<OrderMaster> orderMasters;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ArrayList<OrderMaster> getOrderMasters() {
        return orderMasters;
    }

    public void setOrderMasters(ArrayList<OrderMaster> orderMasters) {
        this.orderMasters = orderMasters;
    }
}
