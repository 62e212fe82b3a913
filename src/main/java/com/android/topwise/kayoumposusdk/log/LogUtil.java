/*
 * Gates Android logging through one static threshold and prefixes each message with the calling
 * method's name. Each public method logs only when its level constant is at most logLevel, so the
 * default ERROR (5) lets every level through. restrictLog changes that threshold for the whole
 * process; e.g. restrictLog(INFO) keeps VERBOSE, DEBUG and INFO and drops WARN and ERROR.
 */
package com.android.topwise.kayoumposusdk.log;

import android.util.Log;

import java.util.Locale;

public class LogUtil {

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;

    /** default tag */
    public static final String DEFAULT_TAG = "mpos_bp"
            + " : " + LogUtil.class.getSimpleName();
    public static String customTagPrefix = "";
    private static int logLevel = ERROR;

    private static String formatWithCaller(String message) {
        String caller = "";
        StackTraceElement[] stackTraceElements = (new Throwable()).fillInStackTrace().getStackTrace();
        // Frame 0 is this method and frame 1 the public log call, so the name at frame 2, the
        // caller of LogUtil, is taken; with fewer frames it stays empty.
        for (int index = 2; index < stackTraceElements.length; index++) {
            if (!stackTraceElements[index].getClass().equals(LogUtil.class)) {
                caller = stackTraceElements[index].getMethodName();
                break;
            }
        }
        // A call from method foo with message "x" yields " foo: x", formatted with a fixed US
        // locale.
        return String.format(Locale.US, " %s: %s", caller, message);
    }

    public static void d(String tag, String message) {
        if (DEBUG <= logLevel)
            Log.d(DEFAULT_TAG
                    + " " + tag + " ", formatWithCaller(message));
    }

    public static void e(String tag, String message) {
        if (ERROR <= logLevel)
            Log.e(DEFAULT_TAG
                    + " " + tag + " ", formatWithCaller(message));
    }

    public static void i(String tag, String message) {
        if (INFO <= logLevel)
            Log.i(DEFAULT_TAG
                    + " " + tag + " ", formatWithCaller(message));
    }

    public static void restrictLog(int targetLogLevel) {
        logLevel = targetLogLevel;
    }

    public static void v(String tag, String message) {
        if (VERBOSE <= logLevel)
            Log.v(DEFAULT_TAG
                    + " " + tag + " ", formatWithCaller(message));
    }

    public static void w(String tag, String message) {
        if (WARN <= logLevel)
            Log.w(DEFAULT_TAG
                    + " " + tag + " ", formatWithCaller(message));
    }

}
