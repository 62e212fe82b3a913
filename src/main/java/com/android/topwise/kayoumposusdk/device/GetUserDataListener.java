/*
 * Receives the reserved user memory content as a string, or an error code and text.
 */
package com.android.topwise.kayoumposusdk.device;

/**
 * 获取用户预留内存区内容的监听。
 */
public interface GetUserDataListener {

    void onGetUserDataSucc(String data);

    void onError(int errCode, String errDesc);
}
