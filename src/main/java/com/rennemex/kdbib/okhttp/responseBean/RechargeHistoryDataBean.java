package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getListrecharge.
 */
public class RechargeHistoryDataBean implements Serializable {
}
