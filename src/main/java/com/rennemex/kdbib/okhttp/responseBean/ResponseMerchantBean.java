package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of updateDevOwner.
 */
public class ResponseMerchantBean implements Serializable {
}
