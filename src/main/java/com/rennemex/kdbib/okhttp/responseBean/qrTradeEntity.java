package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getTradeResult.
 */
public class qrTradeEntity implements Serializable {
}
