/*
 * Keeps an animation package's id together with its in and out points on the clip, and copies them
 * through clone.
 */
package com.veltatix.sdk.utils.dataInfo;

/** An animation package applied to a clip, with its span. */
public class AnimationInfo implements Cloneable {
    private String packageId;
    private long inPoint;
    private long outPoint;

    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
    public long getInPoint() { return inPoint; }
    public void setInPoint(long inPoint) { this.inPoint = inPoint; }
    public long getOutPoint() { return outPoint; }
    public void setOutPoint(long outPoint) { this.outPoint = outPoint; }

    /**
     * The fields are one String and two longs, so the shallow Object.clone copy can change without
     * touching the original. Because the class is Cloneable, the AssertionError is never thrown.
     */
    @Override
    public AnimationInfo clone() {
        try {
            return (AnimationInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
