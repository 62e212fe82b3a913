/*
 * Callback pair reporting a successful load or an error code with text.
 */
package com.android.topwise.kayoumposusdk.encrypt;

/**
 * 装载 PIN 密钥的监听。
 */
public interface LoadPinKeyListener {

    void onLoadPinKeySucc();

    void onError(int errCode, String errDesc);
}
