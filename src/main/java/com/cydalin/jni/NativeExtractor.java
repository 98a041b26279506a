/*
 * Wraps one native media extractor whose handle is kept as a long in mNativeContext. setDataSource
 * opens it, and each other instance method passes that handle to a matching native call. The info
 * getters pass this object to native code, which writes the public info fields that the getters
 * then return. release frees the handle and sets the field back to zero, the same value
 * setDataSource treats as failure.
 */
package com.cydalin.jni;

import java.nio.ByteBuffer;

public class NativeExtractor {
    public static final String TAG = "NativeExtractor";

    /**
     * Zero means no native extractor is open. setDataSource sets it and release clears it.
     */
    public long mNativeContext;

    /**
     * These stay null until native code assigns them during getAudioExtraInfo or
     * getVideoExtraInfo.
     */
    public AudioExtraInfo mAudioExtraInfo;
    public VideoExtraInfo mVideoExtraInfo;

    public static class AudioExtraInfo {
        public int sampleRate;  // 音频采样率
        public int channel;     // 音频声道数
        public long duration;   // 音频流时长

        public AudioExtraInfo(int sampleRate, int channel, long duration) {
            this.sampleRate = sampleRate;
            this.channel = channel;
            this.duration = duration;
        }
    }

    public static class VideoExtraInfo {
        public int width;   // 视频流宽
        public int height;  // 视频流高
        public int darNum;  // 视频显示宽高比分子
        public int darDen;  // 视频显示宽高比分母
        public long duration;   // 视频流时长

        /**
         * The argument order is width, height, darNum, darDen, duration. Each value is stored in
         * the field of the same name, whatever order the assignments run in.
         */
        public VideoExtraInfo(int width, int height, int darNum, int darDen, long duration) {
            this.width = width;
            this.height = height;
            this.duration = duration;
            this.darDen = darDen;
            this.darNum = darNum;
        }
    }

    public NativeExtractor() {
    }

    /**
     * extractor need be released manually.
     *
     * @param fileNames     extractor file name.
     * @param forceSoftware force software.
     * @return whether the native extractor was created
     */
    public boolean setDataSource(String fileNames, int forceSoftware) {
        // The result is stored even when it is zero, so a failed open leaves the object in the
        // unopened state.
        this.mNativeContext = nativeSetDataSource(this, fileNames, forceSoftware);
        return mNativeContext != 0L;
    }

    public int getTrackId() {
        return nativeGetTrackId(mNativeContext);
    }

    public VideoExtraInfo getVideoExtraInfo() {
        // native 层会回填 mVideoExtraInfo
        nativeGetVideoExtraInfo(this, mNativeContext);
        // The field is read only after the native call, so it holds whatever native code wrote
        // during that call.
        return this.mVideoExtraInfo;
    }

    public AudioExtraInfo getAudioExtraInfo() {
        // native 层会回填 mAudioExtraInfo
        nativeGetAudioExtraInfo(this, mNativeContext);
        return this.mAudioExtraInfo;
    }

    public void seekTo(long timestamp) {
        nativeSeek(mNativeContext, timestamp);
    }

    public int readData(ByteBuffer byteBuffer) {
        return nativeReadData(mNativeContext, byteBuffer);
    }

    public long getCurrentPts() {
        return nativeGetCurrentPts(mNativeContext);
    }

    /**
     * Must be manually called.
     */
    public void release() {
        nativeRelease(mNativeContext);
        // Clearing the handle after freeing it means later calls pass 0 instead of a handle that
        // is no longer valid.
        mNativeContext = 0L;
    }

    public native void nativeRelease(long nativeContext);

    /**
     * This object is passed so that native code can reach its fields.
     */
    private native long nativeSetDataSource(NativeExtractor extractor, String filename, int forceSoftware);

    private native void nativeGetVideoExtraInfo(NativeExtractor nativeExtractor, long nativeContext);

    private native void nativeGetAudioExtraInfo(NativeExtractor nativeExtractor, long nativeContext);

    private native void nativeSeek(long nativeContext, long timestamp);

    private native int nativeReadData(long nativeContext, ByteBuffer byteBuffer);

    private native long nativeGetCurrentPts(long nativeContext);

    private native int nativeGetTrackId(long nativeContext);
}
