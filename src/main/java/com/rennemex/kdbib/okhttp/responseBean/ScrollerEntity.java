/*
 * One selectable category entry with an id, a title, a description and a gray flag. Every field is
 * a String, so isGray keeps the reply's text rather than a boolean.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * A consume category.
 */
public class ScrollerEntity implements Serializable {

    private String id;
    private String itemTitle;
    private String itemDes;
    private String isGray;

    public String getId() {
        return id;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getItemDes() {
        return itemDes;
    }

    public String getIsGray() {
        return isGray;
    }
}
