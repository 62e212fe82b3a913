/*
 * Stand-in for com.mf.mpos.lefu.WaitCardType of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 等卡时允许的卡
 */
public enum WaitCardType {
    IC_CARD,
    MAGNETIC_CARD,
    MAGNETIC_IC_CARD
}
