/*
 * Shared failure callback, with an int code and a message, that the reporting listeners extend.
 */
package com.pelsanix.pos.listener;

public interface OnError {

	void onError(int code, String str);

}
