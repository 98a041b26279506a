/*
 * Wraps a native template clip and, at construction time, builds Java wrappers for its child clips
 * from a native map of child reference to type code. Text children are collected in
 * mTextNativeList and video children in mVideoNativeList. The video getters read the first video
 * child and fall back to fixed defaults.
 */
package com.cydalin.jni;

import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NativeTextTempleClip extends NativeClip {
    public ArrayList<NativeTextClip> mTextNativeList;

    public ArrayList<NativeMediaClip> mVideoNativeList;

    public NativeTextTempleClip(long handleRef) {
        super(handleRef);
        // The children are loaded only here; nothing in this class reloads the lists later.
        loadChildClip(handleRef);
    }

    private void loadChildClip(long handleRef) {
        // The lists are created before any early return, so they end up empty rather than null for
        // a negative handle or a null map.
        mTextNativeList = new ArrayList<>(3);
        mVideoNativeList = new ArrayList<>(1);
        if (handleRef < 0)
            return;
        HashMap<Long, Integer> mClipMap = nativeGetClipsRef(getNativeRef());
        if (mClipMap == null) {
            return;
        }
        Set<Map.Entry<Long, Integer>> entries = mClipMap.entrySet();
        // HashMap iteration order is unspecified, so the order of children in each list need not
        // match the native order.
        for (Map.Entry<Long, Integer> entry : entries) {
            // 8: text clip, 4: video clip
            if (entry.getValue() == 8) {
                mTextNativeList.add(new NativeTextClip(entry.getKey()));
            }
            if (entry.getValue() == 4) {
                mVideoNativeList.add(new NativeMediaClip(entry.getKey()));
            }

        }


    }

    private native HashMap<Long, Integer> nativeGetClipsRef(long nativePtr);

    public ArrayList<NativeTextClip> getTextNativeList() {
        return mTextNativeList;
    }


    public Size getVideoSize() {
        // Because && binds tighter than ||, the 100x100 default is used when the first child is
        // null, has no size, or has a file type other than both 1 and 3.
        if (mVideoNativeList.get(0) == null
                || mVideoNativeList.get(0).getVideoSize() == null
                || mVideoNativeList.get(0).getFileType() != 1 && mVideoNativeList.get(0).getFileType() != 3
                ) {
            return new Size(100, 100);
        }
        NativeMediaClip videoClip = mVideoNativeList.get(0);
        Size videoSize = videoClip.getVideoSize();
        if (videoSize == null) {
            videoSize = new Size(100, 100);
        }
        return videoSize;

    }

    /**
     * Returns the first video child's transform center, or (0.5, 0.5) when the child or its center
     * is null.
     */
    public PointF getVideoCenter() {
        NativeMediaClip videoClip = mVideoNativeList.get(0);
        if (videoClip == null || videoClip.getTransformCenter() == null) {
            return new PointF(0.5, 0.5);
        }
        return videoClip.getTransformCenter();
    }


    public SizeF getVideoTransformScale() {
        NativeMediaClip videoClip = mVideoNativeList.get(0);
        if (videoClip == null || videoClip.getTransformScale() == null) {
            return new SizeF(1.0, 1.0);
        }
        return videoClip.getTransformScale();
    }

}
