/*
 * Holds one BER-TLV element: a tag byte array decoded from hex, and a raw value that is stored as
 * an empty array when null.
 */
package com.rennemex.kdbib.mobile.iso8583.utils;

/**
 * 一个 BER-TLV 数据元：十六进制标签 + 值
 */
public class BerTlvObject {

    private final byte[] mTag;
    private final byte[] mValue;

    public BerTlvObject(String hexTag, byte[] value) {
        mTag = ISO8583Utile.hexStringToByte(hexTag);
        mValue = value == null ? new byte[0] : value;
    }

    public byte[] getTag() {
        return mTag;
    }

    public byte[] getValue() {
        return mValue;
    }
}
