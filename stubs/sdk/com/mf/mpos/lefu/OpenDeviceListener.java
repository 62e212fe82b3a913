/*
 * Stand-in for com.mf.mpos.lefu.OpenDeviceListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 连接机具的结果
 */
public interface OpenDeviceListener extends OnError {
    void openSucc();
}
