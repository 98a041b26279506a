package com.cydalin.jni.av;

import androidx.annotation.Keep;

/**
 * The audio stream the native exporter asks MediaEncodingStream for; the engine fills it.
 */
@Keep
public class AudioEncodingSetting {
    public int mFourCC;
    public int mChannels;
    public int mSampleRate;
    public int mBitRate;
}
