/*
 * Stand-in for com.cylalix.lfmposlib.listener.OpenDeviceListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

/**
 * 连接机具的结果
 */
public interface OpenDeviceListener extends OnError {
    void openSucc();
}
