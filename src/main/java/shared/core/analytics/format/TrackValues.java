/*
 * Turns export statistics into coarse text buckets, so that reports group values instead of
 * listing exact ones. Counts and microsecond durations each fall into fixed ranges through
 * overloads of format. The canvas label comes from the current project's ratio code, read through
 * the shared EditManager.
 */
package shared.core.analytics.format;

import app.editor.module.edit.data.manager.EditManager;

import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;

/** How the export reports put counts, durations and the canvas into words. */
public final class TrackValues {
    private TrackValues() {
    }

    /** A count in ranges: 0 and 1 exactly, then "2-3", "4-5", "6-10", "11-15", "16+". */
    public static String format(int count) {
        // Negative counts match no range and fall through to "16+"; for example, -1 gives "16+".
        if (count == 0 || count == 1) {
            return String.valueOf(count);
        } else if (count >= 2 && count <= 3) {
            return "2-3";
        } else if (count >= 4 && count <= 5) {
            return "4-5";
        } else if (count >= 6 && count <= 10) {
            return "6-10";
        } else if (count >= 11 && count <= 15) {
            return "11-15";
        }
        return "16+";
    }

    /** A duration in microseconds, in ranges: "0-8s", "8-15s", ... "15min+". */
    public static String format(long micros) {
        // Integer division truncates: 7,999,999 µs is 7 s, giving "0-8s". A negative value of a
        // full second or more, such as -2,000,000 µs (-2 s), matches no range and gives "15min+".
        long second = micros / 1000000L;
        if (second >= 0 && second < 8) {
            return "0-8s";
        } else if (second >= 8 && second < 15) {
            return "8-15s";
        } else if (second >= 15 && second < 30) {
            return "15-30s";
        } else if (second >= 30 && second < 60) {
            return "30-1min";
        } else if (second >= 60 && second < 5 * 60) {
            return "1-5min";
        } else if (second >= 5 * 60 && second < 10 * 60) {
            return "5-10min";
        } else if (second >= 10 * 60 && second < 15 * 60) {
            return "10-15min";
        }
        return "15min+";
    }

    /** The project's canvas ratio, e.g. "9:16"; "16:9" without a project or for other codes. */
    public static String getCanvas() {
        // Without a timeline, such as when no project is open, the default ratio is reported.
        TimelineDataSource data = EditManager.getInstance().getTimelineDataSource();
        if (data == null) {
            return "16:9";
        }
        // Each listed code maps to one label; any code not listed falls to "16:9".
        switch (data.getMakeRatio()) {
            case 2:
                return "1:1";
            case 4:
                return "9:16";
            case 16:
                return "3:4";
            case 32:
                return "5:4";
            case 64:
                return "4:5";
            case 128:
                return "18:9";
            case 256:
                return "9:18";
            case 512:
                return "21:9";
            case 1024:
                return "9:21";
            case 2048:
                return "2.39:1";
            default:
                return "16:9";
        }
    }
}
