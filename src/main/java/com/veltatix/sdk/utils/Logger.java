package com.veltatix.sdk.utils;

import android.util.Log;

/** Debug log lines of the older editor and its timeline. */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
