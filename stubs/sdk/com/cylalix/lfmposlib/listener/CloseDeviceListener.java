/*
 * Stand-in for com.cylalix.lfmposlib.listener.CloseDeviceListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

/**
 * 关闭机具的结果
 */
public interface CloseDeviceListener extends OnError {
    void closeSucc();
}
