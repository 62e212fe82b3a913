package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of loadRepayHistoryData.
 */
public class RepayHistoryBean implements Serializable {
}
