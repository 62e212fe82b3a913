/*
 * Maps each supported transaction kind to the four-digit message type indicator placed in its
 * request.
 */
package com.rennemex.kdbib.mobile.iso8583.utils;

/**
 * 交易类型，决定请求报文的消息类型（MTI）
 */
public enum TransType {
    /** 签到，下发工作密钥 */
    SIGN_IN("0800"),
    /** 消费 */
    PURCHASE("0200");

    private final String mMti;

    TransType(String mti) {
        mMti = mti;
    }

    public String getMti() {
        return mMti;
    }
}
