/*
 * Keeps one transition between two adjacent native clips. Its data is stored on the left clip's
 * right side and on the right clip's left side, and setInstanceID, setNativePath and setRange each
 * write both sides. mInstanceID, mVideoXferId and mRange hold Java copies of the last values set,
 * and bindClipRef uses them to move the transition when a neighbour changes. The getters read from
 * the native clips, not from these copies.
 */
package com.cydalin.jni;

import app.log.LogManager;

public class NativeTransition {
    /**
     * -1 means unbound. bindClipRef only moves data away from a reference that is 0 or greater.
     */
    public long mNativeLeftClipRef = -1;
    public long mNativeRightClipRef = -1;

    private native String nativeGetVideoXferId(long clipNativePtr);

    private native String nativeGetRightVideoXferID(long clipNativePtr);

    private native String nativeGetRightAudioXferID(long clipNativePtr);

    private native String nativeGetRightInstanceID(long clipNativePtr);

    private native int nativeGetRightRange(long clipNativePtr);

    private native void nativeRemoveRightTransition(long clipNativePtr);

    private native void nativeSetRightVideoXferID(long clipNativePtr, String xferId);

    private native void nativeSetRightAudioXferID(long clipNativePtr, String xferId);

    private native void nativeSetRightInstanceID(long clipNativePtr, String instanceID);

    private native void nativeSetRightRange(long clipNativePtr, int range);


    private native String nativeGetLeftVideoXferID(long clipNativePtr);

    private native String nativeGetLeftAudioXferID(long clipNativePtr);

    private native String nativeGetLeftInstanceID(long clipNativePtr);

    private native int nativeGetLeftRange(long clipNativePtr);

    private native void nativeRemoveLeftTransition(long clipNativePtr);

    private native void nativeSetLeftVideoXferID(long clipNativePtr, String xferId);

    private native void nativeSetLeftAudioXferID(long clipNativePtr, String xferId);

    private native void nativeSetLeftInstanceID(long clipNativePtr, String instanceID);

    private native void nativeSetLeftRange(long clipNativePtr, int range);


    public String mVideoXferId;
    public String mInstanceID;
    public int mRange;

    /**
     * A side migrates only if its new reference is non-negative, differs from the current one, and
     * the current one is non-negative. For example, a first bind from -1 to 5 and 6 just stores 5
     * and 6 without copying anything.
     */
    public void bindClipRef(long leftClip, long rightClip) {
        LogManager.debug("ClipBridgeManager", "bindClipRef, mNativeLeftClipRef == " + mNativeLeftClipRef + ", mNativeRightClipRef == " + mNativeRightClipRef + ", newLeft == " + leftClip + ", newRight == " + rightClip);
        // Move the transition data onto the newly bound clips and drop it from the previous ones
        if (leftClip >= 0 && (leftClip != mNativeLeftClipRef) && mNativeLeftClipRef >= 0) {
            nativeSetRightInstanceID(leftClip, mInstanceID);
            nativeSetRightVideoXferID(leftClip, mVideoXferId);
            nativeSetRightRange(leftClip, mRange);
            // The audio ID is the only value read from the old clip; the rest come from the Java
            // copies. It therefore has to be read before the old clip's transition is removed.
            nativeSetRightAudioXferID(leftClip, nativeGetRightAudioXferID(mNativeLeftClipRef));
            nativeRemoveRightTransition(mNativeLeftClipRef);
        }
        if (rightClip >= 0 && (rightClip != mNativeRightClipRef) && mNativeRightClipRef >= 0) {
            nativeSetLeftInstanceID(rightClip, mInstanceID);
            nativeSetLeftVideoXferID(rightClip, mVideoXferId);
            nativeSetLeftRange(rightClip, mRange);
            nativeSetLeftAudioXferID(rightClip, nativeGetLeftAudioXferID(mNativeRightClipRef));
            nativeRemoveLeftTransition(mNativeRightClipRef);
        }
        // Both references are replaced even when a new value is negative, which leaves that side
        // unbound.
        mNativeRightClipRef = rightClip;
        mNativeLeftClipRef = leftClip;
    }

    /**
     * The left getters read the right-side fields of the left clip, and the right getters read the
     * left-side fields of the right clip.
     */
    public String getLeftVideoXferID() {
        return nativeGetRightVideoXferID(mNativeLeftClipRef);
    }

    public String getLeftAudioXferID() {
        return nativeGetRightAudioXferID(mNativeLeftClipRef);
    }

    public String getLeftInstanceID() {
        return nativeGetRightInstanceID(mNativeLeftClipRef);
    }

    public int getLeftRange() {
        return nativeGetRightRange(mNativeLeftClipRef);
    }

    public String getRightVideoXferID() {
        return nativeGetLeftVideoXferID(mNativeRightClipRef);
    }

    public String getRightAudioXferID() {
        return nativeGetLeftAudioXferID(mNativeRightClipRef);
    }

    public String getRightInstanceID() {
        return nativeGetLeftInstanceID(mNativeRightClipRef);
    }

    public int getRightRange() {
        return nativeGetLeftRange(mNativeRightClipRef);
    }

    public void removeLeftTransition() {
        nativeRemoveRightTransition(mNativeLeftClipRef);
    }

    public void removeRightTransition() {
        nativeRemoveLeftTransition(mNativeRightClipRef);
    }

    /**
     * Writes both native sides, then caches the value so that bindClipRef can carry it to
     * replacement clips.
     */
    public void setInstanceID(String instanceID) {
        LogManager.debug("ClipBridgeManager", "setInstanceID" + ", mNativeLeftClipRef == " + mNativeLeftClipRef + ", mNativeRightClipRef == " + mNativeRightClipRef);
        nativeSetRightInstanceID(mNativeLeftClipRef, instanceID);
        nativeSetLeftInstanceID(mNativeRightClipRef, instanceID);
        mInstanceID = instanceID;
    }


    public synchronized void setNativePath(String nativePath) {
        // A temporary clip is built from the template path only to read its video transfer ID. It
        // is released before that ID is written to both neighbours and cached.
        long clipRef = NativeClipFactory.nativeCreateClipFromTemplate(nativePath);
        String videoXferID = nativeGetVideoXferId(clipRef);
        NativeClipFactory.releaseClip(clipRef);
        nativeSetRightVideoXferID(mNativeLeftClipRef, videoXferID);
        nativeSetLeftVideoXferID(mNativeRightClipRef, videoXferID);
        mVideoXferId = videoXferID;
        LogManager.error("ClipBridgeManager", "setNativePath suc" + ", getLeftId == " + getLeftVideoXferID() + ", getRightId == " + getRightVideoXferID());

    }


    /**
     * Like setInstanceID, this writes both sides and then caches the range for bindClipRef.
     */
    public void setRange(int range) {
        nativeSetRightRange(mNativeLeftClipRef, range);
        nativeSetLeftRange(mNativeRightClipRef, range);
        mRange = range;
    }
}
