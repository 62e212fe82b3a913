package com.pelsanix.pos.listener;

/**
 * Progress counts files, not bytes: current 2 with total 5 means the second of five files.
 */
public interface DownloadCallback extends OnError {
    
    /**
     * 文件下载进度
     * 
     * @param current 当前下载文件的序号
     * @param total 下载文件的总文件数
     */
    void onDownloadProgress(int current, int total);
    
    /**
     * 所有文件都下载完毕
     */
    void onDownloadComplete();
}
