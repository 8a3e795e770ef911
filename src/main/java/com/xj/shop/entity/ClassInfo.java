/*
 * First-level category record for the category tab. It stores the server's id, parent id, status,
 * text, description, picture, path, priority and times. Only id and text have getters; everything
 * else can only be set.
 */
package com.xj.shop.entity;

/**
 * A first-level category (left list of the category tab).
 */
public class ClassInfo {
    /**
     * An int here, while Class3Info uses a long categoryId, so comparisons across the two need a
     * conversion.
     */
    private int id;
    private int parentId;
    private int statue;
    private String text;
    private String depict;
    private String picUrl;
    private boolean isParent;
    private String path;
    private int priority;
    private long createTime;
    private long updateTime;
    /**
     * Kept alongside path; nothing here keeps the two in step.
     */
    private String pathName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }
}
