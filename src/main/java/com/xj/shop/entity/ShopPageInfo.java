/*
 * Shop page payload pairing the seller info with a page of that seller's goods. Both are null
 * until set.
 */
package com.xj.shop.entity;

public class ShopPageInfo {
    private SellerInfo seller;
    /**
     * The field and its two accessors all spell prodductlist with a double d. A rename has to
     * change all three together.
     */
    private GoodsPageInfo prodductlist;

    public GoodsPageInfo getProdductlist() {
        return prodductlist;
    }

    public void setProdductlist(GoodsPageInfo prodductlist) {
        this.prodductlist = prodductlist;
    }

    public SellerInfo getSeller() {
        return seller;
    }

    public void setSeller(SellerInfo seller) {
        this.seller = seller;
    }
}
