/*
 * Holds one bank card's name, code, type, holder name and number from a magnetic-check reply. It
 * has private fields and no setters, so only reflection-based deserialization or Java
 * serialization can fill them.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * A card checked by magnetic authentication.
 */
public class RzBankBean implements Serializable {

    private String bankName;
    private String bankCode;
    private String cardType;
    private String authName;
    /**
     * The card number stays a String, so leading zeros and the exact length survive as sent.
     */
    private String cardNo;

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getCardType() {
        return cardType;
    }

    public String getAuthName() {
        return authName;
    }

    public String getCardNo() {
        return cardNo;
    }
}
