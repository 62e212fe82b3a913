/*
 * Stand-in for com.cylalix.lfmposlib.listener.LoadMasterKeyListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

/**
 * 装载主密钥的结果
 */
public interface LoadMasterKeyListener extends OnError {
    void onLoadMasterKeySucc();
}
