/*
 * Wraps a native project/timeline handle and keeps a Java-side copy of its width, height and frame
 * rate. Clips are attached and detached by handle. Removing through a NativeClip wrapper, or
 * through removeAllClip with a list, also frees those clips via NativeClipFactory. The cached size
 * and frame rate let resetBaseInfo send them to native again, and setProjectFrameRate skips native
 * when the cached rate already matches.
 */
package com.cydalin.jni;

import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.List;

public class NativeClipComposite {
    public static final String TAG = "NativeClipComposite";

    public final long mNativeRef;
    /**
     * Cached project values. They stay 0 when the deprecated one-argument constructor is used, so
     * resetBaseInfo would then send 0x0 at 0.
     */
    public int width = 0;
    public int height = 0;
    public int frameRate = 0;

    public NativeClipComposite(long ref, int width, int height, int frameRate) {
        this(ref);
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    /**
     * Sets only the handle, leaving the cached size and rate at 0. NativeClipFactory.createProject
     * uses the four-argument form instead.
     */
    @Deprecated
    public NativeClipComposite(long ref) {
        this.mNativeRef = ref;
    }

    private native void nativeAddClip(long groupId, long clipRef);

    private native void nativeSetBackgroundColor(long ref, int color);

    private native void nativeRemoveClip(long mNativeRef, long getNativeRef);

    private native void nativeRemoveAllClip(long mNativeRef);

    private native void nativeUpdate(long mNativeRef);

    public native boolean nativeGetEnable(long ref, int trackIndex);

    public native void nativeSetEnable(long ref, int trackIndex, boolean isEnable);

    private native Size nativeGetRootVisibleSize(long ref);

    public void addClip(long clipRef) {
        nativeAddClip(mNativeRef, clipRef);
    }

    public void addClip(NativeClip nativeClip) {
        nativeAddClip(mNativeRef, nativeClip.getNativeRef());
    }

    public void removeClip(long clipRef) {
        // A value of -1 is skipped as "no clip"; any other value goes to native unchecked.
        if (clipRef == -1) {
            return;
        }
        nativeRemoveClip(mNativeRef, clipRef);
    }

    public void removeClip(NativeClip nativeClip) {
        // Detaches only when this composite's handle isn't -1, but the release below runs either
        // way, so the clip's handle is freed even when no detach happened.
        if (mNativeRef != -1) {
            nativeRemoveClip(mNativeRef, nativeClip.getNativeRef());
        }

        NativeClipFactory.releaseClip(nativeClip.getNativeRef());
    }

    public void removeAllClip(List<Long> clipRefs) {
        // The listed clips are freed first, then native clears the composite's clip list. A list
        // that CollectionUtils.isEmpty reports as empty skips only the freeing step.
        if (!CollectionUtils.isEmpty(clipRefs)) {
            NativeClipFactory.releaseAllClip(clipRefs);
        }
        this.nativeRemoveAllClip(mNativeRef);
    }

    public void resetBaseInfo() {
        // Sends the cached values again without changing them; for example, a project made at
        // 1920x1080 and 30 sends those same three numbers.
        NativeClipFactory.setProjectSize(this, width, height);
        NativeClipFactory.setProjectFrameRate(this, frameRate);
    }

    public void setBackgroundColor(int color) {
        nativeSetBackgroundColor(mNativeRef, color);
    }

    public long cloneTimeline() {
        // Uses NativeClip's static Clone on this composite's handle with cloneTimeline true, and
        // returns the new handle unwrapped.
        return NativeClip.Clone(getNativeRef(), true);
    }

    public void setProjectSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Unlike setProjectFrameRate, this always calls native, even when the size is unchanged.
        NativeClipFactory.setProjectSize(this, width, height);
    }

    public Size getProjectSize() {
        return NativeClipFactory.getProjectSize(getNativeRef());
    }

    public void setProjectFrameRate(int frameRate) {
        // With a cached rate of 30, a call with 30 returns at once; a call with 25 updates the
        // cache and then sends 25 to native.
        if (this.frameRate == frameRate) {
            return;
        }
        this.frameRate = frameRate;
        NativeClipFactory.setProjectFrameRate(this, this.frameRate);
    }

    public void update() {
        nativeUpdate(mNativeRef);
    }

    public long getNativeRef() {
        return mNativeRef;
    }

    public boolean getEnable(int trackIndex) {
        return nativeGetEnable(getNativeRef(), trackIndex);
    }

    public void setEnable(int trackIndex, boolean enable) {
        nativeSetEnable(getNativeRef(), trackIndex, enable);
    }

    public Size getRootVisibleSize() {
        return nativeGetRootVisibleSize(mNativeRef);
    }

    public TimeRange getContextRange() {
        // Runs NativeClip's static trim-range native on the composite's own handle.
        return NativeClip.GetTrimRange(getNativeRef());
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
