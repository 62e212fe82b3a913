/*
 * Builds an ISO 8583 byte message from a UnionPayBean. It also holds the field table, bitmap
 * helpers and MAC conversion that PosMessageDecoder reuses. encoding first folds 60.1–60.5 and
 * 63.1–63.2 into fields 60 and 63, reads each table field through the getter named in
 * FieldMapping, then writes the MTI, the bitmap and each non-empty field via pack. When a card
 * reader is given, bit 64 is set before anything is written, and the reader's MAC over all earlier
 * bytes becomes field 64. The caller's bean is changed in place: MTI, 60, 63 and MAC are written
 * back.
 */
package com.rennemex.kdbib.mobile.iso8583;

import com.rennemex.kdbib.mobile.iso8583.utils.FieldMapping;
import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;
import com.rennemex.kdbib.mobile.iso8583.utils.MacCheckException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

/**
 * 8583 报文编码（银联 POS 格式）：
 * MTI（2 字节 BCD）+ 位图（8 字节）+ 各域；数字域 BCD，字符域 ASCII/GBK，二进制域原样；
 * 变长域的长度前缀为 BCD（LL 1 字节，LLL 2 字节）。
 * 带 InteractWithPos 时加 64 域：MTI 至 63 域交给刷卡器算 MAC。
 */
public class PosMessageEncoder {

    /**
     * Used for AN and TEXT fields on both the encoding and the decoding side, so text is read back
     * with the charset it was written in.
     */
    static final Charset GBK = Charset.forName("GBK");

    /** 数字，BCD，定长右对齐左补 0，变长左对齐右补 0 */
    static final int N = 1;
    /** 数字，BCD，定长左对齐右补 0（22 域） */
    static final int NL = 2;
    /** 磁道数据，BCD，'=' 记作 D */
    static final int Z = 3;
    /** 字符，ASCII，定长右补空格 */
    static final int AN = 4;
    /** 文本，GBK */
    static final int TEXT = 5;
    /** 二进制，值为十六进制串 */
    static final int B = 6;

    /** 长度类型：0 定长，2 LLVAR，3 LLLVAR */
    static final class FieldDef {
        final int no;
        final int type;
        final int lenType;
        /**
         * For fixed fields this is the exact size; for LL and LLL fields it is the maximum. It is
         * counted in digits for N, NL and Z and in bytes for TEXT and B; AN pads by characters.
         */
        final int len;

        FieldDef(int no, int type, int lenType, int len) {
            this.no = no;
            this.type = type;
            this.lenType = lenType;
            this.len = len;
        }
    }

    /**
     * Keyed by field number. Only the fields listed here can be encoded, and the decoder rejects
     * any other bit.
     */
    static final Map<Integer, FieldDef> FIELDS = new TreeMap<Integer, FieldDef>();

    static {
        // Field 2 is up to 19 digits with a one-byte length, field 60 up to 17 digits with a
        // two-byte length, and field 64 exactly 8 bytes.
        def(2, N, 2, 19);
        def(3, N, 0, 6);
        def(4, N, 0, 12);
        def(11, N, 0, 6);
        def(12, N, 0, 6);
        def(13, N, 0, 4);
        def(14, N, 0, 4);
        def(15, N, 0, 4);
        def(22, NL, 0, 3);
        def(23, N, 0, 3);
        def(25, N, 0, 2);
        def(26, N, 0, 2);
        def(32, N, 2, 11);
        def(35, Z, 2, 37);
        def(37, AN, 0, 12);
        def(38, AN, 0, 6);
        def(39, AN, 0, 2);
        def(41, AN, 0, 8);
        def(42, AN, 0, 15);
        def(49, AN, 0, 3);
        def(51, B, 3, 999);
        def(52, B, 0, 8);
        def(53, N, 0, 16);
        def(55, B, 3, 255);
        def(56, TEXT, 3, 999);
        def(60, N, 3, 17);
        def(62, B, 3, 512);
        def(63, TEXT, 3, 163);
        def(64, B, 0, 8);
    }

    /** 60 域各子域（60.1-60.5）的 FieldMapping 编号和长度 */
    static final int[][] SUB_60 = {{601, 2}, {602, 6}, {603, 3}, {604, 1}, {605, 1}};
    /** 63.1 操作员代码的长度，其后为 63.2 */
    static final int OPERATOR_LEN = 3;

    private static void def(int no, int type, int lenType, int len) {
        FIELDS.put(no, new FieldDef(no, type, lenType, len));
    }

    /**
     * 编码
     *
     * @param extendPayBean 交易类型 + 各域
     * @param pos           为 null 时不带 MAC（签到）
     */
    public static byte[] encoding(ExtendPayBean extendPayBean, InteractWithPos pos) throws Exception {
        // MTI, 60 and 63 are overwritten in the caller's bean before fields are read. As a result,
        // 60 and 63 are encoded from their sub-fields whenever any sub-field is set.
        UnionPayBean bean = extendPayBean.getUnionPayBean();
        bean.setMti(extendPayBean.getTransType().getMti());
        bean.setReserved(join60(bean));
        bean.setFinaclNetData(join63(bean));

        TreeMap<Integer, String> values = new TreeMap<Integer, String>();
        for (FieldDef def : FIELDS.values()) {
            // Field 64 is never read from the bean; it is only produced from the reader's MAC
            // below.
            if (def.no == 64) {
                continue;
            }
            String value = (String) UnionPayBean.class.getMethod(FieldMapping.fieldGetMap.get(def.no)).invoke(bean);
            // Null and empty values leave the field out and its bit clear.
            if (value != null && value.length() > 0) {
                values.put(def.no, value);
            }
        }

        byte[] bitmap = new byte[8];
        for (int no : values.keySet()) {
            setBit(bitmap, no);
        }
        if (pos != null) {
            // The bitmap is part of the MAC input, so bit 64 must be set before the MAC is
            // computed. The decoder checks against the same bytes.
            setBit(bitmap, 64);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, ISO8583Utile.string2Bcd(bean.getMti()));
        write(out, bitmap);
        // values is a TreeMap, so fields are written in ascending number, matching the bitmap
        // order the decoder walks.
        for (Map.Entry<Integer, String> e : values.entrySet()) {
            write(out, pack(FIELDS.get(e.getKey()), e.getValue()));
        }
        if (pos != null) {
            // At this point out holds the MTI, the bitmap and fields 2–63. The reader receives
            // their hex string.
            byte[] mac = macBytes(pos.generateMacWithPos(ISO8583Utile.bytesToHexString(out.toByteArray())));
            bean.setMac(ISO8583Utile.bytesToHexString(mac));
            write(out, mac);
        }
        return out.toByteArray();
    }

    /**
     * 刷卡器返回的 MAC 转成 64 域的 8 字节：8 个字符取其 ASCII，16 位十六进制串按十六进制
     */
    static byte[] macBytes(String mac) throws MacCheckException {
        if (mac != null) {
            mac = mac.trim();
            // An 8-character answer is taken as the MAC's raw ASCII bytes even if it looks like
            // hex. Only a 16-character hex answer is parsed, so "0123456789ABCDEF" gives 01 23 45
            // 67 89 AB CD EF.
            if (mac.length() == 8) {
                return mac.getBytes(Charset.forName("US-ASCII"));
            }
            if (mac.length() == 16 && mac.matches("[0-9A-Fa-f]{16}")) {
                return ISO8583Utile.hexStringToByte(mac);
            }
        }
        // Null or any other length throws, which aborts encoding or fails a decode MAC check.
        throw new MacCheckException("刷卡器未返回有效的 MAC", MacCheckException.TYPE_8583);
    }

    /**
     * 一个域编码成报文字节（含变长前缀）
     */
    static byte[] pack(FieldDef def, String value) {
        byte[] body;
        int count;
        switch (def.type) {
            case N:
            case NL:
            case Z: {
                String digits = value;
                if (def.type == Z) {
                    // 磁道数据：'=' 记作 D，刷卡器给的末尾 F 填充不属于数据
                    digits = value.toUpperCase().replace('=', 'D').replaceAll("F+$", "");
                }
                // Track data allows hex digits so that D passes; "1234=5678F" becomes "1234D5678",
                // a count of 9. Other digit fields accept only 0–9.
                String allowed = def.type == Z ? "[0-9A-F]*" : "[0-9]*";
                if (!digits.matches(allowed)) {
                    throw new IllegalArgumentException("域" + def.no + "含非法字符");
                }
                if (def.lenType == 0) {
                    digits = fixDigits(def, digits);
                    count = def.len;
                    // An odd fixed width gains one pad nibble: on the left for N, on the right for
                    // NL. Field 22 "05" becomes "050", then "0500". Field 4 "100" becomes
                    // "000000000100", 6 bytes.
                    body = ISO8583Utile.string2Bcd(digits.length() % 2 == 0 ? digits
                            : def.type == NL ? digits + "0" : "0" + digits);
                } else {
                    checkMax(def, digits.length());
                    // Variable digit fields record the real digit count and add a trailing 0 when
                    // the count is odd. An 11-digit field 60 gets prefix 00 11 and 6 body bytes.
                    count = digits.length();
                    body = ISO8583Utile.string2Bcd(digits.length() % 2 == 0 ? digits : digits + "0");
                }
                break;
            }
            case AN: {
                StringBuilder sb = new StringBuilder(value);
                // Fixed AN values are right-padded with spaces to len; a longer value is rejected
                // rather than cut.
                while (sb.length() < def.len) {
                    sb.append(' ');
                }
                if (sb.length() > def.len) {
                    throw new IllegalArgumentException("域" + def.no + "超长");
                }
                body = sb.toString().getBytes(GBK);
                count = body.length;
                break;
            }
            case TEXT:
                // TEXT length is limited in GBK bytes, not characters.
                body = value.getBytes(GBK);
                count = body.length;
                checkMax(def, count);
                break;
            default:
                // Binary values arrive as hex of even length. Fixed ones must decode to exactly
                // len bytes, so fields 52 and 64 need 16 hex characters.
                if (value.length() % 2 != 0 || !value.matches("[0-9A-Fa-f]*")) {
                    throw new IllegalArgumentException("域" + def.no + "不是十六进制数据");
                }
                body = ISO8583Utile.hexStringToByte(value);
                count = body.length;
                if (def.lenType == 0 && count != def.len) {
                    throw new IllegalArgumentException("域" + def.no + "长度应为" + def.len + "字节");
                }
                checkMax(def, count);
                break;
        }
        if (def.lenType == 0) {
            return body;
        }
        // The prefix is the count left-padded to 2 digits (LL, 1 byte) or 4 digits (LLL, 2 bytes)
        // in BCD, so 163 becomes "0163", which is 01 63.
        byte[] prefix = ISO8583Utile.string2Bcd(ISO8583Utile.StringFillLeftZero(String.valueOf(count), def.lenType == 2 ? 2 : 4));
        byte[] all = new byte[prefix.length + body.length];
        System.arraycopy(prefix, 0, all, 0, prefix.length);
        System.arraycopy(body, 0, all, prefix.length, body.length);
        return all;
    }

    /**
     * Pads a fixed digit field to exactly len digits: NL with zeros on the right, the other types
     * with zeros on the left. Too many digits throws.
     */
    private static String fixDigits(FieldDef def, String digits) {
        if (digits.length() > def.len) {
            throw new IllegalArgumentException("域" + def.no + "超长");
        }
        StringBuilder sb = new StringBuilder(digits);
        while (sb.length() < def.len) {
            if (def.type == NL) {
                sb.append('0');
            } else {
                sb.insert(0, '0');
            }
        }
        return sb.toString();
    }

    private static void checkMax(FieldDef def, int count) {
        if (count > def.len) {
            throw new IllegalArgumentException("域" + def.no + "超长");
        }
    }

    /**
     * 60.1-60.5 拼成 60 域，缺的子域补 0，最后一个有值的子域之后不再拼；子域都没值时用整域的值
     */
    private static String join60(UnionPayBean bean) throws Exception {
        // With 60.1 "22", 60.2 "1", 60.3 "3" and the rest empty, the result is "22" + "000001" +
        // "003" = "22000001003". With only 60.1 "22" set, the result is "22".
        String[] parts = new String[SUB_60.length];
        int last = -1;
        for (int i = 0; i < SUB_60.length; i++) {
            parts[i] = (String) UnionPayBean.class.getMethod(FieldMapping.fieldGetMap.get(SUB_60[i][0])).invoke(bean);
            if (parts[i] != null && parts[i].length() > 0) {
                last = i;
            }
        }
        if (last < 0) {
            return bean.getReserved();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= last; i++) {
            String part = parts[i] == null ? "" : parts[i];
            if (part.length() > SUB_60[i][1]) {
                throw new IllegalArgumentException("域60." + (i + 1) + "超长");
            }
            sb.append(ISO8583Utile.StringFillLeftZero(part, SUB_60[i][1]));
        }
        return sb.toString();
    }

    /**
     * 63.1 操作员代码（3 位，不足补空格）+ 63.2；两者都没值时用整域的值
     */
    private static String join63(UnionPayBean bean) {
        String operator = bean.getOperator();
        String custom = bean.getCustomField632();
        if ((operator == null || operator.length() == 0) && (custom == null || custom.length() == 0)) {
            return bean.getFinaclNetData();
        }
        // Operator "01" with no 63.2 gives "01 ". No operator with 63.2 "X" gives three spaces
        // followed by "X".
        StringBuilder sb = new StringBuilder(operator == null ? "" : operator);
        while (sb.length() < OPERATOR_LEN) {
            sb.append(' ');
        }
        if (custom != null) {
            sb.append(custom);
        }
        return sb.toString();
    }

    static void setBit(byte[] bitmap, int no) {
        // Bit 1 is the top bit of byte 0. Field 2 maps to byte 0 with mask 0x40, and field 64 to
        // byte 7 with mask 0x01.
        bitmap[(no - 1) / 8] |= (byte) (0x80 >> ((no - 1) % 8));
    }

    static boolean isBitSet(byte[] bitmap, int no) {
        return (bitmap[(no - 1) / 8] & (0x80 >> ((no - 1) % 8))) != 0;
    }

    private static void write(ByteArrayOutputStream out, byte[] data) {
        out.write(data, 0, data.length);
    }
}
