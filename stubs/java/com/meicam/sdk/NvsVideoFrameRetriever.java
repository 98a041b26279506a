package com.meicam.sdk;

import android.graphics.Bitmap;

/** Stand-in for the video SDK's frame grabber: a blank frame of the file's shape. */
public class NvsVideoFrameRetriever {
    public static final int VIDEO_FRAME_HEIGHT_GRADE_360 = 0;
    public static final int VIDEO_FRAME_HEIGHT_GRADE_480 = 1;
    public static final int VIDEO_FRAME_HEIGHT_GRADE_720 = 2;

    private final String path;
    private boolean released;

    NvsVideoFrameRetriever(String path) {
        this.path = path;
    }

    public Bitmap getFrameAtTime(long time, int heightGrade) {
        int h = heightGrade == VIDEO_FRAME_HEIGHT_GRADE_720 ? 720 : heightGrade == VIDEO_FRAME_HEIGHT_GRADE_480 ? 480 : 360;
        return getFrameAtTimeWithCustomVideoFrameHeight(time, h);
    }

    /**
     * The time argument is ignored here; the SDK instead decodes the frame at that time.
     */
    public Bitmap getFrameAtTimeWithCustomVideoFrameHeight(long time, int height) {
        if (released) {
            return null;
        }
        NvsAVFileInfo info = NvsStreamingContext.getAVInfoFromFile(path, 0);
        if (info == null) {
            return null;
        }
        NvsSize size = info.getVideoStreamDimension(0);
        int h = Math.max(1, height);
        int w = size == null || size.height == 0 ? h : Math.max(1, size.width * h / size.height);
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    public void release() {
        released = true;
    }
}
