package com.android.topwise.kayoumposusdk;

import com.android.topwise.kayoumposusdk.device.DownloadCallback;
import com.android.topwise.kayoumposusdk.device.MposUpdateListener;
import com.android.topwise.kayoumposusdk.protocol.ResultCodeDef;

/**
 * 固件文件传输的进度和状态转给 DownloadCallback。
 */
class FirmwareDownloadCallback implements MposUpdateListener {

    final DownloadCallback callback;
    final TopMposUsdk topMposUsdk;

    FirmwareDownloadCallback(TopMposUsdk topMposUsdk, DownloadCallback callback) {
        this.topMposUsdk = topMposUsdk;
        this.callback = callback;
    }

    @Override
    public void updateFileProgress(int percent) {
        callback.onDownloadProgress(Math.min(percent, 100), 100);
    }

    @Override
    public void updateFileStatus(byte code, String status) {
        if (code == ResultCodeDef.RESULT_SUCCESS) {
            callback.onDownloadComplete();
        } else {
            callback.onError(code, status);
        }
    }
}
