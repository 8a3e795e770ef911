/*
 * Shop customer record holding the customer id, creation time, shop id, head image, user base id,
 * uuid and display name. Each field has a getter and setter with no checks.
 */
package com.xj.shop.entity;

public class CustomerInfo {
    //    cusId	string	是	顾客id
    //    createTime	long	是	创建日期
    //    sellerId	string	是	商铺id
    private String cusId;
    /**
     * A primitive long, so an unset creation time reads as 0 rather than null.
     */
    private long createTime;
    private String sellerId;
    private String headImage;
    /**
     * This field is spelled userbaseid here but userbaseId in CouponUseItem, so matching the two
     * by exact name fails.
     */
    private String userbaseid;
    /**
     * Stored as a plain string. No uuid format is checked.
     */
    private String uuid;
    private String cusName;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUserbaseid() {
        return userbaseid;
    }

    public void setUserbaseid(String userbaseid) {
        this.userbaseid = userbaseid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }
}
