package com.android.topwise.kayoumposusdk.device;

/**
 * 固件下载的监听。
 */
public interface DownloadCallback {

    /**
     * 下载进度
     *
     * @param current 已完成的百分比
     * @param total   100
     */
    void onDownloadProgress(int current, int total);

    /** 下载完成 */
    void onDownloadComplete();

    void onError(int errCode, String errDesc);
}
