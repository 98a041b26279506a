/*
 * Debounces taps with two independent gates: isFastDoubleClick throttles any tap globally, while
 * isClickAccepted keeps a timestamp per view and throttles only repeat clicks on the same view.
 */
package app.project;

import android.os.SystemClock;
import android.util.SparseArray;

public class ClickUtils {
    public static final SparseArray<Long> lastClickTimes = new SparseArray<>();
    public static int lastClickId = -1;
    public static long lastTapTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastTapTime;
        // The gate is 500 ms of wall-clock time, and the stamp moves on every call, so steady
        // tapping faster than that keeps being rejected.
        if (timeD >= 500) {
            lastTapTime = time;
            return false;
        }
        lastTapTime = time;
        return true;
    }

    public static boolean isClickAccepted(int viewId) {
        long time = lastClickTimes.get(viewId) == null ? 0L : lastClickTimes.get(viewId);
        // A first click, or a click on a view other than the last one, passes at once.
        if (time == 0 || lastClickId != viewId) {
            lastClickTimes.put(viewId, SystemClock.elapsedRealtime());
            lastClickId = viewId;
            return true;
        }
        long now = SystemClock.elapsedRealtime();
        long clickTimeMS = now - time;
        String message = "checkQuickClick: clickTimeMS " + clickTimeMS;
        // Rejection leaves the stored time alone: taps on one view at 1000, 1500 and 1900 ms give
        // gaps of 500 (rejected) and then 900 (accepted).
        if (clickTimeMS > 800) {
            lastClickTimes.put(viewId, now);
            return true;
        }
        return false;
    }
}
