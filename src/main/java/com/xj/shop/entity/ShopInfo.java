package com.xj.shop.entity;

/**
 * A followed shop (Gson-parsed from "getConcernShoplist").
 */
public class ShopInfo {
    private String sellerid;
    private String sellerName;
    private String sellerImage;

    /**
     * This starts false after parsing unless the body has a select key. Only setSelect changes it
     * here.
     */
    private boolean select;

    public String getSellerid() {
        return sellerid;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerImage() {
        return sellerImage;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
