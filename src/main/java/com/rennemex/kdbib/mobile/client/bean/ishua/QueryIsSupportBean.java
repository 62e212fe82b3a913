package com.rennemex.kdbib.mobile.client.bean.ishua;

import java.io.Serializable;

/**
 * Reply of validCreditCard.
 */
public class QueryIsSupportBean implements Serializable {

    public String code;
    public String msg;
    public String resultCode;
}
