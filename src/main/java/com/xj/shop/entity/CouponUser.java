/*
 * Coupon as listed to the user. It combines the coupon's amount, threshold, category, status and
 * validity times with the issuing shop's id, name and logo. Name, creation time, num, getNum,
 * useNum, confineNum and the cancellation flag can only be set. Screens therefore read the id,
 * amount, threshold, times, category, status and shop fields.
 */
package com.xj.shop.entity;

/**
 * A coupon as shown to the user, with its shop.
 */
public class CouponUser {
    private String couponId;
    private String couponName;
    private int couponPrice;
    private long createTime;
    /**
     * timeInForce and failureTime are plain longs; no conversion or range check is done here, so a
     * start after the end is stored as given.
     */
    private long timeInForce;
    private long failureTime;
    private int num;
    /**
     * Its bean getter would be named getGetNum; only setGetNum exists.
     */
    private int getNum;
    private int useNum;
    private boolean isCancellation;
    private int couponCategory;
    private int confineNum;
    private int couponThreshold;
    private String sellerId;
    private String sellerName;
    private String sellerLogo;
    /**
     * A raw int; mapping it to a status is left to callers.
     */
    private int couponEnumStatus;
    /**
     * Separate from createTime and the validity times, with both a getter and a setter.
     */
    private long userTime;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getTimeInForce() {
        return timeInForce;
    }

    public void setTimeInForce(long timeInForce) {
        this.timeInForce = timeInForce;
    }

    public long getFailureTime() {
        return failureTime;
    }

    public void setFailureTime(long failureTime) {
        this.failureTime = failureTime;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setGetNum(int getNum) {
        this.getNum = getNum;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    public void setCancellation(boolean cancellation) {
        isCancellation = cancellation;
    }

    public int getCouponCategory() {
        return couponCategory;
    }

    public void setCouponCategory(int couponCategory) {
        this.couponCategory = couponCategory;
    }

    public void setConfineNum(int confineNum) {
        this.confineNum = confineNum;
    }

    public int getCouponThreshold() {
        return couponThreshold;
    }

    public void setCouponThreshold(int couponThreshold) {
        this.couponThreshold = couponThreshold;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerLogo() {
        return sellerLogo;
    }

    public void setSellerLogo(String sellerLogo) {
        this.sellerLogo = sellerLogo;
    }

    public int getCouponEnumStatus() {
        return couponEnumStatus;
    }

    public void setCouponEnumStatus(int couponEnumStatus) {
        this.couponEnumStatus = couponEnumStatus;
    }

    public long getUserTime() {
        return userTime;
    }

    public void setUserTime(long userTime) {
        this.userTime = userTime;
    }
}
