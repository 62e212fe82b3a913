package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getCashRecordList.
 */
public class CashRecordDataBean implements Serializable {
}
