/*
 * Receives the card's reply to online result processing, or an error code and text.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 联机结果交给卡片处理的监听。
 */
public interface PBOCOnlineDataProcessListener {

    void onPBOCOnlineDataProcess(OnlineDataProcessResult result);

    void onError(int errCode, String errDesc);
}
