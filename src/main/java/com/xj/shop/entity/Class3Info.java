/*
 * Category node for the second and third levels, holding server fields such as ids, name, image,
 * status, times, priority and path. A node can hold its own children in grandsonNodeList, so a
 * two-level subtree arrives as one object. Callers can read back only the id, name, image and
 * child list; every other field is set-only.
 */
package com.xj.shop.entity;

import java.util.List;

/**
 * A second- or third-level category node; second-level nodes hold their children.
 */
public class Class3Info {
    private String adminId;
    /**
     * A long, unlike the int ids of ClassInfo and CategoryInfo, so matching across them needs a
     * conversion.
     */
    private long categoryId;
    private long createTime;
    private String name;
    private String imageUrl;
    private boolean isParent;
    private long parentId;
    private int status;
    private long updateTime;
    private String depict;
    private int priority;
    private String path;
    /**
     * Null until set, for example on a node without children, so check it before iterating.
     */
    private List<Class3Info> grandsonNodeList;

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<Class3Info> getGrandsonNodeList() {
        return grandsonNodeList;
    }

    public void setGrandsonNodeList(List<Class3Info> grandsonNodeList) {
        this.grandsonNodeList = grandsonNodeList;
    }
}
