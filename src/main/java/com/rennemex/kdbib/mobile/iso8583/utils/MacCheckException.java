package com.rennemex.kdbib.mobile.iso8583.utils;

/**
 * MAC 校验失败。errorType 为 1 时是手机报文（外层）MAC 错，其余是 8583 报文 MAC 错
 */
public class MacCheckException extends Exception {

    public static final int TYPE_PHONE = 1;
    public static final int TYPE_8583 = 2;

    public int errorType;

    public MacCheckException(String message, int errorType) {
        super(message);
        this.errorType = errorType;
    }
}
