/*
 * Stand-in for com.bbpos.audio.AudioConfig of the BBPOS card-reader SDK (legacy audio-jack reader).
 */
package com.bbpos.audio;

import android.media.MediaRecorder;

/**
 * 音频读卡的参数
 */
final class AudioConfig {
    static int audioSource = MediaRecorder.AudioSource.MIC;
    static int demodLevel = 1000;
    static int demodRate = 2400;
    static int demodOptions = 0;

    private AudioConfig() {
    }
}
