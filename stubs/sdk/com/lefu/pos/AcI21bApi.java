/*
 * Stand-in for the API object of the Lefu IC card-reader SDK (legacy I21B/M7; the app keeps it in AppContext.AcApi).
 * No present screen connects this reader, so it only reports "closed".
 */
package com.lefu.pos;

import android.content.Context;

import com.lefu.pos.listener.CloseDeviceListener;
import com.rennemex.stub.reader.SimReader;

/**
 * I21B/M7 机具（旧型号，没有界面会连接它）：只有关闭
 */
public class AcI21bApi {
    private static AcI21bApi sInstance;

    public static synchronized AcI21bApi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AcI21bApi();
        }
        return sInstance;
    }

    /** 在另一个线程上回调已关闭 */
    public void acI21bCloseDevice(final CloseDeviceListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                listener.closeSucc();
            }
        });
    }
}
