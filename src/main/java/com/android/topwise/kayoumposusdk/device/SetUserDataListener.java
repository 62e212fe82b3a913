/*
 * Receives the outcome of writing the reserved user memory: success, or an error code and text.
 */
package com.android.topwise.kayoumposusdk.device;

/**
 * 设置用户预留内存区内容的监听。
 */
public interface SetUserDataListener {

    void onSetUserDataSucc();

    void onError(int errCode, String errDesc);
}
