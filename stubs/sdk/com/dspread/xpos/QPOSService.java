/*
 * Stand-in for com.dspread.xpos.QPOSService of the dspread QPOS card-reader SDK (legacy A19; the app keeps it in
 * AppContext.qpos). No present screen connects this reader, so disconnectBT() has nothing to disconnect.
 */
package com.dspread.xpos;

import android.content.Context;

/**
 * QPOS 机具（旧型号，没有界面会连接它）：只有断开
 */
public class QPOSService {
    private static QPOSService sInstance;

    public static synchronized QPOSService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QPOSService();
        }
        return sInstance;
    }

    /** 断开蓝牙（从未连接，什么也不做） */
    public void disconnectBT() {
    }
}
