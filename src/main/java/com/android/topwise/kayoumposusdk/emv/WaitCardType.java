package com.android.topwise.kayoumposusdk.emv;

/**
 * 等待的卡类型。
 */
public enum WaitCardType {
    /** 只等 IC 卡 */
    IC_CARD,
    /** 只等磁条卡 */
    MAGNETIC_CARD,
    /** 磁条卡或 IC 卡 */
    MAGNETIC_IC_CARD
}
