/*
 * Provides the same routing as DebugLog under one-letter method names: i, e, d and w each write to
 * the Android log and to BuglyLog by reflection, and recordTrace posts a Throwable to CrashReport.
 * Its three switches are separate static fields from DebugLog's, so configuring one class leaves
 * the other off. Reflection errors are printed and swallowed.
 */
package com.cylalix.device.utils;

import android.util.Log;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CustomLog {
    private static boolean allowSystemLog = false;
    private static boolean allowCustomLog = false;
    /**
     * Only recordTrace reads this switch.
     */
    private static boolean printStackLog = false;

    /**
     * Overwrites all three switches in one call, and all start false.
     */
    public static void setDebugLevel(boolean enableSystemOut, boolean enableCustomLog, boolean enableStackTrance) {
        allowSystemLog = enableSystemOut;
        allowCustomLog = enableCustomLog;
        printStackLog = enableStackTrance;
    }

    public static void i(String TAG, String message) {
        if (allowSystemLog) {
            Log.i(TAG, message);
        }
        if (allowCustomLog) {
            try {
                // The class is resolved by name on every call. When it is missing, a
                // ClassNotFoundException is printed each time custom logging is on.
                Class<?> logClass = Class.forName("com.tencent.bugly.crashreport.BuglyLog");
                Method method = logClass.getDeclaredMethod("i", String.class, String.class);
                // Invoking with a null receiver calls the method as a static.
                method.invoke(null, TAG, message);
            } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // Catches lookup failures and exceptions the target itself throws, so logging
                // never interrupts the caller.
                e.printStackTrace();
            }
        }
    }

    public static void e(String TAG, String message) {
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

    public static void d(String TAG, String message) {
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

    public static void w(String TAG, String message) {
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

    public static void recordTrace(String TAG, String message){
        if (printStackLog) {
            try {
                // d checks its own two switches, so with both off, recordTrace still posts the
                // exception without any log line.
                d(TAG, message);
                Class<?> logClass = Class.forName("com.tencent.bugly.crashreport.CrashReport");
                Method method = logClass.getDeclaredMethod("postCatchedException", Throwable.class);
                // The new Throwable records a stack trace from inside recordTrace, and the message
                // becomes its text.
                method.invoke(null, new Throwable(message));
            } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
