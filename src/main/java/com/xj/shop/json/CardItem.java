/*
 * A Serializable bean for one cart line: six String fields read and written only through plain
 * getters and setters, with no checks or defaults, so every field is null until it is set.
 */
package com.xj.shop.json;

import java.io.Serializable;

/**
 * One cart line sent to the server (add to cart, checkout).
 */
public class CardItem implements Serializable {
    private String itemId;
    private String itemSpec;
    /**
     * Held as a String like the other fields, so any numeric value travels as text and nothing
     * here parses or validates it.
     */
    private String itemSum;
    private String skuId;
    private String shopId;
    private String shoppingCartId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemSpec() {
        return itemSpec;
    }

    public void setItemSpec(String itemSpec) {
        this.itemSpec = itemSpec;
    }

    public String getItemSum() {
        return itemSum;
    }

    public void setItemSum(String itemSum) {
        this.itemSum = itemSum;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }
}
