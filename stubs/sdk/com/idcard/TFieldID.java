/*
 * Stand-in for com.idcard.TFieldID of the Turui OCR engine SDK.
 */
package com.idcard;

/**
 * 识别出的字段：身份证正面(姓名、住址、身份证号)、背面(签发机关、有效期限)、银行卡号
 */
public enum TFieldID {
    NAME,
    ADDRESS,
    NUM,
    ISSUE,
    PERIOD,
    TBANK_NUM
}
