/*
 * Reports a bind attempt through public strings: success, error code and message, activation flag
 * and reason.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of bindDevice.
 */
public class DeviceBindBean implements Serializable {

    public String success;
    public String errCode;
    public String errMsg;
    public String isActivitySn;
    public String reason;
}
