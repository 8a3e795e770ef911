/*
 * Home-page section for a themed activity: an activity id, a title and a list of description
 * entries, added to HomePageInfo's background URL and section type.
 */
package com.xj.shop.entity;

import java.util.List;

public class AdThematic extends HomePageInfo {
    private String title;

    /**
     * The trailing note marks this field as optional (否), so it may stay null.
     */
    private String adThematicActivityId;//    adThematicActivityId                String        否
    /**
     * The three fields are the same as in Thematic, which holds them without the home-page base
     * class. Converting between the two means copying each field by hand.
     */
    private List<AdThematicDescItem> adThematicActivityDescDOList;

    public String getAdThematicActivityId() {
        return adThematicActivityId;
    }

    public void setAdThematicActivityId(String adThematicActivityId) {
        this.adThematicActivityId = adThematicActivityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AdThematicDescItem> getAdThematicActivityDescDOList() {
        return adThematicActivityDescDOList;
    }

    public void setAdThematicActivityDescDOList(List<AdThematicDescItem> adThematicActivityDescDOList) {
        this.adThematicActivityDescDOList = adThematicActivityDescDOList;
    }
}
