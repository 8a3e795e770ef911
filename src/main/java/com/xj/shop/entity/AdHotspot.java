/*
 * Home-page section that adds a list of hotspot entries to the background URL and section type it
 * inherits from HomePageInfo.
 */
package com.xj.shop.entity;

import java.util.List;

public class AdHotspot extends HomePageInfo {
    /**
     * Null until the setter is called.
     */
    private List<AdHotspotItem> adHotspotList;

    public List<AdHotspotItem> getAdHotspotList() {
        return adHotspotList;
    }

    public void setAdHotspotList(List<AdHotspotItem> adHotspotList) {
        this.adHotspotList = adHotspotList;
    }
}
