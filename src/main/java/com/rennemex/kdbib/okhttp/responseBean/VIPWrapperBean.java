/*
 * A reply with a status, a message and a nested ContentData that holds the activation flag isAct
 * and an mcc code, all public strings; content is null if absent.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of checkCustomerNew.
 */
public class VIPWrapperBean implements Serializable {

    public String status;
    public String msgStr;
    public ContentData content;

    /**
     * Activation of the merchant.
     */
    public static class ContentData implements Serializable {

        public String isAct;
        public String mcc;
    }
}
