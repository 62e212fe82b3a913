package com.android.topwise.kayoumposusdk.bluetooth;

/**
 * 蓝牙连接结果。
 */
public interface BLEConnectResult {

    /** 连接成功 */
    void onSuccess();

    /** 配对失败 */
    void BoundFail();

    /** 连接断开 */
    void onDisconnect();

    /** 连接超时 */
    void onConnectTimeout();

    /** 连接失败 */
    void onConnectFail();
}
