package com.xj.shop.entity;

/**
 * A banner of the message centre, with its link type and target.
 */
public class NoticeBanner {
    private String image;
    /**
     * type says how jump is to be read as a link target.
     */
    private int type;
    private String jump;

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public String getJump() {
        return jump;
    }
}
