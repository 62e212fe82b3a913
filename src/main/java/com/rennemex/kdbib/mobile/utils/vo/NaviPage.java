/*
 * Tab keys for navigation; MAIN has ordinal 0 and MINE ordinal 1.
 */
package com.rennemex.kdbib.mobile.utils.vo;

/**
 * UINavi 的页签：首页、我的。
 */
public enum NaviPage {
    MAIN, MINE
}
