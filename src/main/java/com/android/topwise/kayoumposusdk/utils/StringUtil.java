package com.android.topwise.kayoumposusdk.utils;

/**
 * 日志和协议里用到的字符串工具。
 */
public class StringUtil {

    /**
     * 字节数组转大写十六进制字符串，null 返回空串。
     */
    public static String hexString(byte[] data) {
        if (data == null) {
            return "";
        }
        return ConvertUtil.byte2hex(data, 0, data.length);
    }

    /**
     * 数字串压缩成 BCD："20240102" 得 20 24 01 02。
     *
     * @param asc     只能含 0-9
     * @param padLeft 奇数长度时 true 在前面补 0，false 在后面补 0
     * @return BCD 字节；asc 为 null 或含非数字字符时返回 null
     */
    public static byte[] str2bcd(String asc, boolean padLeft) {
        if (asc == null) {
            return null;
        }
        String s = asc;
        if (s.length() % 2 != 0) {
            s = padLeft ? "0" + s : s + "0";
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = s.charAt(2 * i) - '0';
            int lo = s.charAt(2 * i + 1) - '0';
            if (hi < 0 || hi > 9 || lo < 0 || lo > 9) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
