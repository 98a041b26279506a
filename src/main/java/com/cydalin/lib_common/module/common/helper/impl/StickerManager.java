/*
 * Creates, copies, splits, transforms and animates stickers on the EditManager's current timeline,
 * and also offers one path that adds a caption-based sticker. New stickers start one unit before
 * the playhead, clamped at 0, and run for a fixed length. Each new sticker gets a z value one
 * above the highest animated sticker, so it draws on top. The split methods reuse the copy
 * methods, which clone geometry, flips, animation timing and audio gain into a new sticker over
 * the same span, and then move the boundary between the two stickers. Most setters ignore a null
 * sticker, but the copy, split and keyframe methods dereference theirs.
 */
package com.cydalin.lib_common.module.common.helper.impl;

import android.graphics.PointF;
import android.text.TextUtils;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVolume;
import com.veltatix.sdk.utils.dataInfo.KeyFrameInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;

import lib.sdk.common.util.NvsIdHelper;
import app.editor.module.edit.data.manager.EditManager;
import java.util.Map;

public class StickerManager {

    /**
     * Adds a custom sticker built from an image file and a config file. Start point: a playhead of
     * 500 gives 499, and a playhead of 0 gives -1, which is clamped to 0. The length is a fixed
     * 3000000 timeline units. The result is null when there is no timeline or the SDK returns
     * none.
     */
    public static NvsTimelineAnimatedSticker addCustomSticker(String imagePath, String configPath) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return null;
        }
        long index = EditManager.getInstance().getCurrentPosition() - 1;
        if (index < 0) {
            index = 0;
        }
        NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker = timeline.addCustomAnimatedSticker(index, 3000000L, imagePath, configPath);

        if (nvsTimelineAnimatedSticker != null) {
            nvsTimelineAnimatedSticker.setZValue(getCurAnimateStickerZVal(timeline));
        }
        return nvsTimelineAnimatedSticker;
    }

    /**
     * Emoji stickers are added as modular captions, not animated stickers, so findStickerById and
     * getCurAnimateStickerZVal never see them. The caption's own z value is taken from the
     * animated stickers alone.
     */
    public static NvsTimelineCaption addEmojiSticker(String packageId) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return null;
        }
        long index = EditManager.getInstance().getCurrentPosition() - 1;
        if (index < 0) {
            index = 0;
        }
        NvsTimelineCaption caption = timeline.addModularCaption(packageId, index, 3000000L);
        if (caption != null) {
            caption.setZValue(StickerManager.getCurAnimateStickerZVal(timeline));
        }
        return caption;
    }

    /**
     * Adds a sticker from a package id, using the same start point and fixed length as
     * addCustomSticker.
     */
    public static NvsTimelineAnimatedSticker addSticker(String packageId) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return null;
        }
        long index = EditManager.getInstance().getCurrentPosition() - 1;
        if (index < 0) {
            index = 0;
        }
        NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker = timeline.addAnimatedSticker(index, 3000000L, packageId);
        if (nvsTimelineAnimatedSticker != null) {
            nvsTimelineAnimatedSticker.setZValue(StickerManager.getCurAnimateStickerZVal(timeline));
        }
        return nvsTimelineAnimatedSticker;
    }

    /**
     * Creates a new custom sticker over the source's span, with length equal to out minus in; for
     * example, 1000000..4000000 gives a length of 3000000. It then copies transform, flips and
     * animation timings, and copies left and right gain only when the source has audio. The copy's
     * z value sits above every existing sticker, including the source. sticker must be non-null.
     */
    public static NvsTimelineAnimatedSticker copyCustomSticker(NvsTimelineAnimatedSticker sticker, String imagePath, String configPath, boolean modify) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return null;
        }
        long inPoint = sticker.getInPoint();
        NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker = timeline.addCustomAnimatedSticker(inPoint, sticker.getOutPoint() - inPoint, imagePath, configPath);
        if (nvsTimelineAnimatedSticker != null) {
            nvsTimelineAnimatedSticker.setZValue(StickerManager.getCurAnimateStickerZVal(timeline));
            nvsTimelineAnimatedSticker.setTranslation(sticker.getTranslation());
            nvsTimelineAnimatedSticker.setScale(sticker.getScale());
            nvsTimelineAnimatedSticker.setRotationZ(sticker.getRotationZ());
            nvsTimelineAnimatedSticker.setVerticalFlip(sticker.getVerticalFlip());
            nvsTimelineAnimatedSticker.setHorizontalFlip(sticker.getHorizontalFlip());

            nvsTimelineAnimatedSticker.setAnimatedStickerAnimationPeriod(sticker.getAnimatedStickerAnimationPeriod());
            nvsTimelineAnimatedSticker.setAnimatedStickerInAnimationDuration(sticker.getAnimatedStickerInAnimationDuration());
            nvsTimelineAnimatedSticker.setAnimatedStickerOutAnimationDuration(sticker.getAnimatedStickerOutAnimationDuration());
            if (sticker.hasAudio()) {
                NvsVolume volumeGain = sticker.getVolumeGain();
                nvsTimelineAnimatedSticker.setVolumeGain(volumeGain.leftVolume, volumeGain.rightVolume);
            }

        }
        return nvsTimelineAnimatedSticker;
    }

    /**
     * Package-based counterpart of copyCustomSticker. The package id is read from the source
     * sticker itself, so the caller passes no asset paths.
     */
    public static NvsTimelineAnimatedSticker copySticker(NvsTimelineAnimatedSticker sticker, boolean modify) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return null;
        }
        long inPoint = sticker.getInPoint();
        NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker = timeline.addAnimatedSticker(inPoint, sticker.getOutPoint() - inPoint,
                sticker.getAnimatedStickerPackageId());
        if (nvsTimelineAnimatedSticker != null) {
            nvsTimelineAnimatedSticker.setZValue(StickerManager.getCurAnimateStickerZVal(timeline));

            // The copy receives its own PointF holding the source's coordinates, rather than the
            // object that getTranslation returned.
            PointF pointF = new PointF();
            pointF.set(sticker.getTranslation());
            nvsTimelineAnimatedSticker.setTranslation(pointF);

            nvsTimelineAnimatedSticker.setScale(sticker.getScale());
            nvsTimelineAnimatedSticker.setRotationZ(sticker.getRotationZ());
            nvsTimelineAnimatedSticker.setVerticalFlip(sticker.getVerticalFlip());
            nvsTimelineAnimatedSticker.setHorizontalFlip(sticker.getHorizontalFlip());

            nvsTimelineAnimatedSticker.setAnimatedStickerAnimationPeriod(sticker.getAnimatedStickerAnimationPeriod());
            nvsTimelineAnimatedSticker.setAnimatedStickerInAnimationDuration(sticker.getAnimatedStickerInAnimationDuration());
            nvsTimelineAnimatedSticker.setAnimatedStickerOutAnimationDuration(sticker.getAnimatedStickerOutAnimationDuration());

            if (sticker.hasAudio()) {
                NvsVolume volumeGain = sticker.getVolumeGain();
                nvsTimelineAnimatedSticker.setVolumeGain(volumeGain.leftVolume, volumeGain.rightVolume);
            }

        }
        return nvsTimelineAnimatedSticker;
    }

    /**
     * Walks the animated stickers from first to next and returns the first whose id equals
     * stickerId, or null. Caption stickers from addEmojiSticker are not searched.
     */
    public static NvsTimelineAnimatedSticker findStickerById(String stickerId) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return null;
        }
        NvsTimelineAnimatedSticker sticker = timeline.getFirstAnimatedSticker();
        while (null != sticker) {
            if (TextUtils.equals(NvsIdHelper.getId(sticker), stickerId)) {
                return sticker;
            }
            sticker = timeline.getNextAnimatedSticker(sticker);
        }
        return null;
    }

    /**
     * Takes the highest z among animated stickers, starting the search from 0, and adds 1. For
     * example, z values 2.0 and 5.0 give 6.0. No stickers, or only negative z values, give 1.0.
     */
    public static float getCurAnimateStickerZVal(NvsTimeline timeline) {
        float zVal = 0;
        NvsTimelineAnimatedSticker sticker = timeline.getFirstAnimatedSticker();
        while (null != sticker) {
            float val = sticker.getZValue();
            if (val > zVal) {
                zVal = val;
            }
            sticker = timeline.getNextAnimatedSticker(sticker);
        }
        return (float) (zVal + 1.0);
    }

    public static boolean hasAudio(NvsTimelineAnimatedSticker sticker) {
        if (sticker != null) {
            return sticker.hasAudio();
        }
        return false;
    }

    public static void removeSticker(NvsTimelineAnimatedSticker sticker) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return;
        }
        if (sticker != null) {
            timeline.removeAnimatedSticker(sticker);
        }
    }

    /**
     * A null pointF rotates with the single-argument call; otherwise the rotation is made about
     * pointF.
     */
    public static void rotate(NvsTimelineAnimatedSticker sticker, float rotation, PointF pointF) {
        if (sticker != null) {
            if (pointF == null) {
                sticker.rotateAnimatedSticker(rotation);
            } else {
                sticker.rotateAnimatedSticker(rotation, pointF);
            }
        }
    }

    public static void scale(NvsTimelineAnimatedSticker sticker, float scale, PointF pointF) {
        if (sticker != null) {
            sticker.scaleAnimatedSticker(scale, pointF);
        }
    }

    /**
     * type selects the animation slot: 32 sets the looping period animation, 30 the in animation
     * and 31 the out animation. Any other value leaves the sticker unchanged. Choosing 32 clears
     * both the in and out animations and zeroes their durations. Choosing 30 or 31 clears the
     * period animation and zeroes its length but leaves the other of in and out as it is, so an in
     * animation and an out animation can coexist.
     */
    public static void setAnimation(NvsTimelineAnimatedSticker sticker, int type, String packageId) {
        if (null == sticker) {
            return;
        }
        if (32 == type) {
            sticker.applyAnimatedStickerOutAnimation("");
            sticker.applyAnimatedStickerInAnimation("");
            // 将出入场动画时长置为0
            sticker.setAnimatedStickerOutAnimationDuration(0);
            sticker.setAnimatedStickerInAnimationDuration(0);
            sticker.applyAnimatedStickerPeriodAnimation(packageId);
        } else if (30 == type) {
            sticker.applyAnimatedStickerPeriodAnimation(null);
            // 将循环动画时长置为0
            sticker.setAnimatedStickerAnimationPeriod(0);
            sticker.applyAnimatedStickerInAnimation(packageId);
        } else if (31 == type) {
            sticker.applyAnimatedStickerPeriodAnimation(null);
            // 将循环动画时长置为0
            sticker.setAnimatedStickerAnimationPeriod(0);
            sticker.applyAnimatedStickerOutAnimation(packageId);
        }
    }

    /**
     * Uses the same type codes as setAnimation: 32 sets the period length, 30 the in duration and
     * 31 the out duration. Other values are ignored.
     */
    public static void setAnimationDuration(NvsTimelineAnimatedSticker sticker, int type, int duration) {
        if (sticker != null) {
            if (32 == type) {
                sticker.setAnimatedStickerAnimationPeriod(duration);
            } else if (30 == type) {
                sticker.setAnimatedStickerInAnimationDuration(duration);
            } else if (31 == type) {
                sticker.setAnimatedStickerOutAnimationDuration(duration);
            }
        }
    }

    public static void setHorizontalFlip(NvsTimelineAnimatedSticker sticker) {
        if (sticker != null) {
            sticker.setHorizontalFlip(!sticker.getHorizontalFlip());
        }
    }

    public static void setHorizontalFlip(NvsTimelineAnimatedSticker sticker, boolean horizontalFlip) {
        if (sticker != null) {
            sticker.setHorizontalFlip(horizontalFlip);
        }
    }

    public static void setMirrorFlip(NvsTimelineAnimatedSticker sticker, boolean horizontalFlip, boolean verticalFlip) {
        if (sticker != null) {
            sticker.setHorizontalFlip(horizontalFlip);
            sticker.setVerticalFlip(verticalFlip);
        }
    }

    public static void setRotate(NvsTimelineAnimatedSticker sticker, float rotation) {
        if (sticker != null) {
            sticker.setRotationZ(rotation);
        }
    }

    public static void setScale(NvsTimelineAnimatedSticker sticker, float scale) {
        if (sticker != null) {
            sticker.setScale(scale);
        }
    }

    /**
     * Rebuilds the position, scale and rotation keyframes from stickerInfo. All keyframes on the
     * four parameters are removed first, so keyframes from an earlier state do not mix with the
     * new ones. curSticker, stickerInfo and its keyframe map must be non-null.
     */
    public static void setStickerKeyFrame(NvsTimelineAnimatedSticker curSticker, StickerInfo stickerInfo) {
        //移除所有关键帧
        curSticker.removeAllKeyframe("Sticker TransX");
        curSticker.removeAllKeyframe("Sticker TransY");
        curSticker.removeAllKeyframe("Sticker Scale");
        curSticker.removeAllKeyframe("Sticker RotZ");
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = stickerInfo.getKeyFrameInfoHashMap();
        if (keyFrameInfoHashMap.isEmpty()) {
            //说明不存在关键帧 只需要设置最初的贴纸数据就行
            PointF position = stickerInfo.getTranslation();
            float scaleFactor = stickerInfo.getScaleFactor();
            float rotation = stickerInfo.getRotation();
            curSticker.setScale(scaleFactor);
            curSticker.setRotationZ(rotation);
            curSticker.setTranslation(position);
        } else {
            for (Map.Entry<Long, KeyFrameInfo> entry : keyFrameInfoHashMap.entrySet()) {
                // Map keys are absolute timeline times, but the keyframe time is set relative to
                // the sticker's start. For example, a key of 2000000 with an inPoint of 500000
                // gives 1500000. The setters that follow apply at that keyframe time. Only scaleX
                // feeds the uniform scale.
                long currentKeyFrameTime = entry.getKey() - curSticker.getInPoint();
                curSticker.setCurrentKeyFrameTime(currentKeyFrameTime);
                KeyFrameInfo keyFrameInfo = entry.getValue();
                curSticker.setRotationZ(keyFrameInfo.getRotationZ());
                curSticker.setScale(keyFrameInfo.getScaleX());
                curSticker.setTranslation(keyFrameInfo.getTranslation());
            }
        }
    }

    public static void setTranslate(NvsTimelineAnimatedSticker sticker, float tx, float ty) {
        if (sticker != null) {
            sticker.setTranslation(new PointF(tx, ty));
        }
    }

    public static void setTranslate(NvsTimelineAnimatedSticker sticker, PointF pointF) {
        if (sticker != null) {
            sticker.setTranslation(pointF);
        }
    }

    public static void setVerticalFlip(NvsTimelineAnimatedSticker sticker) {
        if (sticker != null) {
            sticker.setVerticalFlip(!sticker.getVerticalFlip());
        }
    }

    public static void setVerticalFlip(NvsTimelineAnimatedSticker sticker, boolean verticalFlip) {
        if (sticker != null) {
            sticker.setVerticalFlip(verticalFlip);
        }
    }

    public static void setVolumeGain(NvsTimelineAnimatedSticker sticker, float leftVolume, float rightVolume) {
        if (sticker != null) {
            sticker.setVolumeGain(leftVolume, rightVolume);
        }
    }

    /**
     * Splits at the playhead only when it lies strictly between the in point and the out point;
     * otherwise it returns null and changes nothing. Example: with in 0, out 100 and playhead 40,
     * the original becomes 0..41 and the copy becomes 40..100. If the copy cannot be created, the
     * original keeps its span.
     */
    public static NvsTimelineAnimatedSticker splitCustomSticker(NvsTimelineAnimatedSticker sticker, String imageFilePath, String configFilePath) {
        long index = EditManager.getInstance().getCurrentPosition();
        if (index >= sticker.getOutPoint() || index <= sticker.getInPoint()) {
            return null;
        }
        NvsTimelineAnimatedSticker extraSticker = copyCustomSticker(sticker, imageFilePath, configFilePath, false);
        if (extraSticker != null) {
            sticker.changeOutPoint(index + 1);
            extraSticker.changeInPoint(index);
        }
        return extraSticker;
    }

    /**
     * Same split rule and same boundary moves as splitCustomSticker, using copySticker for the
     * second part.
     */
    public static NvsTimelineAnimatedSticker splitSticker(NvsTimelineAnimatedSticker sticker) {
        long index = EditManager.getInstance().getCurrentPosition();
        if (index >= sticker.getOutPoint() || index <= sticker.getInPoint()) {
            return null;
        }
        NvsTimelineAnimatedSticker extraSticker = copySticker(sticker, false);
        if (extraSticker != null) {
            sticker.changeOutPoint(index + 1);
            extraSticker.changeInPoint(index);
        }
        return extraSticker;
    }

    /**
     * Wraps the offset in a new PointF for translateAnimatedSticker. A null sticker is ignored.
     */
    public static void translate(NvsTimelineAnimatedSticker sticker, float dtx, float dty) {
        if (sticker != null) {
            sticker.translateAnimatedSticker(new PointF(dtx, dty));
        }
    }

    public static void translate(NvsTimelineAnimatedSticker sticker, PointF pointF) {
        if (sticker != null) {
            sticker.translateAnimatedSticker(pointF);
        }
    }
}
