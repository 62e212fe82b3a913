/*
 * Told when user data has been stored, or given an error through onError.
 */
package com.pelsanix.pos.listener;

public interface SetUserDataListener extends OnError {

	 void onSetUserDataSucc();
}
