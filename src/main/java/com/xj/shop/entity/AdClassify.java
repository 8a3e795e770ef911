/*
 * Home-page section that adds a list of classification entries to the background URL and section
 * type it inherits from HomePageInfo.
 */
package com.xj.shop.entity;

import java.util.List;

public class AdClassify extends HomePageInfo
{
    private List<AdClassifyItem> adClassifyItems;

    public List<AdClassifyItem> getAdClassifyItems()
    {
        return adClassifyItems;
    }

    public void setAdClassifyItems(List<AdClassifyItem> adClassifyItems)
    {
        // Stores the given reference as is, so later edits to that list show through the getter.
        this.adClassifyItems = adClassifyItems;
    }
}
