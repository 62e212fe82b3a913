/*
 * Stand-in for com.bbpos.audio.DeviceController of the BBPOS card-reader SDK (legacy M188; the app keeps it in
 * AppContext.bTbbposCaller, and com.bbpos.audio.AudioPacketReader reports ErrorCode). No present screen connects
 * this reader, so disconnectBTv2() has nothing to disconnect.
 */
package com.bbpos.audio;

import android.content.Context;

/**
 * BBPOS M188 机具（旧型号，没有界面会连接它）：只有断开，以及音频读卡用到的错误码
 */
public class DeviceController {

    public enum ErrorCode {
        COMM_ERROR
    }

    private static DeviceController sInstance;

    public static synchronized DeviceController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceController();
        }
        return sInstance;
    }

    /** 断开蓝牙（从未连接，什么也不做） */
    public void disconnectBTv2() {
    }
}
