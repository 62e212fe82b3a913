/*
 * Receives the logout outcome: a bare success callback, or an error code with text.
 */
package com.android.topwise.kayoumposusdk.device;

/**
 * 退出登录的监听。
 */
public interface LogoutListener {

    void onSucc();

    void onError(int errCode, String errDesc);
}
