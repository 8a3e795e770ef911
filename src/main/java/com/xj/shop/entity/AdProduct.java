/*
 * Feed row holding a list of goods and a flag marking the first such row. Its other fields come
 * from HomePageInfo. Nothing here limits the list's size.
 */
package com.xj.shop.entity;

import java.util.List;

/**
 * A home feed row of goods (two per row).
 */
public class AdProduct extends HomePageInfo {
    private List<GoodsInfo> goodsInfoList;
    private boolean isFirst;

    public List<GoodsInfo> getGoodsInfoList() {
        return goodsInfoList;
    }

    public void setGoodsInfoList(List<GoodsInfo> goodsInfoList) {
        this.goodsInfoList = goodsInfoList;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }
}
