package app.common;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Guards against repeated clicks.
 */
public class ClickGuard {

    /**
     * Shared by isRapidTap and isWithinInterval, so a call to either resets the other's window. It
     * uses wall-clock time, which moves if the system clock is changed.
     */
    public static long lastClickTime;
    public static SparseArray<Long> clickTimes = new SparseArray<>();
    public static int lastClickedId = -1;

    /**
     * check it is rapid tap: lastClickTime - tapTime < 200
     *
     * @return boolean
     */
    public static boolean isRapidTap() {
        long time = System.currentTimeMillis();
        // Every call stores its time, even a rejected one, so taps every 150 ms stay rapid for as
        // long as they continue.
        if (time - lastClickTime < 200) {
            lastClickTime = time;
            return true;
        } else {
            lastClickTime = time;
        }

        return false;
    }

    /** True when the click repeats the previous id within 800 ms (the opposite of {@link #isClickAccepted}). */
    public static boolean isFastClick(int clickId) {
        return !isClickAccepted(clickId);
    }

    /**
     * returns <code>true</code> if the click should be handled, <code>false</code> if it repeats the
     * same id within 800 ms
     */
    public static boolean isClickAccepted(int clickId) {
        // The first click, and any click whose id differs from the previous one, is accepted. A
        // rejected repeat does not refresh the stored time, so the 800 ms counts from the last
        // accepted click.
        long lastTime = clickTimes.get(clickId) == null ? 0 : clickTimes.get(clickId);
        if (lastTime == 0 || lastClickedId != clickId) {
            long clickTime = SystemClock.elapsedRealtime();
            clickTimes.put(clickId, clickTime);
            lastClickedId = clickId;
            return true;
        }
        long thisClickTime = SystemClock.elapsedRealtime();
        long clickTimeMS = thisClickTime - lastTime;
        String msg = "checkQuickClick: clickTimeMS " + clickTimeMS;
        if (clickTimeMS > 800) {
            clickTimes.put(clickId, thisClickTime);
            return true;
        }
        return false;
    }

    /**
     * lastClickTime - tapTime between the interval time
     *
     * @param intervalMs interval in milliseconds
     * @return boolean
     */
    public static boolean isWithinInterval(int intervalMs) {
        long time = System.currentTimeMillis();
        // The argument is compared directly with a millisecond difference. Like isRapidTap, every
        // call stores its time.
        if ((time - lastClickTime) < intervalMs) {
            lastClickTime = time;
            return true;
        } else {
            lastClickTime = time;
        }

        return false;
    }

}
