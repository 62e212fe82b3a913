package com.android.topwise.kayoumposusdk.encrypt;

/**
 * 计算 MAC 的结果；结果码非 0 时 macValue 为 null。
 */
public class CalMacResult {

    private byte commResult;
    private byte[] macValue;

    public CalMacResult(byte commResult, byte[] macValue) {
        this.commResult = commResult;
        this.macValue = macValue;
    }

    public byte getCommResult() {
        return commResult;
    }

    /**
     * 设备给出的 MAC(十六进制字符的 ASCII 字节)
     */
    public byte[] getMacValue() {
        return macValue;
    }
}
