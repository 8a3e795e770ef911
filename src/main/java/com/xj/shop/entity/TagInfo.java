package com.xj.shop.entity;

/**
 * A selectable spec value tag: its text, its value id and its selection state.
 */
public class TagInfo {
    private String text;
    /**
     * The value id that goes into a ProductDes skuMap key. text is only what is shown.
     */
    private String key;
    private boolean select;
    /**
     * Both editable and select start false and change only through their setters.
     */
    private boolean editable;

    public TagInfo(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
