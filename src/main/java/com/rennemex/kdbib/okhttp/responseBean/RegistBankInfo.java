/*
 * Describes the bank found for a card number: support flag, card type, agency name, bank number
 * and provider code, all read-only strings. isSupport is text, so callers compare its value rather
 * than treat it as a boolean.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getRegistBankCardInfo: the bank of a card number.
 */
public class RegistBankInfo implements Serializable {

    private String isSupport;
    private String cardType;
    private String agencyName;
    private String bankNum;
    private String providerCode;

    public String getIsSupport() {
        return isSupport;
    }

    public String getCardType() {
        return cardType;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public String getProviderCode() {
        return providerCode;
    }
}
