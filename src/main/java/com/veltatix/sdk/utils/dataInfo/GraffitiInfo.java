/*
 * Holds a graffiti clip: two particle gain values, a name, a description, a package id and an
 * ordered list of emitter points, each a time in seconds with an x and y. Points are appended one
 * at a time with addPoint or replaced all at once with setPoints. clone gives a copy whose point
 * list and points are new objects, so editing the copy's points leaves the source's untouched.
 */
package com.veltatix.sdk.utils.dataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：涂鸦实体类
 */
public class GraffitiInfo extends ClipInfo {

    /**
     * 粒子的发射速率控制参数
     */
    public float rateGain = 0;
    /**
     * 粒子的大小的控制参数
     */
    public float sizeGain = 0;

    public String name;
    public String description;
    public String packageId;

    /**
     * Starts empty, but setPoints may store null or the caller's own list. getPoints hands back
     * this same list, so changes made through it change the clip.
     */
    public List<GraffitiPoint> pointsOfEmitter = new ArrayList<>();

    public void addPoint(GraffitiPoint p) {
        // Recreates the list when setPoints has left it null, so appending never fails on a null
        // list.
        if (pointsOfEmitter == null) {
            pointsOfEmitter = new ArrayList<>();
        }
        pointsOfEmitter.add(p);
    }


    public GraffitiInfo() {
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    public List<GraffitiPoint> getPoints() {
        return pointsOfEmitter;
    }

    public float getRateGain() {
        return rateGain;
    }

    public float getSizeGain() {
        return sizeGain;
    }

    @Override
    public ClipInfo newInstance() {
        return new GraffitiInfo();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    /**
     * Stores the given list as is, without copying it; passing null is allowed, and addPoint will
     * then start a new list.
     */
    public void setPoints(List<GraffitiPoint> pointsOfEmitter) {
        this.pointsOfEmitter = pointsOfEmitter;
    }

    public void setRateGain(float rateGain) {
        this.rateGain = rateGain;
    }

    public void setSizeGain(float sizeGain) {
        this.sizeGain = sizeGain;
    }

    @Override
    public int getType() {
        return 16;
    }

    @Override
    public GraffitiInfo clone() {
        GraffitiInfo newClip = (GraffitiInfo)super.clone();
        newClip.setPackageId(packageId);
        newClip.setRateGain(rateGain);
        newClip.setSizeGain(sizeGain);
        newClip.setDescription(description);
        newClip.setName(name);
        // A null point list stays null in the copy; otherwise each point is rebuilt from its three
        // floats, so the copy owns its points.
        List<GraffitiPoint> listTemp = null;
        if (pointsOfEmitter != null) {
            listTemp = new ArrayList<>(pointsOfEmitter.size());
            for (GraffitiPoint point : pointsOfEmitter) {
                listTemp.add(new GraffitiPoint(point.timeSeconds, point.x, point.y));
            }
        }
        newClip.setPoints(listTemp);
        return newClip;
    }

    public static class GraffitiPoint {
        public float timeSeconds;
        public float x;
        public float y;
        public GraffitiPoint(float timeSeconds, float x, float y) {
            this.timeSeconds = timeSeconds;
            this.x = x;
            this.y = y;
        }
    }
}
