/*
 * Hotspot entry that adds a title and an index to the code, content and image it inherits from
 * HomeCommon.
 */
package com.xj.shop.entity;

/**
 * One entry of the home hotspot block.
 */
public class AdHotspotItem extends HomeCommon {
    private String title;
    private int index;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
