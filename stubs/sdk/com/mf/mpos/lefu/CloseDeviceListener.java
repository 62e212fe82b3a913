/*
 * Stand-in for com.mf.mpos.lefu.CloseDeviceListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 关闭机具的结果
 */
public interface CloseDeviceListener extends OnError {
    void closeSucc();
}
