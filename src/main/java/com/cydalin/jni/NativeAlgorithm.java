package com.cydalin.jni;

/**
 * The engine's image algorithms (portrait segmentation and the like): where their libraries and
 * models are, and where they cache results.
 */
public class NativeAlgorithm {

    public static native void nativeInit(String nativeLibDir, String modelDir);

    public static native void nativeSetAlgCacheDir(String cacheDir);
}
