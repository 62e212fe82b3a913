/*
 * Holds the bound card list with a result code and message. Each card carries its number, bank,
 * bill and due dates, holder and identity fields, all as public mutable strings.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getCardBindList.
 */
public class CreditCardListInfo implements Serializable {

    public String code;
    public String msg;
    public java.util.List<CardInfoBean> data;

    /**
     * A bound credit card.
     */
    public static class CardInfoBean implements Serializable {

        public String bankCardNo;
        public String bankCode;
        public String bankName;
        public String billDate;
        public String paymentDueDate;
        public String holderName;
        public String idNoSuffixSix;
        public String hasIdentityCard;
    }
}
