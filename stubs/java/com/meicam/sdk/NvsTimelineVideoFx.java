package com.meicam.sdk;

/** Stand-in for the video SDK's effect on a span of the whole timeline. */
public class NvsTimelineVideoFx extends NvsFx {
    final String builtinName;
    final String packageId;
    long inPoint;
    long outPoint;
    float zValue;

    NvsTimelineVideoFx(String builtinName, String packageId, long inPoint, long outPoint) {
        this.builtinName = builtinName;
        this.packageId = packageId;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    public String getBuiltinTimelineVideoFxName() {
        return builtinName;
    }

    public String getTimelineVideoFxPackageId() {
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

    public void setZValue(float z) {
        zValue = z;
    }

    public float getZValue() {
        return zValue;
    }
}
