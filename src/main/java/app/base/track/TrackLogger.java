package app.base.track;

import android.util.Log;

/** Debug log of tracked events. */
public class TrackLogger {
    public static final String TAG = "TrackLogger";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
