package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of checkCustomer.
 */
public class VIPWrapper implements Serializable {
}
