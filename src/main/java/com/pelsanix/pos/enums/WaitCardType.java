/*
 * Each constant is its own bit: MAGNETIC_CARD | IC_CARD gives 3.
 */
package com.pelsanix.pos.enums;

public interface WaitCardType {
    /** 磁条卡(刷卡) 1 */
    byte MAGNETIC_CARD = 1;
    /** 接触式(插卡) 2*/
    byte IC_CARD = 2;
    /** 非接触式(挥卡) 4 */
    byte RF_CARD = 4;
}
