/*
 * Stand-in for com.lefu.pos.listener.CloseDeviceListener of the Lefu IC card-reader SDK (legacy I21B/M7; no present
 * screen reaches this reader).
 */
package com.lefu.pos.listener;

/**
 * 关闭机具的结果
 */
public interface CloseDeviceListener {
    void closeSucc();
}
