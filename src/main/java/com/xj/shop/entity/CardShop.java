/*
 * Shop-level group in a shopping cart, holding the shop identity and image, the shop's list of
 * cart goods, and flags for selection and edit modes. getGoodsPrice totals price times quantity
 * over every item, and getGoodsPrice2 totals only items whose id matches a product id in the given
 * coupon entries. clone builds a new CardShop with the same identity fields and a cloned copy of
 * each item.
 */
package com.xj.shop.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CardShop implements Serializable {

    private String shopId;//    String        是        商铺Id
    private String shopName;//    String        是        商铺名字
    private String shopImg;//    String        是        商铺图片
    private List<CardGoods> cardGoodsList;//    List<CardGoods>        是        购物车商品列表

    /**
     * The selection and edit flags live only in memory here and are not copied by clone, so they
     * start false in a copy.
     */
    private boolean isChoosed;
    private boolean isEditor;
    /**
     * Only a getter is declared for this flag, and nothing in this class sets it.
     */
    private boolean ActionBarEditor;

    /**
     * Adds price times quantity for each item into a BigDecimal and converts to double once at the
     * end. For example, items at 2.5 x 2 and 1.0 x 3 give 8.0. An empty list gives 0.0, and a null
     * list throws NullPointerException.
     */
    public double getGoodsPrice() {
        BigDecimal value = BigDecimal.ZERO;
        for (int j = 0; j < cardGoodsList.size(); j++) {
            value = value.add(new BigDecimal(cardGoodsList.get(j).getItemPrice()).multiply(new BigDecimal(cardGoodsList.get(j).getItemSum())));
        }
        return value.doubleValue();
    }

    /**
     * For each cart item, adds price times quantity once for every coupon entry whose product id
     * equals the item id. An item listed twice in couponDeses is therefore counted twice. For
     * example, items A (3 x 1) and B (5 x 2) with entries naming only B yield 10.0.
     */
    public  double getGoodsPrice2(ArrayList<CouponDes> couponDeses){
        BigDecimal value = BigDecimal.ZERO;
        for (int j = 0; j < cardGoodsList.size(); j++) {
            for (int i = 0; i < couponDeses.size(); i++) {
            // A null item id throws NullPointerException here, because equals is called on the
            // item's id.
            if(cardGoodsList.get(j).getItemId().equals(couponDeses.get(i).getProductId())){
                value = value.add(new BigDecimal(cardGoodsList.get(j).getItemPrice()).multiply(new BigDecimal(cardGoodsList.get(j).getItemSum())));
            }
            }

        }
        return value.doubleValue();
    }

    /**
     * super.clone is not used, so the declared exception can only come from the per-item
     * CardGoods.clone calls.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CardShop cardShop=new CardShop();
        cardShop.setShopId(shopId);
        cardShop.setShopName(shopName);
        cardShop.setShopImg(shopImg);
        // A new list, so adding or removing items in the copy leaves the original shop's list
        // unchanged.
        List<CardGoods>   cardGoodses= new ArrayList<>();
        for (int i = 0; i < cardGoodsList.size(); i++) {
            CardGoods cardGoods= (CardGoods) cardGoodsList.get(i).clone();
            cardGoodses.add(cardGoods);
        }
        cardShop.setCardGoodsList(cardGoodses);
        return cardShop;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public boolean isEditor() {
        return isEditor;
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
    }

    public boolean isActionBarEditor() {
        return ActionBarEditor;
    }


    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    /**
     * Returns the stored list itself, so changes made by callers affect the totals computed here.
     */
    public List<CardGoods> getCardGoodsList() {
        return cardGoodsList;
    }

    public void setCardGoodsList(List<CardGoods> cardGoodsList) {
        this.cardGoodsList = cardGoodsList;
    }
}
