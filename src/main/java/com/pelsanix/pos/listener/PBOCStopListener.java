/*
 * Told when the PBOC flow stops, or given an error code and message.
 */
package com.pelsanix.pos.listener;

public interface PBOCStopListener extends OnError {

	void onPBOCStopSuccess();
}
