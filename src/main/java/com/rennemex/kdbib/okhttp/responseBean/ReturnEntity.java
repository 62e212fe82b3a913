package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getUserInfo / checkCreditQualificationStatus.
 */
public class ReturnEntity implements Serializable {
}
