package com.xj.shop.entity;

import java.util.ArrayList;

/**
 * An activity landing page: its title and its image and goods blocks.
 */
public class LandingData {
    private String landingPageId;
    private int status;
    private String title;
    /**
     * Stays null until setLandingItems is called, so callers of getLandingItems must allow for
     * null.
     */
    private ArrayList<LandingItem> landingItems;

    public void setLandingPageId(String landingPageId) {
        this.landingPageId = landingPageId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<LandingItem> getLandingItems() {
        return landingItems;
    }

    public void setLandingItems(ArrayList<LandingItem> landingItems) {
        this.landingItems = landingItems;
    }
}
