/*
 * Stand-in for com.mf.mpos.lefu.WaitingCardListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 等卡结果：出示的卡类型
 */
public interface WaitingCardListener extends OnError {
    void onWaitingCardSucc(CardType cardType);
}
