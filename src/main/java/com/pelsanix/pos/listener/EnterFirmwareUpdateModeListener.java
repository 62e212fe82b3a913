/*
 * Told when the device enters firmware update mode, or given an error through onError.
 */
package com.pelsanix.pos.listener;

public interface EnterFirmwareUpdateModeListener extends OnError {

    void onEnterFirmwareUpdateModeSucc();
}
