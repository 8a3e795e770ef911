/*
 * Serializable link between a coupon and a product it covers. Only productId has a getter.
 */
package com.xj.shop.entity;

import java.io.Serializable;

/**
 * A product a user coupon applies to.
 */
public class CouponDes implements Serializable {
    private int id;
    private String couponId;
    /**
     * A String, so compare it with GoodsInfo.getProductId as text.
     */
    private String productId;

    public void setId(int id) {
        this.id = id;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
