/*
 * Stand-in for com.bbpos.audio.ReaderCallback of the BBPOS card-reader SDK (legacy audio-jack reader, used only by
 * com.bbpos.audio.AudioPacketReader, which nothing starts).
 */
package com.bbpos.audio;

/**
 * 音频读卡的回调
 */
interface ReaderCallback {
    void onDataReceived();

    void onStatusPacket(StatusPacket packet);

    void onPacket(Packet packet);

    void onError(DeviceController.ErrorCode code, String message);
}
