/*
 * Holds one key frame's transform: X and Y scale, a translation point and a Z rotation, plus a
 * check flag. Its setters return this, so calls can be chained. toString prints the transform but
 * not the flag, and clone copies only the transform into a new frame.
 */
package com.veltatix.sdk.utils.dataInfo;

import android.graphics.PointF;

/**
 * describe：关键帧实体类
 */
public class KeyFrameInfo {
    /**
     * 缩放
     */
    public float scaleX;

    /**
     * 缩放
     */
    public float scaleY;

    /**
     * 平移
     */
    public PointF translation;
    /**
     * 旋转
     */
    public float rotationZ;
    /**
     * Left out of toString and not set by clone, so a cloned frame starts with it false.
     */
    public boolean isCheck;

    public KeyFrameInfo() {
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public PointF getTranslation() {
        return translation;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public KeyFrameInfo setRotationZ(float rotationZ) {
        this.rotationZ = rotationZ;
        return this;
    }

    public KeyFrameInfo setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public KeyFrameInfo setScaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public KeyFrameInfo setTranslation(PointF translation) {
        this.translation = translation;
        return this;
    }

    public KeyFrameInfo setCheck(boolean check) {
        isCheck = check;
        return this;
    }

    @Override
    public String toString() {
        return "KeyFrameInfo{" +
                "scaleX=" + scaleX +
                ", scaleY=" + scaleY +
                ", rotationZ=" + rotationZ +
                ", translation=" + translation +
                '}';
    }

    @Override
    public KeyFrameInfo clone() {
        // The copy receives the same PointF object as the source, so changing one frame's
        // translation in place moves the other's too; storing a new PointF keeps them apart.
        KeyFrameInfo newFrame = new KeyFrameInfo();
        newFrame.setScaleX(getScaleX());
        newFrame.setScaleY(getScaleY());
        newFrame.setTranslation(getTranslation());
        newFrame.setRotationZ(getRotationZ());
        return newFrame;
    }
}
