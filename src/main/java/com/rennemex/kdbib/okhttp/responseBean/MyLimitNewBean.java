/*
 * Holds the limit page data: user name, info check and card auth statuses, the current limit as a
 * string, and a list of tip lines. All are read-only; getLimitTipArr returns the stored list
 * itself, which stays null unless filled.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of myLimit_new.
 */
public class MyLimitNewBean implements Serializable {

    private String userName;
    private String customerInfoCheckStatus;
    private String creditCardAuthStatus;
    private String currentLimit;
    private List<String> limitTipArr;

    public String getUserName() {
        return userName;
    }

    public String getCustomerInfoCheckStatus() {
        return customerInfoCheckStatus;
    }

    public String getCreditCardAuthStatus() {
        return creditCardAuthStatus;
    }

    public String getCurrentLimit() {
        return currentLimit;
    }

    public List<String> getLimitTipArr() {
        return limitTipArr;
    }
}
