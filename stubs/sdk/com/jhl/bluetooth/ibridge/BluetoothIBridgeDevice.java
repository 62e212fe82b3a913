/*
 * Stand-in for com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice of the JHL card-reader SDK (M60-A).
 */
package com.jhl.bluetooth.ibridge;

/**
 * 搜索到的蓝牙机具：名称和地址
 */
public class BluetoothIBridgeDevice {
    private final String mDeviceName;
    private final String mDeviceAddress;

    public BluetoothIBridgeDevice(String deviceName, String deviceAddress) {
        mDeviceName = deviceName;
        mDeviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }
}
