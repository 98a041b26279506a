/*
 * Edits the main video track and its clips' keyframes by acting on two parallel views: the
 * MediaClipInfo list that EditManager's data source holds for track 0, and the live NvsVideoClip
 * objects found on the NvsTimeline by their "id" attachment. Structural edits (freeze, trim,
 * split, delete, copy, reverse) change the list and re-key the keyframe maps through
 * updateKeyFrameByOffset, updateKeyFrameByReverse or updateKeyFrameBySpeed. They then ask
 * PreviewRefresher to rebuild the track and push an UndoInfo. Keyframe edits write values into a
 * clip's property video fx at clip-relative time, while the KeyFrameInfo maps are keyed by
 * timeline time. They announce the selected key time, or -1 for none, on the
 * "key_frame_select_change" bus channel.
 */
package com.cydalin.videap.module.common.helper;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.KeyFrameInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.log.LogUtils;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.libcommon.util.FileNameUtils;
import com.cydalin.libcommon.util.ResourceUtils;
import com.cydalin.libcommon.util.ToastUtils;
import com.cydalin.timeline.TimelineClip;
import com.cydalin.videap.R;
import com.cydalin.videap.engine.control.click.ClickThrottle;
import com.cydalin.videap.engine.editor.manager.EditManager;
import com.cydalin.videap.engine.preview.PreviewRefresher;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.edit.view.VideoFragment;
import com.cydalin.videap.module.project.project.Project;
import com.cydalin.videap.module.project.project.ProjectCoverStore;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.storage.AppStorage;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no instance state; every method is static and reaches the shared editing state through the
 * EditManager singleton.
 */
public class VideoHelper {

    private static final String TAG = "VideoHelper";

    /**
     * 在选中的关键帧处（无选中时在指定时间戳处）添加或更新关键帧。
     *
     * @param timeStamps 时间线时间戳
     */
    public static void updateOrAddKeyFrame(TimelineClip clipInfo, long timeStamps, boolean isFreeze) {
        // Looks up the model clip on data-source track 0 by id; without it, or without the
        // matching engine clip, nothing changes.
        MediaClipInfo videoClipInfo = EditManager.getInstance().getDataSource().getMediaClipInfoById(0, clipInfo.getId());
        if (videoClipInfo == null) {
            return;
        }
        // The engine clip is looked up on the track the model clip names, matching by id.
        NvsVideoClip videoClip = findNvsVideoClipByTrackAndId(videoClipInfo.getTrackIndex(), clipInfo.getId());
        if (videoClip == null) {
            return;
        }
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = videoClipInfo.getKeyFrameInfoHashMap();
        // With no keyframes yet, a normal call creates the first one at timeStamps. A freeze call
        // adds nothing and only posts -1, so listeners clear any keyframe selection.
        if (keyFrameInfoHashMap.isEmpty()) {
            if (!isFreeze) {
                addKeyFrame(timeStamps, videoClipInfo, videoClip, isFreeze);
            } else {
                LiveEventBus.get("key_frame_select_change").post(-1L);
            }

            return;
        }

        boolean hasSelected = false;
        long selectedKeyTime = -1;

        // Takes the first entry flagged as checked, in the map's iteration order. That key is then
        // written with the current values, so a selected keyframe is updated rather than a new one
        // being added at the playhead.
        for (Map.Entry<Long, KeyFrameInfo> item : keyFrameInfoHashMap.entrySet()) {
            if (item.getValue().isCheck()) {
                hasSelected = true;
                selectedKeyTime = item.getKey();
                break;
            }
        }

        if (hasSelected) {
            addKeyFrame(selectedKeyTime, videoClipInfo, videoClip, isFreeze);
        } else {
            addKeyFrame(timeStamps, videoClipInfo, videoClip, isFreeze);
        }
    }

    /**
     * 按关键帧同步片段的位置、缩放与旋转，并刷新绘制框。
     *
     * @param timeStamps 时间线时间戳
     */
    public static void updateVideoPosition(TimelineClip clipInfo, long timeStamps, VideoFragment videoEditFragment) {
        MediaClipInfo videoClipInfo = EditManager.getInstance().getDataSource().getMediaClipInfoById(0, clipInfo.getId());
        if (videoClipInfo == null) {
            return;
        }

        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = videoClipInfo.getKeyFrameInfoHashMap();

        // With no keyframes there is nothing to sample; -1 tells listeners that no keyframe is
        // selected.
        if (keyFrameInfoHashMap.isEmpty()) {
            LiveEventBus.get("key_frame_select_change").post(-1L);
            return;
        }

        NvsVideoClip videoClip = findNvsVideoClipByTrackAndId(videoClipInfo.getTrackIndex(), clipInfo.getId());

        if (videoClip == null) {
            return;
        }

        NvsFx nvsFx = videoClip.getPropertyVideoFx();
        if (nvsFx == null) return;

        boolean hasSelected = false;
        long selectedKeyTime = -1;

        for (Map.Entry<Long, KeyFrameInfo> item : keyFrameInfoHashMap.entrySet()) {
            if (item.getValue().isCheck()) {
                hasSelected = true;
                selectedKeyTime = item.getKey();
                break;
            }
        }

        long keyFrameTime;

        // Engine keyframes are stored relative to the clip in-point while the map keys are
        // timeline times, so the time is converted. A key at 6,000,000 on a clip with in-point
        // 4,000,000 is sampled at 2,000,000.
        if (hasSelected) {
            keyFrameTime = selectedKeyTime - videoClip.getInPoint();
            LiveEventBus.get("key_frame_select_change").post(selectedKeyTime);
        } else {
            keyFrameTime = timeStamps - videoClip.getInPoint();
            LiveEventBus.get("key_frame_select_change").post(-1L);
        }

        ClipBackgroundInfo backgroundInfo = videoClipInfo.getBackgroundInfo();
        // The selection event above has already been posted when a missing background returns
        // here.
        if (backgroundInfo == null) {
            return;
        }

        // Samples the animated values at that instant and writes them back as the fx's static
        // values, so the preview shows the clip as it is at the keyframe. Scale Y is given the
        // Scale X value, which keeps the scale uniform.
        float scaleX = (float) nvsFx.getFloatValAtTime("Scale X", keyFrameTime);
        float transX = (float) nvsFx.getFloatValAtTime("Trans X", keyFrameTime);
        float transY = (float) nvsFx.getFloatValAtTime("Trans Y", keyFrameTime);
        float rotation = (float) nvsFx.getFloatValAtTime("Rotation", keyFrameTime);

        nvsFx.setFloatVal("Trans X", transX);
        nvsFx.setFloatVal("Trans Y", transY);
        nvsFx.setFloatVal("Scale X", scaleX);
        nvsFx.setFloatVal("Scale Y", scaleX);
        nvsFx.setFloatVal("Rotation", rotation);

        // The background transform mirrors the same numbers for the drawing frame, with rotation
        // stored with the opposite sign of the fx's Rotation.
        ClipBackgroundInfo.Transform transform = backgroundInfo.getTransform();

        transform.scale = scaleX;
        transform.transX = transX;
        transform.transY = transY;
        transform.rotation = -rotation;

        LogUtils.log(TAG, transform.toString());

        // Redraws the selection frame from the transform, so it has to come after the transform
        // writes above.
        videoEditFragment.updateDrawRectOnVideoClip();

    }


    /**
     * 移除指定时间戳处的关键帧。
     *
     * @param timeStamps 关键帧时间戳
     */
    public static void removeKeyFrame(TimelineClip clipInfo, long timeStamps, VideoFragment videoEditFragment) {
        MediaClipInfo videoClipInfo = EditManager.getInstance().getDataSource().getMediaClipInfoById(0, clipInfo.getId());
        if (videoClipInfo == null) {
            return;
        }
        NvsVideoClip videoClip = findNvsVideoClipByTrackAndId(videoClipInfo.getTrackIndex(), clipInfo.getId());
        if (videoClip == null) {
            return;
        }
        NvsFx nvsFx = videoClip.getPropertyVideoFx();
        if (nvsFx == null) return;

        // The model map is keyed by timeline time and the engine keyframes by clip-relative time,
        // so the same key is removed in both forms.
        videoClipInfo.getKeyFrameInfoHashMap().remove(timeStamps);
        long keyFrameTime = timeStamps - videoClip.getInPoint();

        // Each of the five parameters is removed separately; the results only decide whether the
        // success line is logged.
        boolean successX = nvsFx.removeKeyframeAtTime("Trans X", keyFrameTime);
        boolean successY = nvsFx.removeKeyframeAtTime("Trans Y", keyFrameTime);
        boolean successScaleX = nvsFx.removeKeyframeAtTime("Scale X", keyFrameTime);
        boolean successScaleY = nvsFx.removeKeyframeAtTime("Scale Y", keyFrameTime);
        boolean successRotation = nvsFx.removeKeyframeAtTime("Rotation", keyFrameTime);

        if (successX || successY || successScaleX || successScaleY || successRotation) {
            LogUtils.log(TAG, "onScrollX  removeKeyframeAtTime success");
        }

        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", clipInfo.getId(), ResourceUtils.getString(R.string.edit_operation_remove_keyframe)));
        // 开始上报
        TrackEventUtil.a("clip_data",
                "clips_key_frame",
                "clips_key_frame_scene",
                "main_clip", true);

        // Clears the keyframe selection, then seeks to the current position so the preview
        // re-evaluates the clip without the removed key.
        LiveEventBus.get("key_frame_select_change").post(-1L);
        videoEditFragment.seekTimeline(EditManager.getInstance().getCurrentPosition(), 0);
        EditManager.getInstance().refresh();
    }

    /**
     * Finds the engine clip on the given video track whose "id" attachment equals id, by a linear
     * scan over the track's clips; it returns null when the timeline or the track is missing.
     */
    public static NvsVideoClip findNvsVideoClipByTrackAndId(int trackIndex, String id) {
        int videoIndex = 0;
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return null;
        }
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (videoTrack == null) {
            return null;
        }
        for (int i = 0; i < videoTrack.getClipCount(); i++) {
            NvsVideoClip nvsClip = videoTrack.getClipByIndex(i);
            if (((String) nvsClip.getAttachment("id")).equals(id)) {
                videoIndex = nvsClip.getIndex();
                LogUtils.log(TAG, id + " videoIndex:" + videoIndex);
                break;
            }
        }
        return videoTrack.getClipByIndex(videoIndex);
    }


    /**
     * @param clipInfo 拟冻结片段
     */
    public static void freeze(TimelineClip clipInfo, Project project) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        TimelineDataSource dataSource = EditManager.getInstance().getDataSource();
        List<ClipInfo> videoList = dataSource.getClipInfoData(0);
        if (videoList == null || project == null) {
            return;
        }
        // Only clips of type 1 are frozen; any other type returns before an image is written.
        if (clipInfo.getType() != 1) {
            return;
        }

        // The playhead position in timeline time; it sets both the source frame that is grabbed
        // and the split point below.
        long stamp = EditManager.getInstance().getCurrentPosition();
        String projectCoverPath = ProjectCoverStore.getProjectDir(project.getProjectId());
        // Naming the file from the current time in milliseconds gives each freeze its own image in
        // the project directory.
        String filePath = "freeze_" + System.currentTimeMillis() + ".png";
        String imageFilePath = projectCoverPath + File.separator + filePath;
        NvsVideoFrameRetriever retriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(clipInfo.getPath());
        // Source frame time is the playhead minus the clip in-point plus the clip start (trimIn over
        // speed), times the speed. Playhead 7,000,000, inPoint 5,000,000, start 1,000,000 and speed 1
        // give 3,000,000.
        Bitmap bitmap = retriever.getFrameAtTime((long) ((stamp - clipInfo.getInPoint() + clipInfo.getStart())
                * (clipInfo.getSpeed() > 0 ? clipInfo.getSpeed() : 1f)), 1);
        // The retriever is released right after the single frame grab, and the bitmap is saved to
        // imageFilePath, which the freeze clip will point to.
        retriever.release();
        ProjectCoverStore.saveBitmap(bitmap, imageFilePath);


        // Type 13 entries are dropped from the list before the split; deleteClip's last-clip check
        // looks at the same type.
        Iterator<ClipInfo> it = videoList.iterator();
        while (it.hasNext()) {
            MediaClipInfo item = (MediaClipInfo) it.next();
            if (item.getType() == 13) {
                it.remove();
            }
        }

        // Linear search by id through the list, which no longer has type 13 entries.
        for (int i = 0; i < videoList.size(); i++) {
            MediaClipInfo item = (MediaClipInfo) videoList.get(i);
            if (!TextUtils.equals(item.getId(), clipInfo.getId())) {
                continue;
            }
            float speed = item.getSpeed();
            if (speed <= 0) {
                speed = 1.0f;
            }
            // Split point in source time is trimIn plus the playhead's offset into the clip,
            // scaled by speed. trimIn 1,000,000, in-point 5,000,000, playhead 7,000,000 and speed
            // 2 give 5,000,000.
            long pointTime = (item.getTrimIn() + (long) ((stamp - item.getInPoint()) * speed));
            // The list becomes: the original, trimmed to end at pointTime; the still-image clip;
            // then a clone that resumes at pointTime. The source therefore continues after the
            // still frame.
            MediaClipInfo freezeClipInfo = createFreezeMediaClip(item, imageFilePath);
            videoList.add(i + 1, freezeClipInfo);

            ClipInfo clone = item.clone();
            clone.setTrimIn(pointTime);
            videoList.add(i + 2, clone);

            //同步视频Fx信息
            dataSource.copyVideoClipFxData(item.getId(), clone.getId());
            item.setTransitionInfo(null);
            item.setTrimOut(pointTime);

            if (EditManager.getInstance().getTrackPanel() != null) {
                EditManager.getInstance().getTrackPanel().selectClip(freezeClipInfo.getId());
            }

            PreviewRefresher.rebuildVideoTrack();

            // The track is rebuilt and the timeline synced before the keyframes of the following
            // clips are moved.
            EditManager.getInstance().syncTimeline();

            // A negative offset moves keys later, because updateKeyFrameByOffset subtracts it.
            // Keys of the freeze clip and of every clip after it move by the freeze clip's a()
            // value, or are dropped if they fall outside their clip.
            long offsetStamp = -freezeClipInfo.a();
            for (int j = i + 1; j < videoList.size(); j++) {
                MediaClipInfo next = (MediaClipInfo) videoList.get(j);
                updateKeyFrameByOffset(next, offsetStamp);
            }

            // A second rebuild passes the shifted keyframes to the engine; then the frame is
            // redrawn and an undo step is recorded.
            PreviewRefresher.rebuildVideoTrack();
            PreviewRefresher.refreshFrame();

            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", null, ResourceUtils.getString(R.string.bottom_freeze)));
        }
    }

    /**
     * 通过 originMediaClipInfo 通过 mediaPath 路径创建 冻结帧 片段
     */
    private static MediaClipInfo createFreezeMediaClip(MediaClipInfo originMediaClipInfo, String imageMediaPath) {
        // Starts from a clone of the source and turns it into a type 7 still-image clip trimmed
        // from 0 to 3,000,000, with speed 1, no transition, sound not muted and no keyframes.
        MediaClipInfo freezeClip = originMediaClipInfo.clone();
        freezeClip.setPath(imageMediaPath);
        freezeClip.setType(7);
        freezeClip.setTrimIn(0L);
        freezeClip.setTrimOut(3000000L);
        freezeClip.setDuration(3000000L);

        //同步Fx信息
        EditManager.getInstance().getDataSource().copyVideoClipFxData(originMediaClipInfo.getId(), freezeClip.getId());
        freezeClip.setSpeed(1.0f);
        freezeClip.setTransitionInfo(null);
        freezeClip.setMute(false);
        freezeClip.getKeyFrameInfoHashMap().clear();

        return freezeClip;
    }

    /**
     * 快捷获取Clip级别的反转渲染路径
     */
    public static String getReversePath(String sourceVideoPath) {
        // The output path depends only on the source file name: reverse_ plus that name plus .mp4,
        // inside the video cache directory.
        String sourceName = FileNameUtils.fromPath(sourceVideoPath);
        String outDir = AppStorage.getVideoCacheDir();
        String outName = "reverse_" + sourceName + ".mp4";
        return outDir + File.separator + outName;
    }

    /**
     * 裁剪片段
     */
    public static void trimLeft(TimelineClip clip, long offset) {
        // clip.getIndex() is used directly as the position in the data-source list, so the two
        // must agree.
        int videoIndex = clip.getIndex();
        TimelineDataSource dataSource = EditManager.getInstance().getDataSource();
        List<ClipInfo> videoList = dataSource.getClipInfoData(0);
        if (CollectionUtils.isEmpty(videoList)) {
            return;
        }
        // A negative start is folded into zero and end grows by the same amount: start -200,000
        // and end 3,000,000 become 0 and 3,200,000.
        if (clip.getStart() < 0) {
            clip.setEnd(clip.getEnd() - clip.getStart());
            clip.setStart(0);
        }
        if (clip.getInPoint() < 0) {
            clip.setInPoint(0);
        }
        // The trimmed clip is placed against its predecessor: the first clip starts at 0, any
        // other clip at the previous clip's out point.
        if (videoIndex == 0) {
            clip.setInPoint(0);
        } else {
            ClipInfo item = videoList.get(videoIndex - 1);
            if (item != null) {
                clip.setInPoint(item.getOutPoint());
            }
        }
        // This clip's keys move earlier by offset, since updateKeyFrameByOffset subtracts it, and
        // keys now outside the clip are dropped. Every later clip moves earlier by the same offset
        // in its in point, its out point and its keys.
        updateKeyFrameByOffset((MediaClipInfo) videoList.get(videoIndex), offset);
        for (int i = videoIndex + 1; i < videoList.size(); i++) {
            MediaClipInfo item = (MediaClipInfo) videoList.get(i);
            item.setInPoint(item.getInPoint() - offset);
            item.setOutPoint(item.getOutPoint() - offset);
            updateKeyFrameByOffset(item, offset);
        }
        PreviewRefresher.rebuildVideoTrack();
        // Seeks 2000 past the new in-point so the preview lands just inside the trimmed clip's
        // start.
        PreviewRefresher.seekTo(videoList.get(videoIndex).getInPoint() + 2000L);
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_trim_left", String.valueOf(clip.getIndex()), ResourceUtils.getString(R.string.opt_name_trim_left)));
    }

    public static void trimRight(TimelineClip clip, long offset) {
        int videoIndex = clip.getIndex();
        TimelineDataSource dataSource = EditManager.getInstance().getDataSource();
        List<ClipInfo> videoList = dataSource.getClipInfoData(0);
        if (CollectionUtils.isEmpty(videoList)) {
            return;
        }
        // A zero offset leaves this clip's keys where they are but drops any key that now fails
        // the range check against the trimmed clip.
        updateKeyFrameByOffset((MediaClipInfo) videoList.get(videoIndex), 0);
        // Later clips are pushed later by offset. Their keys follow because the negated offset
        // passed to updateKeyFrameByOffset is subtracted, which adds it.
        for (int i = videoIndex + 1; i < videoList.size(); i++) {
            MediaClipInfo item = (MediaClipInfo) videoList.get(i);
            item.setInPoint(item.getInPoint() + offset);
            item.setOutPoint(item.getOutPoint() + offset);
            updateKeyFrameByOffset(item, -offset);
        }
        PreviewRefresher.rebuildVideoTrack();
        // Seeks 2000 before the new out point, just inside the trimmed clip's end.
        PreviewRefresher.seekTo(videoList.get(videoIndex).getOutPoint() - 2000L);
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_trim_right", String.valueOf(videoIndex), ResourceUtils.getString(R.string.opt_name_trim_right)));
    }

    /**
     * 分割片段
     */
    public static void splitClip(TimelineClip clip, long splitPointStamps) {
        TimelineDataSource dataSource = EditManager.getInstance().getDataSource();
        List<ClipInfo> videoList = dataSource.getClipInfoData(0);
        if (CollectionUtils.isEmpty(videoList)) {
            return;
        }
        for (int i = 0; i < videoList.size(); i++) {
            MediaClipInfo item = (MediaClipInfo) videoList.get(i);
            if (!TextUtils.equals(item.getId(), clip.getId())) {
                continue;
            }
            float speed = item.getSpeed();
            if (speed <= 0) {
                speed = 1.0f;
            }
            // Split point in source time: trimIn 0, in-point 2,000,000, split at 5,000,000 and
            // speed 1.5 give 4,500,000.
            long splitPointTime = item.getTrimIn() + (long) ((splitPointStamps - item.getInPoint()) * speed);
            MediaClipInfo clone = item.clone();
            // Type 7 is the type createFreezeMediaClip gives a still image. For it, the clone
            // keeps its trim in and cuts its trim out by the split point, so a still trimmed 0 to
            // 3,000,000 and split at source time 1,000,000 leaves a second half trimmed 0 to
            // 2,000,000.
            if (clip.getType() == 7) { //截取定格片段
                clone.setTrimOut(clone.getTrimOut() - splitPointTime);
            } else {
                clone.setTrimIn(splitPointTime);
            }

            // The original now ends and the clone starts at the split stamp, so the two halves
            // cover the original span end to end.
            clone.setInPoint(splitPointStamps);
            item.setTransitionInfo(null);
            item.setTrimOut(splitPointTime);
            item.setOutPoint(splitPointStamps);
            videoList.add(i + 1, clone);

            // 克隆关键帧信息
            KeyFrameInfo checkKeyFrame = getCheckKeyFrame(item);
            if (checkKeyFrame != null) {
                item.putKeyFrameInfo(splitPointStamps, checkKeyFrame);
                clone.putKeyFrameInfo(splitPointStamps, checkKeyFrame);
            }
            // An offset of 0 keeps keys in place and only drops keys outside each half's bounds.
            // The bounds are inclusive, so the key at the split stamp can stay in both halves.
            updateKeyFrameByOffset(item, 0);
            updateKeyFrameByOffset(clone, 0);
            //同步FX信息
            dataSource.copyVideoClipFxData(item.getId(), clone.getId());
            PreviewRefresher.rebuildVideoTrack();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", clip.getId(), ResourceUtils.getString(R.string.bottom_split)));
            // Only the first clip that matches the id is split.
            break;
        }
    }

    /**
     * 删除片段
     */
    public static void deleteClip(TimelineClip clip) {
        TimelineDataSource dataSource = EditManager.getInstance().getDataSource();
        List<ClipInfo> videoList = dataSource.getClipInfoData(0);
        if (CollectionUtils.isEmpty(videoList)) {
            return;
        }
        // 至少保留一个片段：仅剩一个，或仅剩两个且第二个为类型13的片段时，不可再删除
        if (videoList.size() == 1 || (videoList.size() == 2 && ((MediaClipInfo) videoList.get(1)).getType() == 13)) {
            ToastUtils.show(AppContext.getInstance().getContext(), ResourceUtils.getString(R.string.tips_reserve_least_one_clip));
            return;
        }
        int videoIndex = clip.getIndex();
        MediaClipInfo mediaClipInfo = (MediaClipInfo) videoList.get(videoIndex);
        // This is the gap the clip leaves in timeline time: its trimmed source length divided by
        // speed, rounded to nearest. trimIn 1,000,000, trimOut 4,000,001 and speed 2 give
        // 1,500,000.5, which rounds to 1,500,001.
        long offsetStamp = (long) ((mediaClipInfo.getTrimOut() - mediaClipInfo.getTrimIn()) * 1.00f / mediaClipInfo.getSpeed() + 0.5f);
        // Every later clip moves earlier by that gap, keyframes included, before the clip itself
        // is removed.
        for (int i = videoIndex + 1; i < videoList.size(); i++) {
            MediaClipInfo item = (MediaClipInfo) videoList.get(i);
            item.setInPoint(item.getInPoint() - offsetStamp);
            item.setOutPoint(item.getOutPoint() - offsetStamp);
            updateKeyFrameByOffset(item, offsetStamp);
        }

        // Fx data is removed by id while the entry is still at videoIndex; removing the entry
        // afterwards shifts the later indices down by one.
        dataSource.removeVideoClipFxData(mediaClipInfo.getId());
        videoList.remove(videoIndex);
        PreviewRefresher.rebuildVideoTrack();
        PreviewRefresher.refreshFrame();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", clip.getId(), ResourceUtils.getString(R.string.delete)));
    }

    /**
     * 复制片段
     */
    public static void copyClip(TimelineClip clip) {
        TimelineDataSource dataSource = EditManager.getInstance().getDataSource();
        List<ClipInfo> videoList = dataSource.getClipInfoData(0);
        if (CollectionUtils.isEmpty(videoList)) {
            return;
        }

        MediaClipInfo copyClipInfo = null;
        for (int i = 0; i < videoList.size(); i++) {
            MediaClipInfo item = (MediaClipInfo) videoList.get(i);
            if (!TextUtils.equals(item.getId(), clip.getId())) {
                continue;
            }
            // The copy is inserted right after its source, receives the source's fx data under its
            // own id and becomes the selected clip in the track panel.
            copyClipInfo = item.clone();
            videoList.add(i + 1, copyClipInfo);
            //同步FX信息
            EditManager.getInstance().getDataSource().copyVideoClipFxData(item.getId(), copyClipInfo.getId());
            EditManager.getInstance().getTrackPanel().selectClip(copyClipInfo.getId());
            break;
        }

        //手动的刷新一下帧画面
        PreviewRefresher.rebuildVideoTrack();
        if (copyClipInfo != null) {
            PreviewRefresher.seekTo(copyClipInfo.getInPoint());
        }

        // Starting at clip.getIndex()+1 includes the copy itself. Keys of the copy and of every
        // later clip move later by the copy's a() value, passed negated, and keys then outside
        // their clip are dropped.
        for (int i = clip.getIndex() + 1; i < videoList.size(); i++) {
            MediaClipInfo item = (MediaClipInfo) videoList.get(i);
            updateKeyFrameByOffset(item, -copyClipInfo.a());
        }
        // The track is rebuilt a second time so the shifted keyframes reach the engine.
        PreviewRefresher.rebuildVideoTrack();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", clip.getId(), ResourceUtils.getString(R.string.bottom_copy)));
    }

    public static void reverseNotify(MediaClipInfo clipInfo, boolean isShowDes, boolean isReversePip) {
        long originDuration = clipInfo.getDuration();
        // newDuration is taken as a() times speed before either trim value changes.
        long newDuration = (long) (clipInfo.a() * clipInfo.getSpeed());

        // The trim window is mirrored within the source. A source of 10,000,000 trimmed 2,000,000
        // to 6,000,000 gets trim in 4,000,000, and trim out becomes that new trim in plus
        // newDuration.
        clipInfo.setTrimIn(originDuration - clipInfo.getTrimOut());
        clipInfo.setTrimOut(clipInfo.getTrimIn() + newDuration);
        updateKeyFrameByReverse(clipInfo);

        String desc = null;
        if (isShowDes) {
            desc = ResourceUtils.getString(R.string.reverse_successfully);
            ToastUtils.show(AppContext.getInstance().getContext(), desc);
        }

        // Picture-in-picture clips rebuild the pip track and record a pip undo entry; main-track
        // clips rebuild the video track, redraw the frame and record a video undo entry.
        if (isReversePip) {
            PreviewRefresher.rebuildPipTrack();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", null, ResourceUtils.getString(R.string.bottom_reverse)));
        } else {
            PreviewRefresher.rebuildVideoTrack();
            PreviewRefresher.refreshFrame();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", null, ResourceUtils.getString(R.string.bottom_reverse)));
        }
    }

    /**
     * 倒放后更新关键帧位置，超出片段范围的关键帧被丢弃
     */
    private static void updateKeyFrameByReverse(MediaClipInfo clipInfo) {
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = clipInfo.getKeyFrameInfoHashMap();
        // The TreeMap keeps the rebuilt keys in ascending timeline order; the clip's old map is
        // replaced, not edited.
        Map<Long, KeyFrameInfo> newKeyFrameInfoHashMap = new TreeMap<>(Long::compareTo);

        Iterator<Map.Entry<Long, KeyFrameInfo>> iterator = keyFrameInfoHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, KeyFrameInfo> item = iterator.next();
            // A key k goes to 2·inPoint + a() − k, which mirrors it within inPoint..inPoint+a().
            // In-point 1,000,000, a() 4,000,000 and k 2,000,000 give 4,000,000.
            long positionTime = item.getKey() - clipInfo.getInPoint() - clipInfo.a();
            long newStamps = clipInfo.getInPoint() - positionTime;

            KeyFrameInfo info = item.getValue();
            long surplusTime = newStamps - clipInfo.getInPoint();
            long remainTime = clipInfo.getInPoint() + clipInfo.a() - newStamps;

            // Keys that land before the in-point or after in-point plus a() are dropped; both
            // bounds are inclusive.
            if (surplusTime < 0 || remainTime < 0) {
                continue;
            }
            newKeyFrameInfoHashMap.put(newStamps, info);
        }
        clipInfo.setKeyFrameInfoHashMap(newKeyFrameInfoHashMap);
    }

    /**
     * 按偏移量更新关键帧位置，超出片段范围的关键帧被丢弃
     */
    public static void updateKeyFrameByOffset(MediaClipInfo clipInfo, long offsetStamp) {
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = clipInfo.getKeyFrameInfoHashMap();
        // Rebuilds the keys into an ascending TreeMap and swaps that map into the clip at the end.
        Map<Long, KeyFrameInfo> newKeyFrameInfoHashMap = new TreeMap<>(Long::compareTo);
        LogUtils.log(TAG, "offsetStamp:" + offsetStamp);
        Iterator<Map.Entry<Long, KeyFrameInfo>> iterator = keyFrameInfoHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, KeyFrameInfo> item = iterator.next();
            // A positive offset moves keys earlier and a negative one moves them later: offset
            // 500,000 takes key 3,000,000 to 2,500,000. The key is kept only if it lies within
            // inPoint..inPoint+a() of the clip as it stands at call time. If two keys land on the
            // same stamp, the one iterated later replaces the other.
            long newStamps = item.getKey() - offsetStamp;

            KeyFrameInfo info = item.getValue();
            long surplusTime = newStamps - clipInfo.getInPoint();
            long remainTime = clipInfo.getInPoint() + clipInfo.a() - newStamps;

            if (surplusTime < 0 || remainTime < 0) {
                continue;
            }

            newKeyFrameInfoHashMap.put(newStamps, info);
        }
        clipInfo.setKeyFrameInfoHashMap(newKeyFrameInfoHashMap);
    }

    /**
     * 变速片段溢出边界更新
     */
    public static void updateKeyFrameBySpeed(MediaClipInfo clipInfo, float speed) {
        LogUtils.log(TAG, "changeSpeed " + speed);
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = clipInfo.getKeyFrameInfoHashMap();
        Map<Long, KeyFrameInfo> newKeyFrameInfoHashMap = new TreeMap<>(Long::compareTo);

        Iterator<Map.Entry<Long, KeyFrameInfo>> iterator = keyFrameInfoHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, KeyFrameInfo> stringKeyFrameInfoEntry = iterator.next();
            // The distance from the in-point is scaled by the absolute value of speed. In-point
            // 1,000,000, key 3,000,000 and speed 0.5 give 2,000,000; a negative speed scales the
            // same as its magnitude.
            long positionTime = (long) ((stringKeyFrameInfoEntry.getKey() - clipInfo.getInPoint()) * Math.abs(speed));
            long newStamps = clipInfo.getInPoint() + positionTime;
            KeyFrameInfo info = stringKeyFrameInfoEntry.getValue();

            long surplusTime = newStamps - clipInfo.getInPoint();
            // Uses the same inclusive range check against inPoint plus a() as the other re-keying
            // methods.
            long remainTime = clipInfo.getInPoint() + clipInfo.a() - newStamps;

            if (surplusTime < 0 || remainTime < 0) {
                continue;
            }

            newKeyFrameInfoHashMap.put(newStamps, info);

        }
        clipInfo.setKeyFrameInfoHashMap(newKeyFrameInfoHashMap);
    }

    private static void addKeyFrame(long timeStamps, MediaClipInfo videoClipInfo, NvsVideoClip videoClip, boolean isFreeze) {
        if (videoClip == null) {
            return;
        }

        // Enables the property fx before reading it. The key time is clip-relative: timeline stamp
        // minus clip in-point, so 6,000,000 on a clip at 4,000,000 gives 2,000,000.
        videoClip.enablePropertyVideoFx(true);
        long keyFrameTime = timeStamps - videoClip.getInPoint();

        NvsFx nvsFx = videoClip.getPropertyVideoFx();
        if (nvsFx != null) {
            double rotation = nvsFx.getFloatVal("Rotation");
            LogUtils.log(TAG, "rotation :" + rotation);

            // Each of the five parameters gets a keyframe holding its current static value, so the
            // keyframe captures what is shown now.
            nvsFx.setFloatValAtTime("Trans X", nvsFx.getFloatVal("Trans X"), keyFrameTime);
            nvsFx.setFloatValAtTime("Trans Y", nvsFx.getFloatVal("Trans Y"), keyFrameTime);
            nvsFx.setFloatValAtTime("Scale X", nvsFx.getFloatVal("Scale X"), keyFrameTime);
            nvsFx.setFloatValAtTime("Scale Y", nvsFx.getFloatVal("Scale Y"), keyFrameTime);
            nvsFx.setFloatValAtTime("Rotation", rotation, keyFrameTime);
        }

        if (videoClipInfo != null) {
            // The model snapshot is stored under the timeline stamp with its check flag set, which
            // makes it the selected keyframe.
            KeyFrameInfo keyFrameInfo = generateKeyFrameInfo(videoClip, true);
            LogUtils.log(TAG, keyFrameInfo.toString());
            videoClipInfo.putKeyFrameInfo(timeStamps, keyFrameInfo);
        }

        // Freeze calls skip the undo entry, the event report and the frame redraw. Both kinds of
        // call post the new key time and refresh the editor.
        if (!isFreeze) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", videoClipInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_keyframe)));

            // 开始上报
            TrackEventUtil.a("clip_data",
                    "clips_key_frame",
                    "clips_key_frame_scene",
                    "main_clip", true);

            PreviewRefresher.refreshFrame();
        }
        LiveEventBus.get("key_frame_select_change").post(timeStamps);
        EditManager.getInstance().refresh();
    }

    /**
     * Copies the property fx's current static translation, scale and rotation into a KeyFrameInfo.
     * The fx must exist; addKeyFrame enables it before calling.
     */
    private static KeyFrameInfo generateKeyFrameInfo(NvsVideoClip videoClip, boolean isCheck) {
        NvsFx nvsFx = videoClip.getPropertyVideoFx();
        PointF translation = new PointF();
        translation.x = (float) nvsFx.getFloatVal("Trans X");
        translation.y = (float) nvsFx.getFloatVal("Trans Y");
        return new KeyFrameInfo()
                .setScaleX((float) nvsFx.getFloatVal("Scale X"))
                .setScaleY((float) nvsFx.getFloatVal("Scale Y"))
                .setRotationZ((float) nvsFx.getFloatVal("Rotation"))
                .setTranslation(translation)
                .setCheck(isCheck);
    }

    /**
     * 查询 选定的帧 ，对其进行移除
     *
     * @return 移除关键帧对象
     */
    private static KeyFrameInfo getCheckKeyFrame(MediaClipInfo clone) {
        // Removes and returns the first checked keyframe, or null if none is checked. The map
        // removal during iteration is followed at once by break, so the iterator is not advanced
        // again.
        KeyFrameInfo oldKeyValue = null;
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = clone.getKeyFrameInfoHashMap();
        Iterator<Map.Entry<Long, KeyFrameInfo>> iterator = keyFrameInfoHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, KeyFrameInfo> stringKeyFrameInfoEntry = iterator.next();
            KeyFrameInfo value = stringKeyFrameInfoEntry.getValue();
            if (value.isCheck()) {
                oldKeyValue = value;
                keyFrameInfoHashMap.remove(stringKeyFrameInfoEntry.getKey());
                break;
            }
        }
        return oldKeyValue;
    }

    public static void setOpacity(TimelineClip selectClip, float opacity) {
        if (selectClip == null) {
            return;
        }
        MediaClipInfo mediaClipInfo = (MediaClipInfo) selectClip;
        if (mediaClipInfo == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = findNvsVideoClipByTrackAndId(mediaClipInfo.getTrackIndex(), selectClip.getId());
        if (nvsVideoClip == null) {
            return;
        }
        // The model keeps the opacity. The engine receives it through the property fx's Opacity
        // parameter, or through the clip's own opacity when no property fx is returned, and then
        // the frame is redrawn.
        mediaClipInfo.setOpacity(opacity);
        nvsVideoClip.enablePropertyVideoFx(true);
        NvsFx nvsFx = nvsVideoClip.getPropertyVideoFx();
        if(nvsFx != null) {
            nvsFx.setFloatVal("Opacity",opacity);
        } else {
            nvsVideoClip.setOpacity(opacity);
        }
        PreviewRefresher.refreshFrame();
    }

}
