/*
 * Carries the update check result as public strings: success flag, error code and message, key and
 * update type.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of checkUpdate.
 */
public class AppUpdate implements Serializable {

    public String success;
    public String errCode;
    public String errMsg;
    public String key;
    public String appUpdateType;
}
