/*
 * Holds the merchant trade limits as one nested object of public strings: per-trade and per-day
 * limits for debit and credit cards, plus the sum, single and day totals.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getLimitData.
 */
public class MylimitInfoResponse implements Serializable {

    /**
     * Null unless filled; every limit inside is text, so parse before comparing amounts.
     */
    public CustomerLimit customerLimit;

    /**
     * Trade limits of the merchant.
     */
    public static class CustomerLimit implements Serializable {

        public String debitCardCTOnce;
        public String debitCardICOnce;
        public String creditCardCTOnce;
        public String creditCardICOnce;
        public String debitCardCTDay;
        public String debitCardICDay;
        public String creditCardCTDay;
        public String creditCardICDay;
        public String sumDay;
        public String singleLimit;
        public String dayLimit;
    }
}
