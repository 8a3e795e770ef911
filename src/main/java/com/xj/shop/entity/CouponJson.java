/*
 * Minimal pair of a shop id and a user coupon id, both strings and both null until set.
 */
package com.xj.shop.entity;

public class CouponJson {

    private String sellerId;
    /**
     * No link to the shop id is checked here, so any pair of values can be stored.
     */
    private String userCouponId;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }
}
