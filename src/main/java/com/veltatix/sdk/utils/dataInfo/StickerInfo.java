/*
 * Describes an animated sticker placed over the video. Alongside the base clip timing it stores
 * the on-screen transform (rotation, scale, anchor, translation, flips, layer order), per-channel
 * audio gains, animation IDs with their durations, and a map from timeline time to key frames. The
 * constructor sets identity defaults (scale 1, no rotation, unit gains) and the free lock mode.
 * clone() copies these values, rebuilding the key-frame map and cloning every key frame in it, and
 * getDisplayDuration() derives the visible length from the inherited in and out points.
 */
package com.veltatix.sdk.utils.dataInfo;

import android.graphics.PointF;

import com.veltatix.sdk.bean.edit.AssetsItem;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class StickerInfo extends ClipInfo {


    /**
     * 包ID
     */
    public String packageId;

    /**
     * 动画贴纸的旋转角度 0表示旋转未改变。
     */
    public float rotation;
    /**
     * 动画贴纸的缩放系数 1表示尺寸和原始一样，没有改变，小于1为缩小，大于1为放大
     */
    public float scaleFactor;

    /**
     * 动画贴纸的缩放锚点 以视频画面中心为原点，向右向上方向为正
     */
    public PointF anchor;

    /**
     * 动画贴纸的平移 以视频画面中心为原点，向右向上方向为正
     */
    public PointF translation;
    /**
     * 贴纸Z轴层，控制叠加前后关系的
     */
    public int animateStickerZVal;

    /**
     * 动画贴纸的翻转
     */
    public boolean horizontalFlip;
    /**
     * 是否垂直翻转
     */
    public boolean verticalFlip;
    /**
     * 贴纸音量 左
     */
    public float leftVolumeGain;
    /**
     * 贴纸音量 右
     */
    public float rightVolumeGain;

    /**
     * 是否有音频
     */
    public boolean hasAudio;
    /**
     * 是否是自定义贴纸
     */
    public boolean isCustomSticker;
    /**
     * 贴纸名称
     */
    public String mName;
    /**
     * 贴纸锁定模式
     */
    public long lockMode;
    /**
     * 循环动画类型
     */
    public String periodAnimationId;
    /**
     * Paired with periodAnimationId; like the in and out durations it is never set by the
     * constructor, so it starts at 0, and it is copied by clone().
     */
    public long periodAnimationDuration;
    /**
     * 入场动画类型
     */
    public String inAnimationId;
    public long inAnimationDuration;
    /**
     * 出场动画类型
     */
    public String outAnimationId;
    public long outAnimationDuration;

    /**
     * 当前贴纸时间线下的关键帧信息
     */
    public Map<Long, KeyFrameInfo> mKeyFrameInfoHashMap = new TreeMap<>(new Comparator<Long>() {
        // Gives ascending order by time, the same as Long's natural ordering, so iterating the map
        // visits key frames from earliest to latest.
        @Override
        public int compare(Long lhs, Long rhs) {
            //升序排列
            return lhs.compareTo(rhs);
        }
    });

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    /**
     * Fields not set here (verticalFlip, anchor, packageId, mName and the animation IDs and
     * durations) keep Java defaults of false, null and 0. translation is left null, so code
     * reading the position must allow for a null PointF.
     */
    public StickerInfo() {
        rotation = 0;
        scaleFactor = 1;
        translation = null;
        animateStickerZVal = 0;
        horizontalFlip = false;
        leftVolumeGain = 1;
        rightVolumeGain = 1;
        hasAudio = false;
        isCustomSticker = false;
        type = 2;
        lockMode = AssetsItem.lOCK_MODE_FREE;
    }

    @Override
    public boolean isInfiniteLength() {
        return true;
    }

    @Override
    public StickerInfo newInstance() {
        return new StickerInfo();
    }

    @Override
    public int getType() {
        return 2;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }

    public PointF getTranslation() {
        return translation;
    }

    public void setTranslation(PointF translation) {
        this.translation = translation;
    }

    public int getAnimateStickerZVal() {
        return animateStickerZVal;
    }

    public void setAnimateStickerZVal(int animateStickerZVal) {
        this.animateStickerZVal = animateStickerZVal;
    }

    public boolean isHorizontalFlip() {
        return horizontalFlip;
    }

    public void setHorizontalFlip(boolean horizontalFlip) {
        this.horizontalFlip = horizontalFlip;
    }

    public boolean isVerticalFlip() {
        return verticalFlip;
    }

    public void setVerticalFlip(boolean mVerticalFlip) {
        this.verticalFlip = mVerticalFlip;
    }

    public float getLeftVolumeGain() {
        return leftVolumeGain;
    }

    public void setLeftVolumeGain(float leftVolumeGain) {
        this.leftVolumeGain = leftVolumeGain;
    }

    public float getRightVolumeGain() {
        return rightVolumeGain;
    }

    public void setRightVolumeGain(float rightVolumeGain) {
        this.rightVolumeGain = rightVolumeGain;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isCustomSticker() {
        return isCustomSticker;
    }

    public void setCustomSticker(boolean customSticker) {
        isCustomSticker = customSticker;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public long getLockMode() {
        return lockMode;
    }

    public void setLockMode(long lockMode) {
        this.lockMode = lockMode;
    }

    public String getPeriodAnimationId() {
        return periodAnimationId;
    }

    public void setPeriodAnimationId(String periodAnimationId) {
        this.periodAnimationId = periodAnimationId;
    }

    public long getPeriodAnimationDuration() {
        return periodAnimationDuration;
    }

    public void setPeriodAnimationDuration(long periodAnimationDuration) {
        this.periodAnimationDuration = periodAnimationDuration;
    }

    public String getInAnimationId() {
        return inAnimationId;
    }

    public void setInAnimationId(String inAnimationId) {
        this.inAnimationId = inAnimationId;
    }

    public long getInAnimationDuration() {
        return inAnimationDuration;
    }

    public void setInAnimationDuration(long inAnimationDuration) {
        this.inAnimationDuration = inAnimationDuration;
    }

    public String getOutAnimationId() {
        return outAnimationId;
    }

    public void setOutAnimationId(String outAnimationId) {
        this.outAnimationId = outAnimationId;
    }

    public long getOutAnimationDuration() {
        return outAnimationDuration;
    }

    public void setOutAnimationDuration(long outAnimationDuration) {
        this.outAnimationDuration = outAnimationDuration;
    }

    public Map<Long, KeyFrameInfo> getKeyFrameInfoHashMap() {
        return mKeyFrameInfoHashMap;
    }

    /**
     * Stores the caller's map by reference, with whatever ordering it has, so later changes the
     * caller makes to that map appear here; clone() always produces an ascending TreeMap.
     */
    public void setKeyFrameInfoHashMap(Map<Long, KeyFrameInfo> mKeyFrameInfoHashMap) {
        this.mKeyFrameInfoHashMap = mKeyFrameInfoHashMap;
    }



    /**
     * Puts the key frame at that time, replacing any frame already stored at the same time; if the
     * map was set to null through the setter, the frame is dropped without an error.
     */
    public void putKeyFrameInfo(long time, KeyFrameInfo keyFrameInfo) {
        if (mKeyFrameInfoHashMap != null)
            mKeyFrameInfoHashMap.put(time, keyFrameInfo);
    }



    @Override
    public StickerInfo clone() {
        // Anchor and translation are copied by reference, so moving a PointF in place through
        // either sticker also moves it in the other; assign new PointF objects to keep them apart.
        StickerInfo info = (StickerInfo) super.clone();
        info.setPackageId(this.packageId);
        info.setRotation(this.rotation);
        info.setScaleFactor(this.scaleFactor);
        info.setAnchor(this.anchor);
        info.setTranslation(this.translation);
        info.setAnimateStickerZVal(this.animateStickerZVal);
        info.setHorizontalFlip(this.horizontalFlip);
        info.setVerticalFlip(this.verticalFlip);
        info.setLeftVolumeGain(this.leftVolumeGain);
        info.setRightVolumeGain(this.rightVolumeGain);
        info.setHasAudio(this.hasAudio);
        info.setCustomSticker(this.isCustomSticker);
        info.setName(this.mName);
        info.setLockMode(this.lockMode);
        info.setPeriodAnimationDuration(this.periodAnimationDuration);
        info.setOutAnimationDuration(this.outAnimationDuration);
        info.setInAnimationDuration(this.inAnimationDuration);
        info.setPeriodAnimationId(this.periodAnimationId);
        info.setInAnimationId(this.inAnimationId);
        info.setOutAnimationId(this.outAnimationId);
        // A new TreeMap with cloned values makes key-frame edits on the copy independent of the
        // original. This loop needs the map and each value to be non-null, otherwise clone()
        // throws a NullPointerException.
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = new TreeMap<>(Long::compareTo);
        for (Map.Entry<Long, KeyFrameInfo> longKeyFrameInfoEntry : getKeyFrameInfoHashMap().entrySet()) {
            keyFrameInfoHashMap.put(longKeyFrameInfoEntry.getKey(), longKeyFrameInfoEntry.getValue().clone());
        }
        info.setKeyFrameInfoHashMap(keyFrameInfoHashMap);
        return info;
    }

    /** How long the sticker shows (microseconds). */
    public long getDisplayDuration() {
        // Out point minus in point, clamped at zero: in 1,000,000 and out 3,500,000 give
        // 2,500,000, while a reversed pair such as in 3,000,000 and out 1,000,000 gives 0 instead
        // of a negative length.
        return Math.max(0, getOutPoint() - getInPoint());
    }
}
