package com.android.topwise.kayoumposusdk.device;

/**
 * 固件文件传输的状态。
 */
public interface MposUpdateListener {

    /**
     * 传输进度
     *
     * @param percent 已发送的百分比
     */
    void updateFileProgress(int percent);

    /**
     * 传输状态
     *
     * @param code   0 成功，其他为错误码(ResultCodeDef)
     * @param status MposBluetoothSendFile 的状态串，如 file_send_success
     */
    void updateFileStatus(byte code, String status);
}
