/*
 * Receives the list of found Bluetooth devices and notice of scan timeout.
 */
package com.rennemex.kdbib.mobile.ui.jhl;

import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;

public interface DeviceSearchListener extends BaseCallBack{
    void onDeviceFound(ArrayList<BluetoothIBridgeDevice> bluetoothDeviceList);
    void onScanTimeout();
}
