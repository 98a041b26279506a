package com.meicam.sdk;

/** Stand-in for the video SDK's animated sticker on the timeline: its span and animations. */
public class NvsTimelineAnimatedSticker extends NvsAnimatedSticker {
    private long inPoint;
    private long outPoint;
    private String inAnimation;
    private String outAnimation;
    private String periodAnimation;
    private int inAnimationDuration;
    private int outAnimationDuration;
    private int animationPeriod;

    NvsTimelineAnimatedSticker(long inPoint, long duration, String packageId, String customImagePath) {
        super(packageId, customImagePath);
        this.inPoint = inPoint;
        this.outPoint = inPoint + duration;
    }

    public long getInPoint() { return inPoint; }
    public long getOutPoint() { return outPoint; }
    public long changeInPoint(long v) { inPoint = v; return inPoint; }
    public long changeOutPoint(long v) { outPoint = v; return outPoint; }
    public void movePosition(long offset) { inPoint += offset; outPoint += offset; }
    public void applyAnimatedStickerInAnimation(String id) { inAnimation = id; }
    public void applyAnimatedStickerOutAnimation(String id) { outAnimation = id; }
    public void applyAnimatedStickerPeriodAnimation(String id) { periodAnimation = id; }
    public String getAnimatedStickerInAnimationPackageId() { return inAnimation; }
    public String getAnimatedStickerOutAnimationPackageId() { return outAnimation; }
    public String getAnimatedStickerPeriodAnimationPackageId() { return periodAnimation; }
    public void setAnimatedStickerInAnimationDuration(int v) { inAnimationDuration = v; }
    public int getAnimatedStickerInAnimationDuration() { return inAnimationDuration; }
    public void setAnimatedStickerOutAnimationDuration(int v) { outAnimationDuration = v; }
    public int getAnimatedStickerOutAnimationDuration() { return outAnimationDuration; }
    public void setAnimatedStickerAnimationPeriod(int v) { animationPeriod = v; }
    public int getAnimatedStickerAnimationPeriod() { return animationPeriod; }
}
