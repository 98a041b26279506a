/*
 * Static helpers that read device facts: dp-to-pixel conversion from the application's display
 * metrics, total memory from ActivityManager, the build model and maker, and a screen-size test.
 */
package app.project;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.util.TypedValue;

import app.base.AppDelegate;

public class DeviceUtil {
    public static int dpToPx(int dp) {
        // The float result is truncated toward zero, so 10 dp at density 2.75 gives 27 px, not 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , dp, AppDelegate.getInstance().getApplication().getResources().getDisplayMetrics());
    }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes.
        return mi.totalMem;
    }

    public static boolean isDevice64Bit() {
        return !Process.is64Bit();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * A large screen or bigger (600 dp and up).
     */
    public static boolean isTablet(Context context) {
        // Masks the size bits and accepts LARGE and anything above it, such as XLARGE.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
