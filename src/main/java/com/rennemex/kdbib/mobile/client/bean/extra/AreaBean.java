package com.rennemex.kdbib.mobile.client.bean.extra;

/**
 * A province of the province picker: its name (text) and code (id).
 */
public class AreaBean extends DialogListViewEntity {

    private String text;
    private String id;

    public AreaBean(String text, String id) {
        this.text = text;
        this.id = id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
