/*
 * Reports usable bytes on external storage, and estimates a byte size from a bitrate and a
 * duration.
 */
package app.project;

import android.os.Environment;

import java.io.File;

public class StorageUtils {
    public static long getAvailableStorage() {
        try {
            File file = Environment.getExternalStorageDirectory();
            return file.getUsableSpace();
        } catch (Exception e) {
            return 1048576000L;
        }
    }

    public static long estimateSize(int bitrateKbps, long durationMs) {
        // Kbps times ms gives bits; dividing by 8 gives bytes, with 10% headroom. For example,
        // 1000 kbps for 8000 ms gives 1,100,000.
        return (long) (((bitrateKbps * 1.1f) * ((float) durationMs)) / 8.0f);
    }
}
