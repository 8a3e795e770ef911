package com.xj.shop.entity.product;

/**
 * One SKU of a goods item: its spec key ("props"), price and stock.
 */
public class SkuInfo {
    private String skuId;
    private String spuId;
    /**
     * The SKU's spec key, made of pid:vid pairs as in the ProductDes skuMap keys.
     */
    private String props;
    private double priceScale;
    /**
     * The stock count. A missing key parses as 0.
     */
    private int quantity;

    public String getSkuId() {
        return skuId;
    }

    public String getSpuId() {
        return spuId;
    }

    public String getProps() {
        return props;
    }

    public double getPriceScale() {
        return priceScale;
    }

    public int getQuantity() {
        return quantity;
    }
}
