/*
 * Receives the outcome of clearing every CA public key: success, or an error code and text.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 清除所有 CA 公钥的监听。
 */
public interface ClearPubKeysListener {

    void onClearPubKeysSucc();

    void onError(int errCode, String errDesc);
}
