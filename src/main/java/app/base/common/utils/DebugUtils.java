package app.base.common.utils;

/**
 * Whether debug-only extras (extra log lines) are on. Set with the system property
 * {@code videap.debug=true}; off by default.
 */
public class DebugUtils {
    private static Boolean forced;

    public static boolean isDebug() {
        if (forced != null) {
            return forced;
        }
        return Boolean.parseBoolean(System.getProperty("videap.debug", "false"));
    }

    public static void setDebug(boolean debug) {
        forced = debug;
    }
}
