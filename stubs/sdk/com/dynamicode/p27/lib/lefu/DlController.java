/*
 * Stand-in for the controller of the Dynamicode card-reader SDK (legacy P27; the app keeps it in
 * AppContext.dlController). No present screen connects this reader, so it only reports "closed".
 */
package com.dynamicode.p27.lib.lefu;

import android.content.Context;

import com.rennemex.stub.reader.SimReader;

/**
 * 动联 P27 机具（旧型号，没有界面会连接它）：只有关闭
 */
public class DlController {
    private static DlController sInstance;

    public static synchronized DlController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DlController();
        }
        return sInstance;
    }

    /** 在另一个线程上回调已关闭 */
    public void closeDevice(final CloseDeviceListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                listener.closeSucc();
            }
        });
    }
}
