/*
 * Describes one settlement card through read-only strings: bank name, account name, card number,
 * issuer and card type. It has no setters, so values come only from whatever fills the private
 * fields.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * A settlement card.
 */
public class MySettleCardBean implements Serializable {

    private String bankName;
    private String accountName;
    private String cardNo;
    private String issuer;
    private String cardType;

    public String getBankName() {
        return bankName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getCardType() {
        return cardType;
    }
}
