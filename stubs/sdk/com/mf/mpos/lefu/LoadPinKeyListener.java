/*
 * Stand-in for com.mf.mpos.lefu.LoadPinKeyListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 装载 PIN 密钥的结果
 */
public interface LoadPinKeyListener extends OnError {
    void onLoadPinKeySucc();
}
