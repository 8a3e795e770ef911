package com.xj.shop.entity;

import java.util.ArrayList;

/**
 * A block of a landing page: an image (type 0) or a goods item (other types).
 */
public class LandingItem {
    /**
     * 0 marks an image block, which uses image; any other value marks a goods block, which uses
     * the goods fields below.
     */
    private int type;
    private ArrayList<ImageData> image;
    private String productId;
    private String title;
    private String titleDesc;
    /**
     * price, priceFee and marketPriceScale are doubles, so sums of them carry binary rounding: 0.1
     * + 0.2 gives 0.30000000000000004.
     */
    private double price;
    private double priceFee;
    private double marketPriceScale;
    private long createTime;
    private long updateTime;
    private int categoryId;
    private String sellerId;
    private int status;
    private String brandId;
    /**
     * Banner images are kept apart from image. bannerWidth and bannerHeight are ints, while
     * ImageData sizes are doubles.
     */
    private ArrayList<ImageData> imageBanner;
    private int bannerWidth;
    private int bannerHeight;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<ImageData> getImage() {
        return image;
    }

    public void setImage(ArrayList<ImageData> image) {
        this.image = image;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleDesc(String titleDesc) {
        this.titleDesc = titleDesc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceFee(double priceFee) {
        this.priceFee = priceFee;
    }

    public void setMarketPriceScale(double marketPriceScale) {
        this.marketPriceScale = marketPriceScale;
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

    public ArrayList<ImageData> getImageBanner() {
        return imageBanner;
    }

    public void setImageBanner(ArrayList<ImageData> imageBanner) {
        this.imageBanner = imageBanner;
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }
}
