/*
 * Static helpers that join any number of values with spaces into one line and send it to the
 * Android log, at debug, info or error level.
 */
package app.base.common.log;

import android.util.Log;

/** The older editor's log calls, written to the Android log under one tag. */
public class LogUtil {
    private static final String TAG = "Videap";

    /**
     * Each part goes through StringBuilder.append(Object), so a null part prints as "null" and a
     * call with no arguments logs an empty line; d("a", 1) logs "a 1".
     */
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(p);
        }
        return sb.toString();
    }

    /**
     * d, debug and log make the same debug-level call; i logs at info level, and e and error log
     * at error level.
     */
    public static void d(Object... message) {
        Log.d(TAG, join(message));
    }

    public static void debug(Object... message) {
        Log.d(TAG, join(message));
    }

    public static void log(Object... message) {
        Log.d(TAG, join(message));
    }

    public static void i(Object... message) {
        Log.i(TAG, join(message));
    }

    public static void e(Object... message) {
        Log.e(TAG, join(message));
    }

    public static void error(Object... message) {
        Log.e(TAG, join(message));
    }
}
