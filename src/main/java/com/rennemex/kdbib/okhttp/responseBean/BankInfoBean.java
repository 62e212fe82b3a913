/*
 * Holds a bank's id, name and identity card flag. Id and name have setters so callers can build or
 * adjust entries, while hasIdentityCard is read-only and comes only from whatever fills the field.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * A bank that credit cards can be added for.
 */
public class BankInfoBean implements Serializable {

    private String bankId;
    private String bankName;
    private String hasIdentityCard;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getHasIdentityCard() {
        return hasIdentityCard;
    }
}
