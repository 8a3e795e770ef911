/*
 * Home-page section that adds a list of banner entries to the background URL and section type it
 * inherits from HomePageInfo.
 */
package com.xj.shop.entity;

import java.util.List;

public class AdBanner extends HomePageInfo {
    /**
     * Null until the setter is called.
     */
    private List<AdBannerItem> adBannerList;

    public List<AdBannerItem> getAdBannerList() {
        return adBannerList;
    }

    public void setAdBannerList(List<AdBannerItem> adBannerList) {
        this.adBannerList = adBannerList;
    }
}
