/*
 * One page of trades: a return code and message as public fields, and the TradeItemBean rows
 * behind getObject, which returns null when the reply carries no list.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of loadTradeManageData: a page of trades.
 */
public class TradeManagerBean implements Serializable {

    public String returnCode;
    public String returnMsg;
    private ArrayList<TradeItemBean> object;

    public ArrayList<TradeItemBean> getObject() {
        return object;
    }
}
