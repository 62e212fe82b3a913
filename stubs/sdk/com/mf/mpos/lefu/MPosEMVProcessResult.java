/*
 * Stand-in for com.mf.mpos.lefu.MPosEMVProcessResult of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * IC 卡读卡结果：二磁道('D' 分隔，可能补 F)、卡序列号
 */
public class MPosEMVProcessResult {
    private final String track2;
    private final String panSerial;

    public MPosEMVProcessResult(String track2, String panSerial) {
        this.track2 = track2;
        this.panSerial = panSerial;
    }

    public String getTrack2() {
        return track2;
    }

    public String getPanSerial() {
        return panSerial;
    }
}
