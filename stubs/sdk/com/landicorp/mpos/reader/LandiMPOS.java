/*
 * Stand-in for the reader object of the Landi card-reader SDK (legacy M35/LD18; the app keeps it in
 * AppContext.landiMPOS). No present screen connects these readers, so it only reports "closed".
 */
package com.landicorp.mpos.reader;

import android.content.Context;

import com.rennemex.stub.reader.SimReader;

/**
 * 联迪机具（旧型号，没有界面会连接它）：只有关闭
 */
public class LandiMPOS {
    private static LandiMPOS sInstance;

    public static synchronized LandiMPOS getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LandiMPOS();
        }
        return sInstance;
    }

    /** 在另一个线程上回调已关闭 */
    public void closeDevice(final BasicReaderListeners.CloseDeviceListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                listener.closeSucc();
            }
        });
    }
}
