/*
 * One page of browsed goods: set-only paging counters and the list of FootInfo entries, the one
 * field read back.
 */
package com.xj.shop.entity;

import java.util.List;

/**
 * A page of browsed goods.
 */
public class FootPageInfo {
    private int pageNum;
    private int pageSize;
    private int size;
    private int total;
    private int pages;
    /**
     * Null until set, so check it before iterating.
     */
    private List<FootInfo> list;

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

    public List<FootInfo> getList() {
        return list;
    }

    public void setList(List<FootInfo> list) {
        this.list = list;
    }
}
