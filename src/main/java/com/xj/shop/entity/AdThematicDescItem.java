/*
 * Thematic activity entry that adds a set-only activity id and a readable title to the HomeCommon
 * code, content and image.
 */
package com.xj.shop.entity;

/**
 * One entry of a home thematic activity.
 */
public class AdThematicDescItem extends HomeCommon {
    private String adThematicActivityId;
    private String title;

    public void setAdThematicActivityId(String adThematicActivityId) {
        this.adThematicActivityId = adThematicActivityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
