/*
 * Stand-in for com.dynamicode.p27.lib.lefu.CloseDeviceListener of the Dynamicode card-reader SDK (legacy P27; no
 * present screen reaches this reader).
 */
package com.dynamicode.p27.lib.lefu;

/**
 * 关闭机具的结果
 */
public interface CloseDeviceListener {
    void closeSucc();
}
