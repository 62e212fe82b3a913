/*
 * Stand-in for the Bluetooth controller of the Centerm card-reader SDK (legacy C821; the app keeps it in
 * AppContext.controller). No present screen connects this reader, so stop() has nothing to stop.
 */
package com.centerm.mpos.bluetooth;

import android.content.Context;

/**
 * 升腾 C821 机具（旧型号，没有界面会连接它）：只有断开
 */
public class BluetoothController {
    private static BluetoothController sInstance;

    public static synchronized BluetoothController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BluetoothController();
        }
        return sInstance;
    }

    /** 断开蓝牙连接（从未连接，什么也不做） */
    public void stop() {
    }
}
