package com.meicam.sdk;

/** Stand-in for the video SDK's effect on a span of a video track. */
public class NvsTrackVideoFx extends NvsFx {
    final String builtinName;
    final String packageId;
    long inPoint;
    long outPoint;

    NvsTrackVideoFx(String builtinName, String packageId, long inPoint, long outPoint) {
        this.builtinName = builtinName;
        this.packageId = packageId;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    public String getBuiltinTrackVideoFxName() {
        return builtinName;
    }

    public String getTrackVideoFxPackageId() {
        return packageId;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public long changeInPoint(long newInPoint) {
        inPoint = newInPoint;
        return inPoint;
    }

    public long changeOutPoint(long newOutPoint) {
        outPoint = newOutPoint;
        return outPoint;
    }
}
