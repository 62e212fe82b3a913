/*
 * Wraps the IC card data from online data processing for PBOCOnlineDataProcessListener; the
 * no-argument constructor leaves it null, and the other stores the given array without copying.
 */
package com.pelsanix.pos.bean;

/**
 * 联机数据处理结果
 */
public class OnlineDataProcessResult {
    /** IC卡数据 */
    private byte[] iCCardData;

    public OnlineDataProcessResult() {
    }

    public OnlineDataProcessResult(byte[] iCCardData) {
        this.iCCardData = iCCardData;
    }

    public byte[] getiCCardData() {
        return iCCardData;
    }

    public void setiCCardData(byte[] iCCardData) {
        this.iCCardData = iCCardData;
    }
}
