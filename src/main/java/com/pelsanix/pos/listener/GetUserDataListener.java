/*
 * Receives stored user data as a String, or an error code and message.
 */
package com.pelsanix.pos.listener;

public interface GetUserDataListener extends OnError {

	void onGetUserDataSucc(String data);
}
