/*
 * Themed activity data with an id, a title and a list of description entries. It has the same
 * fields as AdThematic but does not extend HomePageInfo, so it carries no background URL or
 * section type.
 */
package com.xj.shop.entity;

import java.util.List;

public class Thematic {

    /**
     * The trailing note marks this field as optional (否), so it may remain null.
     */
    private String adThematicActivityId;//    adThematicActivityId                String        否
    private String title;
    /**
     * Stored and returned as the same list reference, and null until set.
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
