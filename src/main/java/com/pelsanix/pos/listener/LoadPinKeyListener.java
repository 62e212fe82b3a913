/*
 * Told when the PIN key has loaded, or given an error code and message.
 */
package com.pelsanix.pos.listener;

public interface LoadPinKeyListener extends OnError {

	void onLoadPinKeySucc();
}
