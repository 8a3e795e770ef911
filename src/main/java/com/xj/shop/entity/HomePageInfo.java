/*
 * Base class for home-page sections, holding a background image URL and a HOMETYPE tag that says
 * which kind of section an instance is. AdBanner, AdClassify, AdHotspot, AdRecommend, AdThematic
 * and Recommend extend it.
 */
package com.xj.shop.entity;

public class HomePageInfo {

    /**
     * unknow is the fallback constant, but homeItemType itself starts as null, not unknow, until
     * it is set.
     */
    public enum  HOMETYPE{
        unknow,product,AdBanner,AdThematicActivity,AdRecommend,AdHotspot,AdClassify
    }
    private String bgUrl;

    private   HOMETYPE homeItemType;

    public HOMETYPE getHomeItemType() {
        return homeItemType;
    }

    public void setHomeItemType(HOMETYPE homeItemType) {
        this.homeItemType = homeItemType;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }
}
