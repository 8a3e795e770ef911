package com.xj.shop.entity.product;

import com.xj.shop.entity.ImageData;

import java.util.List;
import java.util.Map;

/**
 * A goods detail (Gson-parsed from "product/v2/desc"); skuMap is keyed by ";pid:vid;...;".
 */
public class ProductDes {
    private String title;
    private String titleDesc;
    private double priceScale;
    private double marketPriceScale;
    private int monthlySales;
    private String sellerId;
    private String sellerName;
    private String sellerImg;
    private int isCollection;
    /**
     * These image lists, attrs and skuMap stay null when their keys are missing from the parsed
     * body.
     */
    private List<ImageData> mainUrl;
    private List<ImageData> carouselFigure;
    private List<ImageData> detailImages;
    private List<ProductType> attrs;
    /**
     * The key must match exactly, so the order of the pairs and the leading and trailing ';'
     * matter. For example, pid 1 with vid 10 and pid 2 with vid 20 give ";1:10;2:20;". A
     * combination with no key has no SKU.
     */
    private Map<String, SkuInfo> skuMap;

    public String getTitle() {
        return title;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    public double getPriceScale() {
        return priceScale;
    }

    public double getMarketPriceScale() {
        return marketPriceScale;
    }

    public int getMonthlySales() {
        return monthlySales;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerImg() {
        return sellerImg;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public List<ImageData> getMainUrl() {
        return mainUrl;
    }

    public List<ImageData> getCarouselFigure() {
        return carouselFigure;
    }

    public List<ImageData> getDetailImages() {
        return detailImages;
    }

    public List<ProductType> getAttrs() {
        return attrs;
    }

    public Map<String, SkuInfo> getSkuMap() {
        return skuMap;
    }
}
