/*
 * Receives the field 55 data when an IC card transaction starts, or an error code and text.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 发起 IC 卡交易的监听，成功时给出 55 域数据。
 */
public interface PBOCStartListener {

    void onPBOCStartSuccess(StartPBOCResult result);

    void onError(int errCode, String errDesc);
}
