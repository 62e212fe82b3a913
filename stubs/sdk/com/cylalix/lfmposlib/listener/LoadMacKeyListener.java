/*
 * Stand-in for com.cylalix.lfmposlib.listener.LoadMacKeyListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

/**
 * 装载 MAC 密钥的结果
 */
public interface LoadMacKeyListener extends OnError {
    void onLoadMacKeySucc();
}
