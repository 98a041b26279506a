/*
 * Splits a millisecond duration into hours, minutes, seconds and a fraction of a second, pads each
 * part and joins the parts with the given separators; formatDuration is a fixed
 * minutes-and-seconds preset of formatParts. The blank-string helpers stand alone.
 */
package app.common;

import java.util.Locale;

public class DurationFormatter {


    /**
     * 格式化持续时间
     * 格式: mm:ss
     *
     * @param duration 持续时间(毫秒)
     * @return 格式化后的时间字符串
     */
    public static String formatDuration(long duration) {
        // Hours are left out, so minutes are not wrapped at 60: 3,725,000 ms gives 62:05.
        return formatParts(duration, "0", false, 2, ":", 2, ":", 2,
                false, ".", 2, 2);
    }

    public static String formatPadded(long number, int width, String padChar) {
        // A width of 0 or less skips padding.
        if (width <= 0) {
            return String.valueOf(number);
        }
        // The pad string becomes a format flag: pad "0" and width 2 give %02d, so 5 prints as 05.
        String format = "%" + padChar + width + "d";
        return String.format(Locale.US, format, number);
    }

    public static String formatParts(long duration,
                                         String hoursPad,
                                         boolean includeHours,
                                         int hoursWidth,
                                         String hoursSeparator,
                                         int minutesWidth,
                                         String minutesSeparator,
                                         int secondsWidth,
                                         boolean includeMilliseconds,
                                         String millisSeparator,
                                         int millisPrecision,
                                         int millisWidth) {
        // Negative durations are treated as 0.
        long durationMs = duration >= 0 ? duration : 0;

        if (includeHours) {
            long hours = durationMs / 3600000;
            durationMs -= hours * 3600000;

            long minutes = durationMs / 60000;
            durationMs -= minutes * 60000;

            long seconds = durationMs / 1000;
            durationMs -= seconds * 1000;

            // hoursPad is used as the pad for every part, not only for hours.
            String result = formatPadded(hours, hoursWidth, hoursPad) + hoursSeparator +
                    formatPadded(minutes, minutesWidth, hoursPad) + minutesSeparator +
                    formatPadded(seconds, secondsWidth, hoursPad);

            if (includeMilliseconds) {
                // Reduces the remaining milliseconds to the requested number of digits: 1 keeps
                // tenths, 2 keeps hundredths, and any other value keeps all three. Example: 234 ms
                // left with precision 2 becomes 23.
                switch (millisPrecision) {
                    case 1:
                        durationMs /= 100;
                        break;
                    case 2:
                        durationMs /= 10;
                        break;
                    default:
                        break;
                }

                return result +
                        millisSeparator +
                        formatPadded(durationMs, millisWidth, hoursPad);
            } else {
                return result;
            }
        } else {
            // Without an hours part, every full hour stays in the minutes count.
            long minutes = durationMs / 60000;
            durationMs -= minutes * 60000;

            long seconds = durationMs / 1000;
            durationMs -= seconds * 1000;

            String result = formatPadded(minutes, minutesWidth, hoursPad) + minutesSeparator +
                    formatPadded(seconds, secondsWidth, hoursPad);

            if (includeMilliseconds) {
                switch (millisPrecision) {
                    case 1:
                        durationMs /= 100;
                        break;
                    case 2:
                        durationMs /= 10;
                        break;
                    default:
                        break;
                }

                return result +
                        millisSeparator +
                        formatPadded(durationMs, millisWidth, hoursPad);
            } else {
                return result;
            }
        }
    }

    public static String defaultIfBlank(String str, String defaultStr) {
        return isBlank(str) ? defaultStr : str;
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isBlank(String s) {
        // trim removes characters up to U+0020, so a string of spaces or control characters counts
        // as blank.
        return s == null || s.trim().length() == 0;
    }
}
