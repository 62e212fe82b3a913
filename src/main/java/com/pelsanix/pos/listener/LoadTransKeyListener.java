/*
 * Told when the transaction key has loaded, or given an error code and message.
 */
package com.pelsanix.pos.listener;

public interface LoadTransKeyListener extends OnError {

	void onLoadTransKeySucc();
}
