/*
 * Static hex and BCD conversions, byte XOR helpers and zero padding used when building and reading
 * ISO 8583 messages. Every method is stateless. bcd2String reuses bytesToHexString, so both give
 * uppercase digits.
 */
package com.rennemex.kdbib.mobile.iso8583.utils;

/**
 * 8583 报文用到的十六进制/BCD 转换工具
 */
public class ISO8583Utile {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转大写十六进制串，null 返回空串
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return "";
        }
        char[] out = new char[src.length * 2];
        for (int i = 0; i < src.length; i++) {
            // (src[i] >> 4) sign-extends negative bytes, so the mask keeps the index in 0..15. For
            // 0xFF, -1 >> 4 is -1, and & 0x0F gives 15, which is 'F'.
            out[i * 2] = HEX[(src[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[src[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * 十六进制串转字节数组（大小写均可），每两个字符一字节，奇数长度时末位舍去。
     * 非十六进制字符按 -1 参与运算（如 UUID 里含 '-' 的那一对得 0xFF），与服务器的算法一致
     */
    public static byte[] hexStringToByte(String hex) {
        if (hex == null) {
            return null;
        }
        String upper = hex.toUpperCase();
        // Integer division drops a trailing odd character: "9F2" yields the single byte 9F.
        byte[] out = new byte[upper.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = "0123456789ABCDEF".indexOf(upper.charAt(i * 2));
            int lo = "0123456789ABCDEF".indexOf(upper.charAt(i * 2 + 1));
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    /**
     * 数字串压缩成 BCD（每字节两位），奇数位时左补 0。如 "123" → 01 23
     */
    public static byte[] string2Bcd(String s) {
        if (s == null) {
            return null;
        }
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Lowercase hex digits also work, because nibble uses Character.digit. For example,
            // "6222=25" is padded to "06222=25" and packs to 06 22 2D 25.
            out[i] = (byte) ((nibble(s.charAt(i * 2)) << 4) | nibble(s.charAt(i * 2 + 1)));
        }
        return out;
    }

    /**
     * BCD 还原成数字串（A-F 半字节原样成字母）。leftPadded 为 true 时去掉奇数位数值左补的那个 0，
     * 如 01 23 → "123"；为 false 时原样返回 "0123"
     */
    public static String bcd2String(byte[] bcd, boolean leftPadded) {
        String s = bytesToHexString(bcd);
        if (leftPadded && s.length() > 0 && s.charAt(0) == '0') {
            s = s.substring(1);
        }
        return s;
    }

    /**
     * 两个数组前 len 字节逐字节异或
     */
    public static byte[] getXorbyte(byte[] a, byte[] b, int len) {
        // Both arrays must hold at least len bytes, otherwise indexing throws
        // ArrayIndexOutOfBoundsException. A len of 0 returns an empty array.
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    /**
     * 全部字节逐一异或成一个字节，返回其两位大写十六进制（版本更新应答的校验 key 用）
     */
    public static String getXorString(byte[] data) {
        int x = 0;
        if (data != null) {
            for (byte b : data) {
                x ^= b;
            }
        }
        // Each byte sign-extends into the int accumulator, but the cast keeps only the low 8 bits.
        // {0x12, 0x34} gives 0x26, which is "26"; null or empty data gives "00".
        return bytesToHexString(new byte[]{(byte) x});
    }

    /**
     * 左补 0 到指定长度，已够长则原样返回
     */
    public static String StringFillLeftZero(String s, int len) {
        if (s == null) {
            s = "";
        }
        StringBuilder sb = new StringBuilder();
        // Nothing is appended when len is not above the current length. ("12", 6) gives "000012",
        // and a null input becomes a string of len zeros.
        for (int i = s.length(); i < len; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    private static int nibble(char c) {
        int d = Character.digit(c, 16);
        // '=' 等磁道分隔符按 D 处理，其余非十六进制字符取低 4 位
        if (d < 0) {
            // For example, '=' yields 0x0D and 'G' (0x47) yields 7.
            d = c == '=' ? 0x0D : (c & 0x0F);
        }
        return d;
    }
}
