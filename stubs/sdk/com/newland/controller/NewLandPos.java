/*
 * Stand-in for the reader controller of the Newland card-reader SDK (legacy ME30; the app keeps it in
 * AppContext.newLandPos). No present screen connects this reader, so it only reports "closed".
 */
package com.newland.controller;

import android.content.Context;

import com.rennemex.stub.reader.SimReader;

/**
 * 新大陆 ME30 机具（旧型号，没有界面会连接它）：只有关闭
 */
public class NewLandPos {
    private static NewLandPos sInstance;

    public static synchronized NewLandPos getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NewLandPos();
        }
        return sInstance;
    }

    /** 在另一个线程上回调 result(0)：已关闭 */
    public void closeDevice(final Listener.CloseDeviceListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                listener.result(0);
            }
        });
    }
}
