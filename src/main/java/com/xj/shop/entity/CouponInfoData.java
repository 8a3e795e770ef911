/*
 * Pairs one user coupon with the list of product infos it relates to. Both fields are null until
 * set.
 */
package com.xj.shop.entity;

import java.util.ArrayList;

public class CouponInfoData {
    private CouponUser couponUser;
    /**
     * Declared as ArrayList rather than List, so the setter only accepts that concrete type.
     */
    private ArrayList<GoodsInfo> productInfos;

    public CouponUser getCouponUser() {
        return couponUser;
    }

    public void setCouponUser(CouponUser couponUser) {
        this.couponUser = couponUser;
    }

    public ArrayList<GoodsInfo> getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(ArrayList<GoodsInfo> productInfos) {
        this.productInfos = productInfos;
    }
}
