/*
 * Stand-in for com.bbpos.audio.Logger2 of the BBPOS card-reader SDK (legacy audio-jack reader).
 */
package com.bbpos.audio;

import android.util.Log;

/**
 * 音频读卡的日志
 */
final class Logger2 {
    private Logger2() {
    }

    static void log(String line) {
        Log.d("BBPOS", line);
    }
}
