/*
 * Immutable pair of a TLV tag and its hex value. Only the value has a getter, and toString renders
 * the pair as "TAG=VALUE".
 */
package com.rennemex.kdbib.mobile.iso8583.utils;

/**
 * 解析出的一个 TLV：标签和值都是大写十六进制串
 */
public class TlvModel {

    private final String mTag;
    private final String mValue;

    public TlvModel(String tag, String value) {
        mTag = tag;
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mTag + "=" + mValue;
    }
}
