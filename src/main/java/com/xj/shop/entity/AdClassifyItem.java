/*
 * Holder for one home classify entry. id, parentId and state can only be set, and text is the one
 * field with a getter.
 */
package com.xj.shop.entity;

/**
 * One entry of the home classify block.
 */
public class AdClassifyItem {
    private int id;
    private int parentId;
    private String text;
    private String state;

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setState(String state) {
        this.state = state;
    }
}
