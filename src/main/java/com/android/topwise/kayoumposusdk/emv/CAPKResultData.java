/*
 * Carries the device result code and the raw CAPK parameter bytes, both returned exactly as
 * stored.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 读终端 CAPK 参数的结果；结果码非 0 时 data 为 null。
 */
public class CAPKResultData {

    private byte resultCode;
    private byte[] data;

    /**
     * Stores the arguments as given; the caller decides whether data is null for nonzero codes.
     */
    public CAPKResultData(byte resultCode, byte[] data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public byte getResultCode() {
        return resultCode;
    }

    public byte[] getData() {
        return data;
    }
}
