/*
 * Static helpers converting between bytes, uppercase hex text and big-endian integers, plus a
 * decimal parse that falls back to a default.
 */
package com.android.topwise.kayoumposusdk.utils;

import java.util.Locale;

/**
 * 字节与十六进制字符串、整数之间的转换。多字节整数一律高位在前（大端）。
 */
public class ConvertUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 十六进制字符串转字节数组。null 或空串返回空数组；奇数长度时在前面补 0；可含空格。
     *
     * @throws NumberFormatException 含非十六进制字符
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null) {
            return new byte[0];
        }
        String hex = hexString.replace(" ", "").toUpperCase(Locale.ENGLISH);
        // An odd length gets a leading 0: "ABC" becomes 0A BC; an empty string yields an empty
        // array.
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit returns -1 for any non-hex character, which the next check turns
            // into an exception.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new NumberFormatException("not a hex string: " + hexString);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * 字节数组转大写十六进制字符串，null 返回 null。
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        return byte2hex(src, 0, src.length);
    }

    /**
     * 字节数组中 [offset, offset+len) 一段转大写十六进制字符串，null 返回空串。
     */
    public static String byte2hex(byte[] src, int offset, int len) {
        if (src == null) {
            return "";
        }
        // The end is clamped to the array, so an over-long len stops at the last byte and an
        // offset past the end gives an empty string.
        int end = Math.min(src.length, offset + len);
        StringBuilder sb = new StringBuilder(Math.max(0, end - offset) * 2);
        for (int i = offset; i < end; i++) {
            // The mask removes sign extension: 0xA5 shifted right becomes ...FA, which masks to A,
            // followed by 5, giving "A5".
            sb.append(HEX[(src[i] >> 4) & 0x0F]).append(HEX[src[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 无符号字节值：(byte) 0xFF 得 255。
     */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /**
     * int 转 4 字节，高位在前。
     */
    public static byte[] intToBytes(int value) {
        // For example, 0x12345678 gives 12 34 56 78.
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value};
    }

    /**
     * long 的低 32 位转 4 字节，高位在前（协议里金额、流水号都是 4 字节）。
     */
    public static byte[] longToBytes(long value) {
        // Higher 32 bits are dropped: 0x100000001L gives 00 00 00 01.
        return intToBytes((int) value);
    }

    /**
     * 十进制字符串转 long，null、空串或不是数字时返回 defaultValue。
     */
    public static long convertToLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42; values beyond the long range
            // also return the default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
