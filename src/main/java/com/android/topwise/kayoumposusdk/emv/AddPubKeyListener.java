/*
 * Receives the outcome of adding one CA public key: success, or an error code and text.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 添加 CA 公钥的监听。
 */
public interface AddPubKeyListener {

    void onAddPubKeySucc();

    void onError(int errCode, String errDesc);
}
