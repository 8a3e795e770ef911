/*
 * Home-page section that holds a single recommendation entry rather than a list, along with the
 * inherited background URL and section type.
 */
package com.xj.shop.entity;

public class AdRecommend extends HomePageInfo{
    private AdRecommendItem adRecommendItem;

    public AdRecommendItem getAdRecommendItem() {
        return adRecommendItem;
    }

    public void setAdRecommendItem(AdRecommendItem adRecommendItem) {
        this.adRecommendItem = adRecommendItem;
    }
}
