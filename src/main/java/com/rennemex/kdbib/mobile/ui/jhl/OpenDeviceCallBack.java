package com.rennemex.kdbib.mobile.ui.jhl;

/**
 * Result of opening the reader's Bluetooth connection.
 */
public interface OpenDeviceCallBack extends BaseCallBack {
    void onBluetoothConected();

    void onBluetoothConectedFail();
}
