/*
 * Wraps the change list; getData returns the stored list itself, not a copy, and gives null unless
 * the field was filled.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getSettleCardChangeList.
 */
public class ChangeSettleCardRecordResponse implements Serializable {

    private List<ChangeSettleCardRecordBean> data;

    public List<ChangeSettleCardRecordBean> getData() {
        return data;
    }
}
