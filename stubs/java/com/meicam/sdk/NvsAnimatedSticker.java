package com.meicam.sdk;

import android.graphics.PointF;

/** Stand-in for the video SDK's animated sticker base: keeps its transform, flip and audio gain. */
public class NvsAnimatedSticker extends NvsFx {
    final String packageId;
    final String customImagePath;
    PointF translation = new PointF(0, 0);
    float scale = 1;
    float rotationZ;
    boolean horizontalFlip;
    boolean verticalFlip;
    float zValue;
    float leftVolume = 1;
    float rightVolume = 1;

    NvsAnimatedSticker(String packageId, String customImagePath) {
        this.packageId = packageId;
        this.customImagePath = customImagePath;
    }

    public String getAnimatedStickerPackageId() { return packageId; }
    public String getCustomAnimatedStickerImagePath() { return customImagePath; }
    public boolean isCustomAnimatedSticker() { return customImagePath != null; }
    public float getScale() { return scale; }
    public void setScale(float v) { scale = v; }
    public float getRotationZ() { return rotationZ; }
    public void setRotationZ(float v) { rotationZ = v; }
    public PointF getTranslation() { return new PointF(translation.x, translation.y); }
    public void setTranslation(PointF p) { translation = new PointF(p.x, p.y); }
    public void translateAnimatedSticker(PointF d) { translation = new PointF(translation.x + d.x, translation.y + d.y); }
    /**
     * The anchor is ignored and only the scale changes, whereas the SDK scales about the anchor
     * and so also moves the translation.
     */
    public void scaleAnimatedSticker(float factor, PointF anchor) { scale *= factor; }
    public void rotateAnimatedSticker(float angle) { rotationZ += angle; }
    public void rotateAnimatedSticker(float angle, PointF anchor) { rotationZ += angle; }
    public boolean getHorizontalFlip() { return horizontalFlip; }
    public void setHorizontalFlip(boolean v) { horizontalFlip = v; }
    public boolean getVerticalFlip() { return verticalFlip; }
    public void setVerticalFlip(boolean v) { verticalFlip = v; }
    public float getZValue() { return zValue; }
    public void setZValue(float v) { zValue = v; }
    /**
     * Always false here, whatever the package holds.
     */
    public boolean hasAudio() { return false; }
    public NvsVolume getVolumeGain() { return new NvsVolume(leftVolume, rightVolume); }
    public void setVolumeGain(float l, float r) { leftVolume = l; rightVolume = r; }
}
