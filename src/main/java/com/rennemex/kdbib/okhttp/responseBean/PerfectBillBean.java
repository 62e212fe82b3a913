/*
 * Carries a single read-only isShow string, which stays null unless filled.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of perfectBillQuestion.
 */
public class PerfectBillBean implements Serializable {

    private String isShow;

    public String getIsShow() {
        return isShow;
    }
}
