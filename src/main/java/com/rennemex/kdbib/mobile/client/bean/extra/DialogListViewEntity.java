package com.rennemex.kdbib.mobile.client.bean.extra;

import java.io.Serializable;

/**
 * A row of a picker list: the text shown and the id behind it.
 */
public abstract class DialogListViewEntity implements Serializable {

    public abstract String getText();

    public abstract void setText(String text);

    public abstract String getId();

    public abstract void setId(String id);
}
