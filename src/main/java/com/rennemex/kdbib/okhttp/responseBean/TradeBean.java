/*
 * Wraps a trade-detail reply as a public code and message plus a private TradeDetailBean that is
 * reached only through getObject and is null if absent.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getTradeDetail.
 */
public class TradeBean implements Serializable {

    public String returnCode;
    public String returnMsg;
    private TradeDetailBean object;

    public TradeDetailBean getObject() {
        return object;
    }
}
