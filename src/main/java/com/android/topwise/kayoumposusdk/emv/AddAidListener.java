/*
 * Receives the outcome of adding one AID: success, or an error code and text.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 添加 AID的监听。
 */
public interface AddAidListener {

    void onAddAidSucc();

    void onError(int errCode, String errDesc);
}
