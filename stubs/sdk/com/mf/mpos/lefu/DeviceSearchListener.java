/*
 * Stand-in for com.mf.mpos.lefu.DeviceSearchListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 搜索机具：每找到一台回调一次，结束时回调 discoverComplete
 */
public interface DeviceSearchListener {
    void discoverOneDevice(DeviceInfo deviceInfo);

    void discoverComplete();
}
