/*
 * Formats epoch milliseconds as text in the device's default time zone.
 */
package app.base.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date texts for analytics values. */
public class DateUtils {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(long time) {
        return formatDate(time, DEFAULT_PATTERN);
    }

    public static String formatDate(long time, String pattern) {
        // A new formatter is made on each call, and Locale.US keeps the digits and names ASCII
        // whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
