/*
 * Serializable checkout bundle holding the order total, the delivery address, the shop groups of
 * cart items being bought, and a token flag. Serializing it also serializes the AddressInfo and
 * every CardShop in the list, and both of those types implement Serializable.
 */
package com.xj.shop.entity;

import java.io.Serializable;
import java.util.List;

public class BuyInfo implements Serializable {
    /**
     * The total is stored as given. It is not recomputed from the cart shops, so callers must keep
     * it consistent with cardShops.
     */
    private double allmonery;
    private AddressInfo addressInfo;
    private List<CardShop> cardShops;
    private boolean isToken;

    public boolean isToken() {
        return isToken;
    }

    /**
     * The setter is named setToken and the getter isToken, following the boolean convention that
     * drops the "is" from the field name.
     */
    public void setToken(boolean token) {
        isToken = token;
    }

    public double getAllmonery() {
        return allmonery;
    }

    public void setAllmonery(double allmonery) {
        this.allmonery = allmonery;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public List<CardShop> getCardShops() {
        return cardShops;
    }

    public void setCardShops(List<CardShop> cardShops) {
        this.cardShops = cardShops;
    }
}
