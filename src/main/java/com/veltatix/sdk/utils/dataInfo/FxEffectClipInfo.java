/*
 * An effect clip built on ClipInfo. It pins its type to the effect code and counts as
 * infinite-length, so getLength uses the trimmed span. It adds effect settings: a built-in name or
 * package id chosen by fxMode, an intensity, stroke and gray-scale flags, a lock mode and a map of
 * key-frame values. clone extends the base copy with these settings.
 */
package com.veltatix.sdk.utils.dataInfo;

import java.util.HashMap;

/**
 * 特效类型
 */
public class FxEffectClipInfo extends ClipInfo {

    /**
     * Static but not final, so reassigning either changes the default that new instances take for
     * fxMode.
     */
    public static int FXMODE_BUILTIN = 0;
    public static int FXMODE_PACKAGE = 1;

    public String fxCategoryId;
    public boolean isCartoon = false;
    public String builtInName;
    public String fxPackageId = null;
    public boolean isStrokeOnly = true;
    public boolean isGrayScale = true;
    public String mName;
    public long lockMode;
    public int fxMode = FXMODE_BUILTIN;
    public float fxIntensity = 1;
    /**
     * putKeyFrameInfo replaces the value for a key already present. clone does not copy this map,
     * so a copy starts with its own empty one.
     */
    public HashMap<Long, Double> mKeyFrameInfoMap = new HashMap<>();

    public FxEffectClipInfo() {
        type = ClipType.TYPE_CLIP_FX_EFFECT;
    }

    public String getBuiltInName() {
        return builtInName;
    }

    public String getFxCategoryId() {
        return fxCategoryId;
    }

    public float getFxIntensity() {
        return fxIntensity;
    }

    public int getFxMode() {
        return fxMode;
    }

    public String getFxPackageId() {
        return fxPackageId;
    }

    @Override
    public int getType() {
        // Ignores the type field, so setType never changes what this returns.
        return ClipType.TYPE_CLIP_FX_EFFECT;
    }

    public HashMap<Long, Double> getKeyFrameInfoMap() {
        return mKeyFrameInfoMap;
    }

    public long getLockMode() {
        return lockMode;
    }

    public String getName() {
        return mName;
    }

    public boolean isCartoon() {
        return isCartoon;
    }

    @Override
    public boolean isInfiniteLength() {
        // Makes getLength return (trimOut - trimIn) / speed: trimIn 2000 and trimOut 7000 give
        // 5000, whatever duration holds.
        return true;
    }

    public boolean isGrayScale() {
        return isGrayScale;
    }

    public boolean isStrokeOnly() {
        return isStrokeOnly;
    }

    public void putKeyFrameInfo(long key, double value) {
        if (mKeyFrameInfoMap != null) {
            mKeyFrameInfoMap.put(key, value);
        }
    }

    public void setBuiltInName(String builtInName) {
        this.builtInName = builtInName;
    }

    public void setCartoon(boolean cartoon) {
        isCartoon = cartoon;
    }

    public void setFxCategoryId(String fxCategoryId) {
        this.fxCategoryId = fxCategoryId;
    }

    public void setFxIntensity(float fxIntensity) {
        this.fxIntensity = fxIntensity;
    }

    public void setFxMode(int fxMode) {
        this.fxMode = fxMode;
    }

    public void setFxPackageId(String fxPackageId) {
        this.fxPackageId = fxPackageId;
    }

    public void setGrayScale(boolean grayScale) {
        isGrayScale = grayScale;
    }

    public void setLockMode(long lockMode) {
        this.lockMode = lockMode;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setStrokeOnly(boolean strokeOnly) {
        isStrokeOnly = strokeOnly;
    }

    @Override
    public ClipInfo newInstance() {
        return new FxEffectClipInfo();
    }

    @Override
    public FxEffectClipInfo clone() {
        // The cast holds because newInstance returns an FxEffectClipInfo. The base clone has
        // already copied the shared timing fields.
        FxEffectClipInfo clipInfo = (FxEffectClipInfo) super.clone();
        clipInfo.setCartoon(isCartoon);
        clipInfo.setFxIntensity(fxIntensity);
        clipInfo.setFxMode(fxMode);
        clipInfo.setBuiltInName(builtInName);
        clipInfo.setFxPackageId(fxPackageId);
        clipInfo.setFxCategoryId(fxCategoryId);
        clipInfo.setGrayScale(isGrayScale);
        clipInfo.setStrokeOnly(isStrokeOnly);
        clipInfo.setName(mName);
        clipInfo.setLockMode(lockMode);
        return clipInfo;
    }
}
