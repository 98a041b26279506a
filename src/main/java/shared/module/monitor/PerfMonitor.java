package shared.module.monitor;

import android.os.SystemClock;
import android.util.Log;

/** Notes when the camera screen comes back and how long it was away. */
public class PerfMonitor {
    private static long lastResume;

    public static void recordResume() {
        long now = SystemClock.elapsedRealtime();
        if (lastResume > 0) {
            Log.d("PerfMonitor", "resumed after " + (now - lastResume) + " ms");
        }
        lastResume = now;
    }
}
