/*
 * Stand-in for com.cylalix.lfmposlib.enums.CardType of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.enums;

/**
 * 出示的卡类型；name() 存进 AppContext.cardType
 */
public enum CardType {
    MAGNETIC_CARD,
    IC_CARD,
    RF_CARD
}
