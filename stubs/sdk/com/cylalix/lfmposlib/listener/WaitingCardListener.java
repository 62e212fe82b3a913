/*
 * Stand-in for com.cylalix.lfmposlib.listener.WaitingCardListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

import com.cylalix.lfmposlib.enums.CardType;

/**
 * 等卡结果：出示的卡类型
 */
public interface WaitingCardListener extends OnError {
    void onWaitingCardSucc(CardType cardType);
}
