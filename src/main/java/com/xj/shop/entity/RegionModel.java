/*
 * Region entry for a picker list, holding an id, a parent id, a name and a level, and returning
 * the name as the picker's display text. The parent id links each region to the region above it,
 * so nested levels can be built from a flat list of these.
 */
package com.xj.shop.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

public class RegionModel implements IPickerViewData {


    /**
     * The fields are package-private, so code in the same package can read and write them directly
     * without going through the setters.
     */
    String regionID;


    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    String parentID;

    String areaname;

    int level;


    public String getParentID() {
        return parentID;
    }

    public String getAreaname() {
        return areaname;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns areaname unchanged, so a null name gives the picker null text.
     */
    @Override
    public String getPickerViewText() {
        return areaname;
    }
}
