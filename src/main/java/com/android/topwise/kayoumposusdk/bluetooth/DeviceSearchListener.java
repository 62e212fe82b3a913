package com.android.topwise.kayoumposusdk.bluetooth;

/**
 * 搜索设备的监听。
 */
public interface DeviceSearchListener {

    /** 发现一台设备，同一台设备一次搜索中只报告一次 */
    void discoverOneDevice(DeviceInfo deviceInfo);

    /** 搜索结束 */
    void discoverComplete();
}
