/*
 * Single-value enum used as DevizeInfo's connection mode.
 */
package com.rennemex.kdbib.mobile.utils.vo;

/**
 * 机具的连接方式。目前只有蓝牙机具。
 */
public enum DevizeMode {
    BLUETOOTH
}
