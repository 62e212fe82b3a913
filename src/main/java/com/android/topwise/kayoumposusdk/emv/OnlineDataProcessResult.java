/*
 * Wraps the TLV bytes the card returned after online result processing.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 联机结果处理后卡片给出的数据(TLV)。
 */
public class OnlineDataProcessResult {

    private byte[] icCardData;

    public OnlineDataProcessResult(byte[] icCardData) {
        this.icCardData = icCardData;
    }

    public byte[] getIcCardData() {
        return icCardData;
    }
}
