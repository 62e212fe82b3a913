/*
 * Told when the track key has loaded, or given an error code and message.
 */
package com.pelsanix.pos.listener;

public interface LoadTrackKeyListener extends OnError {

	void onLoadTrackKeySucc();
}
