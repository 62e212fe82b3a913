/*
 * Receives the computed MAC bytes on success, or an error through onError.
 */
package com.pelsanix.pos.listener;

public interface CalcMacListener extends OnError {

	void onCalcMacSucc(byte[] mac);
}
