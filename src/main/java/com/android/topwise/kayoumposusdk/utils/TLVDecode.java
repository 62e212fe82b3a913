/*
 * Walks a BER-TLV byte array once, reading tag, length and value in turn, and collects the values
 * in insertion order keyed by hex tag.
 */
package com.android.topwise.kayoumposusdk.utils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BER-TLV 解析（EMV 标签）：标签 1-2 字节(首字节低 5 位全 1 时有后续字节)，
 * 长度 1 字节，或 0x81/0x82 加 1/2 字节长度。
 */
public class TLVDecode {

    /**
     * 按出现顺序解析成 标签(大写十六进制) -> 值。标签之间的 00/FF 填充字节跳过；
     * 数据不完整时停止，已解析的保留。null 得到空表。
     */
    public Map<String, byte[]> getTlvInfoMap(byte[] data) {
        Map<String, byte[]> map = new LinkedHashMap<String, byte[]>();
        if (data == null) {
            return map;
        }
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xFF;
            if (b == 0x00 || b == 0xFF) {
                i++;
                continue;
            }
            int tagStart = i++;
            // For 9F 02, 0x9F has all low five bits set and 0x02 lacks bit 8, so the tag is the
            // two bytes 9F02.
            if ((b & 0x1F) == 0x1F) {
                while (i < data.length && (data[i] & 0x80) != 0) {
                    i++;
                }
                i++;
            }
            if (i >= data.length) {
                break;
            }
            String tag = ConvertUtil.byte2hex(data, tagStart, i - tagStart);
            int len = data[i++] & 0xFF;
            // Long form: 81 C8 means length 200, and 82 01 00 means 256.
            if (len > 0x80) {
                int n = len - 0x80;
                if (n > 2 || i + n > data.length) {
                    break;
                }
                len = 0;
                for (int k = 0; k < n; k++) {
                    len = (len << 8) | (data[i++] & 0xFF);
                }
            }
            if (i + len > data.length) {
                break;
            }
            // A repeated tag replaces the earlier value but keeps its first position in the map.
            map.put(tag, Arrays.copyOfRange(data, i, i + len));
            i += len;
        }
        return map;
    }
}
