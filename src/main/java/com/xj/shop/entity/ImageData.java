package com.xj.shop.entity;

import java.io.Serializable;

/**
 * An image URL with its size.
 */
public class ImageData implements Serializable {
    /**
     * The class is Serializable, so any field added here must be serializable as well.
     */
    private String url;
    private double width;
    private double height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
