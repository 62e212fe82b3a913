package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of checkCreditCardInfo.
 */
public class CreditCardInfo implements Serializable {

    public String code;
    public String msg;
    public CardInfoBean data;

    /**
     * Bank of a credit card number.
     */
    public static class CardInfoBean implements Serializable {

        public String bankCode;
        public String bankName;
        public String hasIdentityCard;
    }
}
