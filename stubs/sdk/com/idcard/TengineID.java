/*
 * Stand-in for com.idcard.TengineID of the Turui OCR engine SDK.
 */
package com.idcard;

/**
 * 识别的证件种类：银行卡、二代身份证
 */
public enum TengineID {
    TIDBANK,
    TIDCARD2
}
