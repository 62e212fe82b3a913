package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of queryCashRule.
 */
public class CashBalanceBean implements Serializable {
}
