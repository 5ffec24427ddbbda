/*
 * Static helpers over android.util.Log, all under the tag "Lg". Null messages are written as the
 * text "null". ping does nothing, and logFps ticks an FpsTimer and ignores its result.
 */
package com.bridefen.common;

import android.util.Log;

@SuppressWarnings("unused")
public final class Logger {
    private static String TAG = "Lg";

    public static void ping() {
    }

    public static void info(String message) {
        Log.i(TAG, message == null ? "null" : message);
    }

    public static void warn(String message) {
        Log.w(TAG, message == null ? "null" : message);
    }

    public static void error(Throwable th) {
        // Logs an empty message with the throwable attached.
        Log.e(TAG, "", th);
    }

    public static void logFps(String name) {
        FpsTimer.tickFps(name);
    }
}
