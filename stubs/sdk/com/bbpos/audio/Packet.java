/*
 * Stand-in for com.bbpos.audio.Packet of the BBPOS card-reader SDK (legacy audio-jack reader).
 */
package com.bbpos.audio;

/**
 * 一个数据包：命令、参数和数据
 */
final class Packet {
    final byte mCommand;
    final byte mParam;
    final byte[] mData;

    Packet(byte command, byte param, byte[] data) {
        mCommand = command;
        mParam = param;
        mData = data;
    }
}
