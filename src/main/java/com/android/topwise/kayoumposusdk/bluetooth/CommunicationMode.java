package com.android.topwise.kayoumposusdk.bluetooth;

/**
 * 通讯方式。
 */
public enum CommunicationMode {
    /** 蓝牙 */
    MODE_BLUETOOTH,
    /** USB/串口 */
    MODE_USB
}
