package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of completeInfoOfBank.
 */
public class BankInfo implements Serializable {
}
