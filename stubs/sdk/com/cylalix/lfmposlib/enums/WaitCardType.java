/*
 * Stand-in for com.cylalix.lfmposlib.enums.WaitCardType of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.enums;

/**
 * 等卡时允许的卡，按位组合（例如 0x07 三种都可以）
 */
public interface WaitCardType {
    byte MAGNETIC_CARD = 1;
    byte IC_CARD = 2;
    byte RF_CARD = 4;
}
