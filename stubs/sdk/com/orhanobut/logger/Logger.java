// Stand-in for com.orhanobut:logger: only the member the app calls, written to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {
    private static final String TAG = "PRETTY_LOGGER";

    private Logger() {
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args));
    }
}
