/*
 * Stand-in for com.mf.mpos.lefu.StartPBOCResult of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * IC 卡交易开始后的 55 域数据
 */
public class StartPBOCResult {
    private final byte[] iCCardData;

    public StartPBOCResult(byte[] iCCardData) {
        this.iCCardData = iCCardData;
    }

    public byte[] getICCardData() {
        return iCCardData;
    }
}
