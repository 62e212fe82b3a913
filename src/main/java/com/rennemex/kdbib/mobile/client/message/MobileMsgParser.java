/*
 * Parses the reply body of a phone message. unpackBody walks the bitmap and the length-prefixed
 * fields into an array indexed by field number and reports where field 64 begins. parse then
 * checks the message code, the response code and the MAC before choosing which fields to return.
 * The MAC is recomputed with MobileMsgPackager.mac over the bytes in front of field 64, so both
 * sides share one layout.
 */
package com.rennemex.kdbib.mobile.client.message;

import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;
import com.rennemex.kdbib.mobile.iso8583.utils.MacCheckException;

import java.util.Arrays;

/**
 * 解析手机报文应答正文（SocketCore 已去掉长度头），格式见 MobileMsgPackager
 */
public class MobileMsgParser {

    private static final int FIELD_CODE = 39;
    private static final int FIELD_ERROR = 56;

    /**
     * @return [0] 应答码（39 域）；应答码为 "00" 时其后为业务数据：TRANS 为 [1] 8583 应答（十六进制），
     * UPDATE_PARAMS 为 [1] 主密钥 [2] 终端号 [3] 商户号；否则 [1] 为错误信息（十六进制，可能为 null）
     * @throws MacCheckException errorType 1：手机报文 MAC 不符（"00" 应答必须带 MAC）
     */
    public static String[] parse(PhoneMacMode macMode, PhoneBitmap bitmap, String macKey, byte[] msg) throws Exception {
        String[] fields = new String[MobileMsgPackager.FIELD_MAC + 1];
        int macStart = unpackBody(msg, fields);
        // A reply of another message kind is rejected before its response code or MAC is looked
        // at.
        if (!bitmap.getCode().equals(fields[1])) {
            throw new ParseException("unexpected message code " + fields[1]);
        }
        String code = fields[FIELD_CODE];
        if (code == null) {
            throw new ParseException("no response code");
        }
        // In login mode a MAC that is present is always checked, even on error replies. A missing
        // MAC is accepted only when the code is not 00.
        if (macMode == PhoneMacMode.MSG_MAC_TYPE_LOGIN) {
            if (fields[MobileMsgPackager.FIELD_MAC] != null) {
                // A null key is passed on as an empty string because macKey() calls trim on it.
                byte[] expected = MobileMsgPackager.mac(Arrays.copyOfRange(msg, 0, macStart), macKey == null ? "" : macKey);
                // The comparison ignores case, so both upper- and lower-case hex from the server
                // match.
                if (!ISO8583Utile.bytesToHexString(expected).equalsIgnoreCase(fields[MobileMsgPackager.FIELD_MAC])) {
                    throw new MacCheckException("手机报文MAC校验失败", MacCheckException.TYPE_PHONE);
                }
            } else if ("00".equals(code)) {
                throw new MacCheckException("手机报文缺少MAC", MacCheckException.TYPE_PHONE);
            }
        }
        if (!"00".equals(code)) {
            // Error replies return the code and field 56, which is null when the server left that
            // field out.
            return new String[]{code, fields[FIELD_ERROR]};
        }
        if (bitmap == PhoneBitmap.UPDATE_PARAMS) {
            // UPDATE_PARAMS replies yield four entries: the code followed by fields 4, 5 and 6.
            return new String[]{code, fields[4], fields[5], fields[6]};
        }
        return new String[]{code, fields[4]};
    }

    /**
     * 拆正文各域，返回 MAC（64 域）的起始位置，无 MAC 时为正文长度
     */
    static int unpackBody(byte[] msg, String[] fields) throws ParseException {
        // The first 16 bytes must be the bitmap as hex text; a shorter body, or one whose bitmap
        // does not decode to 8 bytes, is rejected.
        if (msg == null || msg.length < 16) {
            throw new ParseException("message too short");
        }
        byte[] bitmap = ISO8583Utile.hexStringToByte(new String(msg, 0, 16, MobileMsgPackager.GBK));
        if (bitmap.length != 8) {
            throw new ParseException("bad bitmap");
        }
        int pos = 16;
        for (int i = 1; i <= MobileMsgPackager.FIELD_MAC; i++) {
            // Uses the same bit layout as the packer: field i is bit (i-1)%8, from the top, of
            // byte (i-1)/8.
            if ((bitmap[(i - 1) / 8] & (0x80 >> ((i - 1) % 8))) == 0) {
                continue;
            }
            if (i == MobileMsgPackager.FIELD_MAC) {
                // The MAC must be exactly the last 16 bytes. Returning here ends the scan, since
                // 64 is the highest field.
                if (pos + 16 != msg.length) {
                    throw new ParseException("bad mac length");
                }
                fields[i] = new String(msg, pos, 16, MobileMsgPackager.GBK);
                return pos;
            }
            if (pos + 3 > msg.length) {
                throw new ParseException("field " + i + " truncated");
            }
            int len;
            try {
                // A prefix of 012 gives a length of 12. A prefix such as -01 also parses, which is
                // why a negative length is rejected below.
                len = Integer.parseInt(new String(msg, pos, 3, MobileMsgPackager.GBK));
            } catch (NumberFormatException e) {
                throw new ParseException("bad length of field " + i);
            }
            pos += 3;
            if (len < 0 || pos + len > msg.length) {
                throw new ParseException("field " + i + " truncated");
            }
            fields[i] = new String(msg, pos, len, MobileMsgPackager.GBK);
            pos += len;
        }
        // When there is no MAC, the fields must use up the body exactly; any leftover bytes are an
        // error.
        if (pos != msg.length) {
            throw new ParseException("trailing bytes");
        }
        return pos;
    }
}
