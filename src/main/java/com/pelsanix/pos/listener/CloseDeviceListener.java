/*
 * Told when the device closes; unlike most listeners here, it has no onError.
 */
package com.pelsanix.pos.listener;

public interface CloseDeviceListener {

    void closeSucc();
}
