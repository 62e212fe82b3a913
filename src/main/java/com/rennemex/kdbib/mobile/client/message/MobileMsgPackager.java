/*
 * Builds the outer phone message sent to the transaction server. makePhoneMsg fills an array
 * indexed by field number. packBody writes the hex bitmap, each present field with a three-digit
 * length, and optionally a MAC over everything written before it. frame then prepends the BCD
 * length header. MobileMsgParser also uses mac() and the key rule to check replies, so any change
 * to either alters both directions at once.
 */
package com.rennemex.kdbib.mobile.client.message;

import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 组手机报文（与交易服务器之间的外层报文）：
 * <pre>
 * 帧：长度（BCD 2 字节，即 4 位十进制；正文超过 9998 字节时为 99 99 加 3 字节 BCD 的 6 位长度）+ 正文
 * 正文（GBK 文本）：位图（16 个十六进制字符，第 n 位对应 n 域）
 *      + 各域按域号升序：3 位十进制字节数 + 值（64 域除外）
 *      + 64 域：MAC，16 个十六进制字符，不带长度
 * MAC：对正文中 MAC 之前的全部字节做 ANSI X9.19（先补 0 到 8 的倍数，单倍长 DES CBC，末块 3DES），
 *      密钥为登录返回的 mk（16/24/8 字节的十六进制串；不是这种形式时取其 UTF-8 的 MD5）
 * </pre>
 */
public class MobileMsgPackager {

    /**
     * Header text and field values are both encoded in GBK, so every length written or checked
     * counts GBK bytes, not characters.
     */
    static final Charset GBK = Charset.forName("GBK");
    static final int FIELD_MAC = 64;

    /**
     * 组包
     *
     * @param bitmap       报文种类（1 域）
     * @param operatorCode 2 域
     * @param loginKey     3 域
     * @param field4       4 域 业务数据
     * @param field5       5 域 手机设备号
     * @param macMode      MAC 方式
     * @param macKey       MAC 密钥，为空时不带 MAC（服务器会答 01/02）
     * @return 带长度头的完整报文
     */
    public static byte[] makePhoneMsg(PhoneBitmap bitmap, String operatorCode, String loginKey, String field4,
                                      String field5, String field6, String field7, PhoneMacMode macMode,
                                      String macKey, String field8, String field9) throws Exception {
        // Slots 0 and 10 to 63 stay null and are left out of the bitmap. Slot 64 is never filled
        // here because packBody appends the MAC itself.
        String[] fields = new String[FIELD_MAC + 1];
        fields[1] = bitmap.getCode();
        fields[2] = operatorCode;
        fields[3] = loginKey;
        fields[4] = field4;
        fields[5] = field5;
        fields[6] = field6;
        fields[7] = field7;
        fields[8] = field8;
        fields[9] = field9;
        // A MAC is added only in login mode with a non-empty key. Otherwise packBody gets null,
        // leaves bit 64 clear and appends nothing after the fields.
        boolean withMac = macMode == PhoneMacMode.MSG_MAC_TYPE_LOGIN && macKey != null && macKey.length() > 0;
        byte[] body = packBody(fields, withMac ? macKey : null);
        return frame(body);
    }

    /**
     * 组正文；macKey 不为 null 时加 64 域
     */
    static byte[] packBody(String[] fields, String macKey) throws Exception {
        byte[] bitmap = new byte[8];
        // Field i sets bit (i-1)%8, counted from the top, of byte (i-1)/8. For example, field 1
        // sets 0x80 in byte 0 and field 9 sets 0x80 in byte 1.
        for (int i = 1; i < FIELD_MAC; i++) {
            if (fields[i] != null) {
                bitmap[(i - 1) / 8] |= (byte) (0x80 >> ((i - 1) % 8));
            }
        }
        if (macKey != null) {
            // Bit 64 is the lowest bit of the last byte. It must be set before the bitmap is
            // written because the MAC is computed over the bitmap too.
            bitmap[7] |= 0x01;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = ISO8583Utile.bytesToHexString(bitmap).getBytes(GBK);
        out.write(head, 0, head.length);
        for (int i = 1; i < FIELD_MAC; i++) {
            if (fields[i] == null) {
                continue;
            }
            byte[] value = fields[i].getBytes(GBK);
            // The length prefix has three decimal digits, so 999 bytes is the largest field. A
            // longer value aborts the whole message.
            if (value.length > 999) {
                throw new IllegalArgumentException("手机报文域" + i + "超长");
            }
            // The length is left-padded with zeros, so a 12-byte value gets the prefix 012.
            byte[] len = ISO8583Utile.StringFillLeftZero(String.valueOf(value.length), 3).getBytes(GBK);
            out.write(len, 0, len.length);
            out.write(value, 0, value.length);
        }
        if (macKey != null) {
            // The 8-byte MAC covers the bitmap and every length-value pair written so far. It is
            // appended as 16 hex characters with no length prefix.
            byte[] mac = ISO8583Utile.bytesToHexString(mac(out.toByteArray(), macKey)).getBytes(GBK);
            out.write(mac, 0, mac.length);
        }
        return out.toByteArray();
    }

    /**
     * 加长度头
     */
    static byte[] frame(byte[] body) {
        byte[] head;
        // Up to 9998 bytes the header is four BCD digits in two bytes, so 300 bytes gives 03 00. A
        // length of 9999 or more takes the escape form, so 12345 gives 99 99 01 23 45.
        if (body.length <= 9998) {
            head = ISO8583Utile.string2Bcd(ISO8583Utile.StringFillLeftZero(String.valueOf(body.length), 4));
        } else {
            byte[] len = ISO8583Utile.string2Bcd(ISO8583Utile.StringFillLeftZero(String.valueOf(body.length), 6));
            head = new byte[]{(byte) 0x99, (byte) 0x99, len[0], len[1], len[2]};
        }
        byte[] all = new byte[head.length + body.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(body, 0, all, head.length, body.length);
        return all;
    }

    /**
     * ANSI X9.19 MAC，8 字节
     */
    static byte[] mac(byte[] data, String macKey) throws Exception {
        byte[] key = macKey(macKey);
        // An empty body still yields one all-zero block. A 17-byte body gives (17+7)/8 = 3 blocks,
        // the last one padded with 7 zero bytes.
        int blocks = Math.max(1, (data.length + 7) / 8);
        byte[] padded = Arrays.copyOf(data, blocks * 8);
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        // Only the first 8 key bytes drive the chained DES. The rest of a longer key takes part
        // only in the final triple-DES step.
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 8), "DES"));
        byte[] chain = new byte[8];
        for (int b = 0; b < blocks; b++) {
            for (int i = 0; i < 8; i++) {
                chain[i] ^= padded[b * 8 + i];
            }
            // Every block except the last is XORed into the chain and then DES-encrypted. The last
            // block is only XORed here and gets encrypted once, below, with the full key.
            if (b < blocks - 1) {
                chain = des.doFinal(chain);
            }
        }
        // 末块 3DES：16 字节密钥为 K1K2K1，8 字节为 KKK（即单 DES）
        byte[] k24 = new byte[24];
        for (int i = 0; i < 24; i++) {
            // Repeating the key fills 24 bytes. A 24-byte key is used as it is, and the 16-byte
            // MD5 key from macKey() becomes K1K2K1.
            k24[i] = key[i % key.length];
        }
        Cipher tdes = Cipher.getInstance("DESede/ECB/NoPadding");
        tdes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24, "DESede"));
        return tdes.doFinal(chain);
    }

    private static byte[] macKey(String macKey) throws Exception {
        String k = macKey.trim();
        // Hex strings of 16, 32 or 48 digits become raw 8, 16 or 24-byte keys after trimming. Any
        // other text is hashed with MD5 into a 16-byte key.
        if (k.matches("[0-9A-Fa-f]+") && (k.length() == 16 || k.length() == 32 || k.length() == 48)) {
            return ISO8583Utile.hexStringToByte(k);
        }
        return MessageDigest.getInstance("MD5").digest(k.getBytes("UTF-8"));
    }
}
