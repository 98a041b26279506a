/*
 * Static forwarders for process-wide native setup: initialisation, render setup, memory level,
 * cache and resource paths, and logging to a file. initRender also sets up MediaEncodingStream's
 * natives right after the native render init.
 */
package com.cydalin.jni;

import com.cydalin.jni.av.MediaEncodingStream;

public class NativeCore {
    public static native void nativeInit();

    public static native void nativeInitRender();

    public static native void nativeSetSystemMemory(int level);

    public static native void nativeSetCachePath(String path);

    public static native String nativeGetCachePath();

    public static native void nativeSetResourcePath(String path);

    public static native String nativeGetResourcePath();

    public static native void nativeEnableLogToFile(boolean enable);

    /**
     * synchronized holds the class lock, so concurrent init() calls run one after another; the
     * other methods here take no lock.
     */
    public static synchronized void init() {
        nativeInit();
    }

    public static void initRender() {
        nativeInitRender();
        // Runs after nativeInitRender, so the encoding-stream natives are set up after render
        // init.
        MediaEncodingStream.initNatives();
    }

    public static void setCachePath(String path) {
        nativeSetCachePath(path);
    }

    public static void setResourcePath(String path) {
        nativeSetResourcePath(path);
    }


    public static void setSystemARM(int level) {
        // Passes level straight to nativeSetSystemMemory.
        nativeSetSystemMemory(level);
    }

    public static String getCachePath() {
        return nativeGetCachePath();
    }

    public static String getResourcePath() {
        return nativeGetResourcePath();
    }


    public static void setEnableNativeLogToFile(boolean enable) {
        nativeEnableLogToFile(enable);
    }
}
