/*
 * Receives the entered PIN data as bytes, or an error through onError.
 */
package com.pelsanix.pos.listener;

public interface InputPinListener extends OnError {
	
	void onInputPinSucc(byte[] pinData);
}
