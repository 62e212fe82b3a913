package com.rennemex.kdbib.mobile.client.bean.lefut;

import java.io.Serializable;

/**
 * Reply of transaction.
 */
public class BBPOSTransResult implements Serializable {
}
