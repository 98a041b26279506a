package shared.lib.common.utils;

import app.common.PrefsStore;

/** The camera's recording resolution grade (2 for 720p, 3 for 1080p), kept across launches. */
public class CaptureSettings {
    private static final String KEY_RESOLUTION = "camera_capture_resolution";
    private static final CaptureSettings INSTANCE = new CaptureSettings();

    public static CaptureSettings getInstance() {
        return INSTANCE;
    }

    public int getResolution() {
        return PrefsStore.getInt(KEY_RESOLUTION, 2);
    }

    public void setResolution(int resolution) {
        PrefsStore.putInt(KEY_RESOLUTION, resolution);
    }
}
