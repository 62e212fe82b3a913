/*
 * Keeps the trading environment name and socket addresses as mutable statics, and wraps
 * android.util.Log under one tag so output is written only while A.DEBUG is true.
 */
package com.rennemex.kdbib;

import android.util.Log;

/**
 * 交易日志与交易 socket 地址（IP/PORT 由 A.load 从 assets/server.properties 读入）。
 */
public class AppLog {
    private static final String TAG = "kdbib-trans";
    public static String ENVIRONMENT = "TEST";
    public static String IP = "127.0.0.1";
    public static int PORT = 8766;
    /** 连接失败后轮换到的备用交易地址，同样来自 assets/server.properties。 */
    public static String SPARE_IP = "127.0.0.1";
    public static int SPARE_PORT = 8766;

    /**
     * String.valueOf turns a null message into the text "null" before it reaches Log.
     */
    public static void i(String msg) {
        if (A.DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (A.DEBUG) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        if (A.DEBUG) Log.e(TAG, String.valueOf(msg), tr);
    }
}
