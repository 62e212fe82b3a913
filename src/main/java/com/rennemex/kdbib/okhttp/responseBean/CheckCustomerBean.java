package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of the cash balance checks.
 */
public class CheckCustomerBean implements Serializable {

    public String success;
    public String cashAvailable;
    public String reason;
}
