package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of consumeCategory: the consume categories to choose from.
 */
public class ConsumeCategoryBean implements Serializable {

    private String isShow;
    private ArrayList<ScrollerEntity> list;

    public String getIsShow() {
        return isShow;
    }

    public ArrayList<ScrollerEntity> getList() {
        return list;
    }
}
