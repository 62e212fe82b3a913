/*
 * Stand-in for com.cylalix.lfmposlib.listener.LoadPinKeyListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

/**
 * 装载 PIN 密钥的结果
 */
public interface LoadPinKeyListener extends OnError {
    void onLoadPinKeySucc();
}
