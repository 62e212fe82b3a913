package com.rennemex.kdbib.mobile.client.bean.lefut;

import java.io.Serializable;

/**
 * Reply of getFundCustomerInfo.
 */
public class HqbMainScreenResult implements Serializable {
}
