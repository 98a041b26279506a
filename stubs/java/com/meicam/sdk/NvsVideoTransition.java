package com.meicam.sdk;

/** Stand-in for the video SDK's transition between two clips of a track. */
public class NvsVideoTransition extends NvsFx {
    public static final int VIDEO_TRANSITION_TYPE_BUILTIN = 0;
    public static final int VIDEO_TRANSITION_TYPE_PACKAGE = 1;

    final String builtinName;
    final String packageId;
    private long duration = 1000000;

    NvsVideoTransition(String builtinName, String packageId) {
        this.builtinName = builtinName;
        this.packageId = packageId;
    }

    public String getBuiltinVideoTransitionName() {
        return builtinName;
    }

    public String getVideoTransitionPackageId() {
        return packageId;
    }

    public int getVideoTransitionType() {
        return packageId != null ? VIDEO_TRANSITION_TYPE_PACKAGE : VIDEO_TRANSITION_TYPE_BUILTIN;
    }

    /**
     * In this stub the mode is ignored and the duration is stored as given.
     */
    public void setVideoTransitionDuration(long duration, int mode) {
        this.duration = duration;
    }

    public long getVideoTransitionDuration() {
        return duration;
    }
}
