/*
 * Receives the outcome of loading the transport key: success, or an error code and text.
 */
package com.android.topwise.kayoumposusdk.device;

/**
 * 更新传输密钥(TEK)的监听。
 */
public interface UpdateTransKeyCallback {

    void onLoadTransKeySucc();

    void onError(int errCode, String errDesc);
}
