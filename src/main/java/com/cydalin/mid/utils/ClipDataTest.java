/*
 * Keeps one shared instance, created lazily by newInstance, which holds a map from string keys to
 * bitmap lists; the constructor replaces the field's initial ArrayMap with a HashMap.
 */
package com.cydalin.mid.utils;

import android.graphics.Bitmap;
import android.util.ArrayMap;

import com.cydalin.mid.base.Clip;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClipDataTest {
    public static final String TAG = "ClipDataTest";
    public static ClipDataTest mClipDataTest;
    public Map<String, List<Bitmap>> clipBitmap = new ArrayMap<>();

    public static ClipDataTest newInstance() {
        if (mClipDataTest == null) {
            mClipDataTest = new ClipDataTest();
        }
        return mClipDataTest;
    }

    public ClipDataTest() {
        clipBitmap = new HashMap<>();
    }

    public List<Bitmap> getClipAllFrame(Clip data, int frameNum, int tempWidth) {
        return null;
    }
}
