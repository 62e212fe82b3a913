/*
 * Splits key material into key bytes and an optional trailing 4-byte check value, returned in a
 * map under KEY and CHECK_VALUE.
 */
package com.android.topwise.kayoumposusdk.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 后台下发的密钥数据 = 密钥密文(8/16/24 字节) + 校验值(4 字节，可无)。
 */
public class KCTools {

    public static final String KEY = "key";
    public static final String CHECK_VALUE = "checkvalue";

    /**
     * 拆出密钥密文和校验值：长度除 8 余 4 时最后 4 字节是校验值，否则没有校验值(空数组)。
     * 例如 20 字节得 16 字节密钥和 4 字节校验值。null 当作空数组。
     */
    public static Map<String, byte[]> separateKC(byte[] data) {
        byte[] src = data == null ? new byte[0] : data;
        // 12 bytes give an 8-byte key plus a check value; 16 bytes give no check value, leaving an
        // empty array.
        int kcvLength = src.length % 8 == 4 ? 4 : 0;
        Map<String, byte[]> map = new HashMap<String, byte[]>();
        map.put(KEY, Arrays.copyOf(src, src.length - kcvLength));
        map.put(CHECK_VALUE, Arrays.copyOfRange(src, src.length - kcvLength, src.length));
        return map;
    }
}
