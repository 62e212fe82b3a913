/*
 * Told when the device opens, or given an error code and message through onError.
 */
package com.pelsanix.pos.listener;

public interface OpenDeviceListener extends OnError{

    void openSucc();

}
