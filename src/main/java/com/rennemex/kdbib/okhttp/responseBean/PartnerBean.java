package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of checkOutPartner.
 */
public class PartnerBean implements Serializable {
}
