package com.xj.shop.entity;

/**
 * A shop's header data (Gson-parsed from "product/v2/seller").
 */
public class SellerInfo {
    private String sellerName;
    private String sellerImage;
    private String sellerLogo;
    /**
     * sellerSum and sellerIsCollect are Strings, not numbers or booleans, so compare them as text.
     * They are the only fields with setters.
     */
    private String sellerSum;
    private String sellerIsCollect;

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerImage() {
        return sellerImage;
    }

    public String getSellerLogo() {
        return sellerLogo;
    }

    public String getSellerSum() {
        return sellerSum;
    }

    public void setSellerSum(String sellerSum) {
        this.sellerSum = sellerSum;
    }

    public String getSellerIsCollect() {
        return sellerIsCollect;
    }

    public void setSellerIsCollect(String sellerIsCollect) {
        this.sellerIsCollect = sellerIsCollect;
    }
}
