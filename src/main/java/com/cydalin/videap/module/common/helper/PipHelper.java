/*
 * Static helpers that carry out picture-in-picture edits: adding, copying, deleting, dragging,
 * trimming, speed changes, splitting, freezing a frame and keyframe edits. Most edits first change
 * the pip clip list in the timeline data source held by EditManager. They then check the overlap
 * limit, push the change to the NVS preview through PreviewRefresher, and finally record an
 * UndoInfo. When the overlap check fails it restores the pip list from UndoManager's last data
 * source, and the caller returns before any preview or undo step. Keyframes are kept in two
 * places: the clip's map, keyed by timeline time, and the NVS property fx, keyed by time inside
 * the clip.
 */
package com.cydalin.videap.module.common.helper;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo;
import com.veltatix.sdk.utils.dataInfo.KeyFrameInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.log.LogUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.timeline.TimelineClip;
import com.cydalin.videap.R;
import com.cydalin.videap.base.edit.manager.EditManager;
import com.cydalin.videap.base.preview.PreviewRefresher;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.edit.view.VideoFragment;
import com.cydalin.videap.module.project.project.Project;
import com.cydalin.videap.module.project.project.ProjectCoverStore;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * All members are static, and state lives in the EditManager and UndoManager singletons.
 * MAX_COVERED_PIP_COUNT of 6 limits overlapping pip clips; the playhead check compares with >= and
 * the post-edit check compares with >.
 */
public class PipHelper {
    /**
     * 画中画最多同时存在6个画中画
     */
    private static final int MAX_COVERED_PIP_COUNT = 6;
    private static final String TAG = "PipHelper";

    /**
     * 添加帧动画
     */
    private static void addKeyFrame(long seekStamp, MediaClipInfo clipInfo, NvsVideoClip nvsVideoClip, boolean skipUndo) {
        // Writes each transform parameter's current static value as a keyframe at the seek stamp,
        // fixing the transform as it now looks, and mirrors it into the clip's keyframe map with
        // the check flag set. With skipUndo true the undo record, preview refresh and event
        // tracking are left out, but the selection event and the data-changed notice are still
        // sent.
        if (nvsVideoClip == null) {
            return;
        }
        // Property fx must be enabled before getPropertyVideoFx is read, so that the transform
        // parameters exist.
        nvsVideoClip.enablePropertyVideoFx(true);
        //转换为片段内的时间戳
        long localSeekStamp = seekStamp - nvsVideoClip.getInPoint();
        // For a seek stamp of 5,000,000 and a clip in point of 2,000,000, the fx keyframes land at
        // local time 3,000,000.
        NvsFx nvsFx = nvsVideoClip.getPropertyVideoFx();
        if (nvsFx != null) {
            nvsFx.setFloatValAtTime("Trans X", nvsFx.getFloatVal("Trans X"), localSeekStamp);
            nvsFx.setFloatValAtTime("Trans Y", nvsFx.getFloatVal("Trans Y"), localSeekStamp);
            nvsFx.setFloatValAtTime("Scale X", nvsFx.getFloatVal("Scale X"), localSeekStamp);
            nvsFx.setFloatValAtTime("Scale Y", nvsFx.getFloatVal("Scale Y"), localSeekStamp);
            nvsFx.setFloatValAtTime("Rotation", nvsFx.getFloatVal("Rotation"), localSeekStamp);
        }
        if (clipInfo != null) {
            // The map key is the absolute timeline stamp, not the local one, which matches how
            // removeKeyFrame and updateKeyFrameByOffset read the map.
            clipInfo.putKeyFrameInfo(seekStamp, generateKeyFrameInfo(nvsVideoClip, true));
        }
        if (!skipUndo) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", clipInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_keyframe)));
            PreviewRefresher.refreshPreview();
            TrackEventUtil.trackEvent("clip_data", "clips_key_frame", "clips_key_frame_scene", "pip", true);
        }
        // Listeners receive the stamp of the keyframe just written, which marks it as selected.
        LiveEventBus.get("key_frame_select_change").post(seekStamp);
        EditManager.getInstance().notifyDataChanged();
    }


    public static void addPip(MediaClipInfo clip) {
        // The clip is inserted 1000 time units before the playhead, and it is already in the pip
        // list when the overlap check runs.
        EditManager.getInstance().getTimelineDataSource().addPip(clip, EditManager.getInstance().getCurrentPosition() - 1000L);
        // If the limit is exceeded, the list has already been restored, and nothing reaches the
        // preview or the undo stack.
        if (checkCoverPipOverLimitAfterChanged(clip)) {
            return;
        }

        PreviewRefresher.addPipClip(clip);

        PreviewRefresher.refreshPreview();

        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_add", clip.getId(), ResourceUtils.getString(R.string.edit_operation_add_pip)));
        // The data-changed notice, the selection and the timeline refresh only happen when a
        // timeline view exists.
        if (EditManager.getInstance().getTimelineView() != null) {
            EditManager.getInstance().notifyDataChanged();
            EditManager.getInstance().getTimelineView().selectClip(clip.getId());
            EditManager.getInstance().updateTimelineView();
        }
    }

    /**
     * 检测当前画中画与其它画中画的叠加数量是否超标
     */
    public static boolean checkCanAddPipAtCurrentStamp() {
        // Counts the pip clips whose closed range [inPoint, outPoint] contains the playhead, and
        // returns true once the count reaches six, so true means no more may be added there. With
        // a null data source the count stays 0 and the result is false.
        TimelineDataSource timelineDataSource = EditManager.getInstance().getTimelineDataSource();
        int count = 0;
        if (timelineDataSource != null) {
            List<MediaClipInfo> mediaClipInfos = EditManager.getInstance().getTimelineDataSource().getPipClipInfoList();
            for (MediaClipInfo c : mediaClipInfos) {
                if (c.getInPoint() <= EditManager.getInstance().getCurrentPosition() && c.getOutPoint() >= EditManager.getInstance().getCurrentPosition()) {
                    count += 1;
                }
            }
        }
        return count >= MAX_COVERED_PIP_COUNT;
    }

    private static boolean checkCoverPipOverLimitAfterChanged(TimelineClip clip) {
        // Counts every pip clip in the list whose closed range overlaps this clip's range
        // [inPoint, inPoint + timelineDuration], including clips that only touch at an end. For a
        // clip spanning 10 to 20, a clip spanning 20 to 30 counts and one spanning 21 to 30 does
        // not.
        if (EditManager.getInstance().getTimelineDataSource() == null) {
            return false;
        }
        List<MediaClipInfo> mediaClipInfos = EditManager.getInstance().getTimelineDataSource().getPipClipInfoList();
        long start1 = clip.getInPoint();
        long end1 = clip.getInPoint() + clip.getTimelineDuration();
        int count = 0;
        for (MediaClipInfo d : mediaClipInfos) {
            long start2 = d.getInPoint();
            long end2 = d.getTimelineDuration() + start2;
            //重叠的判断包含了完全一致的相互判断
            boolean overlap = (start2 <= start1 && end2 >= start1) || (start2 <= end1 && end2 >= end1) || (start2 <= start1 && end2 >= end1) || (start2 >= start1 && end2 <= end1);
            if (overlap) {
                count += 1;
            }
        }
        // Only more than six overlaps trigger the rollback, and the clip itself adds one to the
        // count when it is in the list.
        if (count > MAX_COVERED_PIP_COUNT) {
            //这里弹出告警
            ToastUtils.show(AppContext.getInstance().getContext(), R.string.pip_count_limit_warning);
            //还原数据到上一次操作之前
            TimelineDataSource timelineDataSource = UndoManager.getInstance().getLastDataSource();
            // The pip list is replaced in place by a clone of the last undo snapshot's pip data,
            // which drops every change made since that snapshot. With no snapshot the list stays
            // as it is, but the data-changed notice still fires.
            if (timelineDataSource != null) {
                EditManager.getInstance().getTimelineDataSource().getPipClipInfoList().clear();
                EditManager.getInstance().getTimelineDataSource().getPipClipInfoList().addAll(timelineDataSource.clonePipData());
            }
            EditManager.getInstance().notifyDataChanged();
            return true;
        }
        return false;
    }


    /**
     * 复制
     */
    public static void copyClip(final TimelineClip timelineClip) {
        // Clips that are not MediaClipInfo, and a missing NVS timeline, are ignored.
        if (!(timelineClip instanceof MediaClipInfo)) {
            return;
        }
        final NvsTimeline timeline = EditManager.getInstance().getNvsTimeline();
        if (timeline == null) {
            return;
        }
        final MediaClipInfo mediaCopyInfo = (MediaClipInfo) timelineClip;
        final MediaClipInfo mediaClipInfo = mediaCopyInfo.clone();
        // The clone is placed at the source's in point, so it overlaps the source in full; its fx
        // data is copied by id only after the overlap check passes.
        EditManager.getInstance().getTimelineDataSource().addPip(mediaClipInfo, mediaCopyInfo.getInPoint());
        //超过画中画数量时回退
        if (checkCoverPipOverLimitAfterChanged(mediaClipInfo)) {
            return;
        }
        EditManager.getInstance().getTimelineDataSource().copyVideoClipFxData(mediaCopyInfo.getId(), mediaClipInfo.getId());

        PreviewRefresher.addPipClip(mediaClipInfo);

        EditManager.getInstance().notifyDataChanged();

        // The undo record carries the source clip's id, not the copy's.
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", timelineClip.getId(), ResourceUtils.getString(R.string.duplicate)));
    }

    /**
     * 根据视频片段创建冻结画面的图片片段
     */
    private static MediaClipInfo createFreezeMediaClip(MediaClipInfo fromClip, String path) {
        // Builds an image clip from a clone of the source: the path points at the saved frame, the
        // type is set to 7, and trim in, trim out and duration are fixed at 0, 3000000 and
        // 3000000. Effect data is copied from the source id to the clone id, speed is reset to 1,
        // the transition is removed and mute is cleared. The caller must set the in and out
        // points.
        MediaClipInfo mediaClipInfo = fromClip.clone();
        mediaClipInfo.setPath(path);
        mediaClipInfo.setType(7);
        mediaClipInfo.setTrimIn(0);
        mediaClipInfo.setTrimOut(3000000L);
        mediaClipInfo.setDuration(3000000L);
        //复制特效
        EditManager.getInstance().getTimelineDataSource().copyVideoClipFxData(fromClip.getId(), mediaClipInfo.getId());
        //设置倍速为1
        mediaClipInfo.setSpeed(1);
        //把过渡清空
        mediaClipInfo.setTransitionInfo(null);
        //不静音
        mediaClipInfo.setMute(false);
        return mediaClipInfo;
    }

    /**
     * 删除
     */
    public static void deleteClip(final TimelineClip timelineClip) {
        if (!(timelineClip instanceof MediaClipInfo)) {
            return;
        }
        // The clip is looked up by id, so the stored instance is the one removed; the preview pip
        // clips are then rebuilt from the list.
        MediaClipInfo videoClip = EditManager.getInstance().getTimelineDataSource().getPipClipInfoById(timelineClip.getId());
        EditManager.getInstance().getTimelineDataSource().getPipClipInfoList().remove(videoClip);

        PreviewRefresher.refreshPipClips();

        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_del", timelineClip.getId(), ResourceUtils.getString(R.string.bottom_clip_delete)));
    }

    /**
     * 拖拽排序
     */
    public static void drag(TimelineClip uiClip, long offsetTime) {
        // Nothing here moves the clip, so its new position must already be set before the call.
        // This method only enforces the overlap limit, rebuilds the preview and shifts keyframes.
        if (uiClip == null) {
            return;
        }
        //超过画中画数量时回退
        if (checkCoverPipOverLimitAfterChanged(uiClip)) {
            return;
        }
        PreviewRefresher.refreshPipClips();

        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", uiClip.getId(), ResourceUtils.getString(R.string.opt_name_drag_sort)));

        // Keyframes follow the drag: with offsetTime 2,000,000 the offset passed is -2,000,000, so
        // a keyframe at 5,000,000 moves to 7,000,000. Keyframes that land outside the clip's range
        // are dropped.
        updateKeyFrameByOffset((MediaClipInfo) uiClip, -offsetTime);
    }

    /**
     * 冻结
     */
    public static void freeze(final TimelineClip timelineClip, Project project) {
        // Splits the pip clip at the playhead into three parts: the original, cut to end at the
        // playhead; a still image of the frame there; and a copy of the remaining video placed
        // after the still.
        TimelineDataSource timelineDataSource = EditManager.getInstance().getTimelineDataSource();
        MediaClipInfo mediaClipInfo = timelineDataSource.getPipClipInfoById(timelineClip.getId());
        if (mediaClipInfo == null || project == null) {
            return;
        }
        List<MediaClipInfo> videoClipList = timelineDataSource.getPipClipInfoList();
        long seekPosition = EditManager.getInstance().getCurrentPosition();
        //图片名为freeze_时间戳.png
        String imgRootPath = ProjectCoverStore.getImageDir(project.getProjectId());
        // The name uses the current wall-clock millisecond, so repeated freezes write distinct
        // files.
        String path = "freeze_" + System.currentTimeMillis() + ".png";
        String imgSavePath = imgRootPath + File.separator + path;
        //获取一帧图片
        NvsVideoFrameRetriever retriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(timelineClip.getPath());
        // The frame is read at the playhead's offset into the clip, shifted by the clip's start and
        // scaled by speed into source time.
        Bitmap bitmap = retriever.getFrameAtTime((long) ((seekPosition - timelineClip.getInPoint() + timelineClip.getStart())
                * (mediaClipInfo.getSpeed() > 0 ? mediaClipInfo.getSpeed() : 1f)), 1);
        retriever.release();
        //存到本地
        ProjectCoverStore.saveBitmap(bitmap, imgSavePath);
        //获取带变速影响的裁剪点
        float speed = mediaClipInfo.getSpeed();
        // A speed of zero or below is treated as 1, the same fallback used for the frame time
        // above.
        speed = speed <= 0 ? 1f : speed;
        // This is the source trim point at the playhead. In point 1,000,000, playhead 3,000,000,
        // speed 2 and trim in 500,000 give 2,000,000 × 2 + 500,000 = 4,500,000. The value becomes
        // the original's trim out and the remainder's trim in.
        long duration = (long) ((seekPosition - mediaClipInfo.getInPoint()) * speed) + mediaClipInfo.getTrimIn();
        //创建图片片段
        MediaClipInfo freeze = createFreezeMediaClip(mediaClipInfo, imgSavePath);
        // The still runs from the playhead for its fixed duration of 3,000,000.
        freeze.setInPoint(seekPosition);
        freeze.setOutPoint(freeze.getDuration() + seekPosition);
        videoClipList.add(freeze);

        PreviewRefresher.addPipClip(freeze);

        //创建剩余的视频片段
        MediaClipInfo remain = mediaClipInfo.clone();
        // The remainder is cloned before the original's trim out and out point change, so it keeps
        // the original trim out and reads the original out point.
        remain.setTrimIn(duration);
        remain.setInPoint(freeze.getOutPoint());
        // The remainder is shifted right by the still's length: an original out point of 8,000,000
        // and a still of 3,000,000 give 11,000,000.
        remain.setOutPoint(mediaClipInfo.getOutPoint() + freeze.getDuration());
        videoClipList.add(remain);

        PreviewRefresher.addPipClip(remain);

        // The original is cut last, so the values read from it above are still the unchanged ones.
        mediaClipInfo.setTransitionInfo(null);
        mediaClipInfo.setTrimOut(duration);
        mediaClipInfo.setOutPoint(seekPosition);
        if (EditManager.getInstance().getTimelineView() != null) {
            EditManager.getInstance().getTimelineView().selectClip(freeze.getId());
        }
        EditManager.getInstance().updateTimelineView();
        // The undo record uses the video clip operation name and carries no clip id.
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", null, ResourceUtils.getString(R.string.bottom_freeze)));
    }

    /**
     * 生成关键帧数据
     */
    private static KeyFrameInfo generateKeyFrameInfo(NvsVideoClip nvsClip, boolean select) {
        // Reads the fx's static values, not values at a given time, and takes the check flag from
        // the select argument.
        NvsFx nvsFx = nvsClip.getPropertyVideoFx();
        PointF pointF = new PointF();
        pointF.x = (float) nvsFx.getFloatVal("Trans X");
        pointF.y = (float) nvsFx.getFloatVal("Trans Y");
        return
                new KeyFrameInfo()
                        .setScaleX((float) nvsFx.getFloatVal("Scale X"))
                        .setScaleY((float) nvsFx.getFloatVal("Scale Y"))
                        .setRotationZ((float) nvsFx.getFloatVal("Rotation"))
                        .setTranslation(pointF).setCheck(select);
    }

    private static KeyFrameInfo getCheckKeyFrame(MediaClipInfo clipInfo) {
        // Returns the first checked keyframe and removes it from the clip's map, or returns null
        // when none is checked. Returning right after the removal ends the loop before the
        // iterator is used again.
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = clipInfo.getKeyFrameInfoHashMap();
        for (Map.Entry<Long, KeyFrameInfo> entry : keyFrameInfoHashMap.entrySet()) {
            KeyFrameInfo info = entry.getValue();
            if (info.isCheck()) {
                keyFrameInfoHashMap.remove(entry.getKey());
                return info;
            }
        }
        return null;
    }

    /**
     * 删除关键帧
     *
     * @param stamp          当前指针所在位置时间戳
     */
    public static void removeKeyFrame(TimelineClip timelineClip, long stamp, VideoFragment videoFragment) {
        // The map is keyed by timeline stamp, while the NVS fx uses time inside the clip. So the
        // map entry is removed at stamp, and each fx parameter at stamp minus the clip's in point.
        MediaClipInfo clipInfo = EditManager.getInstance().getTimelineDataSource().getPipClipInfoById(timelineClip.getId());
        if (clipInfo == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = VideoHelper.findNvsVideoClipByTrackAndId(clipInfo.getTrackIndex(), timelineClip.getId());
        if (nvsVideoClip == null) {
            return;
        }
        NvsFx nvsFx = nvsVideoClip.getPropertyVideoFx();
        if (nvsFx == null) {
            return;
        }
        clipInfo.getKeyFrameInfoHashMap().remove(stamp);
        long seekTime = stamp - nvsVideoClip.getInPoint();
        boolean tX = nvsFx.removeKeyframeAtTime("Trans X", seekTime);
        boolean tY = nvsFx.removeKeyframeAtTime("Trans Y", seekTime);
        boolean sX = nvsFx.removeKeyframeAtTime("Scale X", seekTime);
        boolean sY = nvsFx.removeKeyframeAtTime("Scale Y", seekTime);
        boolean ro = nvsFx.removeKeyframeAtTime("Rotation", seekTime);
        // The result is only used for logging; the undo record and the events follow whether or
        // not any keyframe was removed.
        if (tX || tY || sX || sY || ro) {
            LogUtils.log(TAG, "onScrollX  removeKeyframeAtTime success");
        }
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", timelineClip.getId(), ResourceUtils.getString(R.string.edit_operation_remove_keyframe)));
        TrackEventUtil.trackEvent("clip_data", "clips_key_frame", "clips_key_frame_scene", "pip", true);
        // Posting -1 clears the keyframe selection, and seeking to the current position redraws
        // the preview.
        LiveEventBus.get("key_frame_select_change").post(-1L);
        videoFragment.seekTimeline(EditManager.getInstance().getCurrentPosition(), 0);
        EditManager.getInstance().notifyDataChanged();
    }

    /**
     * 修改倍速
     */
    public static void setSpeed(TimelineClip uiClip, float newSpeedValue) {
        if (uiClip == null) {
            return;
        }
        //超过画中画数量时回退
        if (checkCoverPipOverLimitAfterChanged(uiClip)) {
            // On rollback the timeline view is refreshed so that it shows the restored list.
            EditManager.getInstance().updateTimelineView();
            return;
        }
        // Keyframes are rescaled around the in point by the new speed before the undo record is
        // made.
        updateKeyFrameBySpeed((MediaClipInfo) uiClip, newSpeedValue);
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", uiClip.getId(), ResourceUtils.getString(R.string.bottom_speed)));
    }

    /**
     * 分割
     */
    public static void split(final TimelineClip timelineClip, long splitPoint) {
        if (!(timelineClip instanceof MediaClipInfo)) {
            return;
        }
        final NvsTimeline timeline = EditManager.getInstance().getNvsTimeline();
        if (timeline == null) {
            return;
        }
        final MediaClipInfo mediaCopyInfo = (MediaClipInfo) timelineClip;
        // This clone is taken before any change, so it becomes the second half and keeps the
        // original trim out.
        final MediaClipInfo mediaClipInfo = mediaCopyInfo.clone();

        // The NVS clip used is the first clip on the pip's track.
        NvsClip videoClip = EditManager.getInstance().getNvsTimeline().getVideoTrackByIndex(mediaCopyInfo.getTrackIndex()).getClipByIndex(0);
        // Source time at the split point: trim in 0, in point 2,000,000, split 5,000,000 and speed
        // 1.5 give 0 + 3,000,000 × 1.5 = 4,500,000. This becomes the first half's trim out and the
        // second half's trim in.
        long newTrimStamp = (long) (mediaCopyInfo.getTrimIn() + (splitPoint - mediaCopyInfo.getInPoint()) * mediaCopyInfo.getSpeed());
        mediaCopyInfo.setTrimOut(newTrimStamp);
        videoClip.changeTrimOutPoint(newTrimStamp, false);
        mediaClipInfo.setTrimIn(newTrimStamp);

        EditManager.getInstance().getTimelineDataSource().addPip(mediaClipInfo, splitPoint);


        PreviewRefresher.addPipClip(mediaClipInfo);

        //把分割点的关键帧复制到分割的两个带轴点去
        KeyFrameInfo selectedKeyFrame = getCheckKeyFrame(mediaCopyInfo);
        // The checked keyframe is taken out of the first half's map and put back at the split
        // point in both halves, so both maps hold the same KeyFrameInfo object.
        if (selectedKeyFrame != null) {
            mediaCopyInfo.putKeyFrameInfo(splitPoint, selectedKeyFrame);
            mediaClipInfo.putKeyFrameInfo(splitPoint, selectedKeyFrame);
        }

        PreviewRefresher.refreshPreview();

        // An offset of 0 only filters, so each half keeps just the keyframes inside its own range.
        updateKeyFrameByOffset(mediaCopyInfo, 0);
        updateKeyFrameByOffset(mediaClipInfo, 0);
        EditManager.getInstance().notifyDataChanged();

        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_split", timelineClip.getId(), ResourceUtils.getString(R.string.bottom_split)));
    }

    private static void trim(TimelineClip timelineClip) {
        // Pushes the model's trim in and trim out to the first NVS clip on the pip's track,
        // refreshes the preview and drops keyframes now outside the clip. The cast expects a
        // MediaClipInfo.
        MediaClipInfo mediaClipInfo = (MediaClipInfo) timelineClip;
        NvsTimeline timeline = EditManager.getInstance().getNvsTimeline();
        if (timeline == null) {
            return;
        }
        NvsClip videoClip = timeline.getVideoTrackByIndex(mediaClipInfo.getTrackIndex()).getClipByIndex(0);
        if (videoClip == null) {
            return;
        }
        videoClip.changeTrimInPoint(mediaClipInfo.getTrimIn(), false);
        videoClip.changeTrimOutPoint(mediaClipInfo.getTrimOut(), false);

        PreviewRefresher.refreshPreview();

        updateKeyFrameByOffset(mediaClipInfo, 0);
    }


    /**
     * 裁剪左侧
     */
    public static void trimLeft(TimelineClip uiClip) {
        // The new trim must already be set on the clip; after the overlap check, trim copies it to
        // the NVS clip.
        if (uiClip == null) {
            return;
        }
        //超过画中画数量时回退
        if (checkCoverPipOverLimitAfterChanged(uiClip)) {
            return;
        }
        trim(uiClip);

        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", uiClip.getId(), ResourceUtils.getString(R.string.opt_name_trim_left)));
    }


    /**
     * 裁剪右侧
     */
    public static void trimRight(TimelineClip uiClip) {
        // Same steps as trimLeft; only the undo label differs.
        if (uiClip == null) {
            return;
        }
        //超过画中画数量时回退
        if (checkCoverPipOverLimitAfterChanged(uiClip)) {
            return;
        }

        trim(uiClip);

        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", uiClip.getId(), ResourceUtils.getString(R.string.opt_name_trim_right)));
    }


    /**
     * 根据位移偏移关键帧
     * @param offset 以时间戳为单位的偏移时长
     */
    private static void updateKeyFrameByOffset(MediaClipInfo clipInfo, long offset) {
        //自然序时间戳升序
        Map<Long, KeyFrameInfo> keyFrameInfoMap = new TreeMap<Long, KeyFrameInfo>((o1, o2) -> o1.compareTo(o2));
        // Each key becomes key - offset and is kept only if inPoint <= key <= inPoint +
        // timelineDuration, both ends included. The new map then replaces the clip's map, and the
        // preview pip clips are rebuilt.
        LogUtils.log(TAG, "offsetStamp:" + offset);
        Set<Map.Entry<Long, KeyFrameInfo>> entrySet = clipInfo.getKeyFrameInfoHashMap().entrySet();
        for (Map.Entry<Long, KeyFrameInfo> entry : entrySet) {
            long stamp = entry.getKey() - offset;
            KeyFrameInfo value = entry.getValue();
            //丢弃落在片段范围外的关键帧
            long left = stamp - clipInfo.getInPoint();
            long right = clipInfo.getInPoint() + clipInfo.getTimelineDuration() - stamp;
            // With in point 1,000,000 and timeline duration 4,000,000, a key at 5,000,000 stays
            // and a key at 5,000,001 is dropped.
            if (left < 0 || right < 0) {
                continue;
            }
            keyFrameInfoMap.put(stamp, value);
        }
        clipInfo.setKeyFrameInfoHashMap(keyFrameInfoMap);
        PreviewRefresher.refreshPipClips();
    }

    /**
     * 根据倍速调整关键帧时间
     */
    private static void updateKeyFrameBySpeed(MediaClipInfo clipInfo, float newSpeed) {
        LogUtils.log(TAG, "changeSpeed " + newSpeed);
        // Each key moves to inPoint + (key - inPoint) × |newSpeed| and is then filtered to the
        // clip range as in updateKeyFrameByOffset. In point 1,000,000, key 3,000,000 and speed 2
        // give 5,000,000; a negative speed scales the same as its absolute value.
        Map<Long, KeyFrameInfo> keyFrameInfoMap = new TreeMap<Long, KeyFrameInfo>((o1, o2) -> o1.compareTo(o2));
        //在原来的关键帧（自然序时间基础上）上变化时间
        Set<Map.Entry<Long, KeyFrameInfo>> entrySet = clipInfo.getKeyFrameInfoHashMap().entrySet();
        for (Map.Entry<Long, KeyFrameInfo> entry : entrySet) {
            long discrePart = (long) ((entry.getKey() - clipInfo.getInPoint()) * Math.abs(newSpeed));
            long stampPosition = clipInfo.getInPoint() + discrePart;
            KeyFrameInfo value = entry.getValue();
            //丢弃落在片段范围外的关键帧
            long left = stampPosition - clipInfo.getInPoint();
            long right = clipInfo.getInPoint() + clipInfo.getTimelineDuration() - stampPosition;
            if (left < 0 || right < 0) {
                continue;
            }
            keyFrameInfoMap.put(stampPosition, value);
        }
        clipInfo.setKeyFrameInfoHashMap(keyFrameInfoMap);
        PreviewRefresher.refreshPipClips();
    }

    /**
     * 添加更新关键帧
     *
     * @param skipUndo     是否跳过生成撤销记录
     */
    public static void updateOrAddKeyFrame(TimelineClip timelineClip, long seekStamp, boolean skipUndo) {
        // With an empty map, a first keyframe is added at seekStamp only when skipUndo is false;
        // with skipUndo true nothing happens. Otherwise a checked keyframe's stamp takes priority
        // over seekStamp.
        MediaClipInfo clipInfo = EditManager.getInstance().getTimelineDataSource().getPipClipInfoById(timelineClip.getId());
        if (clipInfo == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = VideoHelper.findNvsVideoClipByTrackAndId(clipInfo.getTrackIndex(), timelineClip.getId());
        if (nvsVideoClip == null) {
            return;
        }
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = clipInfo.getKeyFrameInfoHashMap();
        if (keyFrameInfoHashMap.isEmpty()) {
            //默认选中，并且入库
            if (!skipUndo) {
                addKeyFrame(seekStamp, clipInfo, nvsVideoClip, false);
            }
        } else {
            Set<Map.Entry<Long, KeyFrameInfo>> entrySet = keyFrameInfoHashMap.entrySet();
            boolean isSelected = false;
            long selectedKeyStamp = -1;
            // If several keyframes are checked, the first one met in the map's iteration order is
            // used.
            for (Map.Entry<Long, KeyFrameInfo> item : entrySet) {
                if (item.getValue().isCheck()) {
                    selectedKeyStamp = item.getKey();
                    isSelected = true;
                    break;
                }
            }
            if (isSelected) {
                //如果存在选中关键帧，则直接更新该关键帧
                addKeyFrame(selectedKeyStamp, clipInfo, nvsVideoClip, skipUndo);
            } else {
                addKeyFrame(seekStamp, clipInfo, nvsVideoClip, skipUndo);
            }
        }
    }

    /**
     * 更新当前所在位置VideoClip的xy
     */
    public static void updateVideoPosition(TimelineClip timelineClip, long currentStamp, VideoFragment videoFragment) {
        // Copies the keyframed transform at the checked keyframe, or at currentStamp when none is
        // checked, into the fx's static values and into the clip's background transform. It then
        // redraws the pip's box.
        MediaClipInfo clipInfo = EditManager.getInstance().getTimelineDataSource().getPipClipInfoById(timelineClip.getId());
        if (clipInfo == null) {
            return;
        }
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = clipInfo.getKeyFrameInfoHashMap();
        if (keyFrameInfoHashMap.isEmpty()) {
            // With no keyframes the selection is cleared and the transform is left unchanged.
            LiveEventBus.get("key_frame_select_change").post(-1L);
            return;
        }
        NvsVideoClip nvsVideoClip = VideoHelper.findNvsVideoClipByTrackAndId(clipInfo.getTrackIndex(), timelineClip.getId());
        if (nvsVideoClip == null) {
            return;
        }
        NvsFx nvsFx = nvsVideoClip.getPropertyVideoFx();
        if (nvsFx == null) {
            return;
        }
        boolean isSelected = false;
        long selectedKeyStamp = -1;
        Set<Map.Entry<Long, KeyFrameInfo>> entrySet = keyFrameInfoHashMap.entrySet();
        for (Map.Entry<Long, KeyFrameInfo> item : entrySet) {
            if (item.getValue().isCheck()) {
                selectedKeyStamp = item.getKey();
                isSelected = true;
                break;
            }
        }
        long seekPosition;

        if (isSelected) {
            seekPosition = selectedKeyStamp - nvsVideoClip.getInPoint();
            LiveEventBus.get("key_frame_select_change").post(selectedKeyStamp);
        } else {
            seekPosition = currentStamp - nvsVideoClip.getInPoint();
            LiveEventBus.get("key_frame_select_change").post(-1L);
        }

        ClipBackgroundInfo clipBackgroundInfo = clipInfo.getBackgroundInfo();
        if (clipBackgroundInfo == null) {
            return;
        }
        float scaleX, transX, transY, rotation;
        // Values are interpolated at the clip-local time and written back as static values; Scale
        // Y takes the Scale X value.
        scaleX = (float) nvsFx.getFloatValAtTime("Scale X", seekPosition);
        transX = (float) nvsFx.getFloatValAtTime("Trans X", seekPosition);
        transY = (float) nvsFx.getFloatValAtTime("Trans Y", seekPosition);
        rotation = (float) nvsFx.getFloatValAtTime("Rotation", seekPosition);
        nvsFx.setFloatVal("Trans X", transX);
        nvsFx.setFloatVal("Trans Y", transY);
        nvsFx.setFloatVal("Scale X", scaleX);
        nvsFx.setFloatVal("Scale Y", scaleX);
        nvsFx.setFloatVal("Rotation", rotation);
        ClipBackgroundInfo.Transform transform = clipBackgroundInfo.getTransform();
        transform.scale = scaleX;
        transform.transX = transX;
        transform.transY = transY;
        // Rotation is stored negated in the background transform.
        transform.rotation = -rotation;
        videoFragment.updateDrawRectOnPipById(timelineClip.getId());
    }
}
