/*
 * Goods summary with ids, title and description, times, category, seller, status, brand, three
 * double prices, stock as text and two image lists. Only the id, titles, priceScale,
 * marketPriceScale, mainUrl and the first flag can be read back; the rest can only be set.
 */
package com.xj.shop.entity;

import java.util.ArrayList;

/**
 * A goods item as listed in feeds, categories, shops and coupons.
 */
public class GoodsInfo {
    private String productId;
    private String title;
    private String titleDesc;
    private long createTime;
    private long updateTime;
    private int categoryId;
    private String sellerId;
    private int status;
    private String brandId;
    /**
     * Prices are doubles, so format them for display and avoid exact equality checks; priceFee has
     * a setter but no getter.
     */
    private double priceFee;
    private double priceScale;
    private double marketPriceScale;
    /**
     * A String, unlike the prices, so parse it before comparing.
     */
    private String totalQuantity;
    /**
     * May be null or empty, so check it before taking the first image.
     */
    private ArrayList<ImageData> mainUrl;
    private ArrayList<ImageData> mainBannerUrl;

    /**
     * Starts false until setFrist marks the item.
     */
    private boolean isFrist;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    public void setTitleDesc(String titleDesc) {
        this.titleDesc = titleDesc;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setPriceFee(double priceFee) {
        this.priceFee = priceFee;
    }

    public double getPriceScale() {
        return priceScale;
    }

    public void setPriceScale(double priceScale) {
        this.priceScale = priceScale;
    }

    public double getMarketPriceScale() {
        return marketPriceScale;
    }

    public void setMarketPriceScale(double marketPriceScale) {
        this.marketPriceScale = marketPriceScale;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public ArrayList<ImageData> getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(ArrayList<ImageData> mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setMainBannerUrl(ArrayList<ImageData> mainBannerUrl) {
        this.mainBannerUrl = mainBannerUrl;
    }

    public boolean isFrist() {
        return isFrist;
    }

    public void setFrist(boolean frist) {
        isFrist = frist;
    }
}
