/*
 * Receives the outcome of entering firmware update mode: one success callback, or an error code
 * with its text.
 */
package com.android.topwise.kayoumposusdk.device;

/**
 * 进入固件升级模式的监听。
 */
public interface EnterFirmwareUpdateModeListener {

    void onEnterFirmwareUpdateModeSucc();

    void onError(int errCode, String errDesc);
}
