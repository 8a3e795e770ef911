package com.xj.shop.entity;

/**
 * The pop-up ad shown at start (Gson-parsed from "ad/bombbox").
 */
public class BombBox {
    /**
     * Only getters exist, so Gson fills the fields; keys absent from the JSON leave null or 0.
     */
    private String image;
    private int type;
    private String content;
    private int timeLength;

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getTimeLength() {
        return timeLength;
    }
}
