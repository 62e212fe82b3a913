/*
 * Stand-in for com.bbpos.audio.Crc16 of the BBPOS card-reader SDK (legacy audio-jack reader).
 */
package com.bbpos.audio;

/**
 * 数据包校验：CRC-16/CCITT(初值 FFFF) 的低字节
 */
final class Crc16 {
    private Crc16() {
    }

    static byte checksum(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return (byte) crc;
    }
}
