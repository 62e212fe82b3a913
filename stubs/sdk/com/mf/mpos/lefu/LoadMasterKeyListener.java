/*
 * Stand-in for com.mf.mpos.lefu.LoadMasterKeyListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 装载主密钥的结果
 */
public interface LoadMasterKeyListener extends OnError {
    void onLoadMasterKeySucc();
}
