/*
 * Static helpers that edit the clips of the main video track, read as list 0 of the timeline data
 * source, and keep the Nvs engine timeline in step with that data. They cover freeze frames, copy,
 * delete, split, trimming, reverse, opacity, clip keyframes and in, out and combo animations.
 * Editing methods change the MediaClipInfo list in place and move the keyframes of later clips
 * with updateKeyFrameByOffset. They then ask TimelineRefresher to rebuild and record an UndoInfo.
 * Keyframe maps are keyed by timeline stamps, while the clip's property video fx takes times
 * relative to the engine clip's in point.
 */
package com.cydalin.lib_common.module.common.helper;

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

import app.base.AppDelegate;
import app.base.common.log.LogUtil;
import com.cydalin.mid.utils.CollectionUtils;
import app.core.base.util.FileNameUtils;
import app.common.ResourceUtils;
import app.common.edit.path.PathManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import com.app.module.edit.file.util.ImageFileUtils;
import app.common.ToastUtils;
import app.common.ClickGuard;
import com.cydalin.timeline.TimelineClip;
import app.core.track.EventTracker;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stateless holder of static methods; every call works on the shared EditManager singleton, so
 * callers must run on the same thread that drives the editor.
 */
public class VideoHelper {
    public static final float DEFAULT_ANIMATION_DURATION = 1.0f;
    public static final String TAG = "VideoHelper";

    /**
     * Builds the still-image clip that freeze inserts: a clone of the source clip that points at
     * the saved frame and plays as an image, with no speed change, no transition, sound on and no
     * keyframes.
     */
    public static MediaClipInfo createFreezeMediaClip(MediaClipInfo mediaClipInfo, String path) {
        MediaClipInfo freezeMediaClipInfo = mediaClipInfo.clone();
        freezeMediaClipInfo.setPath(path);
        freezeMediaClipInfo.setType(ClipType.TYPE_CLIP_IMAGE);
        freezeMediaClipInfo.setTrimIn(0);
        // Fixed still length of 3,000,000 in the SDK's microsecond timebase (three seconds),
        // starting at trim 0, so the still never depends on the source clip's trim window.
        freezeMediaClipInfo.setTrimOut(3000000);
        freezeMediaClipInfo.setDuration(3000000);

        TimelineDataSource timelineDataSource = EditManager.getInstance().getTimelineDataSource();
        // Copies the source clip's fx records to the clone's id, so the still keeps the same
        // effects as the video it was taken from.
        timelineDataSource.copyVideoClipFxData(mediaClipInfo.getId(), freezeMediaClipInfo.getId());

        // These resets run after the fx copy; keyframes are cleared because their stamps belong to
        // the source clip's timing and would not fit the 3 s still.
        freezeMediaClipInfo.setSpeed(1);
        freezeMediaClipInfo.setTransitionInfo(null);
        freezeMediaClipInfo.setMute(false);
        freezeMediaClipInfo.getKeyFrameInfoHashMap().clear();

        return freezeMediaClipInfo;
    }

    /**
     * Clamps each animation duration that has a package id to the clip's current trimmed duration.
     * Durations of animations without an id are left alone. For example, trim duration 2,000,000
     * and in-animation duration 3,000,000 becomes 2,000,000, while an out animation of 1,500,000
     * stays as it is. A null clip is ignored.
     */
    public static void checkTrimVideoAnimationDuration(MediaClipInfo mediaClipInfo) {
        if (mediaClipInfo == null) {
            return;
        }

        long videoDuration = mediaClipInfo.getTrimDuration();
        long inAnimationDuration = mediaClipInfo.getInAnimationDuration();
        long outAnimationDuration = mediaClipInfo.getOutAnimationDuration();
        long comboAnimationDuration = mediaClipInfo.getComboAnimationDuration();

        if (!TextUtils.isEmpty(mediaClipInfo.getInAnimationPackageId())) {
            if (inAnimationDuration > videoDuration) {
                mediaClipInfo.setInAnimationDuration(videoDuration);
            }
        }
        if (!TextUtils.isEmpty(mediaClipInfo.getOutAnimationPackageId())) {
            if (outAnimationDuration > videoDuration) {
                mediaClipInfo.setOutAnimationDuration(videoDuration);
            }
        }
        if (!TextUtils.isEmpty(mediaClipInfo.getComboAnimationPackageId())) {
            if (comboAnimationDuration > videoDuration) {
                mediaClipInfo.setComboAnimationDuration(videoDuration);
            }
        }
    }

    /**
     * Duplicates the clip whose id matches timelineClip: the clone goes right after the original,
     * gets its fx and blur background, and the playhead moves to it. The keyframes of the clips
     * behind it are then pushed later by the clone's trimmed duration. If the list is empty
     * nothing happens.
     */
    public static void copyClip(TimelineClip timelineClip) {
        TimelineDataSource timelineDataSource = EditManager.getInstance().getTimelineDataSource();
        List<MediaClipInfo> mediaClipInfoList = (List<MediaClipInfo>) timelineDataSource.getClipInfoData(0);
        if (CollectionUtils.isEmpty(mediaClipInfoList)) {
            return;
        }
        MediaClipInfo copyMediaClipInfo = null;
        MediaClipInfo currentMediaClipInfo;
        for (int i = 0; i < mediaClipInfoList.size(); ++i) {
            currentMediaClipInfo = mediaClipInfoList.get(i);
            if (TextUtils.equals(currentMediaClipInfo.getId(), timelineClip.getId())) {
                copyMediaClipInfo = currentMediaClipInfo.clone();
                // Inserting at i + 1 places the copy directly after the original and moves every
                // later clip one index up.
                mediaClipInfoList.add(i + 1, copyMediaClipInfo);
                // 拷贝当前视频clip的所有特效
                EditManager.getInstance().getTimelineDataSource().copyVideoClipFxData(currentMediaClipInfo.getId(), copyMediaClipInfo.getId());
                // 新片段需要检测一下是否有模糊背景效果并执行
                EditManager.getInstance().getBackgroundHelper().checkBackgroundBlur(copyMediaClipInfo.getId());
                break;
            }
        }
        // The first rebuild comes before the keyframe shift because updateKeyFrameByOffset checks
        // each stamp against the clip's current in point, and the seek uses the copy's in point.
        TimelineRefresher.rebuildTimeline();
        if (copyMediaClipInfo != null) {
            TimelineRefresher.seekTimeline(copyMediaClipInfo.getInPoint());
        }
        // Starts one past timelineClip's index, so it assumes that index matches the clip's
        // position in the list. A negative offset adds: with a 2,000,000 copy, a keyframe at
        // 5,000,000 moves to 7,000,000.
        for (int i = timelineClip.getIndex() + 1; i < mediaClipInfoList.size(); ++i) {
            currentMediaClipInfo = mediaClipInfoList.get(i);
            updateKeyFrameByOffset(currentMediaClipInfo, -copyMediaClipInfo.getTrimDuration());
        }
        TimelineRefresher.rebuildTimeline();
        // The undo entry is recorded under the original clip's id, after the second rebuild has
        // applied the shifted keyframes.
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", timelineClip.getId(), ResourceUtils.getString(R.string.bottom_copy)));
    }

    /**
     * Removes the clip at timelineClip's index and pulls every later clip earlier by the removed
     * clip's timeline length, together with its keyframes. The clip's fx data is dropped as well.
     * The timeline is then rebuilt, listeners are notified and an undo step is recorded.
     */
    public static void deleteClip(TimelineClip timelineClip) {
        TimelineDataSource timelineDataSource = EditManager.getInstance().getTimelineDataSource();
        List<MediaClipInfo> mediaClipInfoList = (List<MediaClipInfo>) timelineDataSource.getClipInfoData(0);
        if (CollectionUtils.isEmpty(mediaClipInfoList)) {
            return;
        }
        // Refuses with a toast when the clip is the only one, or when the only other entry is the
        // black-region filler at index 1, so the track always keeps one real clip.
        if (mediaClipInfoList.size() == 1 || (mediaClipInfoList.size() == 2 && mediaClipInfoList.get(1).getType() == ClipType.TYPE_CLIP_BLACK_REGION)) {
            ToastUtils.show(AppDelegate.getInstance().getContext(), ResourceUtils.getString(R.string.tips_reserve_least_one_clip));
            return;
        }
        // 取得要删除的MediaClipInfo的index
        int deleteIndex = timelineClip.getIndex();
        MediaClipInfo mediaClipInfo = mediaClipInfoList.get(deleteIndex);
        // 取得MediaClipInfo的裁剪出点和入点的长度,（作为后续片段移动的offset值）
        long offset = (long) ((mediaClipInfo.getTrimOut() - mediaClipInfo.getTrimIn()) * 1.0f / mediaClipInfo.getSpeed() + 0.5f);
        MediaClipInfo currentMediaClipInfo;
        // In and out points are moved first, so the keyframe range check inside
        // updateKeyFrameByOffset already sees each clip's new position.
        for (int i = deleteIndex + 1; i < mediaClipInfoList.size(); ++i) {
            currentMediaClipInfo = mediaClipInfoList.get(i);
            currentMediaClipInfo.setInPoint(currentMediaClipInfo.getInPoint() - offset);
            currentMediaClipInfo.setOutPoint(currentMediaClipInfo.getOutPoint() - offset);
            updateKeyFrameByOffset(currentMediaClipInfo, offset);
        }
        // The fx data is removed by the deleted clip's id, which is still held in mediaClipInfo
        // after the list entry goes.
        EditManager.getInstance().getTimelineDataSource().removeVideoClipFxData(mediaClipInfo.getId());
        mediaClipInfoList.remove(deleteIndex);
        TimelineRefresher.rebuildTimeline();
        TimelineRefresher.notifyDataChanged();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", timelineClip.getId(), ResourceUtils.getString(R.string.delete)));
    }

    /**
     * Inserts a three-second still of the frame under the playhead into a video clip. The frame is
     * saved as a PNG in the project folder. The clip is then cut at the playhead into head, still
     * and tail, in that order, and everything after the head moves later by the still's length.
     */
    public static void freeze(TimelineClip timelineClip, Project project) {
        // Returns early when ClickGuard reports a fast click, before any list change.
        if (ClickGuard.isRapidTap()) {
            return;
        }

        TimelineDataSource timelineDataSource = EditManager.getInstance().getTimelineDataSource();
        List<MediaClipInfo> mediaClipInfoList = (List<MediaClipInfo>) timelineDataSource.getClipInfoData(0);
        // Only video clips can be frozen; a missing list or project ends the call before any file
        // is written.
        if (mediaClipInfoList == null || project == null || timelineClip.getType() != ClipType.TYPE_CLIP_VIDEO) {
            return;
        }

        long currentEditorPosition = EditManager.getInstance().getCurrentPosition();
        String diskAppDir = ImageFileUtils.getProjectDir(project.getProjectId());
        // The current time in milliseconds makes the file name unique per freeze within the
        // project folder.
        String picPath = "freeze_" + System.currentTimeMillis() + ".png";
        picPath = diskAppDir + File.separator + picPath;
        MediaClipInfo frameMediaClipInfo = timelineDataSource.getMediaClipInfoById(0, timelineClip.getId());
        float frameSpeed = frameMediaClipInfo == null || frameMediaClipInfo.getSpeed() <= 0 ? 1 : frameMediaClipInfo.getSpeed();
        NvsVideoFrameRetriever retriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(timelineClip.getPath());
        // Frame time is the editor position relative to the clip's in point plus getStart() (trimIn
        // over speed), times the clip's speed; the retriever is released as soon as the frame is read.
        Bitmap bitmap = retriever.getFrameAtTime((long) ((currentEditorPosition - timelineClip.getInPoint() + timelineClip.getStart()) * frameSpeed), 1);
        retriever.release();
        // The PNG must exist on disk before the still clip that points at picPath is added to the
        // list.
        ImageFileUtils.saveBitmap(bitmap, picPath);

        // Black-region filler entries are removed first, so the index search and the inserts below
        // work only on real clips.
        Iterator<MediaClipInfo> iterator = mediaClipInfoList.iterator();
        while (iterator.hasNext()) {
            MediaClipInfo currentMediaClipInfo = iterator.next();
            // 移除添加的模糊视频数据
            if (currentMediaClipInfo.getType() == ClipType.TYPE_CLIP_BLACK_REGION) {
                iterator.remove();
            }
        }

        MediaClipInfo currentMediaClipInfo;
        // The loop goes on after a match, so the inserted still and tail are also visited; only
        // entries whose id equals timelineClip's id are split.
        for (int mediaClipInfoIndex = 0; mediaClipInfoIndex < mediaClipInfoList.size(); ++mediaClipInfoIndex) {
            currentMediaClipInfo = mediaClipInfoList.get(mediaClipInfoIndex);
            if (!TextUtils.equals(currentMediaClipInfo.getId(), timelineClip.getId())) {
                continue;
            }

            float speed;
            if ((speed = currentMediaClipInfo.getSpeed()) <= 0) {
                speed = 1;
            }

            // Maps the playhead into source time: in point 10,000,000, playhead 12,000,000, speed
            // 2 and trimIn 1,000,000 give 2,000,000 * 2 + 1,000,000 = 5,000,000.
            long splitTime = (long) ((currentEditorPosition - currentMediaClipInfo.getInPoint()) * speed) + currentMediaClipInfo.getTrimIn();
            MediaClipInfo freezeMediaClip = createFreezeMediaClip(currentMediaClipInfo, picPath);
            // The still goes at index + 1 and the tail at index + 2, so the order becomes head,
            // still, tail.
            mediaClipInfoList.add(mediaClipInfoIndex + 1, freezeMediaClip);

            // The tail is a clone that starts at splitTime and keeps the original trimOut and
            // transition; it also gets a copy of the head's fx data.
            MediaClipInfo splitMediaClipInfo = currentMediaClipInfo.clone();
            splitMediaClipInfo.setTrimIn(splitTime);
            mediaClipInfoList.add(mediaClipInfoIndex + 2, splitMediaClipInfo);

            // 拷贝当前视频clip的所有特效
            EditManager.getInstance().getTimelineDataSource().copyVideoClipFxData(currentMediaClipInfo.getId(), splitMediaClipInfo.getId());

            // The head ends at splitTime and loses its transition, because only the tail now
            // touches the next clip.
            currentMediaClipInfo.setTransitionInfo(null);
            currentMediaClipInfo.setTrimOut(splitTime);

            // 模糊背景
            if (EditManager.getInstance().getBackgroundHelper() != null) {
                EditManager.getInstance().getBackgroundHelper().checkBackgroundBlur(freezeMediaClip.getId());
            }
            TimelineRefresher.rebuildTimeline();
            EditManager.getInstance().refreshTimeline();

            // A negative offset moves stamps later by the still's 3,000,000, starting with the
            // still itself, whose keyframe map is empty.
            long offsetStamp = -freezeMediaClip.getTrimDuration();
            for (int i = mediaClipInfoIndex + 1; i < mediaClipInfoList.size(); ++i) {
                currentMediaClipInfo = mediaClipInfoList.get(i);
                updateKeyFrameByOffset(currentMediaClipInfo, offsetStamp);
            }

            TimelineRefresher.rebuildTimeline();
            TimelineRefresher.notifyDataChanged();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", null, ResourceUtils.getString(R.string.bottom_freeze)));
        }
    }

    /**
     * Snapshots the clip's current static transform, that is scale X and Y, rotation and
     * translation, from its property video fx into a new KeyFrameInfo. The isCheck flag is set on
     * it. The engine's keyframes are not read; only the plain values now set on the fx are.
     */
    public static KeyFrameInfo generateKeyFrameInfo(NvsVideoClip nvsVideoClip, boolean isCheck) {
        NvsFx propertyVideoFx = nvsVideoClip.getPropertyVideoFx();
        PointF translationPointF = new PointF();
        translationPointF.x = (float) propertyVideoFx.getFloatVal("Trans X");
        translationPointF.y = (float) propertyVideoFx.getFloatVal("Trans Y");
        return new KeyFrameInfo()
                .setScaleX((float) propertyVideoFx.getFloatVal("Scale X"))
                .setScaleY((float) propertyVideoFx.getFloatVal("Scale Y"))
                .setRotationZ((float) propertyVideoFx.getFloatVal("Rotation"))
                .setTranslation(translationPointF)
                .setCheck(isCheck);
    }

    /**
     * Pulls the first checked keyframe, in the map's iteration order, out of the clip's map and
     * returns it. It returns null if none is checked.
     */
    public static KeyFrameInfo getCheckKeyFrame(MediaClipInfo mediaClipInfo) {
        Map<Long, KeyFrameInfo> videoKeyFrameInfoMap = mediaClipInfo.getKeyFrameInfoHashMap();
        Iterator<Map.Entry<Long, KeyFrameInfo>> checkIterator = videoKeyFrameInfoMap.entrySet().iterator();
        while (checkIterator.hasNext()) {
            Map.Entry<Long, KeyFrameInfo> next = checkIterator.next();
            KeyFrameInfo tempKeyFrame = next.getValue();
            if (tempKeyFrame.isCheck()) {
                // 移除该keyFrame
                videoKeyFrameInfoMap.remove(next.getKey());
                return tempKeyFrame;
            }
        }
        return null;
    }

    /**
     * Adds a keyframe for the clip, or refreshes the checked one, using the clip's current
     * transform values. The method stops if the clip is missing from the data or the engine.
     */
    public static void updateOrAddKeyFrame(TimelineClip timelineClip, long stamp, boolean isSelectFilter) {
        TimelineDataSource timelineDataSource = EditManager.getInstance().getTimelineDataSource();
        MediaClipInfo mediaClipInfo = timelineDataSource.getMediaClipInfoById(0, timelineClip.getId());
        if (mediaClipInfo == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = findNvsVideoClipByTrackAndId(mediaClipInfo.getTrackIndex(), timelineClip.getId());
        if (nvsVideoClip == null) {
            return;
        }

        Map<Long, KeyFrameInfo> videoKeyFrameInfoMap = mediaClipInfo.getKeyFrameInfoHashMap();
        // With no keyframes, a select-filter call only posts -1 (no selection) and adds nothing;
        // other calls create the first keyframe at stamp.
        if (videoKeyFrameInfoMap.isEmpty()) {
            if (!isSelectFilter) {
                addKeyFrame(stamp, mediaClipInfo, nvsVideoClip, isSelectFilter);
            } else {
                LiveEventBus.get("key_frame_select_change").post(-1L);
            }
            return;
        }
        Iterator<Map.Entry<Long, KeyFrameInfo>> checkIterator = videoKeyFrameInfoMap.entrySet().iterator();
        boolean hasNext = false;
        Map.Entry<Long, KeyFrameInfo> next = null;
        while (checkIterator.hasNext()) {
            next = checkIterator.next();
            KeyFrameInfo tempKeyFrame = next.getValue();
            if (tempKeyFrame.isCheck()) {
                hasNext = true;
                break;
            }
        }
        // A checked keyframe is overwritten at its own stamp with the current transform; otherwise
        // a new one is added at stamp.
        if (hasNext) {
            addKeyFrame(next.getKey(), mediaClipInfo, nvsVideoClip, isSelectFilter);
        } else {
            addKeyFrame(stamp, mediaClipInfo, nvsVideoClip, isSelectFilter);
        }
    }

    /**
     * Moves the clip's transform to the checked keyframe, or to stamp if none is checked. It reads
     * the interpolated fx values at that time and sets them as the fx's static values. It copies
     * them into the background transform and asks videoFragment to redraw the clip's rectangle.
     * With no keyframes it only posts -1.
     */
    public static void updateVideoPosition(TimelineClip timelineClip, long stamp, VideoFragment videoFragment) {
        TimelineDataSource timelineDataSource = EditManager.getInstance().getTimelineDataSource();
        MediaClipInfo mediaClipInfo = timelineDataSource.getMediaClipInfoById(0, timelineClip.getId());
        if (mediaClipInfo == null) {
            return;
        }

        Map<Long, KeyFrameInfo> videoKeyFrameInfoMap = mediaClipInfo.getKeyFrameInfoHashMap();
        if (videoKeyFrameInfoMap.isEmpty()) {
            LiveEventBus.get("key_frame_select_change").post(-1L);
            return;
        }

        NvsVideoClip nvsVideoClip = findNvsVideoClipByTrackAndId(mediaClipInfo.getTrackIndex(), timelineClip.getId());
        if (nvsVideoClip == null) {
            return;
        }

        NvsFx stickerPosXYFx = nvsVideoClip.getPropertyVideoFx();

        if (stickerPosXYFx == null) {
            return;
        }

        Iterator<Map.Entry<Long, KeyFrameInfo>> checkIterator = videoKeyFrameInfoMap.entrySet().iterator();
        boolean hasNext = false;
        Map.Entry<Long, KeyFrameInfo> next;
        long interStamp = -1;
        while (checkIterator.hasNext()) {
            next = checkIterator.next();
            KeyFrameInfo tempKeyFrame = next.getValue();
            if (tempKeyFrame.isCheck()) {
                hasNext = true;
                interStamp = next.getKey();
                break;
            }
        }
        if (hasNext) {
            LiveEventBus.get("key_frame_select_change").post(interStamp);
            // The fx takes times relative to the clip: stamp 6,000,000 on a clip whose in point is
            // 4,000,000 is read at 2,000,000.
            interStamp -= nvsVideoClip.getInPoint();
        } else {
            interStamp = stamp - nvsVideoClip.getInPoint();
            LiveEventBus.get("key_frame_select_change").post(-1L);
        }
        // The selection event has already been posted, so a clip without background info still
        // updates the keyframe selection, even though its transform is not applied.
        ClipBackgroundInfo backgroundInfo = mediaClipInfo.getBackgroundInfo();
        if (backgroundInfo == null) {
            return;
        }
        // Only Scale X is read; it is written to both scale axes below, so the applied scale is
        // always uniform.
        float scale = (float) stickerPosXYFx.getFloatValAtTime("Scale X", interStamp);
        float transX = (float) stickerPosXYFx.getFloatValAtTime("Trans X", interStamp);
        float transY = (float) stickerPosXYFx.getFloatValAtTime("Trans Y", interStamp);
        float rotate = (float) stickerPosXYFx.getFloatValAtTime("Rotation", interStamp);

        // Writing the interpolated values as static values makes the clip hold this pose for the
        // redraw that follows.
        stickerPosXYFx.setFloatVal("Trans X", transX);
        stickerPosXYFx.setFloatVal("Trans Y", transY);
        stickerPosXYFx.setFloatVal("Scale X", scale);
        stickerPosXYFx.setFloatVal("Scale Y", scale);
        stickerPosXYFx.setFloatVal("Rotation", rotate);

        ClipBackgroundInfo.Transform transform = backgroundInfo.getTransform();
        transform.scale = scale;
        transform.transX = transX;
        transform.transY = transY;
        // The background transform keeps the opposite rotation sign to the fx's Rotation value.
        transform.rotation = -rotate;
        LogUtil.d(TAG, transform.toString());
        videoFragment.updateDrawRectOnVideoClip();
    }

    /**
     * Finds the engine clip on the given track of the editor's current timeline whose "id"
     * attachment equals id. It returns null when there is no timeline or track.
     */
    public static NvsVideoClip findNvsVideoClipByTrackAndId(int trackIndex, String id) {
        NvsTimeline nvsTimeline = EditManager.getInstance().getTimeline();
        if (nvsTimeline == null) {
            return null;
        }

        NvsVideoTrack nvsVideoTrack = nvsTimeline.getVideoTrackByIndex(trackIndex);
        if (nvsVideoTrack == null) {
            return null;
        }

        NvsVideoClip nvsVideoClip;
        int videoIndex = 0;
        // Linear scan in track order; when no attachment matches, videoIndex stays 0, so the clip
        // at index 0 is what comes back.
        for (int j = 0; j < nvsVideoTrack.getClipCount(); ++j) {
            nvsVideoClip = nvsVideoTrack.getClipByIndex(j);
            if (((String) nvsVideoClip.getAttachment("id")).equals(id)) {
                videoIndex = nvsVideoClip.getIndex();
                LogUtil.d(TAG, id + " videoIndex:" + videoIndex);
                break;
            }
        }
        return nvsVideoTrack.getClipByIndex(videoIndex);
    }

    /**
     * Same search as the other overload, but against a caller-supplied timeline instead of the
     * editor's current one.
     */
    public static NvsVideoClip findNvsVideoClipByTrackAndId(NvsTimeline nvsTimeline, int trackIndex, String id) {
        if (nvsTimeline == null) {
            return null;
        }

        NvsVideoTrack nvsVideoTrack = nvsTimeline.getVideoTrackByIndex(trackIndex);
        if (nvsVideoTrack == null) {
            return null;
        }

        NvsVideoClip nvsVideoClip;
        int videoIndex = 0;
        for (int j = 0; j < nvsVideoTrack.getClipCount(); ++j) {
            nvsVideoClip = nvsVideoTrack.getClipByIndex(j);
            if (((String) nvsVideoClip.getAttachment("id")).equals(id)) {
                videoIndex = nvsVideoClip.getIndex();
                LogUtil.d(TAG, id + " videoIndex:" + videoIndex);
                break;
            }
        }
        return nvsVideoTrack.getClipByIndex(videoIndex);
    }

    /**
     * Stores alpha on the clip's data and applies it to the engine clip, through the property fx's
     * Opacity parameter when that fx exists, or through the clip's own opacity otherwise.
     */
    public static void setOpacity(TimelineClip timelineClip, float alpha) {
        if (timelineClip == null) {
            return;
        }
        // timelineClip must be a MediaClipInfo at run time; the data object and the engine clip
        // are both reached through this cast.
        MediaClipInfo mediaClipInfo = (MediaClipInfo) timelineClip;
        if (mediaClipInfo == null) {
            return;
        }

        NvsVideoClip clip = findNvsVideoClipByTrackAndId(mediaClipInfo.getTrackIndex(), timelineClip.getId());
        if (clip == null) {
            return;
        }
        mediaClipInfo.setOpacity(alpha);

        // The property fx is enabled before it is fetched, so the Opacity value is applied by that
        // fx.
        clip.enablePropertyVideoFx(true);
        NvsFx clipOpacity = clip.getPropertyVideoFx();
        if (clipOpacity != null) {
            clipOpacity.setFloatVal("Opacity", alpha);
        } else {
            clip.setOpacity(alpha);
        }
        TimelineRefresher.notifyDataChanged();
    }

    /**
     * Applies a left-edge trim of currTrimIn: the clip starts where the previous clip ends, and
     * every later clip and its keyframes move earlier by currTrimIn. A positive value shortens the
     * timeline, so a later clip at 8,000,000 to 10,000,000 becomes 7,000,000 to 9,000,000 when
     * currTrimIn is 1,000,000.
     */
    public static void trimLeft(TimelineClip timelineClip, long currTrimIn) {
        int index = timelineClip.getIndex();
        List<MediaClipInfo> mediaClipInfoList = (List<MediaClipInfo>) EditManager.getInstance().getTimelineDataSource().getClipInfoData(0);
        if (CollectionUtils.isEmpty(mediaClipInfoList)) {
            return;
        }
        // A negative start is shifted to zero and end moves by the same amount, so the length is
        // kept: start -500 and end 4,000 become 0 and 4,500.
        if (timelineClip.getStart() < 0) {
            timelineClip.setEnd(timelineClip.getEnd() - timelineClip.getStart());
            timelineClip.setStart(0);
        }
        if (timelineClip.getInPoint() < 0) {
            timelineClip.setInPoint(0);
        }
        // Clip 0 starts at 0; any other clip starts at the previous clip's out point, so there are
        // no gaps or overlaps on the track.
        if (index == 0) {
            timelineClip.setInPoint(0);
        } else {
            // 前面的片段的出点就是当前片段的入点
            MediaClipInfo preMediaClipInfo = mediaClipInfoList.get(index - 1);
            if (preMediaClipInfo != null) {
                timelineClip.setInPoint(preMediaClipInfo.getOutPoint());
            }
        }
        MediaClipInfo currentMediaClipInfo = mediaClipInfoList.get(index);
        // The trimmed clip's own keyframes move with the cut and are filtered to its range, so a
        // keyframe at 3,500,000 with currTrimIn 1,000,000 goes to 2,500,000.
        updateKeyFrameByOffset(currentMediaClipInfo, currTrimIn);
        // 后面的片段全部前移trimIn的值
        MediaClipInfo mediaClipInfo;
        for (int i = index + 1; i < mediaClipInfoList.size(); ++i) {
            mediaClipInfo = mediaClipInfoList.get(i);

            mediaClipInfo.setInPoint(mediaClipInfo.getInPoint() - currTrimIn);
            mediaClipInfo.setOutPoint(mediaClipInfo.getOutPoint() - currTrimIn);

            updateKeyFrameByOffset(mediaClipInfo, currTrimIn);
        }
        checkTrimVideoAnimationDuration(mediaClipInfoList.get(index));
        TimelineRefresher.rebuildTimeline();
        // Seeks 2,000 just past the new in point, so the frame shown belongs to the trimmed clip.
        TimelineRefresher.seekTimeline(mediaClipInfoList.get(index).getInPoint() + 2000);

        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_trim_left", String.valueOf(timelineClip.getIndex()), ResourceUtils.getString(R.string.opt_name_trim_left)));
    }

    /**
     * Applies a right-edge trim: currTrimOut is the signed change of the clip's end, so later
     * clips and their keyframes move by it. For example, -1,000,000 moves a later clip at
     * 8,000,000 to 7,000,000. The trimmed clip's own keyframes past its new end are dropped.
     */
    public static void trimRight(TimelineClip timelineClip, long currTrimOut) {
        int index = timelineClip.getIndex();
        List<MediaClipInfo> mediaClipInfoList = (List<MediaClipInfo>) EditManager.getInstance().getTimelineDataSource().getClipInfoData(0);
        if (CollectionUtils.isEmpty(mediaClipInfoList)) {
            return;
        }
        // 当前片段偏移为0，只去掉超出片段范围的keyFrame
        updateKeyFrameByOffset(mediaClipInfoList.get(index), 0);
        // 后面的片段全部后移trimOut的值
        MediaClipInfo mediaClipInfo;
        // Adding currTrimOut to the in and out points and passing its negation as the offset moves
        // keyframes the same way, because updateKeyFrameByOffset subtracts its offset.
        for (int i = index + 1; i < mediaClipInfoList.size(); ++i) {
            mediaClipInfo = mediaClipInfoList.get(i);
            mediaClipInfo.setInPoint(mediaClipInfo.getInPoint() + currTrimOut);
            mediaClipInfo.setOutPoint(mediaClipInfo.getOutPoint() + currTrimOut);

            updateKeyFrameByOffset(mediaClipInfo, -currTrimOut);
        }
        checkTrimVideoAnimationDuration(mediaClipInfoList.get(index));
        TimelineRefresher.rebuildTimeline();
        // Seeks 2,000 before the new out point, so the frame shown is the last part of the trimmed
        // clip.
        TimelineRefresher.seekTimeline(mediaClipInfoList.get(index).getOutPoint() - 2000);

        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_trim_right", String.valueOf(index), ResourceUtils.getString(R.string.opt_name_trim_right)));
    }

    /**
     * Sets engine keyframes at stamp from the clip's current transform, records a checked
     * KeyFrameInfo under the timeline stamp and posts that stamp as the selected keyframe. A null
     * engine clip is ignored.
     */
    public static void addKeyFrame(long stamp, MediaClipInfo mediaClipInfo, NvsVideoClip nvsVideoClip, boolean isSelectFilter) {
        if (nvsVideoClip == null) {
            return;
        }
        nvsVideoClip.enablePropertyVideoFx(true);
        // Engine keyframes are set at clip-relative times, while the data map below keeps the
        // absolute stamp.
        long interStamp = stamp - nvsVideoClip.getInPoint();
        NvsFx stickerPosXYFx = nvsVideoClip.getPropertyVideoFx();
        if (stickerPosXYFx != null) {
            // Each parameter's current static value is written as its keyframe at interStamp, so
            // the keyframe holds the pose shown now.
            double rotation = stickerPosXYFx.getFloatVal("Rotation");
            LogUtil.d(TAG, "rotation :" + rotation);
            stickerPosXYFx.setFloatValAtTime("Trans X", stickerPosXYFx.getFloatVal("Trans X"), interStamp);
            stickerPosXYFx.setFloatValAtTime("Trans Y", stickerPosXYFx.getFloatVal("Trans Y"), interStamp);
            stickerPosXYFx.setFloatValAtTime("Scale X", stickerPosXYFx.getFloatVal("Scale X"), interStamp);
            stickerPosXYFx.setFloatValAtTime("Scale Y", stickerPosXYFx.getFloatVal("Scale Y"), interStamp);
            stickerPosXYFx.setFloatValAtTime("Rotation", rotation, interStamp);
        }
        // generateKeyFrameInfo runs after the engine keyframes are set, so the stored snapshot
        // holds the same values.
        if (mediaClipInfo != null) {
            KeyFrameInfo keyFrameInfo = generateKeyFrameInfo(nvsVideoClip, true);
            LogUtil.d(TAG, keyFrameInfo.toString());
            mediaClipInfo.putKeyFrameInfo(stamp, keyFrameInfo);
        }
        // Select-filter calls only re-select a keyframe, so they skip the undo entry, the tracking
        // event and the data-changed notice.
        if (!isSelectFilter) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", mediaClipInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_keyframe)));

            EventTracker.track("clip_data", "clips_key_frame", "clips_key_frame_scene", "main_clip", true);
            TimelineRefresher.notifyDataChanged();
        }
        // Posted on every path, so listeners always see the keyframe that was just added or
        // refreshed as selected.
        LiveEventBus.get("key_frame_select_change").post(stamp);
        EditManager.getInstance().refreshCurrentFrame();
    }

    /**
     * Deletes the keyframe at stamp from the data map and from all five transform parameters on
     * the engine fx. It then records undo, clears the selection, re-seeks the fragment to the
     * editor position and redraws the current frame.
     */
    public static void removeKeyFrame(TimelineClip timelineClip, long stamp, VideoFragment videoFragment) {
        TimelineDataSource timelineDataSource = EditManager.getInstance().getTimelineDataSource();
        MediaClipInfo mediaClipInfo = timelineDataSource.getMediaClipInfoById(0, timelineClip.getId());
        if (mediaClipInfo == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = findNvsVideoClipByTrackAndId(mediaClipInfo.getTrackIndex(), timelineClip.getId());
        if (nvsVideoClip == null) {
            return;
        }
        NvsFx stickerPosXYFx = nvsVideoClip.getPropertyVideoFx();

        if (stickerPosXYFx == null) {
            return;
        }
        // stamp is boxed to Long, so this removes the entry whose key equals the stamp.
        mediaClipInfo.getKeyFrameInfoHashMap().remove(stamp);
        // Engine keyframes are removed at clip-relative times: stamp 6,000,000 on a clip at
        // 4,000,000 removes at 2,000,000.
        long interStamp = stamp - nvsVideoClip.getInPoint();
        boolean isTransXSuccess = stickerPosXYFx.removeKeyframeAtTime("Trans X", interStamp);
        boolean isTransYSuccess = stickerPosXYFx.removeKeyframeAtTime("Trans Y", interStamp);
        boolean isScaleXSuccess = stickerPosXYFx.removeKeyframeAtTime("Scale X", interStamp);
        boolean isScaleYSuccess = stickerPosXYFx.removeKeyframeAtTime("Scale Y", interStamp);
        boolean isRotationZSuccess = stickerPosXYFx.removeKeyframeAtTime("Rotation", interStamp);
        if (isTransXSuccess || isTransYSuccess || isScaleXSuccess || isScaleYSuccess || isRotationZSuccess) {
            LogUtil.d(TAG, "onScrollX  removeKeyframeAtTime success");
        }
        // The undo step is recorded whether or not any engine keyframe was found at that time.
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", timelineClip.getId(), ResourceUtils.getString(R.string.edit_operation_remove_keyframe)));

        EventTracker.track("clip_data", "clips_key_frame", "clips_key_frame_scene", "main_clip", true);
        // -1 tells listeners that no keyframe is selected any more.
        LiveEventBus.get("key_frame_select_change").post(-1L);
        videoFragment.seekTimeline(EditManager.getInstance().getCurrentPosition(), 0);
        EditManager.getInstance().refreshCurrentFrame();
    }

    /**
     * Cuts the matching clip at timeline time splitTime into a head, which is the existing entry,
     * and a tail, a clone inserted after it. It also shares the checked keyframe, clamps
     * animations, filters keyframes and copies fx to the tail. Only the first match is split,
     * because of the break.
     */
    public static void splitClip(TimelineClip timelineClip, long splitTime) {
        TimelineDataSource timelineDataSource = EditManager.getInstance().getTimelineDataSource();
        List<MediaClipInfo> mediaClipInfoList = (List<MediaClipInfo>) timelineDataSource.getClipInfoData(0);
        if (CollectionUtils.isEmpty(mediaClipInfoList)) {
            return;
        }
        MediaClipInfo currentMediaClipInfo;
        for (int i = 0; i < mediaClipInfoList.size(); ++i) {
            currentMediaClipInfo = mediaClipInfoList.get(i);
            if (!TextUtils.equals(currentMediaClipInfo.getId(), timelineClip.getId())) {
                continue;
            }

            float speed;
            if ((speed = currentMediaClipInfo.getSpeed()) <= 0) {
                speed = 1;
            }
            // Source position of the cut: in point 10,000,000, splitTime 13,000,000, speed 1 and
            // trimIn 2,000,000 give splitTrim 5,000,000.
            long splitTrim = (long) ((splitTime - currentMediaClipInfo.getInPoint()) * speed) + currentMediaClipInfo.getTrimIn();
            MediaClipInfo splitMediaClipInfo = currentMediaClipInfo.clone();
            // A video tail starts at splitTrim; an image tail keeps its trimIn and shortens
            // trimOut by splitTrim, so with trim 0 to 3,000,000 cut at 1,000,000 the tail runs 0
            // to 2,000,000.
            if (timelineClip.getType() == ClipType.TYPE_CLIP_IMAGE) {
                // 静帧片段只缩短出点
                splitMediaClipInfo.setTrimOut(splitMediaClipInfo.getTrimOut() - splitTrim);
            } else {
                splitMediaClipInfo.setTrimIn(splitTrim);
            }
            // The tail starts at splitTime and the head ends there, so the two halves meet with no
            // gap.
            splitMediaClipInfo.setInPoint(splitTime);
            currentMediaClipInfo.setTransitionInfo(null);
            currentMediaClipInfo.setTrimOut(splitTrim);
            currentMediaClipInfo.setOutPoint(splitTime);
            splitMediaClipInfo.setIndex(currentMediaClipInfo.getIndex() + 1);

            mediaClipInfoList.add(i + 1, splitMediaClipInfo);
            // The checked keyframe is removed from the head and put back at splitTime in both
            // halves, so both share the same KeyFrameInfo object at the join.
            KeyFrameInfo checkKeyFrameInfo = getCheckKeyFrame(currentMediaClipInfo);
            if (checkKeyFrameInfo != null) {
                currentMediaClipInfo.putKeyFrameInfo(splitTime, checkKeyFrameInfo);
                splitMediaClipInfo.putKeyFrameInfo(splitTime, checkKeyFrameInfo);
            }
            checkTrimVideoAnimationDuration(currentMediaClipInfo);
            checkTrimVideoAnimationDuration(splitMediaClipInfo);

            // Offset 0 only filters: each half keeps just the keyframes that fall inside its own
            // new range.
            updateKeyFrameByOffset(currentMediaClipInfo, 0);
            updateKeyFrameByOffset(splitMediaClipInfo, 0);

            // 拷贝当前视频clip的所有特效
            EditManager.getInstance().getTimelineDataSource().copyVideoClipFxData(currentMediaClipInfo.getId(), splitMediaClipInfo.getId());

            // Unlike deleteClip, later clips are not moved, because the two halves together keep
            // the original length.
            TimelineRefresher.rebuildTimeline();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", timelineClip.getId(), ResourceUtils.getString(R.string.bottom_split)));

            break;
        }
    }

    /**
     * Puts an animation package on a clip by id, or removes it when packageId is null, and returns
     * the effect length written to the fx. The return is 0 on removal or when the id, timeline,
     * track or engine clip is missing. jsonType 24 is handled as the in animation, 25 as the out
     * animation and anything else as the combo animation. Setting one kind clears the other two
     * ids in the data.
     */
    public static long setAnimation(String videoClipId, int jsonType, String packageId) {
        if (TextUtils.isEmpty(videoClipId)) {
            return 0;
        }

        MediaClipInfo mediaClipInfo = EditManager.getInstance().getMediaClipInfo(videoClipId);
        NvsTimeline nvsTimeline = EditManager.getInstance().getTimeline();
        if (nvsTimeline == null) {
            return 0;
        }
        NvsVideoTrack nvsVideoTrack = nvsTimeline.getVideoTrackByIndex(mediaClipInfo.getTrackIndex());
        if (nvsVideoTrack == null) {
            return 0;
        }
        NvsVideoClip nvsVideoClip = VideoHelper.findNvsVideoClipByTrackAndId(mediaClipInfo.getTrackIndex(), mediaClipInfo.getId());
        if (nvsVideoClip == null) {
            return 0;
        }
        long animationDuration = 0;
        NvsFx nvsFx = nvsVideoClip.getPropertyVideoFx();
        nvsVideoClip.enablePropertyVideoFx(true);
        // The in animation uses the first package slot over [0, duration] and empties the second
        // slot.
        if (jsonType == 24) {
            if (packageId != null) {
                mediaClipInfo.setComboAnimationPackageId(null);
                mediaClipInfo.setOutAnimationPackageId(null);
                mediaClipInfo.setInAnimationPackageId(packageId);
                // A stored duration of 0 means none was chosen, so the whole trimmed duration is
                // used and saved: a 4,000,000 clip returns 4,000,000.
                if (mediaClipInfo.getInAnimationDuration() == 0) {
                    animationDuration = mediaClipInfo.getTrimDuration();
                    mediaClipInfo.setInAnimationDuration(animationDuration);
                } else {
                    animationDuration = mediaClipInfo.getInAnimationDuration();
                }

                // If the property fx is missing, only the data changes; the returned duration is
                // still the one stored.
                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package Id", mediaClipInfo.getInAnimationPackageId());
                    nvsFx.setStringVal("Post Package2 Id", null);
                    nvsFx.setBooleanVal("Is Post Storyboard 3D", false);
                    nvsFx.setBooleanVal("Enable MutliSample", true);
                    nvsFx.setFloatVal("Package Effect In", 0);
                    nvsFx.setFloatVal("Package Effect Out", animationDuration);
                }
            } else {
                mediaClipInfo.setInAnimationPackageId(null);
                mediaClipInfo.setInAnimationDuration(0);
                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package Id", null);
                }
            }

        } else if (jsonType == 25) {
            // The out animation uses the second package slot, placed at the end of the clip.
            if (packageId != null) {
                mediaClipInfo.setComboAnimationPackageId(null);
                mediaClipInfo.setInAnimationPackageId(null);
                mediaClipInfo.setOutAnimationPackageId(packageId);
                if (mediaClipInfo.getOutAnimationDuration() == 0) {
                    animationDuration = mediaClipInfo.getTrimDuration();
                    mediaClipInfo.setOutAnimationDuration(animationDuration);
                } else {
                    animationDuration = mediaClipInfo.getOutAnimationDuration();
                }

                if (nvsFx != null) {
                    // With the in id cleared just above, this test passes and the first package
                    // slot is emptied, so only the out package stays on the fx.
                    if (TextUtils.isEmpty(mediaClipInfo.getInAnimationPackageId())) {
                        nvsFx.setStringVal("Post Package Id", null);
                    }

                    // The window ends at the trimmed duration and spans the out duration: trim
                    // 4,000,000 with out 1,000,000 gives 3,000,000 to 4,000,000.
                    long outPoint = mediaClipInfo.getTrimDuration();
                    long inPoint = outPoint - mediaClipInfo.getOutAnimationDuration();
                    nvsFx.setStringVal("Post Package2 Id", mediaClipInfo.getOutAnimationPackageId());
                    nvsFx.setBooleanVal("Is Post Storyboard 3D", false);
                    nvsFx.setBooleanVal("Enable MutliSample", true);
                    nvsFx.setFloatVal("Package2 Effect In", inPoint);
                    nvsFx.setFloatVal("Package2 Effect Out", outPoint);
                }
            } else {
                mediaClipInfo.setOutAnimationPackageId(null);
                mediaClipInfo.setOutAnimationDuration(0);

                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package2 Id", null);
                }
            }
        } else {
            // 组合动画
            if (packageId != null) {
                // A combo animation uses the first slot over [0, duration] and takes the place of
                // both in and out.
                mediaClipInfo.setInAnimationPackageId(null);
                mediaClipInfo.setOutAnimationPackageId(null);
                mediaClipInfo.setComboAnimationPackageId(packageId);
                if (mediaClipInfo.getComboAnimationDuration() == 0) {
                    animationDuration = mediaClipInfo.getTrimDuration();
                    mediaClipInfo.setComboAnimationDuration(animationDuration);
                } else {
                    // An existing combo duration is capped at the trimmed duration for the fx
                    // only, for example 5,000,000 on a 3,000,000 clip gives 3,000,000; the stored
                    // value is left unchanged.
                    animationDuration = Math.min(mediaClipInfo.getTrimDuration(), mediaClipInfo.getComboAnimationDuration());
                }

                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package Id", mediaClipInfo.getComboAnimationPackageId());
                    nvsFx.setStringVal("Post Package2 Id", null);
                    nvsFx.setBooleanVal("Is Post Storyboard 3D", false);
                    nvsFx.setBooleanVal("Enable MutliSample", true);
                    nvsFx.setFloatVal("Package Effect In", 0);
                    nvsFx.setFloatVal("Package Effect Out", animationDuration);
                }
            } else {
                mediaClipInfo.setComboAnimationPackageId(null);
                mediaClipInfo.setComboAnimationDuration(0);
                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package Id", null);
                }
            }
        }
        // The returned value is 0 for removals and otherwise the effect length written to the fx.
        return animationDuration;
    }

    /**
     * Re-applies the animation already stored on mediaClipInfo to the given engine clip, choosing
     * by whether the stored id of that kind is empty rather than by a package argument. A null
     * clip or data object returns 0. The return value follows the same rules as the id-based
     * overload.
     */
    public static long setAnimation(NvsVideoClip nvsVideoClip, int jsonType, MediaClipInfo mediaClipInfo) {
        if (nvsVideoClip == null || mediaClipInfo == null) {
            return 0;
        }
        long animationDuration = 0;
        NvsFx nvsFx = nvsVideoClip.getPropertyVideoFx();
        nvsVideoClip.enablePropertyVideoFx(true);
        if (jsonType == 24) {
            // Unlike the id-based overload, this in-animation branch leaves the second package
            // slot on the fx as it is.
            if (!TextUtils.isEmpty(mediaClipInfo.getInAnimationPackageId())) {
                mediaClipInfo.setComboAnimationPackageId(null);
                mediaClipInfo.setOutAnimationPackageId(null);
                mediaClipInfo.setInAnimationPackageId(mediaClipInfo.getInAnimationPackageId());
                if (mediaClipInfo.getInAnimationDuration() == 0) {
                    animationDuration = mediaClipInfo.getTrimDuration();
                    mediaClipInfo.setInAnimationDuration(animationDuration);
                } else {
                    animationDuration = mediaClipInfo.getInAnimationDuration();
                }

                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package Id", mediaClipInfo.getInAnimationPackageId());
                    nvsFx.setBooleanVal("Is Post Storyboard 3D", false);
                    nvsFx.setBooleanVal("Enable MutliSample", true);
                    nvsFx.setFloatVal("Package Effect In", 0);
                    nvsFx.setFloatVal("Package Effect Out", animationDuration);
                }
            } else {
                mediaClipInfo.setInAnimationPackageId(null);
                mediaClipInfo.setInAnimationDuration(0);
                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package Id", null);
                }
            }

        } else if (jsonType == 25) {
            // The out window is computed just as in the other overload: from trimDuration minus
            // the out duration up to trimDuration.
            if (!TextUtils.isEmpty(mediaClipInfo.getOutAnimationPackageId())) {
                mediaClipInfo.setComboAnimationPackageId(null);
                mediaClipInfo.setInAnimationPackageId(null);
                mediaClipInfo.setOutAnimationPackageId(mediaClipInfo.getOutAnimationPackageId());
                if (mediaClipInfo.getOutAnimationDuration() == 0) {
                    animationDuration = mediaClipInfo.getTrimDuration();
                    mediaClipInfo.setOutAnimationDuration(animationDuration);
                } else {
                    animationDuration = mediaClipInfo.getOutAnimationDuration();
                }

                if (nvsFx != null) {
                    // The in id was cleared just above, so this always empties the first package
                    // slot before the out package is written.
                    if (TextUtils.isEmpty(mediaClipInfo.getInAnimationPackageId())) {
                        nvsFx.setStringVal("Post Package Id", null);
                    }

                    long outPoint = mediaClipInfo.getTrimDuration();
                    long inPoint = outPoint - mediaClipInfo.getOutAnimationDuration();
                    nvsFx.setStringVal("Post Package2 Id", mediaClipInfo.getOutAnimationPackageId());
                    nvsFx.setBooleanVal("Is Post Storyboard 3D", false);
                    nvsFx.setBooleanVal("Enable MutliSample", true);
                    nvsFx.setFloatVal("Package2 Effect In", inPoint);
                    nvsFx.setFloatVal("Package2 Effect Out", outPoint);
                }
            } else {
                mediaClipInfo.setOutAnimationPackageId(null);
                mediaClipInfo.setOutAnimationDuration(0);

                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package2 Id", null);
                }
            }
        } else {
            // 组合动画
            if (!TextUtils.isEmpty(mediaClipInfo.getComboAnimationPackageId())) {
                mediaClipInfo.setInAnimationPackageId(null);
                mediaClipInfo.setOutAnimationPackageId(null);
                mediaClipInfo.setComboAnimationPackageId(mediaClipInfo.getComboAnimationPackageId());
                // The combo duration falls back to the full trimmed duration when 0 and is
                // otherwise capped at it for the fx.
                if (mediaClipInfo.getComboAnimationDuration() == 0) {
                    animationDuration = mediaClipInfo.getTrimDuration();
                    mediaClipInfo.setComboAnimationDuration(animationDuration);
                } else {
                    animationDuration = Math.min(mediaClipInfo.getTrimDuration(), mediaClipInfo.getComboAnimationDuration());
                }

                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package Id", mediaClipInfo.getComboAnimationPackageId());
                    nvsFx.setStringVal("Post Package2 Id", null);
                    nvsFx.setBooleanVal("Is Post Storyboard 3D", false);
                    nvsFx.setBooleanVal("Enable MutliSample", true);
                    nvsFx.setFloatVal("Package Effect In", 0);
                    nvsFx.setFloatVal("Package Effect Out", animationDuration);
                }
            } else {
                mediaClipInfo.setComboAnimationPackageId(null);
                mediaClipInfo.setComboAnimationDuration(0);
                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package Id", null);
                }
            }
        }
        return animationDuration;
    }

    /**
     * Changes only the length of an already placed animation, in the data and on the fx window.
     * jsonType 24 means in, 26 means combo and any other value is treated as out. duration is
     * stored as given; checkTrimVideoAnimationDuration is where durations get capped to the clip.
     */
    public static void setAnimationDuration(String videoClipId, int jsonType, long duration) {
        MediaClipInfo mediaClipInfo = EditManager.getInstance().getMediaClipInfo(videoClipId);
        NvsTimeline nvsTimeline = EditManager.getInstance().getTimeline();
        if (nvsTimeline == null) {
            return;
        }

        NvsVideoTrack nvsVideoTrack = nvsTimeline.getVideoTrackByIndex(mediaClipInfo.getTrackIndex());
        if (nvsVideoTrack == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = findNvsVideoClipByTrackAndId(mediaClipInfo.getTrackIndex(), mediaClipInfo.getId());
        if (nvsVideoClip == null) {
            return;
        }
        nvsVideoClip.enablePropertyVideoFx(true);
        NvsFx nvsFx = nvsVideoClip.getPropertyVideoFx();
        // In and combo windows start at 0 and end at the new duration, both reading the value just
        // stored.
        if (jsonType == 24) {
            mediaClipInfo.setInAnimationDuration(duration);
            if (nvsFx != null) {
                nvsFx.setFloatVal("Package Effect In", 0);
                nvsFx.setFloatVal("Package Effect Out", mediaClipInfo.getInAnimationDuration());
            }

        } else if (jsonType == 26) {
            mediaClipInfo.setComboAnimationDuration(duration);
            if (nvsFx != null) {
                nvsFx.setFloatVal("Package Effect In", 0);
                nvsFx.setFloatVal("Package Effect Out", mediaClipInfo.getComboAnimationDuration());
            }

        } else {
            // The out window is anchored to the clip end: trim 4,000,000 with duration 1,500,000
            // gives 2,500,000 to 4,000,000.
            mediaClipInfo.setOutAnimationDuration(duration);
            if (nvsFx != null) {
                long out = mediaClipInfo.getTrimDuration();
                nvsFx.setFloatVal("Package2 Effect In", out - mediaClipInfo.getOutAnimationDuration());
                nvsFx.setFloatVal("Package2 Effect Out", out);
            }
        }
    }

    /**
     * Rebuilds the clip's keyframe map with every stamp minus offsetStamp, keeping only stamps
     * inside the clip's range from in point to in point plus trimmed duration, ends included. A
     * positive offset moves keyframes earlier and a negative one later; 0 only filters. With in
     * point 2,000,000, duration 3,000,000 and offset 1,000,000, a key at 4,500,000 becomes
     * 3,500,000 and is kept, while one at 2,500,000 becomes 1,500,000 and is dropped.
     */
    public static void updateKeyFrameByOffset(MediaClipInfo mediaClipInfo, long offsetStamp) {
        // The replacement map is a TreeMap sorted by stamp, so later iteration runs in time order;
        // stamps that land on the same value overwrite each other.
        Map<Long, KeyFrameInfo> result = new TreeMap<>(Long::compareTo);
        KeyFrameInfo value;
        long keyFrameStamp;
        long startDistance;
        long endDistance;
        LogUtil.d(TAG, "offsetStamp:" + offsetStamp);
        Set<Map.Entry<Long, KeyFrameInfo>> entrySet = mediaClipInfo.getKeyFrameInfoHashMap().entrySet();
        for (Map.Entry<Long, KeyFrameInfo> entry : entrySet) {
            // The range check reads the clip's current in point and trimmed duration, so those
            // must be updated before this is called.
            keyFrameStamp = entry.getKey() - offsetStamp;
            value = entry.getValue();
            // 判断是否在片段时间范围
            startDistance = keyFrameStamp - mediaClipInfo.getInPoint();
            endDistance = mediaClipInfo.getInPoint() + mediaClipInfo.getTrimDuration() - keyFrameStamp;
            if (startDistance < 0 || endDistance < 0) {
                continue;
            }
            result.put(keyFrameStamp, value);
        }
        mediaClipInfo.setKeyFrameInfoHashMap(result);
    }

    /**
     * Scales each keyframe's distance from the in point by the absolute value of speed, then drops
     * stamps that fall outside the current range. With in point 1,000,000, a key at 3,000,000 and
     * speed 0.5, the distance 2,000,000 becomes 1,000,000, so the new stamp is 2,000,000.
     */
    public static void updateKeyFrameBySpeed(MediaClipInfo mediaClipInfo, float speed) {
        LogUtil.d(TAG, "changeSpeed " + speed);
        Map<Long, KeyFrameInfo> result = new TreeMap<>(Long::compareTo);
        long keyFrameStamp;
        KeyFrameInfo value;
        long startDistance;
        long endDistance;
        for (Map.Entry<Long, KeyFrameInfo> entry : mediaClipInfo.getKeyFrameInfoHashMap().entrySet()) {
            // The cast to long truncates, so scaled stamps round toward zero in clip-relative
            // time.
            keyFrameStamp = entry.getKey() - mediaClipInfo.getInPoint();
            // 起始点不变的加速器
            keyFrameStamp = (long) (keyFrameStamp * Math.abs(speed)) + mediaClipInfo.getInPoint();
            value = entry.getValue();
            // 判断是否在片段时间范围
            startDistance = keyFrameStamp - mediaClipInfo.getInPoint();
            endDistance = mediaClipInfo.getInPoint() + mediaClipInfo.getTrimDuration() - keyFrameStamp;
            if (startDistance < 0 || endDistance < 0) {
                continue;
            }
            result.put(keyFrameStamp, value);
        }
        mediaClipInfo.setKeyFrameInfoHashMap(result);
    }

    /**
     * Mirrors every keyframe inside the clip's range, so that a keyframe at time t from the start
     * moves to time t from the end. With in point 1,000,000 and duration 4,000,000, a key at
     * 2,000,000 moves to 4,000,000.
     */
    public static void updateKeyFrameByReverse(MediaClipInfo mediaClipInfo) {
        Map<Long, KeyFrameInfo> result = new TreeMap<>(Long::compareTo);
        long stamp;
        KeyFrameInfo value;
        long startDistance;
        long endDistance;
        for (Map.Entry<Long, KeyFrameInfo> entry : mediaClipInfo.getKeyFrameInfoHashMap().entrySet()) {
            stamp = entry.getKey() - mediaClipInfo.getInPoint();
            // Equals inPoint + trimDuration - relative; the same filter as the other update
            // methods then drops anything outside the range.
            stamp = mediaClipInfo.getInPoint() - (stamp - mediaClipInfo.getTrimDuration());
            value = entry.getValue();
            // 判断是否在片段时间范围
            startDistance = stamp - mediaClipInfo.getInPoint();
            endDistance = mediaClipInfo.getInPoint() + mediaClipInfo.getTrimDuration() - stamp;
            if (startDistance < 0 || endDistance < 0) {
                continue;
            }
            result.put(stamp, value);
        }
        mediaClipInfo.setKeyFrameInfoHashMap(result);
    }

    /**
     * Builds the output path for a reversed copy in the shared reverse folder: "reverse_" plus
     * whatever FileNameUtils.getFileName returns, with ".mp4" added, so the same source always
     * maps to the same path.
     */
    public static String getReversePath(String videoPath) {
        String fileName = FileNameUtils.getFileName(videoPath);
        String dir = PathManager.getReverseDir();
        fileName = "reverse_" + fileName + ".mp4";
        return dir + File.separator + fileName;
    }

    /**
     * 倒放后，通知刷新view
     */
    public static void reverseNotify(MediaClipInfo mediaClipInfo, boolean showTips, boolean isPip) {
        // Run after the reversed file replaces the source: the trim window is mirrored inside the
        // full media duration and the keyframes are mirrored to match.
        long curDuration = mediaClipInfo.getDuration();
        long clipDuration = mediaClipInfo.getTrimDuration();
        // The timeline trim duration times speed gives the source span: 2,000,000 at speed 2 is
        // 4,000,000. It is taken before the trim points move.
        clipDuration = (long) (clipDuration * mediaClipInfo.getSpeed());
        // Mirrored window: with duration 10,000,000, trimOut 6,000,000 and span 4,000,000, the new
        // trim runs from 4,000,000 to 8,000,000.
        mediaClipInfo.setTrimIn(curDuration - mediaClipInfo.getTrimOut());
        mediaClipInfo.setTrimOut(mediaClipInfo.getTrimIn() + clipDuration);
        // Runs after the trim change so the filter sees the final trim values, and before the
        // rebuild so the engine gets the mirrored keyframes.
        updateKeyFrameByReverse(mediaClipInfo);
        if (showTips) {
            String tips = ResourceUtils.getString(R.string.reverse_successfully);
            ToastUtils.show(AppDelegate.getInstance().getContext(), tips);
        }
        // Picture-in-picture clips rebuild their own timeline and are recorded under a separate
        // undo type; main-track clips also send the data-changed notice.
        if (isPip) {
            TimelineRefresher.rebuildPipTimeline();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", null, ResourceUtils.getString(R.string.bottom_reverse)));
        } else {
            TimelineRefresher.rebuildTimeline();
            TimelineRefresher.notifyDataChanged();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", null, ResourceUtils.getString(R.string.bottom_reverse)));
        }
    }
}
