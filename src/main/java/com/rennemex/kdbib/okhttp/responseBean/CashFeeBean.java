package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getCashFee.
 */
public class CashFeeBean implements Serializable {
}
