/*
 * Stand-in for com.bbpos.audio.HexUtil of the BBPOS card-reader SDK (legacy audio-jack reader).
 */
package com.bbpos.audio;

/**
 * 字节转十六进制
 */
final class HexUtil {
    private HexUtil() {
    }

    static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
