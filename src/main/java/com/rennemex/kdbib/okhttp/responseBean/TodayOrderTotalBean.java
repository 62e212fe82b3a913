package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getTodayOrderTotal.
 */
public class TodayOrderTotalBean implements Serializable {
}
