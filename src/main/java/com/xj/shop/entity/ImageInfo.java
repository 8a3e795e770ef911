package com.xj.shop.entity;

/**
 * A banner of a category page, with its link code and content.
 */
public class ImageInfo {
    private String id;
    private String adminId;
    private int categoryid;
    private long createTime;
    private long startTime;
    private long endTime;
    private String imageUrl;
    private String name;
    private String content;
    /**
     * Only the link code, the image URL and the content have getters, so the other fields are
     * written through this class but never read back through it.
     */
    private int code;
    private int priority;
    /**
     * This status is a boolean, unlike the int status in LandingData and LandingItem.
     */
    private boolean status;

    public void setId(String id) {
        this.id = id;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
