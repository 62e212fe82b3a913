/*
 * Receives the CardType detected while waiting for a card, or an error through onError.
 */
package com.pelsanix.pos.listener;

import com.pelsanix.pos.enums.CardType;

public interface WaitingCardListener extends OnError {
	
	void onWaitingCardSucc(CardType cardType);
}
