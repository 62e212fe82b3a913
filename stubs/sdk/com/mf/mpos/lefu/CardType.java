/*
 * Stand-in for com.mf.mpos.lefu.CardType of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 出示的卡类型；name() 存进 AppContext.cardType
 */
public enum CardType {
    MAGNETIC_CARD,
    IC_CARD,
    RF_CARD
}
