/*
 * Holds the profile page data: a public return code and message, then read-only merchant name,
 * phone, certificate number, issuer and formal flag, and the settlement card's bank, account name,
 * card id, card number, real card number and type. Nothing here masks or formats values; they stay
 * exactly as filled.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of loadData: the merchant and its settlement card.
 */
public class MinePageDataBean implements Serializable {

    public String returnCode;
    public String returnMsg;
    private String name;
    private String phone;
    private String certNo;
    private String issuer;
    private String isFormal;
    private String bankName;
    private String bankAccountName;
    private String cardId;
    private String cardNo;
    /**
     * Kept apart from cardNo; each getter returns its own field, so callers choose which one to
     * show.
     */
    private String realCardNo;
    private String cardType;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getIsFormal() {
        return isFormal;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getRealCardNo() {
        return realCardNo;
    }

    public String getCardType() {
        return cardType;
    }
}
