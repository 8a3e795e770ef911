package com.xj.shop.entity;

import java.io.Serializable;

/**
 * A buyer's remark to one shop (sent as JSON).
 */
public class RemarkOrder implements Serializable {
    /**
     * Each remark carries a single sellerId, so remarks for several shops need one RemarkOrder
     * each.
     */
    private String sellerId;
    private String payRemark;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getPayRemark() {
        return payRemark;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }
}
