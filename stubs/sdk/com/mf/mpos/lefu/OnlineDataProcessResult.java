/*
 * Stand-in for com.mf.mpos.lefu.OnlineDataProcessResult of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 联机结果回写卡片后的数据(TC)
 */
public class OnlineDataProcessResult {
    private final byte[] iCCardData;

    public OnlineDataProcessResult(byte[] iCCardData) {
        this.iCCardData = iCCardData;
    }

    public byte[] getICCardData() {
        return iCCardData;
    }
}
