/*
 * Receives the login outcome: a bare success callback, or an error code with text.
 */
package com.android.topwise.kayoumposusdk.device;

/**
 * 登录的监听。
 */
public interface LoginListener {

    void onSucc();

    void onError(int errCode, String errDesc);
}
