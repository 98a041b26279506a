/*
 * Static bridge to a native font registry. init hands over the cache path from NativeCore,
 * addFonts registers a folder, and fonts are listed by count and index.
 */
package com.cydalin.jni;

import android.text.TextUtils;

public class NativeFontLibrary {

    public static void init() {
        nativeSetCachePath(NativeCore.getCachePath());
    }

    public static native void nativeSetCachePath(String cachePath);

    public static int getFontCount() {
        return nativeGetFontCount();
    }

    public static String getFontName(int index) {
        return nativeGetFontName(index);
    }

    public static boolean addFonts(String folder) {
        // A null or empty folder returns false without calling native code.
        if (TextUtils.isEmpty(folder)) {
            return false;
        }
        // A separator is appended, so "fonts" becomes "fonts/", and a path that already ends in a
        // slash gets a second one.
        return nativeAddFonts(folder + "/");
    }

    public static native int nativeGetFontCount();

    public static native String nativeGetFontName(int index);

    public static native boolean nativeAddFonts(String folder);

    public static native void nativeLoadDefaultFonts(String folder);

}
