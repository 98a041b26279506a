/*
 * Prepares picked media for the editing timeline: large videos are transcoded down with LiTr's
 * MediaTransformer, images go to a TranscodePresenter, and the results become timeline clips.
 * importClips or importPendingClips runs prepareMedia on each item. prepareMedia starts video
 * transcodes at once, tracked in taskIds, and queues images in pendingTranscodes for
 * restartPending. Transcode callbacks switch each item's path to its output. Once no video task
 * and no pending image remains, finishTask drops failures from clips and tells each
 * ProcessListener whether the import started or finished. importClipsToTimeline or
 * addClipToTimeline then builds clips with createClip, hands them to ClipEditManager and empties
 * clips, while cancelAll stops running transcodes and resets this state.
 */
package app.media.album;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.bean.TemplateClipInfo;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.CollectionUtils;

import com.linkedin.android.litr.MediaTransformer;
import com.linkedin.android.litr.TransformationListener;
import com.linkedin.android.litr.analytics.TrackTransformationInfo;
import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.CodecUtils;
import app.common.FileUtils;
import app.common.ResourceUtils;
import app.common.TimeFormatUtils;
import app.event.ClipEvent;
import app.event.FloatEvent;
import app.log.LogManager;
import app.project.DeviceUtil;
import app.project.MathUtils;
import app.storage.StoragePaths;
import app.transcode.TranscodePresenter;
import render.surface.image.ImageLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理选中的媒体资源，包括转码、生成Clip等
 */
public class ClipImporter {
    public static final String TAG = "l";

    /**
     * taskIds has no initializer, so it is always null here and the constructor creates the set
     * and the counter; getInstance shares one instance, but the public constructor allows others.
     */
    public ClipImporter() {
        if (taskIds == null) {
            taskIds = new HashSet<>();
            taskCounter = new AtomicInteger(0);
        }
    }

    /**
     * Resources picked for import; the list locks per call only, so iteration must hold its lock
     * by hand as importPendingClips does. addClipToTimeline and importClipsToTimeline empty it
     * after use.
     */
    public final List<MediaResourceInfo> clips = Collections.synchronizedList(new ArrayList<>());
    /**
     * Listeners told of loading, progress, start, finish and reset; setProcessListener ignores
     * null and duplicates.
     */
    public List<ProcessListener> processListeners = new ArrayList<>();
    /**
     * Created on demand by transcodeVideo and released when the batch ends in finishTask or in
     * cancelAll.
     */
    public MediaTransformer transcoder;
    /**
     * IDs of video transcodes still running; finishTask treats an empty set as the end of all
     * video work.
     */
    public Set<String> taskIds;
    /**
     * Set when any video or image transcode fails; finishTask then removes failed items from clips
     * and reports onImportFinished instead of onImportStarted.
     */
    public boolean pendingRemove;
    public List<MediaResourceInfo> failedList;
    /**
     * Gives each video task its index within the batch, which onProgress reads back for overall
     * progress.
     */
    public AtomicInteger taskCounter;
    /**
     * Number of video transcodes started in the current batch, the divisor for overall progress.
     */
    public int totalTasks;
    public TranscodePresenter imageTranscoder;
    /**
     * Images waiting for imageTranscoder, keyed by their original path so its callbacks can find
     * the item again.
     */
    public HashMap<String, MediaResourceInfo> pendingTranscodes;
    /**
     * Image count of the batch, used for the done-of-total values in progress messages.
     */
    public int pendingCount;
    /**
     * Mode from the last import call; 5 makes importClipsToTimeline build TYPE_CLIP_PIP clips and
     * post a ClipEvent, and saveAudioCover sets 4.
     */
    public int mode;
    /**
     * Target length of the shorter side after transcoding, and the size both sides must exceed
     * before prepareMedia transcodes a video.
     */
    public static final int MAX_SIZE = DeviceUtil.isDevice64Bit() ? 720 : 1088;

    /**
     * Keeps the aspect ratio while setting the shorter side to MAX_SIZE; e.g. 1920x1080 with
     * MAX_SIZE 720 gives newHeight 720 and newWidth 720*1920/1080 = 1280, and integer division
     * truncates the longer side.
     */
    public MediaFormat buildFormat(int width, int height, int rotation) {
        int newWidth, newHeight;
        if (width > height) {
            newHeight = MAX_SIZE;
            newWidth = newHeight * width / height;
        } else {
            newWidth = MAX_SIZE;
            newHeight = newWidth * height / width;
        }
        //宽高必须为偶数
        if ((newWidth & 1) == 1) {
            newWidth--;
        }
        if ((newHeight & 1) == 1) {
            newHeight--;
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, newWidth, newHeight);
        // Output is H.264 at 5,120,000 bits per second with a key frame every second, and the
        // source rotation is passed through unchanged.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 5120000);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        format.setInteger(MediaFormat.KEY_ROTATION, rotation);
        return format;
    }

    /**
     * Ranges are in frames via msToFrames; isMask picks TYPE_CLIP_PIP instead of the image or
     * video type and is ignored for music. Returns null when there is no clip factory or the type
     * has no case here.
     */
    public Clip createClip(MediaResourceInfo info, boolean isMask) {
        if (ClipEditManager.getInstance().getClipFactory() == null) {
            return null;
        }

        Clip clip = null;
        Clip mediaClip;
        switch (info.type) {
            case MediaResourceInfo.TYPE_IMAGE:
            case MediaResourceInfo.TYPE_COLOR:
                boolean isGif = TextUtils.equals("image/gif", info.mimeType);
                mediaClip = ClipEditManager.getInstance().getClipFactory().createClip(
                        info.path,
                        (!isMask) ? ClipType.TYPE_CLIP_IMAGE : ClipType.TYPE_CLIP_PIP
                );

                // If getFrameRate() returns 30, 3000 ms gives 90 frames, so the trim is 0..89.
                mediaClip.setTrimRange(new TimeRange(0, msToFrames(3 * 1000) - 1));

                // A GIF's content range matches its 3 second trim, while any other image has
                // content 0..0 under the same trim.
                mediaClip.setContentRange(new TimeRange(0, isGif ? msToFrames(3 * 1000) - 1 : 0));
                mediaClip.setDes(info.name);

                if (mediaClip instanceof MediaClip) {
                    MediaClip localVideoClip = ((MediaClip) mediaClip);
                    localVideoClip.setOrgPath(info.orgPath);
                }
                clip = mediaClip;
                break;
            case MediaResourceInfo.TYPE_VIDEO:
            // Type 16 is handled as video here, as in isVideoType.
            case 16:
                mediaClip = ClipEditManager.getInstance().getClipFactory().createClip(
                        info.path,
                        (!isMask) ? ClipType.TYPE_CLIP_VIDEO : ClipType.TYPE_CLIP_PIP
                );

                // Content spans the whole file; trim starts at the frame for startUs and ends one
                // frame before the frame for endUs, both converted by msToFrames like duration.
                mediaClip.setContentRange(new TimeRange(0, msToFrames(info.duration) - 1));
                mediaClip.setTrimRange(new TimeRange(msToFrames(info.startUs), msToFrames(info.endUs) - 1));
                mediaClip.setDes(info.name);
                if (mediaClip instanceof MediaClip) {
                    MediaClip localVideoClip = ((MediaClip) mediaClip);
                    localVideoClip.setOrgPath(info.orgPath);
                }
                // The mute state is copied from the main track only when the clip is created
                // not as a mask.
                if (!isMask) {
                    ((MediaClip) mediaClip).setMute(ClipEditManager.getInstance().getMainTrack().getMute());
                }
                clip = mediaClip;
                break;
            // Audio clips have no mask variant and get no original path or mute setting.
            case MediaResourceInfo.TYPE_MUSIC:
                 mediaClip = ClipEditManager.getInstance().getClipFactory()
                        .createClip(info.path, ClipType.TYPE_CLIP_AUDIO);
                mediaClip.setContentRange(new TimeRange(0, msToFrames(info.duration) - 1));
                mediaClip.setTrimRange(new TimeRange(msToFrames(info.startUs), msToFrames(info.endUs) - 1));
                mediaClip.setDes(info.name);
                clip = mediaClip;
                break;
        }

        return clip;
    }

    /**
     * 时间单位如 毫秒转帧
     */
    public static int msToFrames(long m) {
        // Rounds half up in float: 1234 ms at 25 fps gives 30.85 + 0.5 = 31.35, truncated to 31.
        return (int) (m * AppDelegate.getInstance().getFrameRate() * 0.001f + 0.5f);
    }

    /**
     * Deletes leftover temp output, cancels each running video task and drops the transcoder; if
     * either transcoder existed, it resets image state and calls onReset on listeners. clips and
     * failedList are left as they are.
     */
    public void cancelAll() {
        deleteTempCache();
        boolean needReset = false;
        if (transcoder != null) {
            for (String id : taskIds) {
                transcoder.cancel(id);
            }
            transcoder.release();
            transcoder = null;
            // Cancelled tasks never reach finishTask, because onCancelled only posts an event, so
            // the task bookkeeping is reset here.
            taskIds.clear();
            taskCounter.set(0);
            pendingRemove = false;
            needReset = true;
        }
        if (imageTranscoder != null) {
            needReset = true;
        }
        if (needReset) {
            resetTranscoding();
            notifyReset();
        }
    }

    /**
     * Starts an asynchronous transcode into outPath with a format from buildFormat, under a task
     * ID made of the current time plus the batch index; results come back through the listener
     * below.
     */
    private void transcodeVideo(MediaResourceInfo resourceInfo, int width, int height, int rotation, String outPath) throws IOException {
        if (transcoder == null) {
            transcoder = new MediaTransformer(AppDelegate.getInstance().getContext());
        }
        Uri uri = Uri.parse(resourceInfo.path);
        // The part after the underscore is the task's index, read back in onProgress.
        String taskId = System.currentTimeMillis() + "_" + taskCounter.getAndIncrement();
        taskIds.add(taskId);
        transcoder.transform(taskId, uri, outPath, buildFormat(width, height, rotation), null,
                new TransformationListener() {
                    @Override
                    public void onStarted(String id) {
                        LogManager.debug(getTag(), "onStarted:" + id);
                    }

                    @Override
                    public void onProgress(String id, float progress) {
                        // Each task owns an equal share of 100; with 4 tasks, task index 2 at
                        // progress 0.5 gives 25*2 + 12.5 = 62, reported as 63 after adding 1 and
                        // capping at 100.
                        float oneProgress = 100f / getTotalTasks(ClipImporter.this);
                        int curProgress = (int) (oneProgress * (Integer.parseInt(taskId.split("_")[1])) + oneProgress * progress);
                        notifyStatusOf(ClipImporter.this,true, Math.min(100, curProgress + 1), id, null);
                    }

                    @Override
                    public void onCompleted(String id, List<TrackTransformationInfo> sources) {
                        LogManager.debug(getTag(), "onCompleted:" + id);
                        // The final name is derived from the original path, the same key
                        // prepareMedia checks, so a later import of this source reuses the output
                        // instead of transcoding again.
                        String key = CodecUtils.encodePath(resourceInfo.path);
                        String target = StoragePaths.getTranscodePath(key);
                        File tempFile = new File(outPath);
                        tempFile.renameTo(new File(target));
                        // From here the item points to the transcoded file, while orgPath keeps
                        // the source.
                        resourceInfo.orgPath = resourceInfo.path;
                        resourceInfo.path = target;

                        try {
                            int index = target.lastIndexOf("/");
                            resourceInfo.name = target.substring(index + 1);
                        } catch (IndexOutOfBoundsException e) {
                            resourceInfo.name = System.currentTimeMillis() + "_transcode.mp4";
                        }

                        // finishTask runs before the event is posted and may already have told
                        // listeners the batch ended.
                        finishTaskFor(ClipImporter.this,id);
                        LiveEventBus.get("transcode_cancel",boolean.class).post(true);
                    }

                    @Override
                    public void onError(String id, Throwable throwable, List<TrackTransformationInfo> sources) {
                        LogManager.debug(getTag(), "onError:" + id + "outPath == " + outPath);
                        if (getFailedList(ClipImporter.this) == null) {
                            setFailedList(ClipImporter.this,new ArrayList<>(10));
                        }
                        // The item is recorded so finishTask drops it from clips, and the partial
                        // output is deleted.
                        getFailedList(ClipImporter.this).add(resourceInfo);
                        FileUtils.deleteQuietly(new File(outPath));
                        setPendingRemove(ClipImporter.this,true);
                        finishTaskFor(ClipImporter.this,id);
                        LiveEventBus.get("transcode_cancel",boolean.class).post(false);
                        if (getMode(ClipImporter.this) != 7 && getMode(ClipImporter.this) == 6) {
                        }
                    }

                    @Override
                    public void onCancelled(String id, List<TrackTransformationInfo> sources) {
                        // Cancellation only posts false and logs; cancelAll clears taskIds itself.
                        LiveEventBus.get("transcode_cancel",boolean.class).post(false);
                        LogManager.debug(getTag(), "onCancelled:" + id);
                    }
                },
                100,
                null
        );
    }

    /**
     * Type 16 counts as video alongside TYPE_VIDEO, although prepareMedia transcodes only
     * TYPE_VIDEO.
     */
    public boolean isVideoType(MediaResourceInfo info) {
        return info.type == 16 || info.type == MediaResourceInfo.TYPE_VIDEO;
    }

    /**
     * Type 9 is kept. Otherwise the type is 1 for video types and 7 for the rest, matching
     * createClip.
     */
    public void configureClip(MediaResourceInfo info, MediaClip mediaClip) {
        int frameRate = AppDelegate.getInstance().getFrameRate();
        boolean isVideoType = isVideoType(info);
        if (mediaClip.type != ClipType.TYPE_CLIP_PIP) {
            mediaClip.type = (isVideoType ? ClipType.TYPE_CLIP_VIDEO : ClipType.TYPE_CLIP_IMAGE);
        } else {
            mediaClip.type = ClipType.TYPE_CLIP_PIP;
        }

        // Unlike createClip, video trim is reset to the full content, frame 0 to the scaled
        // duration minus one, and a zero speed numerator becomes 1.
        if (isVideoType) {
            long contentEndInEngine = MathUtils.scaleByFactor(info.duration, frameRate);
            mediaClip.setContentRange(new TimeRange(0, contentEndInEngine - 1));
            mediaClip.setTrimRange(new TimeRange(0, contentEndInEngine - 1));
            if (mediaClip.getSpeed().num == 0) {
                mediaClip.getSpeed().num = 1;
            }
            mediaClip.setReverse(false);
            mediaClip.setMarginMode(1);
        } else {
            // Non-video content is a single frame, speed becomes Rational(1, 0), and the trim
            // range is left unchanged.
            mediaClip.setContentRange(new TimeRange(0, 0));
            mediaClip.setSpeed(new Rational(1, 0));
            mediaClip.setMarginMode(5);
        }

        String path = info.path;
        // The description is the file name without extension from info.path, which may already
        // point to a transcoded copy.
        mediaClip.setDes(FileUtils.getFileNameWithoutExtension(path));
        mediaClip.setPath(path);
    }

    /**
     * Replaces the stored selection that importPendingClips, importClipsToTimeline and
     * saveAudioCover later read.
     */
    public void replaceClips(List<MediaResourceInfo> rs) {
        clips.clear();
        clips.addAll(rs);
    }

    /**
     * Prepares the given resources without storing them in clips; a null or empty list returns
     * without any listener call.
     */
    public void importClips(List<MediaResourceInfo> rs, int mode) {
        if (rs == null || rs.size() <= 0)  {
            return;
        }
        notifyLoading();
        this.mode = mode;

        // Per-batch state is reset before prepareMedia, which fills taskIds as it starts video
        // transcodes.
        taskIds.clear();
        taskCounter.set(0);
        pendingRemove = false;
        failedList = null;
        boolean needsWork = false;
        for (MediaResourceInfo info : rs) {
            if (prepareMedia(info)) {
                needsWork = true;
            }
        }
        // Read after the loop, so it counts the video tasks this batch started; progress callbacks
        // divide by it.
        totalTasks = taskIds.size();
        if (!needsWork) {
            // With nothing to transcode, listeners get onImportStarted with success false. With
            // only video work nothing more happens here, and finishTask reports the end.
            notifyImportStarted(false, mode);
        } else if (pendingTranscodes != null && !pendingTranscodes.isEmpty()) {
            pendingCount = pendingTranscodes.size();
            // pendingCount must be set before restartPending so the image callbacks can report
            // done-of-total.
            restartPending();
        }
    }

    /**
     * Same preparation as importClips, but over the stored clips and passing notifyObserver on to
     * onImportStarted; an empty clips list reports onImportStarted at once.
     */
    public void importPendingClips(boolean notifyObserver, int mode) {
        notifyLoading();
        this.mode = mode;
        long s = System.currentTimeMillis();
        if (clips.size() > 0) {
            taskIds.clear();
            taskCounter.set(0);
            pendingRemove = false;
            failedList = null;
            boolean needsWork = false;
            boolean transcodeStarted = false;
            // Iterating a Collections.synchronizedList requires holding its lock by hand.
            synchronized (clips) {
                for (MediaResourceInfo info : clips) {
                    if (prepareMedia(info)) {
                        needsWork = true;
                        transcodeStarted = true;
                    }
                }
            }

            // In mode 5, a batch with nothing to transcode still posts true on transcode_cancel,
            // as a completed video transcode does.
            if (mode == 5 && !transcodeStarted) {
                LiveEventBus.get("transcode_cancel",boolean.class).post(true);
            }
            totalTasks = taskIds.size();
            if (!needsWork) {
                notifyImportStarted(notifyObserver, mode);
            } else if (pendingTranscodes != null && !pendingTranscodes.isEmpty()) {
                pendingCount = pendingTranscodes.size();
                restartPending();
            }
        } else {
            notifyImportStarted(notifyObserver, mode);
        }
    }


    public static ClipImporter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * INSTANCE is built when getInstance first loads this holder, and JVM class initialization
     * runs that only once.
     */
    public static class InstanceHolder {
        public static final ClipImporter INSTANCE = new ClipImporter();

        public static ClipImporter getInstance() {
            return INSTANCE;
        }
    }

    /**
     * In onProgress, pos is an overall percentage for video tasks but a remaining or total image
     * count for image transcoding, and image messages pass success false. onImportStarted means no
     * failure occurred; onImportFinished follows failures, with success true when any clip
     * remains.
     */
    public interface ProcessListener {
        //加载中
        void onLoading();

        //跟踪进度
        void onProgress(boolean success, int pos, String id, String msg);

        void onImportStarted(boolean success, int mode);

        void onImportFinished(boolean success, int mode);

        void onReset();
    }

    private void notifyLoading() {
        for (ProcessListener listener : processListeners) {
            listener.onLoading();
        }
    }

    /**
     * Static bridges that the anonymous transcode listeners use to reach this instance's fields
     * and methods.
     */
    private static int getTotalTasks(ClipImporter clipImporter) {
        return clipImporter.totalTasks;
    }

    private static void notifyStatusOf(ClipImporter clipImporter, boolean success, int pos, String id, String msg) {
        clipImporter.notifyStatus(success,pos,id,msg);
    }

    private void notifyStatus(boolean success,int pos, String id, String msg) {
        for (ProcessListener listener : processListeners) {
            listener.onProgress(success,pos, id, msg);
        }
    }

    private static void finishTaskFor(ClipImporter clipImporter, String taskId) {
        clipImporter.finishTask(taskId);
    }

    private static String getTag() {
        return TAG;
    }

    private static void setPendingRemove(ClipImporter clipImporter, boolean pendingRemove) {
        clipImporter.pendingRemove = pendingRemove;

    }

    private static List setFailedList(ClipImporter clipImporter, List<MediaResourceInfo> resourceInfos) {
        return clipImporter.failedList = resourceInfos;
    }

    private static List getFailedList(ClipImporter clipImporter) {
        return clipImporter.failedList;
    }

    private static int getMode(ClipImporter clipImporter) {
        return clipImporter.mode;
    }

    private void notifyImportStarted(boolean success, int mode) {
        for (ProcessListener listener : processListeners) {
            listener.onImportStarted(success, mode);
        }
    }

    /**
     * True when a transcoded copy already sits at the path that prepareMedia and onCompleted use
     * for this source.
     */
    public boolean isCached(String path) {
        String target = StoragePaths.getTranscodePath(CodecUtils.encodePath(path));
        return new File(target).exists();
    }

    /**
     * Templates without a resource are skipped; if none has one, importClips returns without
     * notifying anyone.
     */
    public void importTemplateClips(List<TemplateClipInfo> rs, int mode) {
        if (rs == null || rs.size() <= 0)  {
            return;
        }
        List<MediaResourceInfo> resourceInfos = new ArrayList<>();
        for (TemplateClipInfo templateClipInfo : rs) {
            if (templateClipInfo.getMediaResourceInfo() != null) {
                resourceInfos.add(templateClipInfo.getMediaResourceInfo());
            }
        }
        importClips(resourceInfos, mode);
    }

    /**
     * Adds one resource as a non-mask clip and syncs the timeline only if ClipEditManager accepted
     * it. The events are posted and clips is emptied whether or not it was accepted, so any other
     * pending selection is dropped.
     */
    public boolean addClipToTimeline(MediaResourceInfo info) {
        Clip clip = createClip(info, false);
        if (clip == null) {
            return false;
        }
        clip.setMaterialId("");
        // audioType 2 is labelled local; any other value keeps the resource name.
        clip.setMaterialName(info.audioType == 2 ? "local" : info.name);
        clip.setMaterialPro(false);
        boolean ret = ClipEditManager.getInstance().addClip(clip);
        if (ret) {
            ClipEditManager.getInstance().syncTimelineNow();
        }
        LiveEventBus.get(ClipEvent.class).post(new ClipEvent(clip, false));
        LiveEventBus.get(FloatEvent.class).post(new FloatEvent(clip.getPosition()));
        clips.clear();
        return ret;
    }

    public boolean importAllClips(boolean notifyObserver, boolean appendAudio) {
        return importClipsToTimeline(notifyObserver, appendAudio, false);
    }

    /**
     * Type 8 items are added one by one and left out of newClips. If only type 8 items are present,
     * this returns false even though they were added.
     */
    public boolean importClipsToTimeline(boolean notifyObserver, boolean appendAudio, boolean lockUpdateTimlineAudio) {
        // Mode 5 builds every non-music clip with isMask true, so images and videos become
        // TYPE_CLIP_PIP.
        boolean isPosterMode = mode == 5;
        List<Clip> newClips = new ArrayList<>();

        int videoClipsSize = 0;
        int imgClipsSize = 0;
        long duration = 0L;
        for (MediaResourceInfo info : clips) {
            Clip clip;
            // Music is added to ClipEditManager at once with its material fields filled, then left
            // out of the batch add below.
            if (info.type == MediaResourceInfo.TYPE_MUSIC) {
                clip = createClip(info, false);
                clip.setMaterialId("");
                clip.setMaterialName(info.audioType == 2 ? "local" : info.name);
                clip.setMaterialPro(false);
                ClipEditManager.getInstance().addClip(clip);
                continue;
            }
            else if (isPosterMode) {
                clip = createClip(info,true);
            }
            else {
                clip = createClip(info, false);
            }
            // Resources that createClip cannot build are skipped.
            if (clip == null) {
                continue;
            }
            newClips.add(clip);
            if (info.type == MediaResourceInfo.TYPE_VIDEO) {
                videoClipsSize++;
            } else if (info.type == MediaResourceInfo.TYPE_IMAGE) {
                imgClipsSize++;

                try {
                    ExifInterface exifInterface = new ExifInterface(info.path);
                    String picWidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                    String picHeight = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            duration += info.duration;
        }

        // Returns false when no non-music clip was built.
        if (newClips.size() <= 0) {
            return false;
        }

        boolean success;
        // With notifyObserver, addClips is used and a FloatEvent marks the first clip's position;
        // otherwise addClipsAndNotify is used and no FloatEvent is posted.
        if (notifyObserver) {
            success = ClipEditManager.getInstance().addClips(newClips);
            LiveEventBus.get(FloatEvent.class).post(new FloatEvent(newClips.get(0).getPosition()));
        } else {
            success = ClipEditManager.getInstance().addClipsAndNotify(newClips);
        }

        String audioFlag = "";
        if(mode == 10){
            audioFlag = "yes";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("import_clips_num", String.valueOf(clips.size()));
            jsonObject.put("import_clips_time", audioFlag + TimeFormatUtils.getDurationRangeLabel(duration));
            jsonObject.put("import_video_num", String.valueOf(videoClipsSize));
            jsonObject.put("import_pic_num", String.valueOf(imgClipsSize));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The selection is emptied whether or not the add succeeded.
        clips.clear();
        // In mode 5, a successful add posts a ClipEvent for the first new clip with its flag true.
        if (success && isPosterMode) {
            Clip clip = newClips.get(0);
            LiveEventBus.get(ClipEvent.class)
                    .post(new ClipEvent(clip, true));
        }
        return success;
    }

    public void clearClips() {
        clips.clear();
    }

    /**
     * Uses the first selected resource only: its bitmap is saved as a cover and its audio
     * extracted on the executor, both named by the same timestamp. An empty selection returns
     * without doing anything.
     */
    public void saveAudioCover(boolean needCallback, AudioExtractor.ExtractCallback successCallBack) {
        if (CollectionUtils.isEmpty(clips)) {
            return;
        }
        MediaResourceInfo info = clips.get(0);
        long time = System.currentTimeMillis();
        ImageLoader.with(AppDelegate.getInstance().getAppContext())
                .asBitmap()
                .load(info.path)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Saved with quality 30 into the audio extract directory as
                        // time_audio.png; the event fires only when saving worked.
                        boolean save = FileUtils.saveBitmapAsJpegPath(resource, 30, StoragePaths.getAudioExtractDir() + File.separator + time + "_audio.png");
                        if (save) {
                            LiveEventBus.get("event_audio_cover").post(true);
                        }
                        // Returning false leaves Glide's normal handling in place, and submit()
                        // starts the load with no view attached.
                        return false;
                    }
                })
                .submit();
        // mode becomes 4 for this extraction, replacing the import mode.
        mode = 4;
        AppDelegate.getInstance().getExecutor().execute(() -> AudioExtractor.getInstance().extractAudio(
                AppDelegate.getInstance().getContext(),
                info.path,
                time,
                successCallBack
        ));
    }

    /**
     * Example: with 2 videos and 3 images, the second video's finish finds taskIds empty but
     * images pending and only reports progress. Later onAllFinished clears pendingTranscodes and
     * calls this with an empty ID, which removes nothing but now finds both empty and ends the
     * batch.
     */
    private void finishTask(String taskId) {
        taskIds.remove(taskId);
        if (taskIds.size() == 0) {
            boolean pendingFlag = pendingTranscodes != null && !pendingTranscodes.isEmpty();
            if (pendingFlag) {
                notifyStatus(
                        false,
                        pendingTranscodes.size(),
                        "",
                        ResourceUtils.getString(
                                R.string.on_transcoding_tip,
                                pendingCount - pendingTranscodes.size(),
                                pendingCount
                        )
                );
            } else {
                // Ending the batch: temp outputs are deleted, then failures choose the callback.
                // With any failure, failed items leave clips and onImportFinished reports whether
                // any clip remains; with none, onImportStarted gets true.
                deleteTempCache();
                if (pendingRemove) {
                    if (failedList != null) {
                        clips.removeAll(failedList);
                    }
                    notifyImportFinished(!CollectionUtils.isEmpty(clips), mode);
                } else {
                    notifyImportStarted(true, mode);
                }
                // All batch state is reset so the next import starts from zero.
                pendingRemove = false;
                taskCounter.set(0);
                totalTasks = 0;
                if (transcoder != null) {
                    transcoder.release();
                    transcoder = null;
                }
                if (imageTranscoder != null) {
                    imageTranscoder.cancel();
                    imageTranscoder = null;
                }
                if (pendingTranscodes != null) {
                    pendingTranscodes.clear();
                }
            }
        }
    }

    private void notifyImportFinished(boolean success, int mode) {
        for (ProcessListener listener : processListeners) {
            listener.onImportFinished(success, mode);
        }
    }

    /**
     * If a compressed copy named after info.name exists, the item switches to it and keeps its
     * source in orgPath.
     */
    private boolean restoreFromCache(MediaResourceInfo info) {
        File file = new File(StoragePaths.getCompressImagePath(info.name));
        if (file.exists()) {
            info.orgPath = info.path;
            info.path = file.getAbsolutePath();
            return true;
        }
        return false;
    }

    public List<MediaResourceInfo> getClips() {
        return clips;
    }

    /**
     * Returns true only for an image that imageTranscoder accepts and that has no compressed copy
     * yet; such items wait in pendingTranscodes until restartPending sends them. The transcoder
     * and its callbacks are created once and reused.
     */
    private boolean queueImageTranscode(MediaResourceInfo info) {
        if (info.type != MediaResourceInfo.TYPE_IMAGE) {
            return false;
        }
        if (imageTranscoder == null) {
            imageTranscoder = new TranscodePresenter();
            imageTranscoder.setOnTranscodeListener(
                    new TranscodePresenter.TranscodeCallback() {
                        @Override
                        public void onItemFinished(int remaining, int type, boolean success, String path, String target) {
                            // Lookup is by original path; a found item gets the new path on
                            // success, or goes to failedList and sets pendingRemove on failure.
                            MediaResourceInfo info = pendingTranscodes.get(path);
                            if (success && info != null) {
                                info.orgPath = path;
                                info.path = target;
                            } else if (info != null) {

                                if (failedList == null) {
                                    failedList = new ArrayList<>(20);
                                }
                                failedList.add(info);
                                pendingRemove = true;
                            }
                            pendingTranscodes.remove(path);

                            notifyStatusOf(
                                    ClipImporter.this,false,
                                    remaining,
                                    "",
                                    ResourceUtils.getString(R.string.on_transcoding_tip, pendingCount - remaining, pendingCount)
                            );
                        }

                        @Override
                        public void onStarted(int type, String path) {

                            // The start of image work reports 0 done out of pendingCount.
                            notifyStatusOf(
                                    ClipImporter.this,
                                    false,
                                    pendingCount,
                                    null,
                                    ResourceUtils.getString(R.string.on_transcoding_tip, (0), pendingCount)
                            );
                        }

                        @Override
                        public void onAllFinished(boolean finished) {
                            // Pending entries are cleared before finishTask so it sees no image
                            // work left; the empty ID matches no video task.
                            if (pendingTranscodes != null) {
                                pendingTranscodes.clear();
                            }
                            finishTaskFor(ClipImporter.this, "");
                        }
                    }
            );
        }
        boolean canTranscode = imageTranscoder.canTranscode(info.type, info.path);
        if (canTranscode) {
            if (restoreFromCache(info)) {
                return false;
            }
            // Items sharing a path share one entry, so the later one replaces the earlier and only
            // it gets updated by the callbacks.
            if (pendingTranscodes == null) {
                pendingTranscodes = new HashMap<>(20);
            }
            pendingTranscodes.put(info.path, info);
            return true;
        }
        return false;
    }

    @SneakyThrows
    private boolean prepareMedia(MediaResourceInfo info) {
        switch (info.type) {
            case MediaResourceInfo.TYPE_VIDEO:
                LogManager.debug(getTag(),info.toString());
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(info.path);
                } catch (Exception e) {
                    e.printStackTrace();
                    mediaMetadataRetriever.release();
                    return false;
                }
                String rotationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                int rotation = 0;
                if (!TextUtils.isEmpty(rotationStr)) {
                    rotation = Integer.parseInt(rotationStr);
                }
                String videoWidthStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String videoHeightStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // A missing width or height stays 0, which keeps the item below the transcode
                // threshold.
                int videoWidth = 0;
                int videoHeight = 0;
                if (!TextUtils.isEmpty(videoWidthStr)) {
                    videoWidth = Integer.parseInt(videoWidthStr);
                }
                if (!TextUtils.isEmpty(videoHeightStr)) {
                    videoHeight = Integer.parseInt(videoHeightStr);
                }
                mediaMetadataRetriever.release();

                int sideLong = videoWidth;
                int sideShort = videoHeight;

                // Both sides must exceed MAX_SIZE: with 720, 1920x1080 is transcoded to 1280x720
                // while 1280x720 is kept; with 1088, 1920x1080 is kept.
                if (sideLong > MAX_SIZE && sideShort > MAX_SIZE) {
                    String key = CodecUtils.encodePath(info.path);
                    String target = StoragePaths.getTranscodePath(key);
                    File targetCacheFile = new File(target);
                    // An earlier output for this source is reused: path, orgPath and name switch
                    // to it, and no work is counted.
                    if (targetCacheFile.exists()) {
                        info.orgPath = info.path;
                        info.path = target;
                        try {
                            int index = info.path.lastIndexOf("/");
                            info.name = info.path.substring(index + 1);
                        } catch (Exception e) {
                            info.name = System.currentTimeMillis() + "_transcode.mp4";
                        }
                        break;
                    }

                    // Output first goes to a path whose key is prefixed with temp_cache, which
                    // deleteTempCache sweeps, and onCompleted renames it.
                    transcodeVideo(info, videoWidth, videoHeight,
                            rotation,
                            StoragePaths.getTranscodePath("temp_cache" + key));
                    return true;
                }
                break;
            case MediaResourceInfo.TYPE_IMAGE:
                return queueImageTranscode(info);
        }
        // Reached when a video needs no transcode and for types other than video and image,
        // including type 16.
        return false;
    }

    public void removeProcessListener(ProcessListener listener) {
        if (listener != null) {
            if (processListeners.indexOf(listener) != -1) {
                processListeners.remove(listener);
            }
        }
    }

    /**
     * Adds a listener once; null and duplicates are ignored.
     */
    public void setProcessListener(ProcessListener listener) {
        if (listener != null) {
            if (!processListeners.contains(listener)) {
                processListeners.add(listener);
            }
        }
    }

    /**
     * Deletes files in the transcode directory whose names start with temp_cache, the prefix
     * transcodeVideo output keys are given.
     */
    private void deleteTempCache() {
        File file = StoragePaths.getTranscodeDir();
        if (file != null && file.isDirectory()) {
            File[] tempCacheFiles = file.listFiles((pathname) -> pathname.getName().startsWith("temp_cache"));
            for (File tempFile : tempCacheFiles) {
                FileUtils.deleteQuietly(tempFile);
            }
        }
    }

    /**
     * Drops all image transcoding state; cancelAll resets video state separately.
     */
    private void resetTranscoding() {
        if (imageTranscoder != null) {
            imageTranscoder.cancel();
            this.imageTranscoder = null;
        }
        if (this.pendingTranscodes != null) {
            this.pendingTranscodes.clear();
        }
        this.pendingCount = 0;
    }

    private void notifyReset() {
        for (ProcessListener listener : processListeners) {
            listener.onReset();
        }
    }

    /**
     * Entries exist only after queueImageTranscode has created imageTranscoder, and both are reset
     * together.
     */
    private void restartPending() {
        // Sends each pending image to imageTranscoder, which reports back through the callbacks
        // set in queueImageTranscode.
        if (pendingTranscodes != null && !pendingTranscodes.isEmpty()) {
            for (MediaResourceInfo mediaResourceInfo : pendingTranscodes.values()) {
                imageTranscoder.transcode(mediaResourceInfo);
            }
        }
    }

}
