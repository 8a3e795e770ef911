/*
 * One page of followed shops: paging counters plus the shop list. The counters are set-only, so
 * callers read just the list.
 */
package com.xj.shop.entity;

import java.util.List;

/**
 * A page of followed shops.
 */
public class ConcernShopPageInfo {
    private int pageNum;
    private int pageSize;
    private int size;
    private int total;
    private int pages;
    /**
     * Null until set, and holds only this page's shops.
     */
    private List<ShopInfo> list;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<ShopInfo> getList() {
        return list;
    }

    public void setList(List<ShopInfo> list) {
        this.list = list;
    }
}
