package com.xj.shop.entity;

/**
 * An item of a notice; mostly 1 marks the item shown large.
 */
public class NoticeItem {
    /**
     * A missing mostly key parses as 0, which is not the large-item value 1.
     */
    private int mostly;
    /**
     * The underscores stay because Gson matches JSON keys to field names when it parses
     * NoticeInfo.
     */
    private String image_big;
    private String image_small;
    private String title;
    private String content;
    private int type;
    private String jump;

    public int getMostly() {
        return mostly;
    }

    public String getImage_big() {
        return image_big;
    }

    public String getImage_small() {
        return image_small;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getJump() {
        return jump;
    }
}
