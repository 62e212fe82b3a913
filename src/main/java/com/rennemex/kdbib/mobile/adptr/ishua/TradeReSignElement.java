package com.rennemex.kdbib.mobile.adptr.ishua;

import com.rennemex.kdbib.okhttp.responseBean.TradeItemBean;

/**
 * 交易列表点“补签名”时通过 EventBus 发给交易管理界面的事件。
 */
public class TradeReSignElement {

    /** 事件类型，1 为补签名 */
    public int busType;
    /** 要补签名的交易 */
    public TradeItemBean itemBean;
}
