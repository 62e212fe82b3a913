/*
 * Parses raw ISO 8583 bytes into a UnionPayBean using the field table PosMessageEncoder.FIELDS,
 * walking fields 2 to 64 in bitmap order while one offset advances through the bytes. unpack turns
 * each field's raw bytes into a string, and set stores it by reflection. Afterwards the whole 60
 * and 63 strings are cut into their sub-fields. When the reply carries field 64 and a card reader
 * is given, the bytes from the MTI up to field 64 go to the reader, and its MAC is compared with
 * the received one.
 */
package com.rennemex.kdbib.mobile.iso8583;

import com.rennemex.kdbib.mobile.iso8583.PosMessageEncoder.FieldDef;
import com.rennemex.kdbib.mobile.iso8583.utils.FieldMapping;
import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;
import com.rennemex.kdbib.mobile.iso8583.utils.MacCheckException;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 8583 报文解码，格式见 PosMessageEncoder。应答带 64 域且给了 InteractWithPos 时，
 * 由刷卡器对 MTI 至 63 域重算 MAC 并比对，不符抛 MacCheckException。
 */
public class PosMessageDecoder {

    public static UnionPayBean decoding(byte[] msg, InteractWithPos pos) throws Exception {
        // Ten bytes is the minimum: 2 for the BCD MTI and 8 for the primary bitmap.
        if (msg == null || msg.length < 10) {
            throw new IllegalArgumentException("8583报文长度不足");
        }
        UnionPayBean bean = new UnionPayBean();
        bean.setMti(ISO8583Utile.bcd2String(Arrays.copyOfRange(msg, 0, 2), false));
        byte[] bitmap = Arrays.copyOfRange(msg, 2, 10);
        int offset = 10;
        if (PosMessageEncoder.isBitSet(bitmap, 1)) {
            // 扩展位图：本终端不收 65 域之后的域
            if (msg.length < 18) {
                throw new IllegalArgumentException("8583报文长度不足");
            }
            for (int i = 10; i < 18; i++) {
                if (msg[i] != 0) {
                    throw new IllegalArgumentException("不支持65域之后的域");
                }
            }
            offset = 18;
        }

        int macOffset = -1;
        byte[] mac = null;
        for (int no = 2; no <= 64; no++) {
            if (!PosMessageEncoder.isBitSet(bitmap, no)) {
                continue;
            }
            FieldDef def = PosMessageEncoder.FIELDS.get(no);
            if (def == null) {
                throw new IllegalArgumentException("不支持的域" + no);
            }
            int count;
            if (def.lenType == 0) {
                count = def.len;
            } else {
                // An LL prefix is one BCD byte (0x19 means 19) and an LLL prefix is two (01 63
                // means 163). A count above the table maximum is rejected.
                int prefixLen = def.lenType == 2 ? 1 : 2;
                need(msg, offset, prefixLen);
                count = Integer.parseInt(ISO8583Utile.bcd2String(Arrays.copyOfRange(msg, offset, offset + prefixLen), false));
                offset += prefixLen;
                if (count > def.len) {
                    throw new IllegalArgumentException("域" + no + "超长");
                }
            }
            boolean digits = def.type == PosMessageEncoder.N || def.type == PosMessageEncoder.NL
                    || def.type == PosMessageEncoder.Z;
            // Digit fields hold two digits per byte, so 19 digits take 10 bytes. Other types count
            // bytes directly.
            int size = digits ? (count + 1) / 2 : count;
            need(msg, offset, size);
            byte[] raw = Arrays.copyOfRange(msg, offset, offset + size);
            // Field 64 is the highest number read, so its offset marks where the MAC input ends.
            if (no == 64) {
                macOffset = offset;
                mac = raw;
            }
            offset += size;
            set(bean, no, unpack(def, raw, count));
        }
        // Every byte must be consumed; bytes left over mean the bitmap and the data disagree.
        if (offset != msg.length) {
            throw new IllegalArgumentException("8583报文末尾有多余数据");
        }
        // Runs after all fields, because both splits read the complete 60 and 63 strings from the
        // bean.
        split60(bean);
        split63(bean);

        if (pos != null && mac != null) {
            // The MAC input covers the MTI, the bitmap with bit 64 set, and fields 2–63: the same
            // bytes the encoder hands to the reader.
            byte[] mab = Arrays.copyOfRange(msg, 0, macOffset);
            // macBytes converts the reader's answer exactly as when encoding, so raw bytes are
            // compared. A null or malformed answer makes macBytes throw MacCheckException.
            byte[] expected = PosMessageEncoder.macBytes(pos.generateMacWithPos(ISO8583Utile.bytesToHexString(mab)));
            if (!Arrays.equals(expected, mac)) {
                throw new MacCheckException("应答报文MAC校验失败", MacCheckException.TYPE_8583);
            }
        }
        return bean;
    }

    private static String unpack(FieldDef def, byte[] raw, int count) {
        switch (def.type) {
            case PosMessageEncoder.N:
            case PosMessageEncoder.NL:
            case PosMessageEncoder.Z: {
                String s = ISO8583Utile.bcd2String(raw, false);
                // Fixed N fields were left-padded to an even digit count, so the rightmost count
                // digits are kept: field 23 bytes 00 01 give "0001", then "001". NL and variable
                // fields were right-padded, so the leading digits are kept.
                if (def.lenType == 0 && def.type == PosMessageEncoder.N) {
                    s = s.substring(s.length() - count);
                } else {
                    s = s.substring(0, count);
                }
                // Reverses the track-2 rule: every D becomes '='.
                return def.type == PosMessageEncoder.Z ? s.replace('D', '=') : s;
            }
            case PosMessageEncoder.AN: {
                String s = new String(raw, PosMessageEncoder.GBK);
                int end = s.length();
                // Fixed AN fields are space-padded on the right, and only those trailing spaces
                // are removed.
                while (end > 0 && s.charAt(end - 1) == ' ') {
                    end--;
                }
                return s.substring(0, end);
            }
            case PosMessageEncoder.TEXT:
                return new String(raw, PosMessageEncoder.GBK);
            default:
                // Binary fields come back as uppercase-or-lowercase hex as ISO8583Utile gives it;
                // the 8 MAC bytes become 16 hex characters.
                return ISO8583Utile.bytesToHexString(raw);
        }
    }

    private static void set(UnionPayBean bean, int no, String value) throws Exception {
        Method setter;
        try {
            // The setter name comes from FieldMapping by field number, with sub-fields under
            // 601–605. It must be a public method taking one String.
            setter = UnionPayBean.class.getMethod(FieldMapping.fieldSetMap.get(no), String.class);
        } catch (NoSuchMethodException e) {
            // FieldMapping 里 51 域的 set 名（setCurrencyCodeCardholderMap）与 Bean 不符，这类域不保存
            return;
        }
        setter.invoke(bean, value);
    }

    private static void split60(UnionPayBean bean) throws Exception {
        String reserved = bean.getReserved();
        if (reserved == null) {
            return;
        }
        // Sub-fields are cut at widths 2, 6, 3, 1 and 1. A shorter string stops at the first
        // sub-field that does not fit, so "22000001003" sets 601–603 only.
        int pos = 0;
        for (int[] sub : PosMessageEncoder.SUB_60) {
            if (pos + sub[1] > reserved.length()) {
                break;
            }
            set(bean, sub[0], reserved.substring(pos, pos + sub[1]));
            pos += sub[1];
        }
    }

    private static void split63(UnionPayBean bean) {
        String data = bean.getFinaclNetData();
        if (data == null) {
            return;
        }
        // The first 3 characters, trailing spaces included, become the operator. Anything after
        // goes to 63.2, which stays unset when the data is 3 characters or fewer.
        if (data.length() <= PosMessageEncoder.OPERATOR_LEN) {
            bean.setOperator(data);
        } else {
            bean.setOperator(data.substring(0, PosMessageEncoder.OPERATOR_LEN));
            bean.setCustomField632(data.substring(PosMessageEncoder.OPERATOR_LEN));
        }
    }

    /**
     * Guards both prefix and body reads, so a truncated message throws IllegalArgumentException
     * rather than Arrays.copyOfRange silently padding with zeros.
     */
    private static void need(byte[] msg, int offset, int size) {
        if (offset + size > msg.length) {
            throw new IllegalArgumentException("8583报文长度不足");
        }
    }
}
