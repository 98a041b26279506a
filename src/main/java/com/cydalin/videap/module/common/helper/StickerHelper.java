/*
 * Keeps each timeline sticker in step on two sides: the SDK sticker reached through StickerManager
 * and the StickerInfo record in EditManager's timeline data, both found by the same sticker id.
 * Most public methods look up the SDK sticker first and return silently when it is missing. They
 * then apply the change there and copy the resulting value into the StickerInfo when one exists.
 * Keyframes are stored in the StickerInfo map keyed by absolute timeline time, while every SDK
 * keyframe call takes time relative to the sticker's in point, so that in point is subtracted each
 * time. After in or out points move, updateKeyFrameByOffset rebuilds the SDK keyframes from the
 * map, and the keyframe methods announce the selected keyframe time on the key_frame_select_change
 * event.
 */
package com.cydalin.videap.module.common.helper;

import android.graphics.PointF;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsAnimatedSticker;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVolume;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.StickerUtil;
import com.veltatix.sdk.utils.Logger;
import com.veltatix.sdk.utils.dataInfo.KeyFrameInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.timeline.TimelineClip;
import com.cydalin.videap.R;
import com.cydalin.videap.core.data.editor.EditManager;
import com.cydalin.videap.core.player.PreviewRefresher;
import com.cydalin.videap.module.common.helper.impl.StickerManager;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.edit.view.VideoFragment;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Description : 贴纸业务工具类
 */
public class StickerHelper {
    /**
     * Log tag shared by updateKeyFrameByOffset and removeKeyFrame.
     */
    private static final String TAG = "StickerHelper";

    /**
     * Creates a custom sticker from a package id and file path and registers a new StickerInfo for
     * it in the timeline data. Returns null, adding nothing to the model, when StickerManager
     * cannot create the SDK sticker. In, out and duration are all read from the SDK sticker, so
     * the model records whatever placement StickerManager chose.
     */
    public static StickerInfo addCustomSticker(String stickerId, String itemPath) {
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.addCustomSticker(stickerId, itemPath);
        if (null == nvsAnimatedSticker) {
            return null;
        }
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.setPackageId(stickerId);
        stickerInfo.setPath(itemPath);
        // The custom flag is what copySticker and splitSticker check to recreate the sticker from
        // its package id and path instead of through the regular copy or split.
        stickerInfo.setCustomSticker(true);
        stickerInfo.setInPoint(nvsAnimatedSticker.getInPoint());
        stickerInfo.setOutPoint(nvsAnimatedSticker.getOutPoint());
        // Duration is out point minus in point, and the trim window starts untrimmed: for in 2000
        // and out 6000, duration and trim out are 4000 and trim in is 0.
        long duration = nvsAnimatedSticker.getOutPoint() - nvsAnimatedSticker.getInPoint();
        stickerInfo.setTrimIn(0L);
        stickerInfo.setTrimOut(duration);
        stickerInfo.setDuration(duration);
        // The SDK z value is cast to int, so any fractional part is dropped.
        stickerInfo.setAnimateStickerZVal((int) nvsAnimatedSticker.getZValue());
        StickerUtil.bindStickerInfo(stickerInfo, nvsAnimatedSticker);
        EditManager.getInstance().getTimelineData().addSticker(stickerInfo);
        return stickerInfo;
    }

    /**
     * 新增关键帧
     *
     * @param stampMs
     * @param videoFragment
     * @param stickerInfo
     * @param nvsAnimatedSticker
     * @param isUnDo
     */
    private static void addKeyFrame(long stampMs, VideoFragment videoFragment, StickerInfo stickerInfo, NvsTimelineAnimatedSticker nvsAnimatedSticker, boolean isUnDo) {
        // Captures the sticker's current scale, rotation and translation as a checked keyframe at
        // timeline time stampMs, writes it into both the model and the SDK, then refreshes the
        // preview. A null sticker or info makes it return before anything changes.
        if (nvsAnimatedSticker == null) {
            return;
        }
        if (stickerInfo == null) {
            return;
        }
        // The record is created with its check flag set, which is the flag updateOrAddKeyFrame,
        // updateStickerPosition and splitSticker scan for as the selected keyframe.
        KeyFrameInfo keyFrameInfo = generateKeyFrameInfo(nvsAnimatedSticker, true);
        stickerInfo.putKeyFrameInfo(stampMs, keyFrameInfo);
        // SDK keyframe time is relative to the in point: stampMs 5000 on a sticker whose in point
        // is 2000 gives 3000. The three setters after this call write back the values just
        // captured while this keyframe time is current.
        nvsAnimatedSticker.setCurrentKeyFrameTime(stampMs - nvsAnimatedSticker.getInPoint());
        nvsAnimatedSticker.setRotationZ(keyFrameInfo.getRotationZ());
        // Only the X scale is passed because generateKeyFrameInfo fills X and Y from the same
        // single SDK scale value.
        nvsAnimatedSticker.setScale(keyFrameInfo.getScaleX());
        nvsAnimatedSticker.setTranslation(keyFrameInfo.getTranslation());
        // When replaying an undo, the undo stack and tracking are left alone so the replay does
        // not record itself again.
        if (!isUnDo) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sticker_clip_mod_translate",
                    stickerInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_keyframe)));
            TrackEventUtil.trackEvent("clip_data",
                    "clips_key_frame",
                    "clips_key_frame_scene",
                    "sticker",
                    true);
        }
        // Listeners receive the new keyframe's timeline time as the selected keyframe.
        LiveEventBus.get("key_frame_select_change").post(stampMs);
        videoFragment.updateAnimateStickerCoordinate(nvsAnimatedSticker);
        EditManager.getInstance().notifyChanged();
        // Re-seeks to the unchanged timeline position after the model is notified.
        videoFragment.seekTimeline(EditManager.getInstance().getTimelinePosition(), 4);
    }

    /**
     * Adds a sticker from an asset and registers its StickerInfo, carrying over the asset's name
     * and lock mode. Returns null with no model change when the SDK sticker cannot be created.
     */
    public static StickerInfo addSticker(AssetsItem assetsItem) {
        String itemId = assetsItem.getId();
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.addSticker(itemId);
        if (null == nvsAnimatedSticker) {
            return null;
        }
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.setPackageId(itemId);
        stickerInfo.setName(assetsItem.getName());
        stickerInfo.setLockMode(assetsItem.getLockMode());
        stickerInfo.setInPoint(nvsAnimatedSticker.getInPoint());
        stickerInfo.setOutPoint(nvsAnimatedSticker.getOutPoint());
        long duration = nvsAnimatedSticker.getOutPoint() - nvsAnimatedSticker.getInPoint();
        stickerInfo.setTrimIn(0L);
        stickerInfo.setTrimOut(duration);
        stickerInfo.setDuration(duration);
        stickerInfo.setHasAudio(nvsAnimatedSticker.hasAudio());
        // Gains are copied only when the SDK returns a volume object; otherwise the info keeps the
        // gains it was constructed with.
        NvsVolume volumeGain = nvsAnimatedSticker.getVolumeGain();
        if (null != volumeGain) {
            stickerInfo.setLeftVolumeGain(volumeGain.leftVolume);
            stickerInfo.setRightVolumeGain(volumeGain.rightVolume);
        }
        stickerInfo.setAnimateStickerZVal((int) nvsAnimatedSticker.getZValue());
        StickerUtil.bindStickerInfo(stickerInfo, nvsAnimatedSticker);
        EditManager.getInstance().getTimelineData().addSticker(stickerInfo);
        ProAssertHelper.notifyUseProTip(assetsItem.getLockMode());
        return stickerInfo;
    }

    /**
     * Duplicates an existing sticker. Both its StickerInfo and its SDK sticker must be found, and
     * the SDK copy must succeed, otherwise null is returned and nothing is added to the model.
     */
    public static StickerInfo copySticker(String stickerId) {
        StickerInfo sourceStickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null == sourceStickerInfo) {
            return null;
        }
        NvsTimelineAnimatedSticker sourceNvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == sourceNvsAnimatedSticker) {
            return null;
        }
        NvsAnimatedSticker nvsAnimatedSticker;
        // Custom stickers are copied with their package id and path, regular ones from the SDK
        // sticker alone.
        if (sourceStickerInfo.isCustomSticker()) {
            nvsAnimatedSticker = StickerManager.copyCustomSticker(sourceNvsAnimatedSticker, sourceStickerInfo.getPackageId(), sourceStickerInfo.getPath(), true);
        } else {
            nvsAnimatedSticker = StickerManager.copySticker(sourceNvsAnimatedSticker, true);
        }
        if (null == nvsAnimatedSticker) {
            return null;
        }
        // The copy starts as a clone of the source record and only its z value and SDK binding are
        // replaced, so all other fields are whatever clone carries over from the source.
        StickerInfo stickerInfo = sourceStickerInfo.clone();
        stickerInfo.setAnimateStickerZVal((int) nvsAnimatedSticker.getZValue());
        StickerUtil.bindStickerInfo(stickerInfo, nvsAnimatedSticker);
        EditManager.getInstance().getTimelineData().addSticker(stickerInfo);
        ProAssertHelper.notifyUseProTip(stickerInfo.getLockMode());
        // The preview refresh receives the whole sticker list of the timeline data, not just the
        // new copy.
        PreviewRefresher.refreshStickers(EditManager.getInstance().getTimeline(), EditManager.getInstance().getTimelineData().getStickerData());
        return stickerInfo;
    }

    /**
     * Builds a keyframe record from the SDK sticker's present values; the single scale value fills
     * both X and Y, and checked becomes the check flag.
     */
    private static KeyFrameInfo generateKeyFrameInfo(NvsTimelineAnimatedSticker nvsAnimatedSticker, boolean checked) {
        return new KeyFrameInfo().setScaleX(nvsAnimatedSticker.getScale())
                .setScaleY(nvsAnimatedSticker.getScale())
                .setRotationZ(nvsAnimatedSticker.getRotationZ())
                .setTranslation(nvsAnimatedSticker.getTranslation())
                .setCheck(checked);
    }

    /**
     * Finds the first checked keyframe in the map's iteration order, removes it from the info's
     * map and returns it, or returns null when none is checked. Returning right after the removal
     * means the loop's iterator is never advanced over the modified map.
     */
    private static KeyFrameInfo getCheckKeyFrame(StickerInfo stickerInfo) {
        Map<Long, KeyFrameInfo> fromKeyFrameInfo = stickerInfo.getKeyFrameInfoHashMap();
        for (Map.Entry<Long, KeyFrameInfo> longKeyFrameInfoEntry : fromKeyFrameInfo.entrySet()) {
            KeyFrameInfo keyFrameInfo = longKeyFrameInfoEntry.getValue();
            if (keyFrameInfo.isCheck()) {
                fromKeyFrameInfo.remove(longKeyFrameInfoEntry.getKey());
                return keyFrameInfo;
            }
        }
        return null;
    }

    /**
     * Get the audio tag
     *
     * @param stickerId
     * @return
     */
    public static boolean hasAudio(String stickerId) {
        // The lookup result, which may be null, is handed to StickerManager.hasAudio as it is.
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        return StickerManager.hasAudio(nvsAnimatedSticker);
    }


    /**
     * Remove custom keyframes
     *
     * @param clip
     * @param stampMs
     * @param videoFragment
     */
    public static void removeKeyFrame(TimelineClip clip, long stampMs, VideoFragment videoFragment) {
        // Removes the keyframe at timeline time stampMs from the model map and from each of the
        // four SDK keyframe parameters. Undo info and tracking are recorded whether or not the SDK
        // reported any removal; the success flags only decide the log line.
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(clip.getId());
        if (stickerInfo == null) {
            return;
        }
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(clip.getId());
        if (nvsAnimatedSticker == null) {
            return;
        }
        stickerInfo.getKeyFrameInfoHashMap().remove(stampMs);
        // Same relative time as in addKeyFrame: stampMs minus the sticker's in point.
        long currentKeyFrameTime = stampMs - nvsAnimatedSticker.getInPoint();
        boolean x = nvsAnimatedSticker.removeKeyframeAtTime("Sticker TransX", currentKeyFrameTime);
        boolean y = nvsAnimatedSticker.removeKeyframeAtTime("Sticker TransY", currentKeyFrameTime);
        boolean scale = nvsAnimatedSticker.removeKeyframeAtTime("Sticker Scale", currentKeyFrameTime);
        boolean rotation = nvsAnimatedSticker.removeKeyframeAtTime("Sticker RotZ", currentKeyFrameTime);
        if (x || y || scale || rotation) {
            Logger.log(TAG, "onScrollX  removeKeyframeAtTime success");
        }

        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sticker_clip_mod_translate",
                clip.getId(), ResourceUtils.getString(R.string.edit_operation_remove_keyframe)));
        TrackEventUtil.trackEvent("clip_data",
                "clips_key_frame",
                "clips_key_frame_scene",
                "sticker",
                true);
        // -1 is what this class posts when no keyframe is to be shown as selected, as
        // updateStickerPosition also does.
        LiveEventBus.get("key_frame_select_change").post(-1L);
        videoFragment.seekTimeline(EditManager.getInstance().getTimelinePosition(), 4);
        videoFragment.updateAnimateStickerCoordinate(nvsAnimatedSticker);
        EditManager.getInstance().notifyChanged();
    }

    /**
     * The SDK sticker must be found first; if it is missing, the StickerInfo also stays in the
     * timeline data.
     */
    public static void removeSticker(String stickerId) {
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.removeSticker(nvsAnimatedSticker);
        // Delete the data of the current sticker from the business model
        EditManager.getInstance().getTimelineData().removeSticker(stickerId);
    }

    /**
     * Rotates around the anchor through StickerManager, then stores in the model the angle read
     * back from the SDK, not the rotation argument, together with the anchor.
     */
    public static void rotate(String stickerId, float rotation, PointF anchor) {
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.rotate(nvsAnimatedSticker, rotation, anchor);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setRotation(nvsAnimatedSticker.getRotationZ());
            stickerInfo.setAnchor(anchor);
        }
    }

    /**
     * Same pattern for scale: the model keeps the SDK's scale after the change, not scaleFactor
     * itself, plus the anchor.
     */
    public static void scale(String stickerId, float scaleFactor, PointF anchor) {
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.scale(nvsAnimatedSticker, scaleFactor, anchor);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setScaleFactor(nvsAnimatedSticker.getScale());
            stickerInfo.setAnchor(anchor);
        }
    }

    /**
     * Set horizontal mirror flip
     *
     * @param stickerId
     */
    public static void setHorizontalFlip(String stickerId) {
        // No flag is passed in, so the model takes whatever horizontal flip state the SDK sticker
        // reports after StickerManager's call.
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.setHorizontalFlip(nvsAnimatedSticker);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setHorizontalFlip(nvsAnimatedSticker.getHorizontalFlip());
        }
    }

    /**
     * Set the entry point of the current sticker
     *
     * @param stickerId
     * @param inPoint
     */
    public static void setInPoint(String stickerId, long inPoint) {
        // Moves only the in point. With offset 0 the keyframes keep their timeline times, and
        // updateKeyFrameByOffset drops any that now lie before the new in point.
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        nvsAnimatedSticker.changeInPoint(inPoint);
        updateKeyFrameByOffset(stickerId, 0L);
    }

    /**
     * Set the current sticker out-point
     *
     * @param stickerId
     * @param outPoint
     */
    public static void setOutPoint(String stickerId, long outPoint) {
        // Moves only the out point. With offset 0 keyframes later than the new out point are
        // dropped and the rest are written into the SDK again.
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        nvsAnimatedSticker.changeOutPoint(outPoint);
        updateKeyFrameByOffset(stickerId, 0L);
    }

    /**
     * Set the in and out points of the current sticker
     *
     * @param stickerId
     * @param inPoint
     * @param outPoint
     */
    public static void setPoints(String stickerId, long inPoint, long outPoint) {
        // Moves both ends and shifts the keyframes by the same distance the in point moved.
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        // The offset must be read before changeInPoint, from the old in point. Example: old in
        // 1000 and new in 3000 give -2000, and updateKeyFrameByOffset turns a keyframe at 1500
        // into 1500 - (-2000) = 3500, still 500 after the in point.
        long offsetStamp = nvsAnimatedSticker.getInPoint() - inPoint;
        nvsAnimatedSticker.changeInPoint(inPoint);
        nvsAnimatedSticker.changeOutPoint(outPoint);
        updateKeyFrameByOffset(stickerId, offsetStamp);
    }

    /**
     * Sets an absolute angle; the model stores the angle read back from the SDK.
     */
    public static void setRotate(String stickerId, float angle) {
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.setRotate(nvsAnimatedSticker, angle);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setRotation(nvsAnimatedSticker.getRotationZ());
        }
    }

    /**
     * The model keeps the scale read back from the SDK after StickerManager sets it.
     */
    public static void setScale(String stickerId, float scale) {
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.setScale(nvsAnimatedSticker, scale);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setScaleFactor(nvsAnimatedSticker.getScale());
        }
    }

    public static void setTranslate(String stickerId, PointF pointF) {
        // A null point returns before any lookup, so neither side changes.
        if (null == pointF) {
            return;
        }
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.setTranslate(nvsAnimatedSticker, pointF);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setTranslation(nvsAnimatedSticker.getTranslation());
        }
    }

    /**
     * Set vertical mirror flip
     *
     * @param stickerId
     */
    public static void setVerticalFlip(String stickerId) {
        // As with the horizontal toggle, the model takes the vertical flip state read back from
        // the SDK.
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.setVerticalFlip(nvsAnimatedSticker);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setVerticalFlip(nvsAnimatedSticker.getVerticalFlip());
        }
    }

    /**
     * Set volume gain，left，right
     *
     * @param stickerId
     * @param leftVolumeGain
     * @param rightVolumeGain
     */
    public static void setVolumeGain(String stickerId, float leftVolumeGain, float rightVolumeGain) {
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        // The SDK sticker and the model's gain values are both changed.
        StickerManager.setVolumeGain(nvsAnimatedSticker, leftVolumeGain, rightVolumeGain);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            // The model stores the requested gains as passed, not values read back from the SDK.
            stickerInfo.setLeftVolumeGain(leftVolumeGain);
            stickerInfo.setRightVolumeGain(rightVolumeGain);
        }
    }

    /**
     * Split the current sticker
     *
     * @param stickerId
     * @return
     */
    public static StickerInfo splitSticker(String stickerId) {
        // Splits a sticker through StickerManager and returns the StickerInfo of the new part, or
        // null when the info, the SDK sticker or the split is missing. The new info is cloned
        // before the original's times are overwritten, so it starts from the original record's
        // values.
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null == stickerInfo) {
            return null;
        }
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return null;
        }
        NvsTimelineAnimatedSticker splitNvsAnimatedSticker;
        // Whether it is a custom sticker
        if (stickerInfo.isCustomSticker()) {
            splitNvsAnimatedSticker = StickerManager.splitCustomSticker(nvsAnimatedSticker, stickerInfo.getPackageId(), stickerInfo.getPath());
        } else {
            splitNvsAnimatedSticker = StickerManager.splitSticker(nvsAnimatedSticker);
        }
        if (null == splitNvsAnimatedSticker) {
            return null;
        }
        // Save the newly added StickerInfo information
        StickerInfo newStickerInfo = stickerInfo.clone();
        // Set the current stickerInfo information
        stickerInfo.setInPoint(nvsAnimatedSticker.getInPoint());
        // The original's in and out are read back from its SDK sticker after the split, and its
        // trim window is reset to cover the whole remaining span.
        stickerInfo.setOutPoint(nvsAnimatedSticker.getOutPoint());
        long duration = nvsAnimatedSticker.getOutPoint() - nvsAnimatedSticker.getInPoint();
        stickerInfo.setTrimIn(0L);
        stickerInfo.setDuration(duration);
        stickerInfo.setTrimOut(duration);
        // Set the newStickerInfo information
        newStickerInfo.setInPoint(splitNvsAnimatedSticker.getInPoint());
        newStickerInfo.setOutPoint(splitNvsAnimatedSticker.getOutPoint());
        long newStickerDuration = splitNvsAnimatedSticker.getOutPoint() - splitNvsAnimatedSticker.getInPoint();
        newStickerInfo.setDuration(newStickerDuration);
        newStickerInfo.setTrimIn(0L);
        newStickerInfo.setTrimOut(newStickerDuration);
        // The new part gets its own z value and is bound to the split SDK sticker before it is
        // added to the model.
        newStickerInfo.setAnimateStickerZVal((int) splitNvsAnimatedSticker.getZValue());
        StickerUtil.bindStickerInfo(newStickerInfo, splitNvsAnimatedSticker);
        // Add new stickerInfo to the business model
        EditManager.getInstance().getTimelineData().addSticker(newStickerInfo);
        //Whether there are keyframes that have been checked, if so, add the keyframe information that the current stickers keep in the locally checked state
        KeyFrameInfo keyFrameInfo = getCheckKeyFrame(stickerInfo);
        // A checked keyframe is taken out of the original's map and put at the current timeline
        // position in both infos. Example: checked at 1200 with the playhead at 3000 gives both
        // maps a keyframe at 3000.
        if (keyFrameInfo != null) {
            long stamp = EditManager.getInstance().getTimelinePosition();
            stickerInfo.putKeyFrameInfo(stamp, keyFrameInfo);
            newStickerInfo.putKeyFrameInfo(stamp, keyFrameInfo);
        }
        // Update the keyframe for the current sticker and the new sticker
        updateKeyFrameByOffset(stickerInfo.getId(), 0L);
        // Rebuilding each part with offset 0 drops every keyframe outside that part's own
        // in-to-out range, including a re-inserted checked keyframe, and writes the rest into its
        // SDK sticker.
        updateKeyFrameByOffset(newStickerInfo.getId(), 0L);
        return newStickerInfo;
    }

    /**
     * Translation followed by translation value，toX，translation value toY
     *
     * @param stickerId
     * @param toX       translation value X
     * @param toY       translation value Y
     */
    public static void translate(String stickerId, float toX, float toY) {
        // Moves through StickerManager's translate, then stores the translation read back from the
        // SDK.
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.translate(nvsAnimatedSticker, toX, toY);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setTranslation(nvsAnimatedSticker.getTranslation());
        }
    }

    /**
     * Rebuilds all SDK keyframes of a sticker from its StickerInfo map, shifting each key by
     * -offsetStamp, and replaces the map with a new time-sorted one. Callers pass 0 after trimming
     * one end and old minus new in point after moving both ends.
     */
    private static void updateKeyFrameByOffset(String stickerId, long offsetStamp) {
        Logger.log(TAG, "offsetStamp:" + offsetStamp);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo == null) {
            return;
        }
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (nvsAnimatedSticker == null) {
            return;
        }
        // The entry set is a view of the old map, which is only replaced at the end, so it still
        // holds every old keyframe while the loop runs.
        Set<Map.Entry<Long, KeyFrameInfo>> keyFrameSet = stickerInfo.getKeyFrameInfoHashMap().entrySet();
        // All four SDK keyframe parameters are cleared first, so keyframes skipped below leave
        // nothing behind in the SDK.
        boolean x = nvsAnimatedSticker.removeAllKeyframe("Sticker TransX");
        boolean y = nvsAnimatedSticker.removeAllKeyframe("Sticker TransY");
        boolean scale = nvsAnimatedSticker.removeAllKeyframe("Sticker Scale");
        boolean rotation = nvsAnimatedSticker.removeAllKeyframe("Sticker RotZ");
        if (x || y || scale || rotation) {
            Logger.log(TAG, "removeAllKeyframeAtTime success");
        }
        // The TreeMap keeps the rebuilt keys in ascending time order.
        Map<Long, KeyFrameInfo> temp = new TreeMap<>(Long::compareTo);
        for (Map.Entry<Long, KeyFrameInfo> longKeyFrameInfoEntry : keyFrameSet) {
            // Example: key 1500 with offset -2000 becomes 3500.
            long stampMs = longKeyFrameInfoEntry.getKey() - offsetStamp;
            KeyFrameInfo keyFrameInfo = longKeyFrameInfoEntry.getValue();
            long inTimeOffset = stampMs - nvsAnimatedSticker.getInPoint();
            long outTimeOffset = nvsAnimatedSticker.getOutPoint() - stampMs;
            // Keyframes outside the closed range from in point to out point are skipped and so
            // vanish from both SDK and model; a keyframe exactly on either end is kept.
            if (inTimeOffset < 0 || outTimeOffset < 0) {
                continue;
            }
            nvsAnimatedSticker.setCurrentKeyFrameTime(stampMs - nvsAnimatedSticker.getInPoint());
            nvsAnimatedSticker.setRotationZ(keyFrameInfo.getRotationZ());
            nvsAnimatedSticker.setScale(keyFrameInfo.getScaleX());
            nvsAnimatedSticker.setTranslation(keyFrameInfo.getTranslation());
            // The stored record is regenerated from the SDK's values after they are set, keeping
            // the old check flag.
            temp.put(stampMs, generateKeyFrameInfo(nvsAnimatedSticker, keyFrameInfo.isCheck()));
        }
        stickerInfo.setKeyFrameInfoHashMap(temp);
    }


    /**
     * Updates the checked keyframe, or adds a keyframe when none is checked
     *
     * @param clip
     * @param stampMs
     * @param videoFragment
     * @param isUnDo
     */
    public static void updateOrAddKeyFrame(TimelineClip clip, long stampMs, VideoFragment videoFragment, boolean isUnDo) {
        // Decides between editing the checked keyframe and creating a new one at stampMs, based on
        // the info's keyframe map.
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(clip.getId());
        if (stickerInfo == null) {
            return;
        }
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(clip.getId());
        if (nvsAnimatedSticker == null) {
            return;
        }
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = stickerInfo.getKeyFrameInfoHashMap();
        if (keyFrameInfoHashMap.isEmpty()) {
            if (!isUnDo) {
                // With no keyframes yet, a first keyframe is added only outside undo replay, and
                // isUnDo is passed as false so it always records undo info; during replay nothing
                // happens.
                addKeyFrame(stampMs, videoFragment, stickerInfo, nvsAnimatedSticker, false);
            }
            return;
        }
        Set<Map.Entry<Long, KeyFrameInfo>> entrySet = keyFrameInfoHashMap.entrySet();
        boolean checked = false;
        long checkTime = -1;
        for (Map.Entry<Long, KeyFrameInfo> longKeyFrameInfoEntry : entrySet) {
            KeyFrameInfo checkKeyFrame = longKeyFrameInfoEntry.getValue();
            if (checkKeyFrame.isCheck()) {
                // find the selected frame
                checked = true;
                checkTime = longKeyFrameInfoEntry.getKey();
                break;
            }
        }
        // The first checked keyframe found is overwritten at its own time, not at stampMs, and
        // only in the model: the SDK keyframe, the undo stack, the event and the preview are not
        // touched on this path.
        if (checked) {
            // update checked keyframe
            stickerInfo.putKeyFrameInfo(checkTime, generateKeyFrameInfo(nvsAnimatedSticker, true));
        } else {
            // With none checked, a new keyframe is added at stampMs and isUnDo decides whether
            // undo info is recorded.
            addKeyFrame(stampMs, videoFragment, stickerInfo, nvsAnimatedSticker, isUnDo);
        }
    }

    /**
     * Points the SDK sticker's current keyframe time at either the checked keyframe or the
     * playhead and tells listeners which keyframe is selected. An empty map posts -1 and returns
     * before the SDK lookup, so the on-screen coordinates are not updated in that case.
     */
    public static void updateStickerPosition(TimelineClip clip, long position, VideoFragment videoFragment) {
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(clip.getId());
        if (stickerInfo == null) {
            return;
        }
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = stickerInfo.getKeyFrameInfoHashMap();
        if (keyFrameInfoHashMap.isEmpty()) {
            LiveEventBus.get("key_frame_select_change").post(-1L);
            return;
        }
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(clip.getId());
        if (nvsAnimatedSticker == null) {
            return;
        }
        boolean checkKeyFrameFlag = false;
        long checkStampMsTime = -1;
        Iterator<Map.Entry<Long, KeyFrameInfo>> iterator = keyFrameInfoHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, KeyFrameInfo> keyFrameEntry = iterator.next();
            KeyFrameInfo checkKeyFrame = keyFrameEntry.getValue();
            if (checkKeyFrame.isCheck()) {
                // find checked keyframe
                checkKeyFrameFlag = true;
                checkStampMsTime = keyFrameEntry.getKey();
                break;
            }
        }
        if (checkKeyFrameFlag) {
            // A checked keyframe wins over the playhead: with in point 1000 and a check at 2500,
            // the current time becomes 1500 whatever position is.
            nvsAnimatedSticker.setCurrentKeyFrameTime(checkStampMsTime - nvsAnimatedSticker.getInPoint());
            LiveEventBus.get("key_frame_select_change").post(checkStampMsTime);
        } else {
            // Otherwise the playhead decides: position 4000 and in point 1000 give 3000, and -1
            // clears the selection.
            nvsAnimatedSticker.setCurrentKeyFrameTime(position - nvsAnimatedSticker.getInPoint());
            LiveEventBus.get("key_frame_select_change").post(-1L);
        }
        videoFragment.updateAnimateStickerCoordinate(nvsAnimatedSticker);
    }

    /**
     * Set the same volume gain for the left and right channels
     *
     * @param stickerId
     * @param leftVolumeGain
     */
    public static void setVolumeGain(String stickerId, float leftVolumeGain) {
        // Single-value variant: the one gain is applied to both channels in the SDK and in the
        // model.
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.setVolumeGain(nvsAnimatedSticker, leftVolumeGain, leftVolumeGain);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setLeftVolumeGain(leftVolumeGain);
            stickerInfo.setRightVolumeGain(leftVolumeGain);
        }
    }

    /**
     * Set horizontal mirror
     *
     * @param stickerId
     */
    public static void setHorizontalFlip(String stickerId, boolean horizontalFlip) {
        // Unlike the overload without a flag, the model stores the requested flag directly rather
        // than reading it back from the SDK.
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.setHorizontalFlip(nvsAnimatedSticker, horizontalFlip);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setHorizontalFlip(horizontalFlip);
        }
    }

    /**
     * Set translation X,Y value
     *
     * @param stickerId
     * @param x
     * @param y
     */
    public static void setTranslate(String stickerId, float x, float y) {
        // The translation is stored as read back from the SDK after x and y are set.
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.setTranslate(nvsAnimatedSticker, x, y);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setTranslation(nvsAnimatedSticker.getTranslation());
        }
    }

    /**
     * Set vertical mirror
     */
    public static void setVerticalFlip(String stickerId, boolean verticalFlip) {
        // The model stores the requested flag directly, as in the horizontal overload that takes a
        // flag.
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.setVerticalFlip(nvsAnimatedSticker, verticalFlip);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setVerticalFlip(verticalFlip);
        }
    }

    /**
     * Translation by x,y value
     *
     * @param pointF translation X,Y value
     */
    public static void translate(String stickerId, PointF pointF) {
        // A null point returns before the lookup; otherwise the model keeps the SDK's translation
        // after the move by pointF.
        if (null == pointF) {
            return;
        }
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerManager.translate(nvsAnimatedSticker, pointF);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (null != stickerInfo) {
            stickerInfo.setTranslation(nvsAnimatedSticker.getTranslation());
        }
    }


    /**
     * Takes an existing StickerInfo, unlike the path-based overload that builds one, and returns
     * without effect when StickerManager cannot create the sticker.
     */
    public static void addCustomSticker(StickerInfo stickerInfo) {
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.addCustomSticker(stickerInfo.getPackageId(), stickerInfo.getPath());
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerUtil.bindStickerInfo(stickerInfo, nvsAnimatedSticker);
        // Restores a sticker from saved data. The info is not added to the timeline data here.
        // In/out are set before the keyframes so their relative times line up with the restored in
        // point. Only rotation, scale, translation, mirroring and keyframes are restored.
        nvsAnimatedSticker.changeInPoint(stickerInfo.getInPoint());
        nvsAnimatedSticker.changeOutPoint(stickerInfo.getOutPoint());
        StickerManager.setRotate(nvsAnimatedSticker, stickerInfo.getRotation());
        StickerManager.setScale(nvsAnimatedSticker, stickerInfo.getScaleFactor());
        StickerManager.setTranslate(nvsAnimatedSticker, stickerInfo.getTranslation());
        StickerManager.setMirrorFlip(nvsAnimatedSticker, stickerInfo.isHorizontalFlip(), stickerInfo.isVerticalFlip());
        StickerManager.setStickerKeyFrame(nvsAnimatedSticker, stickerInfo);
    }


    /**
     * Restores a regular sticker into the SDK from an existing StickerInfo without adding the info
     * to the timeline data. Unlike the custom restore, it also reapplies the saved channel gains.
     */
    public static void addSticker(StickerInfo stickerInfo) {
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.addSticker(stickerInfo.getPackageId());
        if (null == nvsAnimatedSticker) {
            return;
        }
        StickerUtil.bindStickerInfo(stickerInfo, nvsAnimatedSticker);
        // In and out are applied before setStickerKeyFrame, as in the custom restore.
        nvsAnimatedSticker.changeInPoint(stickerInfo.getInPoint());
        nvsAnimatedSticker.changeOutPoint(stickerInfo.getOutPoint());
        // Apply the saved rotation, scale and translation
        StickerManager.setRotate(nvsAnimatedSticker, stickerInfo.getRotation());
        StickerManager.setScale(nvsAnimatedSticker, stickerInfo.getScaleFactor());
        StickerManager.setTranslate(nvsAnimatedSticker, stickerInfo.getTranslation());
        // Set vertical and horizontal mirroring, volume left and right channel gain values
        StickerManager.setMirrorFlip(nvsAnimatedSticker, stickerInfo.isHorizontalFlip(), stickerInfo.isVerticalFlip());
        StickerManager.setVolumeGain(nvsAnimatedSticker, stickerInfo.getLeftVolumeGain(), stickerInfo.getRightVolumeGain());
        StickerManager.setStickerKeyFrame(nvsAnimatedSticker, stickerInfo);
    }

}
