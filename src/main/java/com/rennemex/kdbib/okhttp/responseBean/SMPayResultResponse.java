/*
 * Carries a payment reply's status and message as two read-only strings. No status code is
 * interpreted here, and a missing key leaves its getter returning null.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of smPay / querySmOrder.
 */
public class SMPayResultResponse implements Serializable {

    private String payStatus;
    private String payMsg;

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayMsg() {
        return payMsg;
    }
}
