/*
 * Turns millisecond values into display strings: clock-style times, one-decimal seconds and coarse
 * duration buckets. formatScaledTime, formatTimeRange and formatScaledSeconds divide by
 * AppDelegate.getInstance().getFrameRate() instead of 1000, so they need that singleton available.
 * The other methods are pure arithmetic on their argument.
 */
package app.common;

import app.base.AppDelegate;

import java.math.BigDecimal;
import java.util.Locale;

public class TimeFormatUtils {

    /**
     * Divides by getFrameRate() rather than 1000 and rounds to the nearest second. With a divisor
     * of 1000, 90500 becomes 91 s, shown as "01:31". Hours are not wrapped, so 25 h shows as
     * "25:00:00".
     */
    public static String formatScaledTime(long timeMs) {
        long seconds = Math.round(timeMs * 1.0F / AppDelegate.getInstance().getFrameRate());
        long second = seconds % 60;
        long minute = seconds / 60 % 60;
        long hour = seconds / (60 * 60);
        if (hour > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    public static String formatTimeRange(long startTimeMs, long endTimeMs) {
        // Formats both ends the same way and joins them with " | ", e.g. "00:05 | 01:31" when they
        // scale to 5 and 91 seconds.
        return formatScaledTime(startTimeMs) + " | " + formatScaledTime(endTimeMs);
    }

    /**
     * Truncates to whole seconds and pads minutes to two digits below an hour: 5999 gives "00:05"
     * and 3723000 gives "1:02:03".
     */
    public static String formatClockMillis(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long second = totalSeconds % 60;
        long minute = totalSeconds / 60 % 60;
        long hour = totalSeconds / (60 * 60);
        if (hour > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    public static String formatSecondsTenths(long timeMs) {
        double seconds = timeMs / 1000.0;
        // ROUND_FLOOR cuts toward negative infinity at one decimal: 1599 gives "1.5s", 2000 gives
        // "2.0s" and -1550 gives "-1.6s".
        return BigDecimal.valueOf(seconds).setScale(1, BigDecimal.ROUND_FLOOR).doubleValue() + "s";
    }

    public static String formatTimeWithTenths(long timeMs) {
        // Tenths are truncated too: 65400 gives "1:05.4", with minutes unpadded below an hour.
        long tenths = (timeMs / 100) % 10;
        long totalSeconds = timeMs / 1000;
        long second = totalSeconds % 60;
        long minute = totalSeconds / 60 % 60;
        long hour = totalSeconds / (60 * 60);
        if (hour > 0) {
            return String.format(Locale.US, "%d:%02d:%02d.%1d", hour, minute, second, tenths);
        }
        return String.format(Locale.US, "%d:%02d.%1d", minute, second, tenths);
    }

    /**
     * Gives the same output as formatClockMillis.
     */
    public static String formatClockMillisAlt(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long second = totalSeconds % 60;
        long minute = totalSeconds / 60 % 60;
        long hour = totalSeconds / (60 * 60);
        if (hour > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    public static String getDurationBucket(long durationMs) {
        // The cast applies before the division, so durationMs is narrowed to int first. Each
        // bucket includes its upper bound: 15999 ms is 15 s and gives "0-15sec", 16000 gives
        // "15-30sec", and anything under 1000 ms gives "".
        int second = (int) durationMs / 1000;
        String range = "";
        if (second > 0 && second <= 15) {
            range = "0-15sec";
        } else if (second > 15 && second <= 30) {
            range = "15-30sec";
        } else if (second > 30 && second <= 60) {
            range = "30sec--1min";
        } else if (second > 60 && second <= 120) {
            range = "1--2min";
        } else if (second > 120 && second <= 180) {
            range = "2--3min";
        } else if (second > 180 && second <= 240) {
            range = "3--4min";
        } else if (second > 240 && second <= 300) {
            range = "4--5min";
        } else if (second > 300) {
            range = "5min+";
        }
        return range;
    }

    public static String getDurationRangeLabel(long durationMs) {
        int second = (int) durationMs / 1000;
        // Under one second this default stays, where getDurationBucket returns ""; the "1--5min"
        // bucket spans 61 to 300 s.
        String range = "0-15sec";
        if (second > 0 && second <= 15) {
            range = "0-15sec";
        } else if (second > 15 && second <= 30) {
            range = "15-30sec";
        } else if (second > 30 && second <= 60) {
            range = "30sec--1min";
        } else if (second > 60 && second <= (5 * 60)) {
            range = "1--5min";
        } else if (second > (5 * 60) && second <= (10 * 60)) {
            range = "5--10min";
        } else if (second > (10 * 60) && second <= (15 * 60)) {
            range = "10--15min";
        } else if (second > (15 * 60) && second <= (30 * 60)) {
            range = "15--30min";
        } else if (second > (30 * 60)) {
            range = "30+";
        }
        return range;
    }

    public static String formatScaledSeconds(long timeMs) {
        // Uses the same one-decimal floor as formatSecondsTenths, but with the frame-rate divisor
        // and without the "s" suffix.
        double seconds = timeMs * 1.0 / AppDelegate.getInstance().getFrameRate();
        return String.valueOf(BigDecimal.valueOf(seconds).setScale(1, BigDecimal.ROUND_FLOOR).doubleValue());
    }
}
