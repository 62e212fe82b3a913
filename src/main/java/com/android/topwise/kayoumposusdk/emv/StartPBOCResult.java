/*
 * Wraps the field 55 TLV bytes returned when an IC card transaction starts.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 发起 IC 卡交易的结果：55 域数据(TLV)。
 */
public class StartPBOCResult {

    private byte[] iCCardData;

    public StartPBOCResult(byte[] iCCardData) {
        this.iCCardData = iCCardData;
    }

    public byte[] getICCardData() {
        return iCCardData;
    }
}
