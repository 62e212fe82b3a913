/*
 * Stand-in for com.mf.mpos.lefu.LoadMacKeyListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 装载 MAC 密钥的结果
 */
public interface LoadMacKeyListener extends OnError {
    void onLoadMacKeySucc();
}
