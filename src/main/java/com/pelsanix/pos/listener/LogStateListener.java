/*
 * Reports whether the user database is logged in or logged out; has no onError.
 */
package com.pelsanix.pos.listener;

public interface LogStateListener {
    
    /**
     * 已登录到用户数据库
     */
    void onLogedIn();
    
    /**
     * 未登录用户数据库
     */
    void onLogedOut();
}
