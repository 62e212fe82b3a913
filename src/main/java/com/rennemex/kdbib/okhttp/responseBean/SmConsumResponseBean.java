/*
 * Keeps the per-trade minimum, the per-trade maximum and the daily limit as strings. Any numeric
 * comparison needs parsing first, and a field the reply leaves out stays null.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getQrConsum: the QR code trade limits.
 */
public class SmConsumResponseBean implements Serializable {

    private String singleLowerLimit;
    private String singleLimit;
    private String dayLimit;

    public String getSingleLowerLimit() {
        return singleLowerLimit;
    }

    public String getSingleLimit() {
        return singleLimit;
    }

    public String getDayLimit() {
        return dayLimit;
    }
}
