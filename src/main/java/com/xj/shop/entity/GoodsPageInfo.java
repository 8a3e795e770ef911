/*
 * One page of goods: paging counters and the page's goods. total and list are the only fields with
 * getters.
 */
package com.xj.shop.entity;

import java.util.List;

/**
 * A page of goods.
 */
public class GoodsPageInfo {
    private int pageNum;
    private int pageSize;
    private int size;
    private int total;
    private int pages;
    /**
     * Null until set, and holds the goods of this page only.
     */
    private List<GoodsInfo> list;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<GoodsInfo> getList() {
        return list;
    }

    public void setList(List<GoodsInfo> list) {
        this.list = list;
    }
}
