/*
 * Row of the local category table: id, name, parent id, parent id path, level, filter attributes
 * and image. parentIdPath and filterAttr can only be set, so callers read the tree position
 * through parentId and level.
 */
package com.xj.shop.entity;

/**
 * A category row of the local category table.
 */
public class CategoryInfo {
    private int id;
    private String name;
    private int parentId;
    private String parentIdPath;
    /**
     * Stored as given; nothing here checks it against parentIdPath.
     */
    private int level;
    private String filterAttr;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setParentIdPath(String parentIdPath) {
        this.parentIdPath = parentIdPath;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFilterAttr(String filterAttr) {
        this.filterAttr = filterAttr;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
