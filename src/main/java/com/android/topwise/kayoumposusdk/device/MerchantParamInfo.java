/*
 * Pairs the device result code with the raw merchant parameter bytes exactly as given to the
 * constructor.
 */
package com.android.topwise.kayoumposusdk.device;

/**
 * 读商户参数(用户数据区)的结果：tlvData 为 [标签(1) 长度(1) 值(ASCII)] 的序列，按请求的标签顺序。
 */
public class MerchantParamInfo {

    private byte resultCode;
    private byte[] tlvData;

    public MerchantParamInfo(byte resultCode, byte[] tlvData) {
        this.resultCode = resultCode;
        this.tlvData = tlvData;
    }

    /**
     * Both conditions are needed: code 0 with null data still reports failure.
     */
    public boolean isSuccess() {
        return resultCode == 0 && tlvData != null;
    }

    public byte getResultCode() {
        return resultCode;
    }

    public byte[] getTlvData() {
        return tlvData;
    }
}
