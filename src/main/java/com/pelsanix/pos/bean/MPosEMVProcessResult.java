/*
 * Immutable holder for one card read: the constructor fixes all three values, the getters only
 * return them, and their content is neither checked nor reformatted.
 */
package com.pelsanix.pos.bean;

/**
 * 读卡结果：二磁道('D' 分隔，可能补 F)、卡号、卡序列号
 */
public class MPosEMVProcessResult {
    private final String track2;
    private final String pan;
    private final String panSerial;

    public MPosEMVProcessResult(String track2, String pan, String panSerial) {
        this.track2 = track2;
        this.pan = pan;
        this.panSerial = panSerial;
    }

    public String getTrack2() {
        return track2;
    }

    public String getPan() {
        return pan;
    }

    public String getPanSerial() {
        return panSerial;
    }
}
