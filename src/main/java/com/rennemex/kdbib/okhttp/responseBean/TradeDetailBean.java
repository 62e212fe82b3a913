/*
 * Holds one trade's detail: its type name, status, amounts and fees, settlement figures, quick-pay
 * and insurance flags, order number and an ordered list of settlement-progress entries. Fields are
 * private with getters only, and every scalar is a string, so amounts keep the server's text form.
 * Each progress entry is a probean of three public strings.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Detail of one trade.
 */
public class TradeDetailBean implements Serializable {

    private String transTypeName;
    private String status;
    private String consume;
    private String tradSumFee;
    private String cardFee;
    private String orderType;
    private String settledFee;
    private String settledAmount;
    private String showSettleMethodAndProgress;
    private String isQP;
    private String isInsure;
    private String insureFee;
    private String insureStatus;
    private String orderNo;
    /**
     * The getter returns this same ArrayList instance, so a change made through it alters the
     * bean. It is null when the reply has no progress.
     */
    private ArrayList<probean> progress;

    public String getTransTypeName() {
        return transTypeName;
    }

    public String getStatus() {
        return status;
    }

    public String getConsume() {
        return consume;
    }

    public String getTradSumFee() {
        return tradSumFee;
    }

    public String getCardFee() {
        return cardFee;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getSettledFee() {
        return settledFee;
    }

    public String getSettledAmount() {
        return settledAmount;
    }

    public String getShowSettleMethodAndProgress() {
        return showSettleMethodAndProgress;
    }

    public String getIsQP() {
        return isQP;
    }

    public String getIsInsure() {
        return isInsure;
    }

    public String getInsureFee() {
        return insureFee;
    }

    public String getInsureStatus() {
        return insureStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public ArrayList<probean> getProgress() {
        return progress;
    }

    /**
     * Settlement progress texts.
     */
    public static class probean implements Serializable {

        /**
         * Three text slots of one progress step. Nothing here gives them a meaning beyond their
         * order.
         */
        public String first;
        public String second;
        public String third;
    }
}
