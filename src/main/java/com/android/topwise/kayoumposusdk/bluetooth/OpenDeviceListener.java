package com.android.topwise.kayoumposusdk.bluetooth;

/**
 * 打开设备的监听。
 */
public interface OpenDeviceListener {

    /** 设备已打开 */
    void openSucc();

    /**
     * 打开失败或连接断开
     *
     * @param errCode 错误码，见 ResultCodeDef(-13 断开，-14 超时，-15 配对失败，-16 连接失败)
     */
    void onError(int errCode, String errDesc);
}
