package com.media.core.util;

import android.content.Context;

import java.util.Locale;

/** Durations shown to the user: times of a video, and a countdown in whole seconds. */
public class TimeFormatter {
    private String secondsUnit = "s";

    public void init(Context context) {
        secondsUnit = context.getString(com.cydalin.camera.R.string.camera_seconds_unit);
    }

    /** A countdown of milliseconds as the whole seconds left, e.g. "3s" for 3000. */
    public String format(long millis) {
        return Math.max(0, (millis + 999) / 1000 - 1) + secondsUnit;
    }

    /** A duration in microseconds as "mm:ss" (or "h:mm:ss" from one hour on). */
    public static String formatDuration(long durationUs) {
        long seconds = Math.max(0, durationUs) / 1000000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
