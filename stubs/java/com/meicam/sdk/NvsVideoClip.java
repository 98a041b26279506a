package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the video SDK's video clip: keeps its effects, speed and opacity. */
public class NvsVideoClip extends NvsClip {
    public static final int CLIP_EXTRAVIDEOROTATION_0 = 0;

    private final List<NvsVideoFx> fxList = new ArrayList<>();
    private final List<NvsVideoFx> rawFxList = new ArrayList<>();
    private final NvsVideoFx propertyFx = new NvsVideoFx("Transform 2D", null);
    private boolean propertyFxEnabled;
    private float opacity = 1;
    private String curvesSpeed;
    private int extraRotation;
    private int imageMotionMode;

    NvsVideoClip(String filePath, long trimIn, long trimOut) {
        super(filePath, trimIn, trimOut);
    }

    private boolean playInReverse;

    public void setPlayInReverse(boolean reverse) {
        playInReverse = reverse;
    }

    public boolean getPlayInReverse() {
        return playInReverse;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public float getOpacity() {
        return opacity;
    }

    public void enablePropertyVideoFx(boolean enable) {
        propertyFxEnabled = enable;
    }

    public NvsVideoFx getPropertyVideoFx() {
        return propertyFxEnabled ? propertyFx : null;
    }

    public NvsVideoFx appendBuiltinFx(String name) {
        NvsVideoFx fx = new NvsVideoFx(name, null);
        fxList.add(fx);
        return fx;
    }

    public NvsVideoFx appendPackagedFx(String packageId) {
        NvsVideoFx fx = new NvsVideoFx(null, packageId);
        fxList.add(fx);
        return fx;
    }

    public NvsVideoFx insertBuiltinFx(String name, int index) {
        NvsVideoFx fx = new NvsVideoFx(name, null);
        fxList.add(Math.min(Math.max(index, 0), fxList.size()), fx);
        return fx;
    }

    public int getFxCount() {
        return fxList.size();
    }

    public NvsVideoFx getFxByIndex(int index) {
        return index >= 0 && index < fxList.size() ? fxList.get(index) : null;
    }

    public boolean removeFx(int index) {
        if (index < 0 || index >= fxList.size()) {
            return false;
        }
        fxList.remove(index);
        return true;
    }

    public void removeAllFx() {
        fxList.clear();
    }

    public NvsVideoFx appendRawBuiltinFx(String name) {
        NvsVideoFx fx = new NvsVideoFx(name, null);
        rawFxList.add(fx);
        return fx;
    }

    public NvsVideoFx appendRawPackagedFx(String packageId) {
        NvsVideoFx fx = new NvsVideoFx(null, packageId);
        rawFxList.add(fx);
        return fx;
    }

    public int getRawFxCount() {
        return rawFxList.size();
    }

    public NvsVideoFx getRawFxByIndex(int index) {
        return index >= 0 && index < rawFxList.size() ? rawFxList.get(index) : null;
    }

    public boolean removeRawFx(int index) {
        if (index < 0 || index >= rawFxList.size()) {
            return false;
        }
        rawFxList.remove(index);
        return true;
    }

    public boolean changeCurvesVariableSpeed(String curves, boolean keepAudioPitch) {
        // keepAudioPitch is ignored and the curve is only stored; the speed, the duration and the
        // position mappings below do not follow it as they do in the SDK.
        curvesSpeed = curves;
        return true;
    }

    public String getClipVariableSpeedCurvesString() {
        return curvesSpeed;
    }

    public long GetClipPosByTimelinePosCurvesVariableSpeed(long timelinePos) {
        return trimIn + (long) ((timelinePos - inPoint) * speed);
    }

    public long GetTimelinePosByClipPosCurvesVariableSpeed(long clipPos) {
        return inPoint + (long) ((clipPos - trimIn) / speed);
    }

    public void setExtraVideoRotation(int rotation) {
        extraRotation = rotation;
    }

    public int getExtraVideoRotation() {
        return extraRotation;
    }

    public void setImageMotionMode(int mode) {
        imageMotionMode = mode;
    }

    public int getImageMotionMode() {
        return imageMotionMode;
    }

    /**
     * Empty body: the flag is not kept and has no effect, unlike the SDK, which turns image motion
     * on or off.
     */
    public void setImageMotionAnimationEnabled(boolean enabled) {
    }

    private int blendingMode;

    /** How the clip is blended over the tracks below (0: normal). */
    public void setBlendingMode(int mode) {
        blendingMode = mode;
    }

    public int getBlendingMode() {
        return blendingMode;
    }
}
