/*
 * Serializes an array of BerTlvObject into one byte array, writing each entry's tag, a BER length
 * and its value back to back in array order.
 */
package com.rennemex.kdbib.mobile.iso8583.utils;

import java.io.ByteArrayOutputStream;

/**
 * BER-TLV 编码：标签原样、长度按 BER（<128 一字节，否则 81/82 加长度字节）、值原样，依次拼接
 */
public class BerTlvEncoder {

    /**
     * 数组里的 null 跳过（调用方会留空位）
     */
    public byte[] encode(BerTlvObject[] tlvs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null array gives an empty result.
        if (tlvs == null) {
            return out.toByteArray();
        }
        for (BerTlvObject tlv : tlvs) {
            if (tlv == null) {
                continue;
            }
            byte[] tag = tlv.getTag();
            byte[] value = tlv.getValue();
            out.write(tag, 0, tag.length);
            int len = value.length;
            // A 5-byte value gets length 05, 200 bytes gets 81 C8, and 300 bytes gets 82 01 2C.
            if (len < 0x80) {
                out.write(len);
            } else if (len <= 0xFF) {
                out.write(0x81);
                out.write(len);
            } else {
                out.write(0x82);
                out.write((len >> 8) & 0xFF);
                out.write(len & 0xFF);
            }
            out.write(value, 0, len);
        }
        return out.toByteArray();
    }
}
