/*
 * Recommendation entry that adds a title, a description line, a price and a first-position flag to
 * the fields inherited from HomeCommon.
 */
package com.xj.shop.entity;

public class AdRecommendItem extends HomeCommon{
    private String title;
    private String titleDesc;
    /**
     * The price is held as a double, so it carries binary floating-point rounding.
     */
    private double recommendPrice;
    private boolean isFirst;

    /**
     * The accessors follow the boolean property convention of isFirst and setFirst, so the
     * property name is "first" even though the field is isFirst.
     */
    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    public void setTitleDesc(String titleDesc) {
        this.titleDesc = titleDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getRecommendPrice() {
        return recommendPrice;
    }

    public void setRecommendPrice(double recommendPrice) {
        this.recommendPrice = recommendPrice;
    }
}
