package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getCreditActivityDetailData.
 */
public class CreditActivityDetailBean implements Serializable {
}
