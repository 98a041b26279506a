/*
 * Asks native code for new handles and wraps them in the matching Java classes, and forwards
 * project size, frame rate and release calls by handle. Only createProject checks the returned
 * handle; the media, text, template and effect creators wrap whatever value native returns. A text
 * clip can come from VirtualTimelineHelper instead when isVirtual is true. NativeClip and
 * NativeClipComposite free their clips through releaseClip and releaseAllClip.
 */
package com.cydalin.jni;

import com.cydalin.mid.base.Size;

import app.log.LogManager;

import java.util.List;

public class NativeClipFactory {
    public static final String TAG = NativeClipFactory.class.getSimpleName();

    public static NativeClipComposite createProject(int width, int height, int frameRate) {
        long ref = nativeCreateProject(width, height, frameRate);
        // A negative handle means creation failed, so the caller gets null instead of a wrapper
        // and must check for it.
        if (ref < 0) {
            return null;
        }

        NativeClipComposite nativeClip = new NativeClipComposite(ref, width, height, frameRate);

        // Also logs the size native reports for the new handle, so it can be compared with the
        // width and height that were requested.
        LogManager.debug(TAG, "createProject id:" + nativeClip.getNativeRef() + ",width == " + width + ", height == " + height + ", get == " + getProjectSize(ref));
        return nativeClip;
    }

    public static NativeMediaClip createNativeMediaClip(String fullFileName) {
        long ref = nativeCreateMediaClip(fullFileName);
        return new NativeMediaClip(ref);
    }

    public static NativeTextClip createNativeTextClip(String regId, boolean isVirtual) {
        if (isVirtual) {
            // The virtual path skips nativeCreateTextClip entirely; VirtualTimelineHelper supplies
            // the text clip.
            return VirtualTimelineHelper.createVirtualAndGetText(regId);
        } else {
            long ref = NativeClipFactory.nativeCreateTextClip(regId);
            return new NativeTextClip(ref);

        }
    }

    public static NativeTextTempleClip createNativeTextTempleClip(String templeDir) {
        long ref = nativeCreateClipFromTemplate(templeDir);
        return new NativeTextTempleClip(ref);
    }

    public static NativeEffectClip createNativeEffectClip(String assetPath) {
        // Effect clips use the same template creator as text templates; only the wrapper class
        // differs.
        long ref = nativeCreateClipFromTemplate(assetPath);
        return new NativeEffectClip(ref);
    }

    public static NativeTransition createNativeTransition() {
        // Makes no native call here; it uses NativeTransition's no-argument constructor.
        return new NativeTransition();
    }

    public static native long nativeCreateProject(int width, int height, int frameRate);

    public static native void nativeSetProjectSize(long ref, int width, int height);

    public static native void nativeSetClipType(long ref, int type);

    public static native void nativeSetProjectFrameRate(long ref, int frameRate);

    public static native Size nativeGetProjectSize(long ref);

    public static Size getProjectSize(long ref) {
        return nativeGetProjectSize(ref);
    }

    public static native long nativeCreateMediaClip(String clipPath);

    public static native long nativeCreateTextClip(String clipPath);

    public static native long nativeCreateClipFromTemplate(String templateDir);

    public static void setProjectFrameRate(NativeClipComposite comp, int frameRate) {
        // A null composite is ignored with no error.
        if (comp != null) {
            nativeSetProjectFrameRate(comp.getNativeRef(), frameRate);
        }
    }

    public static void setProjectSize(NativeClipComposite comp, int width, int height) {
        if (comp != null) {
            nativeSetProjectSize(comp.getNativeRef(), width, height);
        }
    }

    public static native void nativeReleaseClip(long clipId);

    public static native void nativeReleaseAllClip(long[] clipIds);


    public static void releaseAllClip(List<Long> clipRefs) {
        // Unboxes each Long into a long[] so native gets all the handles in one call.
        nativeReleaseAllClip(clipRefs.stream().mapToLong(c -> c).toArray());
    }

    public static void releaseClip(long mNativeRef) {
        nativeReleaseClip(mNativeRef);
    }
}
