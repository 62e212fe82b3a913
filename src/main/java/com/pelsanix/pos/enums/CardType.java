package com.pelsanix.pos.enums;

/**
 * Card kind reported to WaitingCardListener. WaitCardType holds the matching byte flags.
 */
public enum CardType {
    /** 磁条卡 */
	MAGNETIC_CARD, 
	/** 接触式卡 */
	IC_CARD, 
	/** 非接触式卡 */
	RF_CARD
}
