/*
 * Callback pair reporting a successful load or an error code with text.
 */
package com.android.topwise.kayoumposusdk.encrypt;

/**
 * 装载主密钥的监听。
 */
public interface LoadMasterKeyListener {

    void onLoadMasterKeySucc();

    void onError(int errCode, String errDesc);
}
