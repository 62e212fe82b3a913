/*
 * Pairs a TransType with a UnionPayBean. PosMessageEncoder.encoding reads the MTI from the type,
 * writes it into the bean, then packs the bean's fields.
 */
package com.rennemex.kdbib.mobile.iso8583;

import com.rennemex.kdbib.mobile.iso8583.utils.TransType;

/**
 * 交给编码器的一笔交易：交易类型（决定 MTI）+ 各域
 */
public class ExtendPayBean {

    private TransType mTransType;
    private UnionPayBean mUnionPayBean;

    public TransType getTransType() {
        return mTransType;
    }

    public void setTransType(TransType transType) {
        mTransType = transType;
    }

    public UnionPayBean getUnionPayBean() {
        return mUnionPayBean;
    }

    public void setUnionPayBean(UnionPayBean unionPayBean) {
        mUnionPayBean = unionPayBean;
    }
}
