package com.xj.shop.entity;

/**
 * A logistics message about one order.
 */
public class LogisticsItem {
    private String id;
    private String orderId;
    private int type;
    /**
     * This is the only field with a setter, so a message can be marked read in place. The rest are
     * set only by reflection, as Gson does in NewsRequest.getLogistics.
     */
    private int isread;
    private String content;
    private String image;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getType() {
        return type;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
