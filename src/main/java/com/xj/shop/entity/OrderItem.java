package com.xj.shop.entity;

/**
 * One goods line of an order being placed (sent as JSON).
 */
public class OrderItem {
    /**
     * The quantity is held as text, so it is set as a String such as "2" and sent as a string
     * value, not a number.
     */
    private String num;
    private String productId;
    private String shoppingCartId;
    private String sku;
    /**
     * Each line names its shop, so one order can mix lines from several shops.
     */
    private String shopId;
    private String skuId;

    public void setNum(String num) {
        this.num = num;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
