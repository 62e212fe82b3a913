/*
 * Receives the device information on success, or an error code with its description.
 */
package com.android.topwise.kayoumposusdk.device;

/**
 * 获取设备信息的监听。
 */
public interface GetDeviceInfoListener {

    void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo);

    void onError(int errCode, String errDesc);
}
