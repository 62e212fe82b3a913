/*
 * Holds the arrival time section: the isShow flag, title, tip and two lists of time entries, one
 * for credit card trades and one for settlement card trades. Both entry classes have the same time
 * and instr strings yet are separate types, so a list of one cannot be passed where the other is
 * expected. They implement Serializable so serializing the section does not fail.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Arrival time section of the account explanation.
 */
public class MoneyInstruction implements Serializable {

    private String isShow;
    private String title;
    private String msgTip;
    /**
     * Either list stays null unless filled, so check before iterating.
     */
    private List<CreditCardTimeArr> creditCardTimeArr;
    private List<SettleCardTimeArr> settleCardTimeArr;

    public String getIsShow() {
        return isShow;
    }

    public String getTitle() {
        return title;
    }

    public String getMsgTip() {
        return msgTip;
    }

    public List<CreditCardTimeArr> getCreditCardTimeArr() {
        return creditCardTimeArr;
    }

    public List<SettleCardTimeArr> getSettleCardTimeArr() {
        return settleCardTimeArr;
    }

    /**
     * Arrival time of a credit card trade.
     */
    public static class CreditCardTimeArr implements Serializable {

        private String time;
        private String instr;

        public String getTime() {
            return time;
        }

        public String getInstr() {
            return instr;
        }
    }

    /**
     * Arrival time of a settlement card trade.
     */
    public static class SettleCardTimeArr implements Serializable {

        private String time;
        private String instr;

        public String getTime() {
            return time;
        }

        public String getInstr() {
            return instr;
        }
    }
}
