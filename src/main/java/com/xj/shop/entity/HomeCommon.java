package com.xj.shop.entity;

/**
 * Common part of the home ad entries: link code, link content and image.
 */
public class HomeCommon {
    /**
     * Base of AdHotspotItem and AdThematicDescItem, which inherit code, content, image and their
     * accessors.
     */
    private int code;
    private String content;
    private String image;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
