package com.xj.shop.entity;

import java.util.ArrayList;

/**
 * One notice, made of one or more items.
 */
public class NoticeInfo {
    /**
     * Stays null if the parsed JSON has no content key, so check before iterating.
     */
    private ArrayList<NoticeItem> content;

    public ArrayList<NoticeItem> getContent() {
        return content;
    }
}
