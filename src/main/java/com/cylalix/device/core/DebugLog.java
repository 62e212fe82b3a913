/*
 * Sends tagged messages, according to three static switches, to the Android system log, to the
 * BuglyLog class found by reflection, or, through recordTrace, to CrashReport as a caught
 * exception. Every switch starts false, so nothing is logged until setDebugLevel runs. Reflection
 * failures are printed and swallowed, so these checked errors never reach callers.
 */
package com.cylalix.device.core;

import android.util.Log;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DebugLog {
    /**
     * Independent of allowCustomLog, so one message can reach both outputs, one, or neither.
     */
    private static boolean allowSystemLog = false;
    /**
     * If BuglyLog is absent, enabling this prints a stack trace on every log call.
     */
    private static boolean allowCustomLog = false;
    private static boolean printStackLog = false;

    /**
     * All three switches are replaced together, so changing one means passing the current values
     * of the other two.
     */
    public static void setDebugLevel(boolean enableSystemOut, boolean enableCustomLog, boolean enableStackTrance) {
        allowSystemLog = enableSystemOut;
        allowCustomLog = enableCustomLog;
        printStackLog = enableStackTrance;
    }

    public static void info(String TAG, String message) {
        if (allowSystemLog) {
            Log.i(TAG, message);
        }
        if (allowCustomLog) {
            try {
                // The class is looked up by name on each call and not cached, so the library need
                // not be present at compile time.
                Class<?> logClass = Class.forName("com.tencent.bugly.crashreport.BuglyLog");
                Method method = logClass.getDeclaredMethod("i", String.class, String.class);
                // The null receiver makes this a static call.
                method.invoke(null, TAG, message);
            } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // Any lookup or invocation failure, including an exception thrown by the target
                // method, ends here, and the method returns normally.
                e.printStackTrace();
            }
        }
    }

    public static void error(String TAG, String message) {
        if (allowSystemLog) {
            Log.e(TAG, message);
        }
        if (allowCustomLog) {
            try {
                Class<?> logClass = Class.forName("com.tencent.bugly.crashreport.BuglyLog");
                Method method = logClass.getDeclaredMethod("e", String.class, String.class);
                method.invoke(null, TAG, message);
            } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static void debug(String TAG, String message) {
        if (allowSystemLog) {
            Log.d(TAG, message);
        }
        if (allowCustomLog) {
            try {
                Class<?> logClass = Class.forName("com.tencent.bugly.crashreport.BuglyLog");
                Method method = logClass.getDeclaredMethod("d", String.class, String.class);
                method.invoke(null, TAG, message);
            } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static void warn(String TAG, String message) {
        if (allowSystemLog) {
            Log.w(TAG, message);
        }
        if (allowCustomLog) {
            try {
                Class<?> logClass = Class.forName("com.tencent.bugly.crashreport.BuglyLog");
                Method method = logClass.getDeclaredMethod("w", String.class, String.class);
                method.invoke(null, TAG, message);
            } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static void recordTrace(String TAG, String message) {
        if (printStackLog) {
            try {
                // debug applies its own two switches and catches its own reflection errors, so the
                // exception below is posted even when debug emits nothing.
                debug(TAG, message);
                Class<?> logClass = Class.forName("com.tencent.bugly.crashreport.CrashReport");
                Method method = logClass.getDeclaredMethod("postCatchedException", Throwable.class);
                // The Throwable is built here, so its stack trace starts inside recordTrace and
                // carries the message as its text.
                method.invoke(null, new Throwable(message));
            } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }
}
