/*
 * A coupon held by a user, recording its own id, the source coupon, the owner, creation and timing
 * values, state, category, threshold, amount and shop id. It also holds a list of CouponDes
 * entries naming the products the coupon covers. CardShop.getGoodsPrice2 accepts that same list
 * type and totals only cart items whose ids match its product ids.
 */
package com.xj.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so the CouponDes list is serialized along with it. That works only if CouponDes is
 * Serializable too; otherwise serialization throws NotSerializableException when the list is
 * non-null and holds entries.
 */
public class CouponUseItem implements Serializable {
    private String id;//            主键
    private String couponId;//  优惠券Id
    private String userbaseId;//        用户编号
    private long createTime;//   创建时间
    /**
     * Stored as an int. Values outside the three noted states are not rejected.
     */
    private int couponState;//   优惠券状态：0：新建，1：使用 2：过期（失效时间过后）
    private long timeInForce;//     优惠券使用时效
    /**
     * failureTime has no note of its own. Like the other timing values, it is a primitive long
     * that reads as 0 when unset.
     */
    private long failureTime;
    /**
     * Shares the category codes of CouponItem, but the two classes copy them separately, so a
     * change in meaning has to be applied in both.
     */
    private int couponCategory;//    优惠券类型（0、全场 1、商品 2、个人优惠 3、通用）
    /**
     * Threshold and amount are ints, like the matching fields in CouponItem.
     */
    private int couponThreshold; //      优惠券使用门槛
    private int couponPrice;//      优惠券金额
    private String sellerId; //    String   商铺id
    /**
     * Declared as ArrayList, which is the exact type CardShop.getGoodsPrice2 takes, so it can be
     * passed on without conversion.
     */
    private ArrayList<CouponDes> productCouponDescDOList;

    public ArrayList<CouponDes> getProductCouponDescDOList() {
        return productCouponDescDOList;
    }

    /**
     * Stores the given reference, so changes the caller later makes to that list show here.
     */
    public void setProductCouponDescDOList(ArrayList<CouponDes> productCouponDescDOList) {
        this.productCouponDescDOList = productCouponDescDOList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getUserbaseId() {
        return userbaseId;
    }

    public void setUserbaseId(String userbaseId) {
        this.userbaseId = userbaseId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCouponState() {
        return couponState;
    }

    public void setCouponState(int couponState) {
        this.couponState = couponState;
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

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public int getCouponCategory() {
        return couponCategory;
    }

    public void setCouponCategory(int couponCategory) {
        this.couponCategory = couponCategory;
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
