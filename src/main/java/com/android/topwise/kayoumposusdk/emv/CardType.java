package com.android.topwise.kayoumposusdk.emv;

/**
 * 检到的卡类型。
 */
public enum CardType {
    /** 磁条卡 */
    MAGNETIC_CARD,
    /** 接触式 IC 卡 */
    IC_CARD,
    /** 非接触式 IC 卡 */
    RF_CARD
}
