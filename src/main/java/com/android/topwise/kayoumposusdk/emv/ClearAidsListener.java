/*
 * Receives the outcome of clearing every AID: success, or an error code and text.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 清除所有 AID的监听。
 */
public interface ClearAidsListener {

    void onClearAidsSucc();

    void onError(int errCode, String errDesc);
}
