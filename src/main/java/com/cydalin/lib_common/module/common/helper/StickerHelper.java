/*
 * Keeps each sticker in the video engine and its StickerInfo record in EditManager's timeline data
 * in step. Most methods look up the engine sticker by id through StickerManager, change it, then
 * copy the engine's resulting value into the StickerInfo. Keyframes are held twice: in the
 * record's map, keyed by absolute timeline time, and in the engine, keyed by time relative to the
 * sticker's in point. updateKeyFrameByOffset rebuilds the engine side from the map whenever in or
 * out points move or a sticker is split. Keyframe edits also record undo entries, post the
 * selected stamp on the "key_frame_select_change" bus (-1 when none is selected) and ask the
 * VideoFragment to redraw the sticker's frame.
 */
package com.cydalin.lib_common.module.common.helper;

import android.graphics.PointF;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsAnimatedSticker;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVolume;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.dataInfo.KeyFrameInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.cydalin.lib_common.R;
import com.cydalin.lib_common.module.common.helper.impl.StickerManager;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.edit.view.VideoFragment;

import app.base.common.log.LogUtil;
import shared.core.base.utils.StickerAttachmentUtils;
import app.common.ResourceUtils;
import shared.editor.common.utils.StringUtils;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import com.cydalin.timeline.TimelineClip;
import app.core.track.EventTracker;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Static helpers that change an engine sticker and then mirror the result into the matching
 * StickerInfo held by EditManager.
 */
public class StickerHelper {

    /**
     * Log tag for the debug messages written while computing remaining durations and while
     * removing or rebuilding keyframes.
     */
    public static final String TAG = StickerHelper.class.getSimpleName();
    // 动画默认时长
    public static final int ANIMATION_DEFAULT_DURATION = 500;
    // 普通动画最小时长
    public static final int MIN_ANIMATION_DURATION = 100;
    // 循环动画默认时长
    public static final int LOOP_ANIMATION_DEFAULT_DURATION = 1000;

    /**
     * 添加自定义贴纸
     *
     * @param packageId 自定义贴纸包id
     * @param filePath  自定义贴纸文件路径
     * @return 自定义贴纸
     */
    public static StickerInfo addCustomSticker(String packageId, String filePath) {
        // The engine sticker is created first, and a StickerInfo is built and registered only when
        // that succeeds, so a failed add leaves the timeline data unchanged and returns null.
        NvsTimelineAnimatedSticker cs = StickerManager.addCustomSticker(packageId, filePath);
        if (cs != null) {
            StickerInfo stickerInfo = new StickerInfo();
            stickerInfo.setPackageId(packageId);
            stickerInfo.setPath(filePath);
            stickerInfo.setCustomSticker(true);
            stickerInfo.setInPoint(cs.getInPoint());
            stickerInfo.setOutPoint(cs.getOutPoint());
            // The length comes from the engine's in and out points. For example, in 2,000,000 and
            // out 6,000,000 give 4,000,000, and the trim window then runs from 0 to 4,000,000,
            // covering the whole sticker.
            long duration = cs.getOutPoint() - cs.getInPoint();
            stickerInfo.setTrimIn(0);
            stickerInfo.setTrimOut(duration);
            stickerInfo.setDuration(duration);
            // The engine's z value is a float and is truncated to int for storage.
            stickerInfo.setAnimateStickerZVal((int) cs.getZValue());
            StickerAttachmentUtils.bindStickerInfo(stickerInfo, cs);
            // Registration comes last, after every field and the engine binding are set, so the
            // record enters the timeline data fully filled.
            EditManager.getInstance().getTimelineData().addSticker(stickerInfo);
            return stickerInfo;
        }
        return null;
    }

    /**
     * 添加关键帧
     *
     * @param renewStamp     更新的关键帧时间戳
     * @param keyframeChoose 是否勾选
     */
    public static void addKeyFrame(long renewStamp, VideoFragment videoFragment, StickerInfo stickerInfo,
                                   NvsTimelineAnimatedSticker animatedSticker, boolean keyframeChoose) {
        // Both the engine sticker and its record are required; if either is missing the call does
        // nothing, with no undo entry and no event.
        if (animatedSticker == null) {
            return;
        }
        if (stickerInfo == null) {
            return;
        }
        // The keyframe snapshot takes the sticker's current scale, rotation and translation and is
        // marked as checked, so it becomes the selected keyframe.
        KeyFrameInfo frameInfo = generateKeyFrameInfo(animatedSticker, true);
        // The record keys keyframes by absolute timeline time, while the engine below is addressed
        // relative to the sticker's in point. For example, renewStamp 5,000,000 with in point
        // 2,000,000 becomes engine time 3,000,000.
        stickerInfo.putKeyFrameInfo(renewStamp, frameInfo);
        // The current keyframe time is set first so that the three setters that follow apply their
        // values at that keyframe time.
        animatedSticker.setCurrentKeyFrameTime(renewStamp - animatedSticker.getInPoint());
        animatedSticker.setRotationZ(frameInfo.getRotationZ());
        animatedSticker.setScale(frameInfo.getScaleX());
        animatedSticker.setTranslation(frameInfo.getTranslation());
        // Only an unchecked call records an undo entry and a tracking event; the data and engine
        // changes above happen either way.
        if (!keyframeChoose) {
            UndoManager.getInstance()
                    .addUndoInfo(new UndoInfo("opt_sticker_clip_mod_translate",
                            stickerInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_keyframe)));
            EventTracker.trackEvent("clip_data", "clips_key_frame", "clips_key_frame_scene", "sticker", true);
        }
        // Listeners receive the new selected stamp before the sticker's frame is redrawn and the
        // edit state is marked changed.
        LiveEventBus.get("key_frame_select_change").post(renewStamp);
        videoFragment.updateAnimateStickerCoordinate(animatedSticker);
        EditManager.getInstance().notifyChanged();
        // Seeking to the current timeline position re-renders the preview with the new keyframe
        // values.
        videoFragment.seekTimeline(
                EditManager.getInstance().getTimelinePosition(),
                4);
    }

    /**
     * 添加贴纸
     *
     * @param stickerAsset 贴纸asset
     * @return 贴纸
     */
    public static StickerInfo addSticker(AssetsItem stickerAsset) {
        // The asset id is also the engine package id and is stored on the record;
        // addSticker(StickerInfo) later uses it to recreate the sticker.
        String packageId = stickerAsset.getId();
        NvsTimelineAnimatedSticker sticker = StickerManager.addSticker(packageId);
        if (sticker != null) {
            StickerInfo stickerInfo = new StickerInfo();
            stickerInfo.setPackageId(packageId);
            stickerInfo.setName(stickerAsset.getName());
            stickerInfo.setLockMode(stickerAsset.getLockMode());
            stickerInfo.setInPoint(sticker.getInPoint());
            stickerInfo.setOutPoint(sticker.getOutPoint());
            long duration = sticker.getOutPoint() - sticker.getInPoint();
            stickerInfo.setTrimIn(0);
            stickerInfo.setTrimOut(duration);
            stickerInfo.setDuration(duration);
            // Audio presence and per-channel gains are read from the engine, so the record starts
            // with the sticker's own volume. When the engine returns no volume object, the gains
            // keep the record's initial values.
            stickerInfo.setHasAudio(sticker.hasAudio());
            NvsVolume volume = sticker.getVolumeGain();
            if (volume != null) {
                stickerInfo.setLeftVolumeGain(volume.leftVolume);
                stickerInfo.setRightVolumeGain(volume.rightVolume);
            }
            stickerInfo.setAnimateStickerZVal((int) sticker.getZValue());
            StickerAttachmentUtils.bindStickerInfo(stickerInfo, sticker);
            EditManager.getInstance().getTimelineData().addSticker(stickerInfo);
            // The asset's lock mode is handed to ProAssertHelper; the sticker stays added whatever
            // that call does.
            ProAssertHelper.notifyUseProTip(stickerAsset.getLockMode());
            return stickerInfo;
        }
        return null;
    }

    /**
     * 应用某个贴纸动画
     */
    public static void applyAnimatedStickerAnimation(NvsTimelineAnimatedSticker nvsAnimatedSticker,
                                                     StickerInfo info) {
        // Pushes the animation ids and durations stored on the record onto the engine sticker; the
        // record itself is not changed.
        if (nvsAnimatedSticker == null || info == null) {
            return;
        }

        // A looping period animation takes precedence. When its id is set, type 32 is applied with
        // the period duration and the method returns, so any in or out animation stored on the
        // record is not applied.
        if (!TextUtils.isEmpty(info.getPeriodAnimationId())) {
            StickerManager.setAnimation(nvsAnimatedSticker, 32,
                    info.getPeriodAnimationId());
            nvsAnimatedSticker.setAnimatedStickerAnimationPeriod((int) info.getPeriodAnimationDuration());
            return;
        }

        // Without a period animation, the in animation (type 30) and out animation (type 31) are
        // applied independently, each only when its id is non-empty, with durations truncated to
        // int.
        if (!TextUtils.isEmpty(info.getInAnimationId())) {
            StickerManager.setAnimation(nvsAnimatedSticker, 30,
                    info.getInAnimationId());
            nvsAnimatedSticker.setAnimatedStickerInAnimationDuration((int) info.getInAnimationDuration());
        }
        if (!TextUtils.isEmpty(info.getOutAnimationId())) {
            StickerManager.setAnimation(nvsAnimatedSticker, 31,
                    info.getOutAnimationId());
            nvsAnimatedSticker.setAnimatedStickerOutAnimationDuration((int) info.getOutAnimationDuration());
        }
    }

    /**
     * trim之后，检查是否需要重设贴纸的入场和出场动画
     */
    public static void checkTrimStickerAnimation(StickerInfo info) {
        if (info == null) {
            return;
        }

        // Only the currently selected sticker is adjusted. For any other sticker, the record and
        // the engine stay as they are even when the animations no longer fit.
        String curStickerId = EditManager.getInstance().getSelectedId();

        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(info.getId());
        if (nvsAnimatedSticker == null) {
            return;
        }
        if (TextUtils.equals(curStickerId, info.getId())) {
            // Stored durations are scaled by 1000 to compare with getLength(); for example, 600
            // becomes 600,000.
            int curInAnimDuration = (int) info.getInAnimationDuration() * 1000;
            int curOutAnimDuration = (int) info.getOutAnimationDuration() * 1000;
            int curPeriodAnimDuration = (int) info.getPeriodAnimationDuration() * 1000;
            // A period animation longer than the sticker is shortened to the whole length. For
            // example, a length of 800,000 sets the period to 800.
            if (curPeriodAnimDuration > info.getLength()) {
                info.setPeriodAnimationDuration(info.getLength() / 1000);
            }
            // When the in and out animations together no longer fit, any animation that alone is
            // longer than the sticker loses its id. If both ids still remain, the out animation is
            // dropped and the in animation kept. Example: length 1,000,000 with in 600 and out 600
            // gives 1,200,000, and neither alone exceeds the length, so only the out id is
            // cleared.
            if (curInAnimDuration + curOutAnimDuration > info.getLength()) {
                if (curInAnimDuration > info.getLength()) {
                    info.setInAnimationId(null);
                }
                if (curOutAnimDuration > info.getLength()) {
                    info.setOutAnimationId(null);
                }
                if (!TextUtils.isEmpty(info.getInAnimationId()) && !TextUtils.isEmpty(info.getOutAnimationId())) {
                    info.setOutAnimationId(null);
                }
            }
            // Reapplying pushes the adjusted ids and durations onto the engine sticker.
            applyAnimatedStickerAnimation(nvsAnimatedSticker, info);
        }
    }

    /**
     * 复制贴纸
     *
     * @param stickerId 贴纸id
     * @return 复制的贴纸
     */
    public static StickerInfo copySticker(String stickerId) {
        // Both the record and the engine sticker must exist. The copy is made on the engine first,
        // and the record is cloned only after that succeeds, so a failed copy adds nothing.
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo == null) {
            return null;
        }
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return null;
        }
        NvsAnimatedSticker copySticker = null;
        // Custom stickers are copied using their package id and file path; other stickers are
        // copied from the engine sticker alone.
        if (stickerInfo.isCustomSticker()) {
            copySticker = StickerManager.copyCustomSticker(animatedSticker, stickerInfo.getPackageId(), stickerInfo.getPath(), true);
        } else {
            copySticker = StickerManager.copySticker(animatedSticker, true);
        }
        if (copySticker != null) {
            // The clone carries the source record's fields; only the z value and the engine
            // binding come from the new copy.
            StickerInfo copyInfo = stickerInfo.clone();
            copyInfo.setAnimateStickerZVal((int) copySticker.getZValue());
            StickerAttachmentUtils.bindStickerInfo(copyInfo, copySticker);
            EditManager.getInstance().getTimelineData().addSticker(copyInfo);
            ProAssertHelper.notifyUseProTip(copyInfo.getLockMode());
            // The timeline's stickers are refreshed from the full sticker data so that the
            // timeline picks up the added record.
            TimelineRefresher.refreshStickers(EditManager.getInstance().getTimeline(),
                    EditManager.getInstance().getTimelineData().getStickerData());
            return copyInfo;
        }
        return null;
    }

    /**
     * 构建 keyframe info
     *
     * @param animatedSticker 目标animatedSticker
     * @param isCheck         是否勾选
     * @return 关键帧信息
     */
    public static KeyFrameInfo generateKeyFrameInfo(NvsTimelineAnimatedSticker animatedSticker, boolean isCheck) {
        // Snapshots the engine sticker's current transform. The single uniform scale is stored as
        // both X and Y, and this class reads back only X when it reapplies keyframes.
        return new KeyFrameInfo().setScaleX(animatedSticker.getScale())
                .setScaleY(animatedSticker.getScale())
                .setRotationZ(animatedSticker.getRotationZ())
                .setTranslation(animatedSticker.getTranslation())
                .setCheck(isCheck);
    }

    /**
     * 获取被勾选的 Keyframe
     *
     * @param stickerInfo {@link StickerInfo}
     */
    public static KeyFrameInfo getCheckKeyFrame(StickerInfo stickerInfo) {
        // Finds the first keyframe flagged as checked, removes it from the record's map and
        // returns it, or returns null when none is checked. The caller must put the keyframe back
        // if it is still wanted, as splitSticker does.
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = stickerInfo.getKeyFrameInfoHashMap();
        Set<Map.Entry<Long, KeyFrameInfo>> entries = keyFrameInfoHashMap.entrySet();
        for (Map.Entry<Long, KeyFrameInfo> entry : entries) {
            KeyFrameInfo keyFrameInfo = entry.getValue();
            if (keyFrameInfo.isCheck()) {
                // Returning right after the removal means iteration never continues over the
                // modified map, which a for-each loop over a standard Java map would reject.
                keyFrameInfoHashMap.remove(entry.getKey());
                return keyFrameInfo;
            }
        }
        return null;
    }

    /**
     * 获取更改动画类型后剩余间距
     *
     * @param lastModifyType lastModifyType
     * @param stickerInfo    stickerInfo
     * @return 动画时长
     */
    public static long getRemainingAnimationDuration(int lastModifyType, StickerInfo stickerInfo) {
        // Starts from the sticker length divided by 1000 using float math; for example, 3,000,000
        // gives 3000.
        long duration = (long) (1f * stickerInfo.getLength() / 1000);
        // For type 30, the existing out animation's duration is subtracted; for type 31, the in
        // animation's. Any other type, or a missing opposite animation, returns the full length.
        // Example: length 3,000,000, type 30 and out duration 800 give 2200.
        if (lastModifyType == 30) {
            if (!StringUtils.isEmpty(stickerInfo.getOutAnimationId())) {
                duration -= stickerInfo.getOutAnimationDuration();
                LogUtil.d(TAG, "getRemainingAnimationDuration(), duration: " + duration);
            }
        } else if (lastModifyType == 31) {
            if (!StringUtils.isEmpty(stickerInfo.getInAnimationId())) {
                duration -= stickerInfo.getInAnimationDuration();
                LogUtil.d(TAG, "getRemainingAnimationDuration(), duration: " + duration);
            }
        }
        return duration;
    }

    /**
     * 是否含有音频
     *
     * @param stickerId 贴纸id
     * @return 是否含有音频
     */
    public static boolean hasAudio(String stickerId) {
        NvsTimelineAnimatedSticker nvsAnimatedSticker = StickerManager.findStickerById(stickerId);
        return StickerManager.hasAudio(nvsAnimatedSticker);
    }

    /**
     * 删除关键帧
     *
     * @param removeStamp 删除的关键帧时间戳
     */
    public static void removeKeyFrame(TimelineClip mTimelineCurrentData,
                                      long removeStamp, VideoFragment videoFragment) {
        // The record and the engine sticker are both looked up by the clip's id; if either is
        // missing, nothing is removed.
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData()
                .getStickerInfoById(mTimelineCurrentData.getId());
        if (stickerInfo == null) {
            return;
        }

        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(mTimelineCurrentData.getId());
        if (animatedSticker == null) {
            return;
        }

        // The stamp is dropped from the record's map, then converted to time relative to the in
        // point for the engine's four animated parameters. For example, stamp 4,000,000 with in
        // point 1,000,000 removes the engine keyframes at 3,000,000.
        stickerInfo.getKeyFrameInfoHashMap().remove(removeStamp);
        long keyFrameTime = removeStamp - animatedSticker.getInPoint();
        boolean removeTransX = animatedSticker.removeKeyframeAtTime("Sticker TransX", keyFrameTime);
        boolean removeTransY = animatedSticker.removeKeyframeAtTime("Sticker TransY", keyFrameTime);
        boolean removeScale = animatedSticker.removeKeyframeAtTime("Sticker Scale", keyFrameTime);
        boolean removeRotZ = animatedSticker.removeKeyframeAtTime("Sticker RotZ", keyFrameTime);
        // The results only drive a debug log; a parameter with no keyframe at that time does not
        // stop the undo entry or the event below.
        if (removeTransX || removeTransY || removeScale || removeRotZ) {
            LogUtil.d(TAG, "onScrollX  removeKeyframeAtTime success");
        }
        UndoManager.getInstance()
                .addUndoInfo(new UndoInfo("opt_sticker_clip_mod_translate",
                        mTimelineCurrentData.getId(), ResourceUtils.getString(R.string.edit_operation_remove_keyframe)));
        EventTracker.trackEvent("clip_data", "clips_key_frame", "clips_key_frame_scene", "sticker", true);
        // Posting -1 tells listeners that no keyframe is selected after the removal.
        LiveEventBus.get("key_frame_select_change").post((long) -1);
        videoFragment.seekTimeline(
                EditManager.getInstance().getTimelinePosition(),
                4);
        videoFragment.updateAnimateStickerCoordinate(animatedSticker);
        EditManager.getInstance().notifyChanged();
    }

    /**
     * 删除贴纸
     *
     * @param stickerId 贴纸id
     */
    public static void removeSticker(String stickerId) {
        // The engine sticker is removed before the record. When no engine sticker matches the id,
        // the record stays in the timeline data.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.removeSticker(animatedSticker);
        EditManager.getInstance().getTimelineData().removeSticker(stickerId);
    }

    /**
     * 贴纸旋转
     *
     * @param stickerId 贴纸id
     * @param rotation  旋转角度[0, 360]
     * @param anchor    贴纸内部旋转点,各角的坐标分别为：(0,0),(1,0),(1,1),(0,1)
     */
    public static void rotate(String stickerId, float rotation, PointF anchor) {
        // StickerManager applies the rotation around the anchor. The record then receives the
        // engine's resulting rotation, not the rotation argument, together with the anchor.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.rotate(animatedSticker, rotation, anchor);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setRotation(animatedSticker.getRotationZ());
            stickerInfo.setAnchor(anchor);
        }
    }

    /**
     * 贴纸缩放
     *
     * @param stickerId   贴纸id
     * @param scaleFactor 缩放因子
     * @param anchor      缩放原点,各角的坐标分别为：(0,0),(1,0),(1,1),(0,1)
     */
    public static void scale(String stickerId, float scaleFactor, PointF anchor) {
        // The record receives the engine's scale after the change, not scaleFactor itself,
        // together with the anchor that was used.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.scale(animatedSticker, scaleFactor, anchor);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setScaleFactor(animatedSticker.getScale());
            stickerInfo.setAnchor(anchor);
        }
    }

    /**
     * 设置贴纸动画
     *
     * @param stickerId 贴纸id
     * @param type      动画类型
     * @param filePath  动画文件路径
     * @return 设置是否成功
     */
    public static boolean setAnimation(String stickerId, int type, String filePath) {
        // Returns false with no changes when the id is empty or when the engine sticker or the
        // record is missing. Otherwise it returns true, including for a type that matches no case.
        if (TextUtils.isEmpty(stickerId)) {
            return false;
        }
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return false;
        }
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo == null) {
            return false;
        }

        long duration;
        switch (type) {
            // Choosing an in animation clears the period animation id, so the record no longer
            // holds a looping animation alongside it.
            case AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION: //入场动画
                stickerInfo.setPeriodAnimationId("");
                stickerInfo.setInAnimationId(filePath);
                // A first in animation gets the 500 default when both the length and the length
                // minus the scaled out duration are at least 500,000 (500 × 1000), or when
                // filePath is empty. Otherwise it gets at most MIN_ANIMATION_DURATION. Example:
                // length 800,000 and out 400 leave 400,000, so the duration is min(100, 800 − 400)
                // = 100.
                if (stickerInfo.getInAnimationDuration() == 0) {
                    if (((stickerInfo.getLength() - 1000 * stickerInfo.getOutAnimationDuration() >= 500000) && stickerInfo.getLength() >= 500000)
                            || TextUtils.isEmpty(stickerInfo.getInAnimationId())) {
                        duration = ANIMATION_DEFAULT_DURATION;
                    } else {
                        duration = Math.min(MIN_ANIMATION_DURATION, getRemainingAnimationDuration(
                                30, stickerInfo));
                    }
                } else {
                    // An existing in duration is kept unless it is longer than the sticker. For
                    // example, 2000 on a length of 1,500,000 is cut to 1500.
                    if (stickerInfo.getInAnimationDuration() * 1000 > stickerInfo.getLength()) {
                        duration = stickerInfo.getLength() / 1000;
                    } else {
                        duration = stickerInfo.getInAnimationDuration();
                    }
                }
                // A null filePath removes the animation, and both the stored and the engine
                // durations become 0.
                stickerInfo.setInAnimationDuration(filePath != null ? duration : 0);
                StickerManager.setAnimation(animatedSticker, type, filePath);
                StickerManager.setAnimationDuration(animatedSticker, type, filePath != null ? (int) duration : 0);
                break;
            // The out branch mirrors the in branch with the roles swapped and asks for the
            // remaining time with type 31.
            case AssetsType.ASSET_ANIMATED_STICKER_OUT_ANIMATION://出场动画
                stickerInfo.setPeriodAnimationId("");
                stickerInfo.setOutAnimationId(filePath);
                // Example: length 2,000,000 with in 500 leaves 1,500,000, so a first out animation
                // gets the 500 default.
                if (stickerInfo.getOutAnimationDuration() == 0) {
                    if (((stickerInfo.getLength() - 1000 * stickerInfo.getInAnimationDuration() >= 500000) && stickerInfo.getLength() >= 500000)
                            || TextUtils.isEmpty(stickerInfo.getOutAnimationId())) {
                        duration = ANIMATION_DEFAULT_DURATION;
                    } else {
                        duration = Math.min(MIN_ANIMATION_DURATION, getRemainingAnimationDuration(
                                31, stickerInfo));
                    }
                } else {
                    if (stickerInfo.getOutAnimationDuration() * 1000 > stickerInfo.getLength()) {
                        duration = stickerInfo.getLength() / 1000;
                    } else {
                        duration = stickerInfo.getOutAnimationDuration();
                    }
                }
                stickerInfo.setOutAnimationDuration(filePath != null ? duration : 0);
                StickerManager.setAnimation(animatedSticker, type, filePath);
                StickerManager.setAnimationDuration(animatedSticker, type, filePath != null ? (int) duration : 0);
                break;
            // A looping animation replaces both the in and out animations, so their ids and
            // durations are cleared.
            case AssetsType.ASSET_ANIMATED_STICKER_ANIMATION:
                stickerInfo.setPeriodAnimationId(filePath);
                stickerInfo.setInAnimationId("");
                stickerInfo.setOutAnimationId("");
                stickerInfo.setInAnimationDuration(0);
                stickerInfo.setOutAnimationDuration(0);
                // First use gets LOOP_ANIMATION_DEFAULT_DURATION; an existing period is clamped to
                // the sticker length, as in the branches above.
                if (stickerInfo.getPeriodAnimationDuration() == 0) {
                    duration = LOOP_ANIMATION_DEFAULT_DURATION;
                } else {
                    if (stickerInfo.getPeriodAnimationDuration() * 1000 > stickerInfo.getLength()) {
                        duration = stickerInfo.getLength() / 1000;
                    } else {
                        duration = stickerInfo.getPeriodAnimationDuration();
                    }
                }
                stickerInfo.setPeriodAnimationDuration(filePath == null ? 0 : duration);
                // The engine is given the part of the sticker span left after the period duration,
                // not the period itself. For example, out − in of 3,000,000 with duration 1000
                // gives (3,000,000 − 1,000,000) / 1000 = 2000.
                int loopDuration = (int) (stickerInfo.getOutPoint() - stickerInfo.getInPoint() - 1000 * duration) / 1000;
                // Only an exact 0 is raised to MIN_ANIMATION_DURATION here.
                if (loopDuration == 0) {
                    loopDuration = MIN_ANIMATION_DURATION;
                }
                StickerManager.setAnimation(animatedSticker, type, filePath);
                StickerManager.setAnimationDuration(animatedSticker, type, filePath != null ? loopDuration : 0);
                break;
        }
        return true;
    }

    /**
     * 设置贴纸动画时间
     *
     * @param stickerId       贴纸id
     * @param inAnimDuration  入场动画时长
     * @param outAnimDuration 出场动画时长
     */
    public static void setAnimationDuration(String stickerId, int inAnimDuration, int outAnimDuration) {
        if (TextUtils.isEmpty(stickerId)) {
            return;
        }
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo == null) {
            return;
        }
        // With a period animation, inAnimDuration is used as the period duration and
        // outAnimDuration is ignored.
        if (!TextUtils.isEmpty(stickerInfo.getPeriodAnimationId())) {
            if (stickerInfo != null) {
                stickerInfo.setPeriodAnimationDuration(inAnimDuration);
            }
            // The engine receives the remaining span with a floor of MIN_ANIMATION_DURATION. For
            // example, length 3,000,000 and 2950 give 50, which is raised to 100.
            int loopDuration = (int) (stickerInfo.getLength() - 1000 * inAnimDuration) / 1000;
            if (loopDuration <= MIN_ANIMATION_DURATION) {
                loopDuration = MIN_ANIMATION_DURATION;
            }
            StickerManager.setAnimationDuration(animatedSticker, 32, loopDuration);
            return;
        }
        // Otherwise, the in and out durations are each updated only when that animation's id is
        // set, on the record and the engine alike. The values passed in are not clamped to the
        // sticker length here.
        if (!TextUtils.isEmpty(stickerInfo.getInAnimationId())) {
            if (stickerInfo != null) {
                stickerInfo.setInAnimationDuration(inAnimDuration);
            }
            StickerManager.setAnimationDuration(animatedSticker, 30, inAnimDuration);
        }
        if (!TextUtils.isEmpty(stickerInfo.getOutAnimationId())) {
            if (stickerInfo != null) {
                stickerInfo.setOutAnimationDuration(outAnimDuration);
            }
            StickerManager.setAnimationDuration(animatedSticker, 31, outAnimDuration);
        }
    }

    /**
     * 设置水平镜像
     *
     * @param stickerId 贴纸id
     */
    public static void setHorizontalFlip(String stickerId) {
        // The record stores the flag read back from the engine after StickerManager changes it, so
        // it matches what the engine holds.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.setHorizontalFlip(animatedSticker);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setHorizontalFlip(animatedSticker.getHorizontalFlip());
        }
    }

    /**
     * 设置贴纸入点
     *
     * @param stickerId 贴纸id
     */
    public static void setInPoint(String stickerId, long inPoint) {
        // Only the engine sticker's in point is changed here. An offset of 0 keeps keyframes at
        // their absolute timeline times, so the rebuild just drops those now outside the sticker.
        // For example, moving the in point to 2,000,000 drops a keyframe at 1,500,000.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        animatedSticker.changeInPoint(inPoint);
        updateKeyFrameByOffset(stickerId, 0);
    }

    /**
     * 设置出点
     *
     * @param stickerId 贴纸id
     * @param outPoint  出点
     */
    public static void setOutPoint(String stickerId, long outPoint) {
        // Works like setInPoint for the out point: keyframes stay at their timeline times, and any
        // after the new out point are dropped.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        animatedSticker.changeOutPoint(outPoint);
        updateKeyFrameByOffset(stickerId, 0);
    }

    /**
     * 设置贴纸入点和出点
     *
     * @param stickerId 贴纸id
     * @param inPoint   贴纸入点
     * @param outPoint  贴纸出点
     */
    public static void setPoints(String stickerId, long inPoint, long outPoint) {
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        // offsetStamp is the old in point minus the new one, and the rebuild subtracts it, so
        // keyframes move with the sticker. For example, moving in from 1,000,000 to 3,000,000
        // gives −2,000,000, and a keyframe at 1,500,000 lands at 3,500,000. The offset must be
        // read before changeInPoint overwrites the old in point.
        final long offsetStamp = animatedSticker.getInPoint() - inPoint;
        animatedSticker.changeInPoint(inPoint);
        animatedSticker.changeOutPoint(outPoint);
        updateKeyFrameByOffset(stickerId, offsetStamp);
    }

    /**
     * 贴纸旋转至
     *
     * @param stickerId 贴纸id
     * @param rotation  旋转角度[0, 360]
     */
    public static void setRotate(String stickerId, float rotation) {
        // Sets an absolute rotation; the record then receives the engine's value after the call.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.setRotate(animatedSticker, rotation);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setRotation(animatedSticker.getRotationZ());
        }
    }

    /**
     * 贴纸缩放至
     *
     * @param stickerId   贴纸id
     * @param scaleFactor 缩放因子[0, FLT_MAX]
     */
    public static void setScale(String stickerId, float scaleFactor) {
        // Sets an absolute scale; the record then receives the engine's value after the call.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.setScale(animatedSticker, scaleFactor);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setScaleFactor(animatedSticker.getScale());
        }
    }

    /**
     * 贴纸移动至
     *
     * @param stickerId 贴纸id
     * @param point     移动后的点
     */
    public static void setTranslate(String stickerId, PointF point) {
        // A null point is ignored before any lookup.
        if (point == null) {
            return;
        }
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.setTranslate(animatedSticker, point);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setTranslation(animatedSticker.getTranslation());
        }
    }

    /**
     * 设置垂直镜像
     *
     * @param stickerId 贴纸id
     */
    public static void setVerticalFlip(String stickerId) {
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.setVerticalFlip(animatedSticker);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setVerticalFlip(animatedSticker.getVerticalFlip());
        }
    }

    /**
     * 拆分贴纸
     *
     * @param stickerId 贴纸id
     * @return 新拆分的贴纸
     */
    public static StickerInfo splitSticker(String stickerId) {
        // Splits an existing sticker in two on the engine. The original engine sticker and
        // newSticker each keep one part, and both records are then reset from their engine
        // sticker's in and out points.
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo == null) {
            return null;
        }
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return null;
        }

        NvsTimelineAnimatedSticker newSticker = null;
        if (stickerInfo.isCustomSticker()) {
            newSticker = StickerManager.splitCustomSticker(animatedSticker, stickerInfo.getPackageId(), stickerInfo.getPath());
        } else {
            newSticker = StickerManager.splitSticker(animatedSticker);
        }
        if (newSticker != null) {
            // The clone is taken before the original record is trimmed, so it inherits the
            // original record's fields before its own times are set below.
            StickerInfo newStickerInfo = stickerInfo.clone();
            // The original record's duration and trim window are reset to its new engine span. For
            // example, in 1,000,000 and out 3,000,000 give a duration of 2,000,000 with trim 0 to
            // 2,000,000.
            stickerInfo.setInPoint(animatedSticker.getInPoint());
            stickerInfo.setOutPoint(animatedSticker.getOutPoint());
            long previewDuration = animatedSticker.getOutPoint() - animatedSticker.getInPoint();
            stickerInfo.setTrimIn(0);
            stickerInfo.setDuration(previewDuration);
            stickerInfo.setTrimOut(previewDuration);

            newStickerInfo.setInPoint(newSticker.getInPoint());
            newStickerInfo.setOutPoint(newSticker.getOutPoint());
            long newDuration = newSticker.getOutPoint() - newSticker.getInPoint();
            newStickerInfo.setDuration(newDuration);
            newStickerInfo.setTrimIn(0);
            newStickerInfo.setTrimOut(newDuration);
            // The z value and the binding come from the new engine sticker, as in copySticker.
            newStickerInfo.setAnimateStickerZVal((int) newSticker.getZValue());
            StickerAttachmentUtils.bindStickerInfo(newStickerInfo, newSticker);
            EditManager.getInstance().getTimelineData().addSticker(newStickerInfo);
            TimelineRefresher.refreshStickers(EditManager.getInstance().getTimeline(),
                    EditManager.getInstance().getTimelineData().getStickerData());

            //处理关键帧
            KeyFrameInfo keyFrameInfo = getCheckKeyFrame(stickerInfo);
            //包含已勾选的关键帧
            if (keyFrameInfo != null) {
                //只保留关键帧当前时间
                long timelineCurrentPos = EditManager.getInstance().getTimelinePosition();
                // The checked keyframe, already removed from the original record by
                // getCheckKeyFrame, is put back into both records at the current timeline
                // position. The same KeyFrameInfo object goes into both maps.
                stickerInfo.putKeyFrameInfo(timelineCurrentPos
                        , keyFrameInfo);
                newStickerInfo.putKeyFrameInfo(timelineCurrentPos, keyFrameInfo);
            }

            // Rebuilding with offset 0 keeps each record's keyframes at their timeline times and
            // drops those outside that part's span. The bounds are inclusive, so a keyframe lying
            // exactly on both spans survives in both parts.
            updateKeyFrameByOffset(stickerInfo.getId(), 0);
            updateKeyFrameByOffset(newStickerInfo.getId(), 0);
            return newStickerInfo;
        }
        return null;
    }

    /**
     * 贴纸移动B
     *
     * @param stickerId 贴纸id
     * @param moveX     移动的x
     * @param moveY     移动的y
     */
    public static void translate(String stickerId, float moveX, float moveY) {
        // Moves by a delta; the record receives the engine's resulting translation, not the delta.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.translate(animatedSticker, moveX, moveY);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setTranslation(animatedSticker.getTranslation());
        }
    }

    /**
     * 按时间偏移重建贴纸关键帧，超出贴纸入点和出点范围的关键帧会被丢弃
     *
     * @param stickerId   贴纸id
     * @param offsetStamp 关键帧时间偏移
     */
    public static void updateKeyFrameByOffset(String stickerId, long offsetStamp) {
        LogUtil.d(TAG, "offsetStamp:" + offsetStamp);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo == null) {
            return;
        }

        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }

        // The entry set is taken from the record's current map, which stays in place until
        // setKeyFrameInfoHashMap replaces it at the end.
        Set<Map.Entry<Long, KeyFrameInfo>> entries = stickerInfo.getKeyFrameInfoHashMap().entrySet();

        // All keyframes of the four animated parameters are cleared first, so the engine keeps
        // only those rewritten from the map below.
        boolean removeTransX = animatedSticker.removeAllKeyframe("Sticker TransX");
        boolean removeTransY = animatedSticker.removeAllKeyframe("Sticker TransY");
        boolean removeScale = animatedSticker.removeAllKeyframe("Sticker Scale");
        boolean removeRotZ = animatedSticker.removeAllKeyframe("Sticker RotZ");
        if (removeTransX || removeTransY || removeScale || removeRotZ) {
            LogUtil.d(TAG, "removeAllKeyframeAtTime success");
        }

        // The rebuilt map is a TreeMap, so later iteration over it, for example in
        // getCheckKeyFrame, walks keyframes in ascending time.
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = new TreeMap<>(Long::compareTo);
        for (Map.Entry<Long, KeyFrameInfo> entry : entries) {
            // Each stamp is shifted by subtracting offsetStamp and is kept only if it lies between
            // the in and out points inclusive. Example: with in 0, out 3,000,000 and offset
            // 1,000,000, stamps 2,000,000 and 5,000,000 become 1,000,000 (kept) and 4,000,000
            // (dropped).
            long timestamp = entry.getKey() - offsetStamp;
            KeyFrameInfo keyFrameInfo = entry.getValue();
            long diffA = timestamp - animatedSticker.getInPoint();
            long diffB = animatedSticker.getOutPoint() - timestamp;
            if (diffA < 0 || diffB < 0) {
                continue;
            }

            // As in addKeyFrame, the keyframe time is taken relative to the in point and set
            // before the setters.
            animatedSticker.setCurrentKeyFrameTime(timestamp - animatedSticker.getInPoint());
            animatedSticker.setRotationZ(keyFrameInfo.getRotationZ());
            animatedSticker.setScale(keyFrameInfo.getScaleX());
            animatedSticker.setTranslation(keyFrameInfo.getTranslation());
            // The stored info is read back from the engine after writing, so only the check flag
            // is carried over from the old entry.
            keyFrameInfoHashMap.put(timestamp, generateKeyFrameInfo(animatedSticker, keyFrameInfo.isCheck()));
        }
        stickerInfo.setKeyFrameInfoHashMap(keyFrameInfoHashMap);
    }

    /**
     * 更新key frame数据
     *
     * @param mTimelineCurrentData  mTimelineCurrentData
     * @param timelineCurrentPosBot 时间轴底部相对于起始点位置
     * @param videoFragment         videoFragment
     */
    public static void updateOrAddKeyFrame(TimelineClip mTimelineCurrentData
            , long timelineCurrentPosBot
            , VideoFragment videoFragment
            , boolean checked) {

        //step 1 获取贴纸数据
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData()
                .getStickerInfoById(mTimelineCurrentData.getId());
        if (stickerInfo == null) {
            return;
        }

        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(mTimelineCurrentData.getId());
        if (animatedSticker == null) {
            return;
        }

        //step 2 调用更新or 添加方法
        Map<Long, KeyFrameInfo> infoHashMap = stickerInfo.getKeyFrameInfoHashMap();

        //已勾选id
        final long[] checkId = {-1};

        // With no keyframes yet, a new one is added only when checked is false; a checked call on
        // an empty map does nothing.
        if (infoHashMap.isEmpty()) {
            if (!checked) {
                addKeyFrame(timelineCurrentPosBot, videoFragment, stickerInfo, animatedSticker, checked);
            }
            return;
        }

        Set<Map.Entry<Long, KeyFrameInfo>> entries = infoHashMap.entrySet();
        boolean repeat = false;
        // The first checked entry found gives the stamp to update; checkId is a one-element array
        // that holds that stamp.
        for (Map.Entry<Long, KeyFrameInfo> entry : entries) {
            KeyFrameInfo keyFrameInfo = entry.getValue();
            if (keyFrameInfo.isCheck()) {
                checkId[0] = entry.getKey();
                repeat = true;
                break;
            }
        }

        // An existing checked keyframe is overwritten in the record with the sticker's current
        // transform at the same stamp; the engine keyframes, undo history and bus are not touched
        // on this path. Otherwise a new keyframe is added at timelineCurrentPosBot through
        // addKeyFrame, which records undo only when checked is false.
        if (repeat) {
            //已包含勾选keyframe ，update
            stickerInfo.putKeyFrameInfo(checkId[0], generateKeyFrameInfo(animatedSticker, true));
        } else {
            //不包含已勾选keyframe，add
            addKeyFrame(timelineCurrentPosBot, videoFragment, stickerInfo, animatedSticker, checked);
        }
    }

    /**
     * 切换位置更新 贴纸位置
     *
     * @param mTimelineCurrentData  mTimelineCurrentData
     * @param timelineCurrentPosBot 时间轴底部对应时间轴位置
     * @param videoFragment         videoFragment
     */
    public static void updateStickerPosition(TimelineClip mTimelineCurrentData
            , long timelineCurrentPosBot
            , VideoFragment videoFragment) {

        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData()
                .getStickerInfoById(mTimelineCurrentData.getId());

        if (stickerInfo == null) {
            return;
        }

        Map<Long, KeyFrameInfo> infoHashMap = stickerInfo.getKeyFrameInfoHashMap();
        // With no keyframes, -1 is posted before the engine lookup, so listeners are told that
        // nothing is selected even when the engine sticker is missing.
        if (infoHashMap.isEmpty()) {
            //通知相对于底部线相对于起点位置没有参照物
            LiveEventBus.get("key_frame_select_change").post((long) -1);
            return;
        }
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(mTimelineCurrentData.getId());
        if (animatedSticker == null) {
            return;
        }

        //寻找是否包含已勾选
        boolean repeat = false;
        final long[] checkId = {-1};//已勾选时间
        Set<Map.Entry<Long, KeyFrameInfo>> entries = stickerInfo.getKeyFrameInfoHashMap().entrySet();
        for (Map.Entry<Long, KeyFrameInfo> entry : entries) {
            KeyFrameInfo keyFrameInfo = entry.getValue();
            if (keyFrameInfo.isCheck()) {
                repeat = true;
                checkId[0] = entry.getKey();
                break;
            }
        }

        // A checked keyframe pins the engine's current keyframe time to that stamp and is posted
        // as selected. Otherwise, the bottom-line position is used and -1 is posted. Both times
        // are converted to be relative to the in point.
        if (repeat) {
            animatedSticker.setCurrentKeyFrameTime(checkId[0] - animatedSticker.getInPoint()); //设置已勾选位置
            LiveEventBus.get("key_frame_select_change").post(checkId[0]);
        } else {
            animatedSticker.setCurrentKeyFrameTime(timelineCurrentPosBot - animatedSticker.getInPoint());
            LiveEventBus.get("key_frame_select_change").post((long) -1);
        }

        // The fragment then redraws the sticker's frame for the chosen time.
        videoFragment.updateAnimateStickerCoordinate(animatedSticker);
    }

    /**
     * 设置贴纸的音量
     *
     * @param stickerId 目标贴纸id
     * @param volume    音量
     */
    public static void setVolumeGain(String stickerId, float volume) {
        // The same gain goes to both channels, in the engine and on the record.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.setVolumeGain(animatedSticker, volume, volume);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setLeftVolumeGain(volume);
            stickerInfo.setRightVolumeGain(volume);
        }
    }

    /**
     * 设置水平镜像
     *
     * @param stickerId 贴纸id
     * @param isFlip    是否镜像
     */
    public static void setHorizontalFlip(String stickerId, boolean isFlip) {
        // Unlike the one-argument overload, this one stores isFlip as passed instead of reading it
        // back from the engine.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.setHorizontalFlip(animatedSticker, isFlip);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setHorizontalFlip(isFlip);
        }
    }

    /**
     * 贴纸移动至
     *
     * @param stickerId 贴纸id
     * @param moveX     移动的x
     * @param moveY     移动的y
     */
    public static void setTranslate(String stickerId, float moveX, float moveY) {
        // Moves to an absolute position; the record receives the engine's translation after the
        // call.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.setTranslate(animatedSticker, moveX, moveY);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setTranslation(animatedSticker.getTranslation());
        }
    }

    /**
     * 设置垂直镜像
     *
     * @param stickerId 贴纸id
     * @param isFlip    是否镜像
     */
    public static void setVerticalFlip(String stickerId, boolean isFlip) {
        // The record stores isFlip as passed, as in the horizontal overload with a flag.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.setVerticalFlip(animatedSticker, isFlip);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setVerticalFlip(isFlip);
        }
    }

    /**
     * 贴纸移动
     *
     * @param stickerId 贴纸id
     * @param point     移动的距离
     */
    public static void translate(String stickerId, PointF point) {
        // A null point is ignored. This delta form stores the engine's resulting translation, not
        // the point itself.
        if (point == null) {
            return;
        }
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.translate(animatedSticker, point);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setTranslation(animatedSticker.getTranslation());
        }
    }

    /**
     * 设置贴纸的左右音量
     *
     * @param stickerId   目标贴纸id
     * @param leftVOlume  左音量
     * @param rightVolume 右音量
     */
    public static void setVolumeGain(String stickerId, float leftVOlume, float rightVolume) {
        // Left and right gains are set separately, and the record stores both arguments as passed.
        NvsTimelineAnimatedSticker animatedSticker = StickerManager.findStickerById(stickerId);
        if (animatedSticker == null) {
            return;
        }
        StickerManager.setVolumeGain(animatedSticker, leftVOlume, rightVolume);
        StickerInfo stickerInfo = EditManager.getInstance().getTimelineData().getStickerInfoById(stickerId);
        if (stickerInfo != null) {
            stickerInfo.setLeftVolumeGain(leftVOlume);
            stickerInfo.setRightVolumeGain(rightVolume);
        }
    }

    /**
     * 拷贝自定义贴纸
     *
     * @param stickerInfo {@link StickerInfo}
     */
    public static void addCustomSticker(StickerInfo stickerInfo) {
        // Recreates an engine sticker for a record that already exists. The record is not added to
        // the timeline data here, and nothing happens when the engine add fails.
        NvsTimelineAnimatedSticker sticker = StickerManager.addCustomSticker(stickerInfo.getPackageId(),
                stickerInfo.getPath());
        if (sticker != null) {
            // Binding comes first, then the in and out points, so the transform and keyframes
            // below are applied to a sticker already placed at the record's times.
            StickerAttachmentUtils.bindStickerInfo(stickerInfo, sticker);
            sticker.changeInPoint(stickerInfo.getInPoint());
            sticker.changeOutPoint(stickerInfo.getOutPoint());
            StickerManager.setRotate(sticker, stickerInfo.getRotation());
            StickerManager.setScale(sticker, stickerInfo.getScaleFactor());
            StickerManager.setTranslate(sticker, stickerInfo.getTranslation());
            // The mirror flags are restored together from the record; this custom overload does
            // not restore volume, unlike addSticker(StickerInfo).
            StickerManager.setMirrorFlip(sticker, stickerInfo.isHorizontalFlip(), stickerInfo.isVerticalFlip());
            // Keyframes are restored last, after the static transform.
            StickerManager.setStickerKeyFrame(sticker, stickerInfo);
        }
    }

    /**
     * 拷贝贴纸
     *
     * @param stickerInfo 贴纸
     */
    public static void addSticker(StickerInfo stickerInfo) {
        // Follows the same restore sequence as the custom overload, looking the sticker up by
        // package id only, and also restores the left and right volume gains.
        NvsTimelineAnimatedSticker sticker = StickerManager.addSticker(stickerInfo.getPackageId());
        if (sticker != null) {
            StickerAttachmentUtils.bindStickerInfo(stickerInfo, sticker);
            sticker.changeInPoint(stickerInfo.getInPoint());
            sticker.changeOutPoint(stickerInfo.getOutPoint());
            StickerManager.setRotate(sticker, stickerInfo.getRotation());
            StickerManager.setScale(sticker, stickerInfo.getScaleFactor());
            StickerManager.setTranslate(sticker, stickerInfo.getTranslation());
            StickerManager.setMirrorFlip(sticker, stickerInfo.isHorizontalFlip(), stickerInfo.isVerticalFlip());
            StickerManager.setVolumeGain(sticker, stickerInfo.getLeftVolumeGain(), stickerInfo.getRightVolumeGain());
            StickerManager.setStickerKeyFrame(sticker, stickerInfo);
        }
    }
}
