/*
 * Read-only entry of the card change list: bank name, card number and creation time, all strings
 * filled from outside.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * One settlement card change.
 */
public class ChangeSettleCardRecordBean implements Serializable {
    private String bankName;
    private String bankCardNo;
    private String createTime;

    public String getBankName() {
        return bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getCreateTime() {
        return createTime;
    }
}
