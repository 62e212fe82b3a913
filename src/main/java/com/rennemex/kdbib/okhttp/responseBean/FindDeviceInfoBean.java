/*
 * Describes one bound reader: validity times as public fields, and the type, name, serial, MAC,
 * activation flag, deposit flag and deposit amount behind getters only. Every value is a string,
 * so depositAmt needs parsing before any arithmetic, and the flags must be compared as text.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * A bound card reader.
 */
public class FindDeviceInfoBean implements Serializable {

    public String effectTime;
    public String expireTime;
    private String type;
    private String posName;
    private String posSn;
    private String posMac;
    private String isActivitySn;
    private String isDeposit;
    private String depositAmt;

    public String getType() {
        return type;
    }

    public String getPosName() {
        return posName;
    }

    public String getPosSn() {
        return posSn;
    }

    public String getPosMac() {
        return posMac;
    }

    public String getIsActivitySn() {
        return isActivitySn;
    }

    public String getIsDeposit() {
        return isDeposit;
    }

    public String getDepositAmt() {
        return depositAmt;
    }
}
