/*
 * Turns time values into strings: a calendar date a number of days from now, an epoch timestamp,
 * and elapsed milliseconds as clock text. Locale.US fixes the digits and separators.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static String getDateAfterDays(int number) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        // Calendar is lenient by default, so a day past month end rolls over, e.g. Jan 30 plus 5
        // gives Feb 4; a negative number goes back in time.
        calendar.set(Calendar.DATE, (calendar.get(Calendar.DATE) + number));
        Date date = null;
        try {
            String newString = sdf.format(calendar.getTime());
            date = sdf.parse(newString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdf.format(date);
    }


    public static String formatDateTime(long lTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return formatter.format(new Date(lTime));
    }

    public static String formatTimeWithTenths(long timeMs) {
        // Every unit is truncated, never rounded: 3723456 ms gives tenths 4, seconds 3, minutes 2
        // and hours 1, so "1:02:03.4". Below an hour minutes are unpadded, so 65400 gives
        // "1:05.4".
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

    public static String formatClock(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long second = totalSeconds % 60;
        long minute = totalSeconds / 60 % 60;
        long hour = totalSeconds / (60 * 60);
        if (hour > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%d:%02d", minute, second);
    }

}
