/*
 * Serializable type with a fixed serialVersionUID and no fields of its own.
 */
package com.rennemex.kdbib.mobile.ui;

import java.io.Serializable;

/**
 * 刷卡界面传给付款人信息界面（intent extra "bean"）的金额信息。
 */
public class UIMoneyBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
