/*
 * Serializable coupon option for one shop at checkout. It holds an amount, threshold, time, type,
 * selected flag and the products the coupon covers.
 */
package com.xj.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A coupon choice of one shop at checkout (an empty id means no coupon).
 */
public class CouponSel implements Serializable {
    private String id;
    private int price;
    private int ifprice;
    private long time;
    /**
     * Marks the chosen option; nothing here keeps only one option of a shop selected.
     */
    private boolean isSel;
    private int type;
    /**
     * Null until set. ArrayList and CouponDes are both Serializable, so the object serializes
     * together with its product list.
     */
    private ArrayList<CouponDes> couponDes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getIfprice() {
        return ifprice;
    }

    public void setIfprice(int ifprice) {
        this.ifprice = ifprice;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<CouponDes> getCouponDes() {
        return couponDes;
    }

    public void setCouponDes(ArrayList<CouponDes> couponDes) {
        this.couponDes = couponDes;
    }
}
