/*
 * Stand-in for com.cylalix.lfmposlib.bean.OnlineDataProcessResult of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.bean;

/**
 * 联机结果回写卡片后的数据(TC)
 */
public class OnlineDataProcessResult {
    private final byte[] iCCardData;

    public OnlineDataProcessResult(byte[] iCCardData) {
        this.iCCardData = iCCardData;
    }

    public byte[] getiCCardData() {
        return iCCardData;
    }
}
