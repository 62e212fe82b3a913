/*
 * Represents one row of the trade list: identifiers (order number, order id, external id, batch
 * and trace numbers), amount and fee, times, card data and flags. It mirrors the reply field by
 * field with private strings and getters only, so nothing is computed or converted here, and a
 * missing key leaves its getter returning null.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * One trade of the trade list.
 */
public class TradeItemBean implements Serializable {

    private String orderNo;
    private String orderId;
    private String orderType;
    private String externalId;
    private String amount;
    /**
     * amount and totalTransFee stay text, so any arithmetic on them needs parsing first.
     */
    private String totalTransFee;
    private String createTime;
    /**
     * tradeDate and month are stored apart from createTime, and no consistency between them is
     * checked here.
     */
    private String tradeDate;
    private String month;
    private String tag;
    private String issuer;
    private String cardType;
    private String cardNo;
    /**
     * cardNo and realCardNo are separate fields, and this class never derives one from the other.
     */
    private String realCardNo;
    private String agencyName;
    private String batchNo;
    private String traceNo;
    private String isQP;
    private String isInsure;
    /**
     * Name-based JSON mapping fills this field only while its upper-case name stays exactly HKF.
     */
    private String HKF;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getAmount() {
        return amount;
    }

    public String getTotalTransFee() {
        return totalTransFee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public String getMonth() {
        return month;
    }

    public String getTag() {
        return tag;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getRealCardNo() {
        return realCardNo;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public String getIsQP() {
        return isQP;
    }

    public String getIsInsure() {
        return isInsure;
    }

    public String getHKF() {
        return HKF;
    }
}
