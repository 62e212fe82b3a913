/*
 * Holds the account explanation reply: a code and message plus four optional sections, one with
 * arrival times and three plain text sections sharing the Instruction shape. The getters are
 * read-only, so section values come only from whatever fills the private fields, such as a
 * deserializer mapping reply keys to field names. Instruction implements Serializable because Java
 * serialization of this object would otherwise throw NotSerializableException.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the account explanation page (getDzsm / getAdvance): four sections.
 */
public class AccountExpainResponse implements Serializable {

    public String code;
    public String msg;
    /**
     * Each section stays null unless something fills it, so check for null before reading its
     * fields.
     */
    private MoneyInstruction moneyInstruction;
    private Instruction moneyLimitInstruction;
    private Instruction feeInstruction;
    private Instruction quickPayInstruction;

    public MoneyInstruction getMoneyInstruction() {
        return moneyInstruction;
    }

    public Instruction getMoneyLimitInstruction() {
        return moneyLimitInstruction;
    }

    public Instruction getFeeInstruction() {
        return feeInstruction;
    }

    public Instruction getQuickPayInstruction() {
        return quickPayInstruction;
    }

    /**
     * One text section: shown when isShow is "1", with a title, a tip and lines of content.
     */
    public static class Instruction implements Serializable {

        private String isShow;
        private String title;
        private String msgTip;
        private List<String> contentArr;

        public String getIsShow() {
            return isShow;
        }

        public String getTitle() {
            return title;
        }

        public String getMsgTip() {
            return msgTip;
        }

        public List<String> getContentArr() {
            return contentArr;
        }
    }
}
