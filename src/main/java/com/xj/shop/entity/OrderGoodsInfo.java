package com.xj.shop.entity;

import java.io.Serializable;

/**
 * One goods line of an order.
 */
public class OrderGoodsInfo implements Serializable {
    /**
     * There is no declared serialVersionUID, so the default one is computed from the class. Adding
     * or renaming a field makes instances serialised with the old shape fail to deserialise.
     */
    private String detailId;
    private String orderId;
    private String prodectId;
    private String productName;
    /**
     * productPrice is a double, so multiplying it by productQuantity rounds in binary: 0.1 × 3
     * gives 0.30000000000000004. Round before showing a total.
     */
    private double productPrice;
    private int productQuantity;
    private String productIcon;
    private long createTime;
    private long updateTime;
    private String sku;
    private String barcode;
    private String skustr;
    private String platformId;
    private String externalOrderId;
    /**
     * This coupon amount belongs to the line. It is kept apart from the order-level couponPrice in
     * OrderInfo.
     */
    private double couponPrice;
    private String customProductId;
    private String skuId;

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProdectId() {
        return prodectId;
    }

    public void setProdectId(String prodectId) {
        this.prodectId = prodectId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getSkustr() {
        return skustr;
    }

    public void setSkustr(String skustr) {
        this.skustr = skustr;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setExternalOrderId(String externalOrderId) {
        this.externalOrderId = externalOrderId;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCustomProductId(String customProductId) {
        this.customProductId = customProductId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
