package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of loadCashHistoryData.
 */
public class CashHistoryBean implements Serializable {
}
