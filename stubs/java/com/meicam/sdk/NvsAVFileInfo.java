package com.meicam.sdk;

/** Stand-in for the video SDK's media file description. */
public class NvsAVFileInfo {
    public static final int AV_FILE_TYPE_UNKNOWN = -1;
    public static final int AV_FILE_TYPE_AUDIOVIDEO = 0;
    public static final int AV_FILE_TYPE_AUDIO = 1;
    public static final int AV_FILE_TYPE_IMAGE = 2;

    final int type;
    final long duration;
    final NvsSize size;
    final int rotation;

    NvsAVFileInfo(int type, long duration, NvsSize size, int rotation) {
        this.type = type;
        this.duration = duration;
        this.size = size;
        this.rotation = rotation;
    }

    public int getAVFileType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public int getVideoStreamCount() {
        return type == AV_FILE_TYPE_AUDIOVIDEO || type == AV_FILE_TYPE_IMAGE ? 1 : 0;
    }

    public int getAudioStreamCount() {
        return type == AV_FILE_TYPE_AUDIOVIDEO || type == AV_FILE_TYPE_AUDIO ? 1 : 0;
    }

    /**
     * The index is ignored here, so every stream reports the whole file's duration, where the SDK
     * gives the indexed stream's own.
     */
    public long getVideoStreamDuration(int index) {
        return duration;
    }

    public long getAudioStreamDuration(int index) {
        return duration;
    }

    public NvsSize getVideoStreamDimension(int index) {
        return size;
    }

    public int getVideoStreamRotation(int index) {
        return rotation;
    }
}
