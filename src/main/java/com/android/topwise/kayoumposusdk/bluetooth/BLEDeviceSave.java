package com.android.topwise.kayoumposusdk.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 当前已连接的蓝牙设备，断开后为 null。
 */
public class BLEDeviceSave {

    private static BLEDeviceSave instance;

    public volatile BluetoothDevice mBtDevice;

    private BLEDeviceSave() {
    }

    public static synchronized BLEDeviceSave getInstance() {
        if (instance == null) {
            instance = new BLEDeviceSave();
        }
        return instance;
    }
}
