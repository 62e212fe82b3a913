package com.android.topwise.kayoumposusdk.bluetooth;

/**
 * 关闭设备的监听。
 */
public interface CloseDeviceListener {

    /** 设备已关闭 */
    void closeSucc();
}
