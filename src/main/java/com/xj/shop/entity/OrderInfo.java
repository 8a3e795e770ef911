package com.xj.shop.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An order of one shop, with its goods lines and, in the detail view, its shipping data.
 */
public class OrderInfo implements Serializable {
    /**
     * There is no declared serialVersionUID, so the default one is computed from the class.
     * Adding, removing or renaming a field makes instances serialised with the old shape fail to
     * deserialise.
     */
    private String orderId;
    private String buyerName;
    private String buyerPhone;
    private String userbaseId;
    /**
     * orderAmount and couponPrice are doubles, so sums or differences of them carry binary
     * rounding and need rounding before display.
     */
    private double orderAmount;
    private int orderStatus;
    private int payStatus;
    private long createTime;
    private long updateTime;
    private String sellerId;
    private String sellerName;
    private String sellerLogo;
    private int isremind;
    private String payRemark;
    private String sellerRemark;
    private String channelId;
    /**
     * The order-level coupon amount. Each goods line in orderGoodsInfoList carries its own
     * couponPrice as well.
     */
    private double couponPrice;
    private int platformType;
    private int interceptor;
    private String reasons;

    /**
     * The shipping fields below are filled only in the detail view. Elsewhere the Strings stay
     * null and the numbers stay 0.
     */
    private String addressDesc;
    private int logisticsStatus;
    private String privince;
    private String city;
    private String area;
    private String street;
    private String logisticsFirmName;
    private String logisticsId;
    /**
     * Unset times stay 0, so 0 here means the order has not reached that step, not a real instant.
     */
    private long sendTime;
    private long exitTime;
    private String expcode;

    /**
     * Stays null until setOrderGoodsInfoList is called, so callers of the getter must allow for
     * null.
     */
    private List<OrderGoodsInfo> orderGoodsInfoList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public void setUserbaseId(String userbaseId) {
        this.userbaseId = userbaseId;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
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

    public int getIsremind() {
        return isremind;
    }

    public void setIsremind(int isremind) {
        this.isremind = isremind;
    }

    public String getPayRemark() {
        return payRemark;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }

    public void setSellerRemark(String sellerRemark) {
        this.sellerRemark = sellerRemark;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setInterceptor(int interceptor) {
        this.interceptor = interceptor;
    }

    public String getReasons() {
        return reasons;
    }

    public void setReasons(String reasons) {
        this.reasons = reasons;
    }

    public String getAddressDesc() {
        return addressDesc;
    }

    public void setAddressDesc(String addressDesc) {
        this.addressDesc = addressDesc;
    }

    public void setLogisticsStatus(int logisticsStatus) {
        this.logisticsStatus = logisticsStatus;
    }

    public String getPrivince() {
        return privince;
    }

    public void setPrivince(String privince) {
        this.privince = privince;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLogisticsFirmName() {
        return logisticsFirmName;
    }

    public void setLogisticsFirmName(String logisticsFirmName) {
        this.logisticsFirmName = logisticsFirmName;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public void setExpcode(String expcode) {
        this.expcode = expcode;
    }

    public List<OrderGoodsInfo> getOrderGoodsInfoList() {
        return orderGoodsInfoList;
    }

    public void setOrderGoodsInfoList(List<OrderGoodsInfo> orderGoodsInfoList) {
        this.orderGoodsInfoList = orderGoodsInfoList;
    }
}
