package com.cydalin.jni.av;

import androidx.annotation.Keep;

/**
 * The video stream the native exporter asks MediaEncodingStream for; the engine fills it.
 */
@Keep
public class VideoEncodingSetting {
    public int mFourCC;
    public int mWidth;
    public int mHeight;
    public int mFrameRate;
    public int mBitRate;
    public int mRotation;
}
