/*
 * Collected goods entry whose data fields have getters only, so they come from deserialization.
 * Only the select flag is changed locally.
 */
package com.xj.shop.entity;

/**
 * A collected goods item (Gson-parsed from "showItemCollection").
 */
public class CollectInfo {
    private String productId;
    private String productName;
    private String productImage;
    private String productPrice;

    /**
     * Starts false unless the parsed data carries a value for it.
     */
    private boolean select;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
