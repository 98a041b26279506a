/*
 * Keeps a compound caption's own id, its style package id and its in and out points, and copies
 * them through clone.
 */
package com.veltatix.sdk.utils.dataInfo;

/** A multi-text caption from a style package on the timeline. */
public class CompoundCaptionInfo implements Cloneable {
    private String id;
    private String packageId;
    private long inPoint;
    private long outPoint;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
    public long getInPoint() { return inPoint; }
    public void setInPoint(long inPoint) { this.inPoint = inPoint; }
    public long getOutPoint() { return outPoint; }
    public void setOutPoint(long outPoint) { this.outPoint = outPoint; }

    /**
     * Object.clone copies the two Strings and two longs field by field. Nothing in the copy can be
     * changed in a way that reaches the original, and Cloneable keeps the catch from running.
     */
    @Override
    public CompoundCaptionInfo clone() {
        try {
            return (CompoundCaptionInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
