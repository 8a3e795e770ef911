/*
 * Coupon definition as offered by a shop: id, shop, name, category, amount and threshold, issuance
 * and usage counters, a per-user limit with the user's own counts, timing values, and a cancelled
 * flag. It is a plain holder. Nothing here enforces relations between the numbers, such as claimed
 * not exceeding issued, or the user's claims not exceeding the limit, so any such checks rest with
 * callers reading these values.
 */
package com.xj.shop.entity;

public class CouponItem {
    private String couponId;//    String        是        优惠券id
    private String sellerId;//    String        是        商铺id
    private String couponName;//    String        是        优惠券名称
    /**
     * Stored as a plain int. Values outside the listed codes 0 to 3 are not rejected.
     */
    private int couponCategory;//   Int           是        优惠券类型（0、全场 1、商品 2、个人优惠 3、通用）
    /**
     * Amount and threshold are whole ints, unlike the double cart totals from CardShop. Comparing
     * them needs a conversion: a threshold of 100 against a total of 99.5 is not met.
     */
    private int couponPrice;//    Int           是        优惠券金额
    private int couponThreshold;//    Int           是        优惠券使用门槛
    /**
     * The remaining claimable count can be derived as num minus getNum. For example, 100 issued
     * and 37 claimed leaves 63.
     */
    private int num;//    Int           是        优惠券发放数量
    private int getNum;//    Int           是        领取数量
    private int useNum;//   Int           是        使用张数
    /**
     * A user is still under the limit while userGetNum is below confineNum. For example, a limit
     * of 2 with 1 claimed allows one more.
     */
    private int confineNum;//    Int           是        限领数量
    /**
     * The timing values are primitive longs, so any that are unset read as 0.
     */
    private long timeInForce;//    Long          是   优惠券使用时效
    private long createTime;//  Long          是    发放时间
    private long failureTime;//    Long          是   失效时间
    /**
     * With the boolean convention, the accessors are isCancellation and setCancellation.
     */
    private boolean isCancellation;//    boolean       是  是否作废
    private int userGetNum;//    Int           是  用户领取数量
    private int userUseNum;//    Int           是  用户使用数量

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getConfineNum() {
        return confineNum;
    }

    public void setConfineNum(int confineNum) {
        this.confineNum = confineNum;
    }

    public int getUserGetNum() {
        return userGetNum;
    }

    public void setUserGetNum(int userGetNum) {
        this.userGetNum = userGetNum;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    /**
     * The getter reads getGetNum because the property name itself starts with "get".
     */
    public int getGetNum() {
        return getNum;
    }

    public void setGetNum(int getNum) {
        this.getNum = getNum;
    }

    public long getTimeInForce() {
        return timeInForce;
    }

    public void setTimeInForce(long timeInForce) {
        this.timeInForce = timeInForce;
    }

    public boolean isCancellation() {
        return isCancellation;
    }

    public void setCancellation(boolean cancellation) {
        isCancellation = cancellation;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public int getUserUseNum() {
        return userUseNum;
    }

    public void setUserUseNum(int userUseNum) {
        this.userUseNum = userUseNum;
    }

    public int getUseNum() {
        return useNum;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    public int getCouponCategory() {
        return couponCategory;
    }

    public void setCouponCategory(int couponCategory) {
        this.couponCategory = couponCategory;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getFailureTime() {
        return failureTime;
    }

    public void setFailureTime(long failureTime) {
        this.failureTime = failureTime;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public int getCouponThreshold() {
        return couponThreshold;
    }

    public void setCouponThreshold(int couponThreshold) {
        this.couponThreshold = couponThreshold;
    }
}
