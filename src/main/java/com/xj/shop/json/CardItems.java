package com.xj.shop.json;

import java.io.Serializable;
import java.util.List;

/**
 * The cart lines of one request, sent as {"items":[...]}.
 */
public class CardItems implements Serializable {
    /**
     * This field name is the "items" key of the request body.
     */
    private List<CardItem> items;

    public List<CardItem> getItems() {
        return items;
    }

    public void setItems(List<CardItem> items) {
        this.items = items;
    }
}
