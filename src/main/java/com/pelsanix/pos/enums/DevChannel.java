/*
 * Lists device connection channels; Bluetooth is the only one defined.
 */
package com.pelsanix.pos.enums;

public enum DevChannel {
    /** 蓝牙 */
    BLUETOOTH,
}
