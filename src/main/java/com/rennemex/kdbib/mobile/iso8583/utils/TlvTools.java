/*
 * Walks a hex string of BER-TLV data into a map keyed by uppercase tag hex. It descends into
 * constructed tags recursively, so nested children land in the same flat map. If a tag appears
 * twice, the later entry replaces the earlier one.
 */
package com.rennemex.kdbib.mobile.iso8583.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析 IC 卡 55 域这类 BER-TLV 十六进制串
 */
public class TlvTools {

    /**
     * 按标签（大写十六进制，如 "9F26"、"95"）取值；结构型标签（如 70、77）既整体收入，也展开其中的子标签
     */
    public static Map<String, TlvModel> builderTlvMap(String hex) {
        Map<String, TlvModel> map = new HashMap<String, TlvModel>();
        if (hex != null) {
            byte[] data = ISO8583Utile.hexStringToByte(hex);
            parse(data, 0, data.length, map);
        }
        return map;
    }

    private static void parse(byte[] data, int start, int end, Map<String, TlvModel> map) {
        int i = start;
        while (i < end) {
            // 标签间的 00/FF 填充
            if ((data[i] & 0xFF) == 0x00 || (data[i] & 0xFF) == 0xFF) {
                i++;
                continue;
            }
            int tagStart = i;
            boolean constructed = (data[i] & 0x20) != 0;
            // When the low five bits are all set, the tag spans several bytes, and following bytes
            // continue it while their top bit is set. So 9F 26 stops after 26, and 95 is a single
            // byte.
            if ((data[i] & 0x1F) == 0x1F) {
                i++;
                while (i < end && (data[i] & 0x80) != 0) {
                    i++;
                }
            }
            i++;
            // If a tag has no length byte left after it, parsing of this range ends.
            if (i >= end) {
                return;
            }
            String tag = hex(data, tagStart, i);
            int len = data[i] & 0xFF;
            i++;
            // Long form: 81 90 reads one length byte, giving 144. A length byte of 0x80 means
            // indefinite length, which stops parsing.
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n && i < end; k++, i++) {
                    len = (len << 8) | (data[i] & 0xFF);
                }
            } else if (len == 0x80) {
                return;
            }
            // A length that runs past the range is clipped, so a truncated value keeps whatever
            // bytes remain.
            if (i + len > end) {
                len = end - i;
            }
            map.put(tag, new TlvModel(tag, hex(data, i, i + len)));
            if (constructed) {
                parse(data, i, i + len, map);
            }
            i += len;
        }
    }

    private static String hex(byte[] data, int from, int to) {
        byte[] part = new byte[to - from];
        System.arraycopy(data, from, part, 0, part.length);
        return ISO8583Utile.bytesToHexString(part);
    }
}
