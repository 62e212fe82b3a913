/*
 * Stand-in for com.bbpos.audio.Demodulator of the BBPOS card-reader SDK (legacy audio-jack reader). There is no
 * audio-jack reader to listen to, so it never yields a packet.
 */
package com.bbpos.audio;

/**
 * 音频解调（没有音频读卡器，永远不产生数据包）
 */
final class Demodulator {

    enum SignalState {
        SILENCE
    }

    Demodulator(SignalState state, int level, int sampleRate, int bitRate, byte[] preamble, int options) {
    }

    /** 输入一个采样，得到完整的数据包时返回 true */
    boolean feed(short sample) {
        return false;
    }

    byte[] takePacket() {
        return null;
    }
}
