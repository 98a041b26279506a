package com.media.core.util;

import java.util.Locale;

/** Durations shown to the user. */
public class TimeFormatter {

    /** A duration in microseconds as "mm:ss" (or "h:mm:ss" from one hour on). */
    public static String formatDuration(long durationUs) {
        long seconds = Math.max(0, durationUs) / 1000000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
