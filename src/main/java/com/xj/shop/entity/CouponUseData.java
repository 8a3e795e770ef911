package com.xj.shop.entity;

import java.util.ArrayList;

/**
 * Used coupons grouped by month: group labels and the coupons of each group.
 */
public class CouponUseData {
    /**
     * Parallel lists: children.get(i) holds the coupons under groups.get(i), so both keep the same
     * size and order.
     */
    private ArrayList<String> groups;
    private ArrayList<ArrayList<CouponUser>> children;

    public ArrayList<String> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<String> groups) {
        this.groups = groups;
    }

    public ArrayList<ArrayList<CouponUser>> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<ArrayList<CouponUser>> children) {
        this.children = children;
    }
}
