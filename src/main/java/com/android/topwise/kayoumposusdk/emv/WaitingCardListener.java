/*
 * Callback pair reporting the detected card type or an error code with text.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 等待刷卡/插卡/挥卡的监听。
 */
public interface WaitingCardListener {

    void onWaitingCardSucc(CardType cardType);

    void onError(int errCode, String errDesc);
}
