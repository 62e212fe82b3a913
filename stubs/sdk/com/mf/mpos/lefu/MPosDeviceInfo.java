/*
 * Stand-in for com.mf.mpos.lefu.MPosDeviceInfo of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 机具信息：硬件序列号
 */
public class MPosDeviceInfo {
    private final String hardwareSN;

    public MPosDeviceInfo(String hardwareSN) {
        this.hardwareSN = hardwareSN;
    }

    public String getHardwareSN() {
        return hardwareSN;
    }
}
