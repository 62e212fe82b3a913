package com.android.topwise.kayoumposusdk.device;

/**
 * 登录状态的监听。
 */
public interface LogStateListener {

    /** 已登录 */
    void onLogedIn();

    /** 未登录 */
    void onLogedOut();
}
