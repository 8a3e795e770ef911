package com.xj.shop.entity;

/**
 * A browsed goods item (Gson-parsed from "getFootprintslist"). id is the footprint that
 * "delectFootprintsbyids" takes, itemId the goods it opens.
 */
public class FootInfo {
    private String id;
    private String itemId;
    private String itemImg;
    private String itemName;
    /**
     * The price is a string and must be parsed before arithmetic.
     */
    private String itemPrice;

    /**
     * select is the only field with a setter; the others are filled by Gson and read-only here.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemImg() {
        return itemImg;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
