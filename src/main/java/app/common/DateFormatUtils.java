/*
 * Formats millisecond timestamps as date or date-time strings in the device's default time zone,
 * and millisecond durations as clock strings. A new SimpleDateFormat is made on every call, so no
 * formatter instance is shared between threads.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    private static final String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Locale.US keeps ASCII digits whatever the device language.
     */
    private static final Locale DEFAULT_LOCALE = Locale.US;

    public static String formatDateTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATE_TIME_FORMAT, DEFAULT_LOCALE);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    public static String formatWithPattern(long timestamp, String pattern) {
        try {
            // An invalid or null pattern throws inside the try and yields null.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, DEFAULT_LOCALE);
            Date date = new Date(timestamp);
            return sdf.format(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 格式化日期
     *
     * @param time 时间戳
     * @return 格式化后的字符串
     */
    public static String formatDate(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_DATE_FORMAT, DEFAULT_LOCALE);
        return formatter.format(new Date(time));
    }

    /**
     * 格式化时间（时钟样式）
     *
     * @param milliseconds 毫秒数
     * @return 格式化后的字符串
     */
    public static String formatClock(long milliseconds) {
        // Hours are not wrapped at 24. Example: 3,725,000 ms is 3725 s, giving 1:02:05, while
        // 125,000 ms gives 2:05.
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * 格式化时长（简洁样式）
     *
     * @param milliseconds 毫秒数
     * @return 格式化后的字符串
     */
    public static String formatElapsed(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else if (minutes > 0) {
            return String.format(Locale.US, "%d:%02d", minutes, seconds);
        }
        // Under a minute only the seconds are shown, after a colon, so 45,000 ms becomes :45.
        return String.format(Locale.US, ":%02d", seconds);
    }
}
