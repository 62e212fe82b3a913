/*
 * Stand-in for com.bbpos.audio.StatusPacket of the BBPOS card-reader SDK (legacy audio-jack reader).
 */
package com.bbpos.audio;

/**
 * 状态包：两个状态字节
 */
final class StatusPacket {
    final byte mStatus1;
    final byte mStatus2;

    StatusPacket(byte status1, byte status2) {
        mStatus1 = status1;
        mStatus2 = status2;
    }
}
