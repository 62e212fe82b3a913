/*
 * A reply wrapper whose public fields hold a return code and a raw string payload, not a parsed
 * object.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getSettleAccountInfo.
 */
public class SettleAccountInfoBean implements Serializable {

    public String returnCode;
    public String object;
}
