package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of cloudBillInfo.
 */
public class YunPiaoBean implements Serializable {
}
