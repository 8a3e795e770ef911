/*
 * Order summary holder with the order id, creation time, coupon amount, total amount, an error
 * message and a cache flag. Each field has a plain getter and setter.
 */
package com.xj.shop.entity;

public class OrderMaster {
        private String orderId;
        /**
         * A boxed Long, so it can be null, unlike the primitive long times in other entities.
         * Unboxing a null value into a long throws NullPointerException.
         */
        private Long orderCreateTime;

    private String errMsg;

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /**
     * Declared after its accessors. Field order has no effect on how the class behaves.
     */
    private boolean cache;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Long getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Long orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    /**
     * An int coupon amount sits beside a double total. In mixed arithmetic the int is promoted, so
     * 100.0 minus 10 gives 90.0.
     */
    private int couponPrice;
        private double amountPrice;

    public double getAmountPrice() {
        return amountPrice;
    }

    public void setAmountPrice(double amountPrice) {
        this.amountPrice = amountPrice;
    }
}
