package com.cydalin.jni;

import android.graphics.Bitmap;

/**
 * Reads one frame of a native media clip as a bitmap of the expected size.
 */
public class NativeNLEFrameExtractor {

    public static native Bitmap extractFrame(long clipRef, int framePosition, int expectedWidth, int expectedHeight);
}
