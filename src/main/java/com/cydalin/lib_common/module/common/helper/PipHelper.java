/*
 * Applies edits to picture-in-picture clips, keeping each clip's model entry in the edit data
 * source in step with its clip on the Nvs timeline. Keyframe, freeze, copy, split, trim, speed,
 * drag and animation operations change the model first. They then push values to the clip's
 * property fx, record an undo entry and refresh or rebuild the timeline. Keyframes are stored in
 * each model clip's map keyed by absolute timeline stamp, while the fx keys them at the time
 * relative to the clip's inPoint. A KeyFrameInfo with its check flag set marks the selected
 * keyframe. Operations that move or lengthen a clip run the overlap limit check, which can roll
 * the pip list back to the last undo snapshot and tells the caller to stop.
 */
package com.cydalin.lib_common.module.common.helper;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo;
import com.veltatix.sdk.utils.dataInfo.KeyFrameInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.cydalin.lib_common.R;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.edit.view.VideoFragment;
import com.cydalin.lib_common.module.project.project.Project;

import app.core.track.EventTracker;
import com.cydalin.timeline.TimelineClip;
import com.app.module.edit.file.util.ImageFileUtils;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.common.ToastUtils;
import app.base.AppDelegate;
import app.base.common.log.LogUtil;
import app.common.ResourceUtils;
import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Description : 画中画操作helper.<br/>
 */
public class PipHelper {
    public static final String TAG = PipHelper.class.getSimpleName();

    /**
     * Cap on overlapping pips: checkCoverPipOverLimitAfterChanged rejects counts above it, while
     * checkCanAddPipAtCurrentStamp returns true once the count at the playhead reaches it.
     */
    public static final int MAX_COVERED_PIP_COUNT = 6;
    public static final float MIN_ANIMATION_DURATION = 0.1f;    //动画的最小时长
    public static final float DEFAULT_ANIMATION_DURATION = 1.0f;    //动画的默认时长

    /**
     * 根据时间删除关键帧.
     *
     * @param clip      The clip.
     * @param timeStamp The timestamp.
     * @param fragment  The VideoFragment.
     */
    public static void removeKeyFrame(TimelineClip clip, long timeStamp, VideoFragment fragment) {
        MediaClipInfo pipClip = EditManager.getInstance().getDataSource().getPipClipInfoById(clip.getId());
        if (pipClip == null) {
            return;
        }
        NvsVideoClip vClip = VideoHelper.findNvsVideoClipByTrackAndId(pipClip.getTrackIndex(), clip.getId());
        if (vClip == null) {
            return;
        }
        NvsFx fx = vClip.getPropertyVideoFx();
        if (fx == null) {
            return;
        }

        // The model map is keyed by absolute stamp, so timeStamp itself is removed here, before
        // the fx keyframes are removed at the clip-relative time.
        Map<Long, KeyFrameInfo> map = pipClip.getKeyFrameInfoHashMap();
        map.remove(timeStamp);

        // Fx keyframes sit relative to the clip start: timeStamp 5000 on a clip whose inPoint is
        // 2000 removes keyframes at 3000.
        long relativeTime = timeStamp - vClip.getInPoint();
        boolean removedTransX = fx.removeKeyframeAtTime("Trans X", relativeTime);
        boolean removedTransY = fx.removeKeyframeAtTime("Trans Y", relativeTime);
        boolean removedScaleX = fx.removeKeyframeAtTime("Scale X", relativeTime);
        boolean removedScaleY = fx.removeKeyframeAtTime("Scale Y", relativeTime);
        boolean removedRotation = fx.removeKeyframeAtTime("Rotation", relativeTime);
        // The removal results only feed the debug log; the undo entry and refresh below run
        // whether or not any keyframe existed.
        if (removedTransX || removedTransY || removedScaleX || removedScaleY || removedRotation) {
            LogUtil.debug(TAG, "onScrollX " + " removeKeyframeAtTime success");
        }

        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", clip.getId(), ResourceUtils.getString(R.string.edit_operation_remove_keyframe)));
        EventTracker.track("clip_data", "clips_key_frame", "clips_key_frame_scene", "pip", true);
        // Posting -1 tells keyframe listeners that no keyframe is selected, the same value
        // updateVideoPosition posts off a keyframe.
        LiveEventBus.get("key_frame_select_change").post(-1L);
        // The preview is sought to the current stamp before the timeline is rebuilt from the
        // edited data.
        fragment.seekTimeline(EditManager.getInstance().getCurrentStamp(), 0);
        EditManager.getInstance().rebuildTimeline();
    }

    /**
     * Cuts a pip at the playhead into three back-to-back clips: the original ending at the stamp,
     * a still of the frame at the stamp, and a clone holding the rest, pushed later by the still's
     * duration.
     */
    public static void freeze(TimelineClip clip, Project project) {
        TimelineDataSource timelineDataSource = EditManager.getInstance().getDataSource();
        MediaClipInfo pipClip = timelineDataSource.getPipClipInfoById(clip.getId());
        // The frame file is written into the project directory, so nothing happens without a
        // project or for an unknown clip id.
        if (pipClip == null || project == null) {
            return;
        }
        List<MediaClipInfo> list = timelineDataSource.getPipClipInfoList();
        long stamp = EditManager.getInstance().getCurrentStamp();
        String projectDir = ImageFileUtils.getProjectDir(project.getProjectId());
        // The current time in the file name gives successive freezes distinct files.
        String freezeFileName = "freeze_" + System.currentTimeMillis() + ".png";
        String filePath = projectDir + File.separator + freezeFileName;

        NvsVideoFrameRetriever frameRetriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(clip.getPath());
        // Source time is (clip start + playhead − inPoint) × speed, with speed falling back to 1
        // when not positive; start 0, inPoint 1000, stamp 4000 and speed 2 give 6000.
        Bitmap bitmap = frameRetriever.getFrameAtTime((long)((clip.getStart() + stamp - clip.getInPoint())
                * (pipClip.getSpeed() > 0 ? pipClip.getSpeed() : 1f)), 1);
        // The retriever is released as soon as the bitmap is taken, before the file is saved.
        frameRetriever.release();
        ImageFileUtils.saveBitmap(bitmap, filePath);

        float speed = pipClip.getSpeed();
        if (speed <= 0) {
            speed = 1f;
        }
        long trimIn = pipClip.getTrimIn();
        // Source span played from inPoint to the playhead: inPoint 1000, stamp 4000 and speed 2
        // give 6000, so with trimIn 500 the cut lands at trimOut 6500.
        long newDuration = (long)((stamp - pipClip.getInPoint()) * speed);
        long trimOut = trimIn + newDuration;

        MediaClipInfo freezeClipInfo = createFreezeMediaClip(pipClip, filePath);
        // The still starts at the playhead and ends one still duration later.
        freezeClipInfo.setInPoint(stamp);
        freezeClipInfo.setOutPoint(freezeClipInfo.getDuration() + stamp);
        list.add(freezeClipInfo);
        TimelineRefresher.addPipClip(freezeClipInfo);

        // The tail resumes the source at the cut and starts where the still ends. Its end is the
        // original outPoint plus the still's duration, so this must run before the original is
        // shortened below.
        MediaClipInfo newMediaClipInfo = pipClip.clone();
        newMediaClipInfo.setTrimIn(trimOut);
        newMediaClipInfo.setInPoint(freezeClipInfo.getOutPoint());
        newMediaClipInfo.setOutPoint(pipClip.getOutPoint() + freezeClipInfo.getDuration());
        list.add(newMediaClipInfo);
        TimelineRefresher.addPipClip(newMediaClipInfo);

        pipClip.setTransitionInfo(null);

        // The original is shortened last: its trimOut and outPoint now stop at the cut, after both
        // new clips were built from its earlier values.
        pipClip.setTrimOut(trimOut);
        pipClip.setOutPoint(stamp);
        // Selecting the still only happens when a clip selector exists.
        if (EditManager.getInstance().getClipSelector() != null) {
            EditManager.getInstance().getClipSelector().selectClip(freezeClipInfo.getId());
        }

        EditManager.getInstance().refreshPreview();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", null,
                ResourceUtils.getString(R.string.bottom_freeze)));
    }

    /**
     * Turns a clone of item into an image clip at path with trim 0 to 3000000, duration 3000000,
     * speed 1, no transition and sound on. Fx data is copied in the data source from item's id to
     * the new clip's id. Callers set the in and out points.
     */
    public static MediaClipInfo createFreezeMediaClip(MediaClipInfo item, String path) {
        MediaClipInfo mediaClipInfo = item.clone();
        mediaClipInfo.setPath(path);
        mediaClipInfo.setType(ClipType.TYPE_CLIP_IMAGE);
        mediaClipInfo.setTrimIn(0L);
        mediaClipInfo.setTrimOut(3000000L);
        mediaClipInfo.setDuration(3000000L);
        EditManager.getInstance().getDataSource().copyVideoClipFxData(item.getId(), mediaClipInfo.getId());
        mediaClipInfo.setSpeed(1);
        mediaClipInfo.setTransitionInfo(null);
        mediaClipInfo.setMute(false);
        return mediaClipInfo;
    }

    /**
     * Only MediaClipInfo instances pass, but the entry removed is the one found by id in the data
     * source's pip list.
     */
    public static void deleteClip(TimelineClip clip) {
        if (!(clip instanceof MediaClipInfo)) {
            return;
        }

        MediaClipInfo removeInfo = EditManager.getInstance().getDataSource().getPipClipInfoById(clip.getId());
        EditManager.getInstance().getDataSource().getPipClipInfoList().remove(removeInfo);
        TimelineRefresher.rebuild();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_del", clip.getId(), ResourceUtils.getString(R.string.bottom_clip_delete)));
    }

    public static void copyClip(TimelineClip clip) {
        if (!(clip instanceof MediaClipInfo)) {
            return;
        }
        if (EditManager.getInstance().getTimeline() == null) {
            return;
        }
        MediaClipInfo selectedClip = (MediaClipInfo)clip;
        MediaClipInfo newInfo = selectedClip.clone();
        // The clone is added at the original's inPoint before the limit check, so the check counts
        // it. On overflow, the check restores the list from the last undo snapshot and the copy
        // stops before fx copy and undo.
        EditManager.getInstance().getDataSource().addPip(newInfo, selectedClip.getInPoint());
        if (PipHelper.checkCoverPipOverLimitAfterChanged(newInfo)) {
            return;
        }
        // Fx data is copied to the clone only after the limit check passes.
        EditManager.getInstance().getDataSource().copyVideoClipFxData(selectedClip.getId(), newInfo.getId());
        TimelineRefresher.addPipClip(newInfo);
        EditManager.getInstance().rebuildTimeline();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", clip.getId(), ResourceUtils.getString(R.string.duplicate)));
    }

    /**
     * 根据时间添加关键帧.
     *
     * @param timeStamp 时间戳
     * @param selectClipInfo 被选中的MediaClipInfo.
     * @param vClip  选中的画中画clip，也是NvsVideoClip.
     * @param silence 是否静默添加，静默添加不记录撤销信息和埋点.
     */
    public static void addKeyFrame(long timeStamp, MediaClipInfo selectClipInfo, NvsVideoClip vClip, boolean silence) {
        if (vClip == null) {
            return;
        }
        // Property fx is enabled before it is fetched, as setAnimation and setAnimationDuration
        // also do.
        vClip.enablePropertyVideoFx(true);
        long relativeTime = timeStamp - vClip.getInPoint();
        NvsFx fx = vClip.getPropertyVideoFx();
        if (fx != null) {
            // Each transform parameter's current value is pinned as a keyframe at the
            // clip-relative time; timeStamp 8000 on a clip with inPoint 5000 keys at 3000.
            fx.setFloatValAtTime("Trans X", fx.getFloatVal("Trans X"), relativeTime);
            fx.setFloatValAtTime("Trans Y", fx.getFloatVal("Trans Y"), relativeTime);
            fx.setFloatValAtTime("Scale X", fx.getFloatVal("Scale X"), relativeTime);
            fx.setFloatValAtTime("Scale Y", fx.getFloatVal("Scale Y"), relativeTime);
            fx.setFloatValAtTime("Rotation", fx.getFloatVal("Rotation"), relativeTime);
        }
        if (selectClipInfo != null) {
            // The model copy is stored under the absolute stamp with its check flag set, which is
            // what updateOrAddKeyFrame and updateVideoPosition look for.
            selectClipInfo.putKeyFrameInfo(timeStamp, generateKeyFrameInfo(vClip, true));
        }
        if (!silence) {
            // A non-silent call reads selectClipInfo's id, so that call needs a non-null clip
            // info.
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", selectClipInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_keyframe)));
            TimelineRefresher.refresh();
            EventTracker.track("clip_data", "clips_key_frame", "clips_key_frame_scene", "pip", true);
        }
        // Listeners get the new keyframe's absolute stamp even in silent mode, and the timeline is
        // rebuilt either way.
        LiveEventBus.get("key_frame_select_change").post(timeStamp);
        EditManager.getInstance().rebuildTimeline();
    }

    /**
     * Snapshots the fx's current static transform into a KeyFrameInfo, with translation as a point
     * and the check flag taken from isCurrentFrame. The property fx is used without a null check,
     * so it must exist.
     */
    public static KeyFrameInfo generateKeyFrameInfo(NvsVideoClip vClip, boolean isCurrentFrame) {
        NvsFx fx = vClip.getPropertyVideoFx();
        PointF point = new PointF();
        point.x = (float)fx.getFloatVal("Trans X");
        point.y = (float)fx.getFloatVal("Trans Y");
        KeyFrameInfo keyFrameInfo = new KeyFrameInfo();
        return keyFrameInfo.setScaleX((float)fx.getFloatVal("Scale X"))
                .setScaleY((float)fx.getFloatVal("Scale Y"))
                .setRotationZ((float)fx.getFloatVal("Rotation"))
                .setTranslation(point)
                .setCheck(isCurrentFrame);
    }

    /**
     * 更新变化后画中画的参数.
     *
     * @param clip The clip.
     * @param time The timestamp.
     * @param silence 是否静默更新关键帧，静默更新不记录撤销信息和埋点.
     */
    public static void updateOrAddKeyFrame(TimelineClip clip, long time, boolean silence) {
        MediaClipInfo pipClip = EditManager.getInstance().getDataSource().getPipClipInfoById(clip.getId());
        if (pipClip == null) {
            return;
        }
        NvsVideoClip vClip = VideoHelper.findNvsVideoClipByTrackAndId(pipClip.getTrackIndex(), clip.getId());
        if (vClip == null) {
            return;
        }
        Map<Long, KeyFrameInfo> map = pipClip.getKeyFrameInfoHashMap();
        // With no keyframes yet, only a non-silent call creates the first one; a silent call
        // changes nothing.
        if (map.isEmpty()) {
            if (!silence) {
                //空的添加关键帧
                addKeyFrame(time, pipClip, vClip, false);
            }
            return;
        }
        Set<Map.Entry<Long, KeyFrameInfo>> entries = map.entrySet();
        boolean isContainKeyFrame = false;
        long currentKeyFrameTime = -1;
        // Finds the first checked entry in the map's iteration order.
        for (Map.Entry<Long, KeyFrameInfo> longKeyFrameInfoEntry : entries) {
            if (longKeyFrameInfoEntry.getValue().isCheck()) {
                isContainKeyFrame = true;
                currentKeyFrameTime = longKeyFrameInfoEntry.getKey();
                break;
            }
        }
        // A selected keyframe is overwritten at its own stamp, otherwise a new keyframe is keyed
        // at time. Either way addKeyFrame pins the fx's current values.
        if (isContainKeyFrame) {
            //选中关键帧
            PipHelper.addKeyFrame(currentKeyFrameTime, pipClip, vClip, silence);
        } else {
            // 非关键帧添加关键帧
            PipHelper.addKeyFrame(time, pipClip, vClip, silence);
        }
    }

    /**
     * Copies the keyframed transform at the selected keyframe, or at time, into the fx's static
     * values and the clip's background transform. It then has the fragment redraw the pip's
     * rectangle.
     */
    public static void updateVideoPosition(TimelineClip clip, long time, VideoFragment fragment) {
        MediaClipInfo pipClip = EditManager.getInstance().getDataSource().getPipClipInfoById(clip.getId());
        if (pipClip == null) {
            return;
        }
        Map<Long, KeyFrameInfo> map = pipClip.getKeyFrameInfoHashMap();
        // Without keyframes there is nothing to sample; listeners are only told that no keyframe
        // is selected.
        if (map.isEmpty()) {
            //没有关键帧
            LiveEventBus.get("key_frame_select_change").post(-1L);
            return;
        }
        NvsVideoClip vClip = VideoHelper.findNvsVideoClipByTrackAndId(pipClip.getTrackIndex(), clip.getId());
        if (vClip == null) {
            return;
        }
        NvsFx fx = vClip.getPropertyVideoFx();
        if (fx == null) {
            return;
        }
        Set<Map.Entry<Long, KeyFrameInfo>> entries = map.entrySet();
        boolean isContainKeyFrame = false;
        long currentKeyFrameTime = -1;
        for (Map.Entry<Long, KeyFrameInfo> longKeyFrameInfoEntry : entries) {
            if (longKeyFrameInfoEntry.getValue().isCheck()) {
                isContainKeyFrame = true;
                currentKeyFrameTime = longKeyFrameInfoEntry.getKey();
                break;
            }
        }
        long relativeTime;
        // Sampling uses the clip-relative time. The event posts -1 when off a keyframe, or the
        // keyframe's absolute stamp when on one.
        if (!isContainKeyFrame) {
            //非关键帧位置
            relativeTime = time - vClip.getInPoint();
            LiveEventBus.get("key_frame_select_change").post(-1L);
        } else {
            //关键帧位置
            relativeTime = currentKeyFrameTime - vClip.getInPoint();
            LiveEventBus.get("key_frame_select_change").post(currentKeyFrameTime);
        }
        // A missing background info stops here, after the selection event has already gone out.
        ClipBackgroundInfo info = pipClip.getBackgroundInfo();
        if (info == null) {
            return;
        }
        // Only Scale X is sampled; it sets both fx scale axes and the transform's single scale.
        float scaleX = (float)fx.getFloatValAtTime("Scale X", relativeTime);
        float transX = (float)fx.getFloatValAtTime("Trans X", relativeTime);
        float transY = (float)fx.getFloatValAtTime("Trans Y", relativeTime);
        float rotation = (float)fx.getFloatValAtTime("Rotation", relativeTime);
        fx.setFloatVal("Trans X", transX);
        fx.setFloatVal("Trans Y", transY);
        fx.setFloatVal("Scale X", scaleX);
        fx.setFloatVal("Scale Y", scaleX);
        fx.setFloatVal("Rotation", rotation);
        ClipBackgroundInfo.Transform transform = info.getTransform();
        transform.scale = scaleX;
        transform.transX = transX;
        transform.transY = transY;
        // The background transform stores rotation with the opposite sign of the fx value, so fx
        // 30 becomes -30.
        transform.rotation = -rotation;
        fragment.updateDrawRectOnPipById(clip.getId());
    }

    /**
     * Counts pips whose inPoint to outPoint span contains the playhead, both ends inclusive, and
     * returns true once the count reaches the cap; six such pips give true. Without a data source
     * the count is zero and the result false.
     */
    public static boolean checkCanAddPipAtCurrentStamp() {
        int pipCount = 0;
        if (EditManager.getInstance().getDataSource() != null) {
            List<MediaClipInfo> pipClipInfoList = EditManager.getInstance().getDataSource().getPipClipInfoList();
            for (MediaClipInfo mediaClipInfo : pipClipInfoList) {
                if (mediaClipInfo.getInPoint() <= EditManager.getInstance().getCurrentStamp()
                        && mediaClipInfo.getOutPoint() >= EditManager.getInstance().getCurrentStamp()) {
                    pipCount++;
                }
            }
        }
        return pipCount >= MAX_COVERED_PIP_COUNT;
    }

    /**简单粗暴添加画中画.
     *
     * @param clip 要添加的画中画
     */
    public static void addPip(MediaClipInfo clip) {
        // The clip is placed 1000 before the playhead and then checked against the overlap cap. On
        // overflow the check rolls the list back and nothing else runs.
        EditManager.getInstance().getDataSource().addPip(clip, EditManager.getInstance().getCurrentStamp() - 1000);
        if (checkCoverPipOverLimitAfterChanged(clip)) {
            return;
        }

        TimelineRefresher.addPipClip(clip);
        TimelineRefresher.refresh();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_add", clip.getId(), ResourceUtils.getString(R.string.edit_operation_add_pip)));
        // Rebuild, selection and preview refresh happen only with a clip selector; the undo entry
        // is recorded either way.
        if (EditManager.getInstance().getClipSelector() != null) {
            EditManager.getInstance().rebuildTimeline();
            EditManager.getInstance().getClipSelector().selectClip(clip.getId());
            EditManager.getInstance().refreshPreview();
        }
    }

    /**
     * Expects the clip already moved in the model, so the limit check sees its new span. The
     * offset is negated because updateKeyFrameByOffset subtracts: an offset of 2000 moves a
     * keyframe at 10000 to 12000.
     */
    public static void drag(TimelineClip clip, long dragOffsetStampDistance) {
        if (clip == null) {
            return;
        }
        if (checkCoverPipOverLimitAfterChanged(clip)) {
            return;
        }

        TimelineRefresher.rebuild();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", clip.getId(), ResourceUtils.getString(R.string.opt_name_drag_sort)));
        updateKeyFrameByOffset((MediaClipInfo)clip, -dragOffsetStampDistance);
    }

    /**
     * On overflow the preview is refreshed after the rollback. Otherwise keyframe stamps are
     * rescaled by speed and the undo entry is added; the clip must be a MediaClipInfo.
     */
    public static void setSpeed(TimelineClip clip, float speed) {
        if (clip == null) {
            return;
        }
        if (checkCoverPipOverLimitAfterChanged(clip)) {
            EditManager.getInstance().refreshPreview();
            return;
        }
        updateKeyFrameBySpeed((MediaClipInfo)clip, speed);
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", clip.getId(), ResourceUtils.getString(R.string.bottom_speed)));
    }

    public static void split(TimelineClip clip, long timeStamp) {
        if (!(clip instanceof MediaClipInfo)) {
            return;
        }
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return;
        }
        MediaClipInfo item = (MediaClipInfo)clip;
        MediaClipInfo newClip = item.clone();
        // The clip cut is the one at index 0 of the pip's own track; the clone becomes a separate
        // pip entry starting at timeStamp.
        NvsClip nvsClip = timeline.getVideoTrackByIndex(item.getTrackIndex()).getClipByIndex(0);
        // Cut position in the source is trimIn + (timeStamp − inPoint) × speed; trimIn 0, inPoint
        // 2000, split at 5000 and speed 1.5 give 4500.
        long oldTrimOut = (long)(item.getTrimIn() + (timeStamp - item.getInPoint()) * item.getSpeed());
        item.setTrimOut(oldTrimOut);
        nvsClip.changeTrimOutPoint(oldTrimOut, false);

        // The second half resumes the source at that same cut point.
        newClip.setTrimIn(oldTrimOut);
        EditManager.getInstance().getDataSource().addPip(newClip, timeStamp);
        TimelineRefresher.addPipClip(newClip);

        // The selected keyframe is taken out of the original's map and the same object is placed
        // at the split stamp on both halves, on their shared edge.
        KeyFrameInfo keyFrameInfo = getCheckKeyFrame(item);
        if (keyFrameInfo != null) {
            item.putKeyFrameInfo(timeStamp, keyFrameInfo);
            newClip.putKeyFrameInfo(timeStamp, keyFrameInfo);
        }

        TimelineRefresher.refresh();
        // Offset zero shifts nothing; it keeps in each half only the keyframes inside that half's
        // own range, in sorted order.
        PipHelper.updateKeyFrameByOffset(item, 0L);
        PipHelper.updateKeyFrameByOffset(newClip, 0L);

        EditManager.getInstance().rebuildTimeline();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_split", clip.getId(), ResourceUtils.getString(R.string.bottom_split)));
    }

    /**
     * Trimming runs the limit check on the model's already changed span, then trim, then an undo
     * entry labelled with the side.
     */
    public static void trimLeft(TimelineClip clip) {
        if (clip == null) {
            return;
        }

        if (checkCoverPipOverLimitAfterChanged(clip)) {
            return;
        }

        trim(clip);
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", clip.getId(),
                ResourceUtils.getString(R.string.opt_name_trim_left)));
    }

    /**
     * Same path as trimLeft; only the undo label differs.
     */
    public static void trimRight(TimelineClip clip) {
        if (clip == null) {
            return;
        }
        if (checkCoverPipOverLimitAfterChanged(clip)) {
            return;
        }

        trim(clip);
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", clip.getId(),
                ResourceUtils.getString(R.string.opt_name_trim_right)));
    }

    // 动画时长不能超过剪辑时长
    public static void checkTrimPipAnimationDuration(MediaClipInfo pipClipInfo){
        if (null == pipClipInfo ) {
            return;
        }

        // Only the currently selected clip is clamped; other clips keep their animation durations.
        if (!TextUtils.equals(EditManager.getInstance().getSelectedClipId(), pipClipInfo.getId())) {
            return ;
        }

        // Each animation kind with a package id is capped at the clip's timeline duration: an
        // in-animation of 5000 on a 3000-long clip becomes 3000, while a kind without a package is
        // left alone.
        long duration = pipClipInfo.getTimelineDuration();

        long inAniDur = pipClipInfo.getInAnimationDuration();
        long outAniDur = pipClipInfo.getOutAnimationDuration();
        long comboAniDur = pipClipInfo.getComboAnimationDuration();
        if(!TextUtils.isEmpty(pipClipInfo.getInAnimationPackageId())
                && inAniDur > duration){
            pipClipInfo.setInAnimationDuration(duration);
        }
        if(!TextUtils.isEmpty(pipClipInfo.getOutAnimationPackageId())
                && outAniDur > duration){
            pipClipInfo.setOutAnimationDuration(duration);
        }
        if(!TextUtils.isEmpty(pipClipInfo.getComboAnimationPackageId())
                && comboAniDur > duration){
            pipClipInfo.setComboAnimationDuration(duration);
        }
    }

    /**
     * Pushes the model's trim points onto the clip at index 0 of the pip's track after clamping
     * animation durations, then refreshes and filters keyframes to the new range. The clip must be
     * a MediaClipInfo.
     */
    public static void trim(TimelineClip clip) {
        MediaClipInfo mediaClipInfo = (MediaClipInfo)clip;
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return;
        }
        NvsClip nvsClip = timeline.getVideoTrackByIndex(mediaClipInfo.getTrackIndex()).getClipByIndex(0);
        if (nvsClip == null) {
            return;
        }

        // 动画时长不能超过剪辑时长
        checkTrimPipAnimationDuration(mediaClipInfo);

        nvsClip.changeTrimInPoint(mediaClipInfo.getTrimIn(), false);
        nvsClip.changeTrimOutPoint(mediaClipInfo.getTrimOut(), false);

        TimelineRefresher.refresh();

        PipHelper.updateKeyFrameByOffset(mediaClipInfo, 0L);
    }

    /**
     * Sets or clears one animation kind and mirrors it into the property fx. Mode 24 is the
     * in-animation on the first package slot, 25 the out-animation on the second slot, and any
     * other mode the combo on the first slot. Returns the duration in effect, or 0 when clearing
     * or when the clip is not on the timeline.
     */
    public static long setAnimation(String id, int animationMode, String packageId) {
        if (TextUtils.isEmpty(id)) {
            return 0L;
        }
        // The id must resolve to a clip, since its fields are read below without a null check.
        MediaClipInfo mediaClipInfo = EditManager.getInstance().findClipInfoById(id);
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return 0L;
        }
        NvsVideoTrack track = timeline.getVideoTrackByIndex(mediaClipInfo.getTrackIndex());
        if (track == null) {
            return 0L;
        }
        NvsVideoClip vClip = VideoHelper.findNvsVideoClipByTrackAndId(mediaClipInfo.getTrackIndex(), mediaClipInfo.getId());
        if (vClip == null) {
            return 0L;
        }
        long duration = 0L;
        vClip.enablePropertyVideoFx(true);
        NvsFx fx = vClip.getPropertyVideoFx();
        if (animationMode == 24) {
            // Setting one kind clears the package ids of the other two in the model, so only one
            // kind is kept at a time.
            if (packageId != null) {
                mediaClipInfo.setComboAnimationPackageId(null);
                mediaClipInfo.setOutAnimationPackageId(null);
                mediaClipInfo.setInAnimationPackageId(packageId);
                duration = mediaClipInfo.getInAnimationDuration();
                // A stored duration of zero means none was chosen yet, so the clip's whole
                // timeline duration is used and saved.
                if (duration == 0) {
                    duration = mediaClipInfo.getTimelineDuration();
                    mediaClipInfo.setInAnimationDuration(duration);
                }
                if (fx != null) {
                    fx.setStringVal("Post Package Id", mediaClipInfo.getInAnimationPackageId());
                    fx.setStringVal("Post Package2 Id", null);
                    fx.setBooleanVal("Is Post Storyboard 3D", false);
                    fx.setBooleanVal("Enable MutliSample", true);
                    fx.setFloatVal("Package Effect In", 0.0);
                    fx.setFloatVal("Package Effect Out", mediaClipInfo.getInAnimationDuration());
                }
            } else {
                mediaClipInfo.setInAnimationPackageId(null);
                mediaClipInfo.setInAnimationDuration(0L);
                if (fx != null) {
                    fx.setStringVal("Post Package Id", null);
                }
            }
        } else if (animationMode == 25) {
            if (packageId != null) {
                mediaClipInfo.setComboAnimationPackageId(null);
                mediaClipInfo.setInAnimationPackageId(null);
                mediaClipInfo.setOutAnimationPackageId(packageId);
                duration = mediaClipInfo.getOutAnimationDuration();
                if (duration == 0) {
                    duration = mediaClipInfo.getTimelineDuration();
                    mediaClipInfo.setOutAnimationDuration(duration);
                }
                if (fx != null) {
                    // The first slot is emptied when no in-animation id is set, which the reset
                    // just above provides.
                    if (TextUtils.isEmpty(mediaClipInfo.getInAnimationPackageId())) {
                        fx.setStringVal("Post Package Id", null);
                    }
                    long pipDuration = mediaClipInfo.getTimelineDuration();
                    // The out-animation occupies the clip's tail: timeline duration 10000 and out
                    // duration 2000 give an effect range from 8000 to 10000.
                    long in = pipDuration - mediaClipInfo.getOutAnimationDuration();
                    long out = pipDuration;
                    fx.setStringVal("Post Package2 Id", mediaClipInfo.getOutAnimationPackageId());
                    fx.setBooleanVal("Is Post Storyboard 3D", false);
                    fx.setBooleanVal("Enable MutliSample", true);
                    fx.setFloatVal("Package2 Effect In", in);
                    fx.setFloatVal("Package2 Effect Out", out);
                }
            } else {
                mediaClipInfo.setOutAnimationPackageId(null);
                mediaClipInfo.setOutAnimationDuration(0L);
                if (fx != null) {
                    fx.setStringVal("Post Package2 Id", null);
                }
            }
        } else {
            if (packageId != null) {
                mediaClipInfo.setInAnimationPackageId(null);
                mediaClipInfo.setOutAnimationPackageId(null);
                mediaClipInfo.setComboAnimationPackageId(packageId);
                duration = mediaClipInfo.getComboAnimationDuration();
                if (duration == 0) {
                    duration = mediaClipInfo.getTimelineDuration();
                    mediaClipInfo.setComboAnimationDuration(duration);
                } else {
                    // The returned value is the smaller of the clip and combo durations, so 4000
                    // and 6000 return 4000; the fx end below reads the stored combo duration.
                    duration = Math.min(mediaClipInfo.getTimelineDuration(), mediaClipInfo.getComboAnimationDuration());
                }

                if (fx != null) {
                    fx.setStringVal("Post Package Id", mediaClipInfo.getComboAnimationPackageId());
                    fx.setStringVal("Post Package2 Id", null);
                    fx.setBooleanVal("Is Post Storyboard 3D", false);

                    fx.setBooleanVal("Enable MutliSample", true);
                    fx.setFloatVal("Package Effect In", 0.0);
                    fx.setFloatVal("Package Effect Out", mediaClipInfo.getComboAnimationDuration());
                }
            } else {
                mediaClipInfo.setComboAnimationPackageId(null);
                mediaClipInfo.setComboAnimationDuration(0L);
                if (fx != null) {
                    fx.setStringVal("Post Package Id", null);
                }
            }
        }

        return duration;
    }


    /**
     * Changes only the duration of one kind and its fx range: mode 24 for in, 26 for combo, any
     * other mode for out. Package ids stay as they are.
     */
    public static void setAnimationDuration(String id, int animationMode, long duration) {
        MediaClipInfo mediaClipInfo = EditManager.getInstance().findClipInfoById(id);
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return;
        }
        NvsVideoTrack track = timeline.getVideoTrackByIndex(mediaClipInfo.getTrackIndex());
        if (track == null) {
            return;
        }
        NvsVideoClip vClip = VideoHelper.findNvsVideoClipByTrackAndId(mediaClipInfo.getTrackIndex(), mediaClipInfo.getId());
        if (vClip == null) {
            return;
        }
        vClip.enablePropertyVideoFx(true);
        NvsFx fx = vClip.getPropertyVideoFx();
        if (animationMode == 24) {
            mediaClipInfo.setInAnimationDuration(duration);
            if (fx != null) {
                fx.setFloatVal("Package Effect In", 0.0);
                fx.setFloatVal("Package Effect Out", mediaClipInfo.getInAnimationDuration());
            }
        } else if (animationMode == 26) {
            mediaClipInfo.setComboAnimationDuration(duration);
            if (fx != null) {
                fx.setFloatVal("Package Effect In", 0);
                fx.setFloatVal("Package Effect Out", mediaClipInfo.getComboAnimationDuration());
            }
        } else {
            mediaClipInfo.setOutAnimationDuration(duration);
            if (fx != null) {
                // The out range is recomputed from the clip's tail, as in setAnimation.
                long pipDuration = mediaClipInfo.getTimelineDuration();
                long in = pipDuration - mediaClipInfo.getOutAnimationDuration();
                long out = pipDuration;
                fx.setFloatVal("Package2 Effect In", in);
                fx.setFloatVal("Package2 Effect Out", out);
            }
        }
    }

    /**
     * Returns the first checked keyframe after removing it from the clip's map, or null when none
     * is checked. The loop returns right after the removal, so iteration never continues over the
     * changed map.
     */
    public static KeyFrameInfo getCheckKeyFrame(MediaClipInfo clipInfo) {
        Map<Long, KeyFrameInfo> map = clipInfo.getKeyFrameInfoHashMap();
        for (Map.Entry<Long, KeyFrameInfo> longKeyFrameInfoEntry : map.entrySet()) {
            KeyFrameInfo info = longKeyFrameInfoEntry.getValue();
            if (info.isCheck()) {
                map.remove(longKeyFrameInfoEntry.getKey());
                return info;
            }
        }
        return null;
    }

    /**
     * Rebuilds the keyframes as a sorted TreeMap with every key reduced by offsetStamp. Keys
     * outside inPoint to inPoint + timeline duration, both inclusive, are dropped: inPoint 1000,
     * duration 4000 and offset -500 move 4800 to 5300, which is dropped.
     */
    public static void updateKeyFrameByOffset(MediaClipInfo clipInfo, long offsetStamp) {
        Comparator<Long> longComparator = (o1, o2) -> o1.compareTo(o2);
        Map<Long, KeyFrameInfo> treeMap = new TreeMap<>(longComparator);
        long startStamp = clipInfo.getInPoint();
        LogUtil.debug(TAG, "offsetStamp:" + offsetStamp);
        Map<Long, KeyFrameInfo> map = clipInfo.getKeyFrameInfoHashMap();
        Set<Map.Entry<Long, KeyFrameInfo>> entries = map.entrySet();
        for (Map.Entry<Long, KeyFrameInfo> entry : entries) {
            long key = entry.getKey();
            long newKey = key - offsetStamp;
            KeyFrameInfo keyFrameInfo = entry.getValue();
            // 如果是移动到最左边  或者移动到最右边，会导致关键帧到左边或者右边极限的距离小于0
            long leftDistance = newKey - startStamp;
            long rightDistance = startStamp + clipInfo.getTimelineDuration() - newKey;
            if (leftDistance >= 0 && rightDistance >= 0) {
                treeMap.put(newKey, keyFrameInfo);
            }
        }

        clipInfo.setKeyFrameInfoHashMap(treeMap);
        TimelineRefresher.rebuild();
    }

    /**
     * Scales each keyframe's distance from inPoint by the absolute speed, keeping only those still
     * inside the clip's range. Inpoint 1000, a keyframe at 3000 and speed 0.5 give 2000.
     */
    public static void updateKeyFrameBySpeed(MediaClipInfo clipInfo, float speed) {
        LogUtil.debug(TAG, "changeSpeed " + speed);
        Map<Long, KeyFrameInfo> treeMap = new TreeMap<>(Long::compareTo);
        Map<Long, KeyFrameInfo> map = clipInfo.getKeyFrameInfoHashMap();
        Set<Map.Entry<Long, KeyFrameInfo>> entries = map.entrySet();
        for (Map.Entry<Long, KeyFrameInfo> entry : entries) {
            long key = (long)((entry.getKey() - clipInfo.getInPoint()) * Math.abs(speed)) + clipInfo.getInPoint();
            KeyFrameInfo keyFrameInfo = entry.getValue();
            long leftDistance = key - clipInfo.getInPoint();
            long rightDistance = clipInfo.getInPoint() + clipInfo.getTimelineDuration() - key;
            if (leftDistance >= 0 && rightDistance >= 0) {
                treeMap.put(key, keyFrameInfo);
            }
        }

        clipInfo.setKeyFrameInfoHashMap(treeMap);
        TimelineRefresher.rebuild();
    }

    /**
     * Counts pips whose span touches or overlaps the given clip's span, endpoints inclusive; a
     * clip already in the list counts itself. Returns true after rolling the list back when the
     * count is over the cap.
     */
    public static boolean checkCoverPipOverLimitAfterChanged(TimelineClip clip) {
        if (EditManager.getInstance().getDataSource() == null) {
            return false;
        }
        List<MediaClipInfo> clips = EditManager.getInstance().getDataSource().getPipClipInfoList();
        long inPoint = clip.getInPoint();
        long outPoint = clip.getInPoint() + clip.getTimelineDuration();
        int pipCount = 0;
        for (MediaClipInfo childClip : clips) {
            long childInPoint = childClip.getInPoint();
            long childOutPoint = childClip.getInPoint() + childClip.getTimelineDuration();
            // The tests match: the child holds the start, the child holds the end, the child holds
            // the whole span, or the span holds the whole child. For a clip at 1000–3000, a child
            // at 2500–6000 matches by holding the end.
            boolean isCovered = (childInPoint <= inPoint && childOutPoint >= inPoint)  ||
                    (childInPoint <= outPoint && childOutPoint >= outPoint) ||
                    (childInPoint <= inPoint && childOutPoint >= outPoint) ||
                    (childInPoint >= inPoint && childOutPoint <= outPoint);
            if (isCovered) {
                pipCount++;
            }
        }
        // The count must exceed the cap, so seven overlapping clips including this one trigger the
        // rollback.
        if (pipCount > MAX_COVERED_PIP_COUNT) {
            ToastUtils.show(AppDelegate.getInstance().getContext(), R.string.pip_count_limit_warning);
            TimelineDataSource dataSource = UndoManager.getInstance().getLastDataSource();
            if (dataSource != null) {
                // The pip list is cleared and refilled in place, so code holding this list object
                // sees the restored clips; without an undo snapshot only the rebuild runs.
                EditManager.getInstance().getDataSource().getPipClipInfoList().clear();
                EditManager.getInstance().getDataSource().getPipClipInfoList().addAll(dataSource.clonePipData());
            }
            EditManager.getInstance().rebuildTimeline();
            return true;
        }
        return false;
    }

}
