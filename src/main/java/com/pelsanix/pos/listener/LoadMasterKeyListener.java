/*
 * Told when the master key has loaded, or given an error code and message.
 */
package com.pelsanix.pos.listener;

public interface LoadMasterKeyListener extends OnError {

    void onLoadMasterKeySucc();
}
