/*
 * Serializable, cloneable record of one cart goods line. It holds the server ids, name, spec,
 * quantity, price and image as strings, plus a local selection flag. clone is public so callers
 * can copy a line. The copy is shallow, but every field is a String or a boolean, so the copy
 * shares nothing mutable.
 */
package com.xj.shop.entity;

import java.io.Serializable;

/**
 * One goods line of a cart shop.
 */
public class CardGoods implements Serializable, Cloneable {
    private String shoppingCartId;
    private String itemId;
    private String itemName;
    private String itemSpec;
    private String itemSpecStr;
    /**
     * Quantity and price are kept as text and must be parsed before any arithmetic.
     */
    private String itemSum;
    private String itemPrice;
    private String itemImg;
    private String userbaseid;
    private String skuId;

    /**
     * Selection state for the cart UI. It is not transient, so it is serialized and copied by
     * clone along with the rest.
     */
    private boolean isChoosed;

    /**
     * Widens Object.clone to public. Because the class implements Cloneable, super.clone does not
     * throw the declared exception here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public String getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemSpec() {
        return itemSpec;
    }

    public void setItemSpec(String itemSpec) {
        this.itemSpec = itemSpec;
    }

    public String getItemSpecStr() {
        return itemSpecStr;
    }

    public void setItemSpecStr(String itemSpecStr) {
        this.itemSpecStr = itemSpecStr;
    }

    public String getItemSum() {
        return itemSum;
    }

    public void setItemSum(String itemSum) {
        this.itemSum = itemSum;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemImg() {
        return itemImg;
    }

    public void setItemImg(String itemImg) {
        this.itemImg = itemImg;
    }

    public String getUserbaseid() {
        return userbaseid;
    }

    public void setUserbaseid(String userbaseid) {
        this.userbaseid = userbaseid;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
