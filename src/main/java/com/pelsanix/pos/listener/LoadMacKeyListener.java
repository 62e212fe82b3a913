/*
 * Told when the MAC key has loaded, or given an error code and message.
 */
package com.pelsanix.pos.listener;

public interface LoadMacKeyListener extends OnError {

	void onLoadMacKeySucc();
}
