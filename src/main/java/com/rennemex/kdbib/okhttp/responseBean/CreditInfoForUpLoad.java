package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Credit card data to upload after a trade.
 */
public class CreditInfoForUpLoad implements Serializable {
}
