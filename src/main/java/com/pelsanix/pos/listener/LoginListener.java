/*
 * Told of a successful login through onSucc, or of a failure through onError.
 */
package com.pelsanix.pos.listener;

public interface LoginListener extends OnError {

	void onSucc();
}
