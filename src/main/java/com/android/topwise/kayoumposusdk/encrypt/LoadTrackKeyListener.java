/*
 * Callback pair reporting a successful load or an error code with text.
 */
package com.android.topwise.kayoumposusdk.encrypt;

/**
 * 装载磁道密钥的监听。
 */
public interface LoadTrackKeyListener {

    void onLoadTrackKeySucc();

    void onError(int errCode, String errDesc);
}
