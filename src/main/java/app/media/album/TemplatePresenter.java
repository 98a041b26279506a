/*
 * Builds editable projects from template folders and user media off the main thread, and reports
 * results to a TemplateListView. loadTemplateClips reads a template folder and lists its media
 * slots. createTemplateProject copies that folder's .project and .nledata files into a fresh
 * project directory, fills slots with the first chosen media, resizes the canvas and saves. Both
 * pick slots through getClipsByMode, so a slot position from the first is an index into the
 * second's list. addMediaToTemplate instead makes a blank dated project and may wait on
 * AssetsCopyWaiter, which answers through onAssetsCopyCallback; checkTemplateClips checks that
 * files exist and that storage suffices.
 */
package app.media.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.ui.resource.bean.TemplateClipInfo;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectSerializationUtil;
import com.cydalin.mid.project.ProjectUtil;
import com.cydalin.mid.utils.CollectionUtils;

import app.assets.AssetsCopyWaiter;
import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.BitmapUtils;
import app.file.FileUtils;
import app.log.LogManager;
import app.project.MathUtils;
import app.project.ProjectManager;
import app.project.StorageUtils;
import app.project.VideoSizeUtils;
import app.storage.StoragePaths;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 模板工程相关的Presenter
 */
public class TemplatePresenter extends BaseTemplatePresenter implements AssetsCopyWaiter.AssetsCopyCallback {

    /**
     * Log tag used by loadTemplateClips.
     */
    public static final String TAG = "i";

    /**
     * Called by AssetsCopyWaiter for a project registered in addMediaToTemplate. Loading is
     * cleared on success and failure alike, but the project is shown only on success. The array
     * must hold the project id String at index 0 and the Integer template state at index 1, or the
     * casts fail.
     */
    @Override
    public void onAssetsCopyCallback(boolean isSuccess, SparseArray<Object> objectSparseArray) {
        TemplateListView view = getView();
        if (view == null) {
            return;
        }
        view.setLoading(false);
        if (isSuccess) {
            view.showProject((String)objectSparseArray.get(0), (Integer)objectSparseArray.get(1));
        }
    }

    /**
     * Returns the canvas size for a media item: videos are measured by VideoSizeUtils, anything
     * else is treated as an image whose bounds alone are decoded and passed through fitSize.
     */
    public final Size getMediaSize(MediaResourceInfo mediaResourceInfo) {
        Size size;
        if (mediaResourceInfo.type == MediaResourceInfo.TYPE_VIDEO) { // 视频
            size = VideoSizeUtils.getVideoSize(mediaResourceInfo.path);
        } else { // 图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels and
            // makes decodeFile return null, which is why the recycle below is guarded.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(mediaResourceInfo.path, options);
            options.inJustDecodeBounds = false;
            size = VideoSizeUtils.fitSize(options.outWidth, options.outHeight);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return size;
    }

    /**
     * Creates and registers an empty project named after the current day in year-month-day form
     * and returns its id; Locale.US keeps the digits ASCII whatever the device locale.
     */
    public final String createDailyProjectId(int defaultWidth, int defaultHeight, int templateState) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String projectName = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        Project project = ProjectManager.getInstance().createProject(projectName, defaultWidth, defaultHeight);
        return project.getProjectId();
    }

    /**
     * Returns a cold Observable that works on the io scheduler and delivers on the main thread, so
     * nothing happens until it is subscribed. It emits the new project id, or a
     * NullPointerException error when the template folder lacks a .project or .nledata file.
     * clipInfoList must be non-empty, since only its first entry is read.
     */
    public Observable<String> createTemplateProject(final String fromFile, final String templateId, final String name, final List<TemplateClipInfo> clipInfoList, final int templateState) {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
                // A random UUID names the project directory and both of its files, so each call
                // gets its own directory.
                String projectId = UUID.randomUUID().toString();
                String projectDirPath = StoragePaths.getEffectProjectDir() + File.separator + projectId;
                String projectFile = buildProjectPath(projectDirPath, projectId);
                String nlePath = buildNledataPath(projectDirPath, projectId);
                File inFile = new File(fromFile);
                File projectDir = new File(projectDirPath);
                projectDir.mkdir();
                // 将模板目录下的文件复制到新工程目录
                if (inFile.exists() && inFile.isDirectory()) {
                    File[] listFile = inFile.listFiles();
                    for (File file : listFile) {
                        // Files are matched by extension alone; with several files of one
                        // extension, the one copied last wins, since every copy targets the same
                        // path.
                        if (file.getName().endsWith(".project")) {
                            FileUtils.copyFile(file.getPath(), projectFile);
                        } else if (file.getName().endsWith(".nledata")) {
                            FileUtils.copyFile(file.getPath(), nlePath);
                        }
                    }
                    // Both copies must exist before the files are parsed.
                    if (!FileUtils.existsPath(nlePath) || !FileUtils.existsPath(projectFile)) {
                        emitter.onError(new NullPointerException());
                        return;
                    }
                }
                Project project = ProjectUtil.readProjectProper(projectFile);
                NonLinearEditingDataSource dataSource = ProjectSerializationUtil.readTemplateDataSource(nlePath, StoragePaths.PLACEHOLDER_IMAGE_PATH);
                // 获取素材列表
                List<Clip> clips = getClipsByMode(project.getTemplateMode(), dataSource);
                MediaClip clip;
                // 用第一个素材配置对应片段
                TemplateClipInfo clipInfo = clipInfoList.get(0);
                MediaResourceInfo mediaResourceInfo = clipInfo.getMediaResourceInfo();
                // Mode 2 puts the same first media into every selected clip; other modes fill only
                // the clip at the slot's position, and only when its mid still matches, so a slot
                // whose index now points to another clip stays unfilled.
                if (project.getTemplateMode() == 2) {
                    for (Clip matchedClip : clips) {
                        ClipImporter.getInstance().configureClip(mediaResourceInfo, (MediaClip) matchedClip);
                    }
                } else {
                    // The position is an index into the sorted list from getClipsByMode, as set by
                    // loadTemplateClips; an index past the end throws.
                    clip = (MediaClip) clips.get(clipInfo.getPosition());
                    if (clip != null && clip.getMid() == clipInfo.getMid()) {
                        ClipImporter.getInstance().configureClip(mediaResourceInfo, clip);
                    }
                }

                // 筛选出指定类型的片段 缓存后从数据源删除
                List<Clip> filteredList = getFilteredClips(dataSource);
                // Effect and effect-video clips are handed to ClipEditManager as pending clips
                // before they leave the data source, so the loop below never touches them.
                if (!CollectionUtils.isEmpty(filteredList)) {
                    ClipEditManager.getInstance().setPendingClips(filteredList);
                    // 删除
                    for (Clip filteredClip : filteredList) {
                        dataSource.removeClip(filteredClip, true);
                    }
                }

                // Last frame for overlays: media that converts to 150 frames gives a trim range of
                // 0 to 149.
                long durationFrames = ClipImporter.msToFrames(mediaResourceInfo.duration) - 1;
                for (Clip sourceClip : dataSource.getClips()) {
                    // Stickers and texts, except those at level -9998, are moved to frame 0 and
                    // stretched over the whole chosen media.
                    boolean isStickerOrText = sourceClip.getType() == ClipType.TYPE_CLIP_STICKER || sourceClip.getType() == ClipType.TYPE_CLIP_TEXT;
                    boolean isSkippedLevel = sourceClip.getLevel() == -9998;
                    if (isStickerOrText && !isSkippedLevel) {
                        sourceClip.setPosition(0L);
                        sourceClip.setTrimRange(new TimeRange(0L, durationFrames));
                    }
                }
                // The canvas and the original width and height all take the chosen media's size,
                // so the project matches its first clip's frame.
                Size videoSize = getMediaSize(mediaResourceInfo);
                dataSource.getCanvas().setSize(videoSize);
                project.setTemplate(true);
                project.setExported(false);
                project.setTemplateId(templateId);
                project.setTemplateName(name);
                project.setName(name);
                project.setTemplateState(templateState);
                project.setDataSource(dataSource);
                project.setModifyTime(System.currentTimeMillis());
                project.setProjectId(projectId);
                // The project path points at the .nledata file, not the .project file.
                project.setPath(nlePath);
                project.setOriginalHeight(videoSize.mHeight);
                project.setOriginalWidth(videoSize.mWidth);
                // Both files are written into the new directory before the id is emitted, so a
                // subscriber can open the project at once.
                ProjectUtil.saveProjectAndDataSource(projectDirPath, project, true);
                emitter.onNext(project.getProjectId());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Joins a directory and an id into a project file path, e.g. dir /t/abc and id abc give
     * /t/abc/abc.project where the separator is /.
     */
    public final String buildProjectPath(String dir, String projectId) {
        return dir + File.separator + projectId + ".project";
    }

    /**
     * Same layout as buildProjectPath, with the .nledata extension.
     */
    public final String buildNledataPath(String dir, String projectId) {
        return dir + File.separator + projectId + ".nledata";
    }

    /**
     * Returns the text after the last separator: /t/abc gives abc, a path without a separator
     * comes back whole, and a trailing separator gives an empty string.
     */
    public final String getFileName(String path) {
        int lastPosition = path.lastIndexOf(File.separator);
        return path.substring(lastPosition + 1);
    }

    /**
     * Picks a template's fillable clips: mode 0 takes the main track's clips, or none without a
     * main track; mode 1 the picture-in-picture clips; mode 2 picture-in-picture, video and image
     * clips; any other mode gives an empty list.
     */
    public final List<Clip> getClipsByMode(int templateMode, NonLinearEditingDataSource dataSource) {
        List<Clip> clips = new ArrayList<>();
        if (templateMode == 0) {
            Track track = dataSource.getMainTrack();
            if (track != null) {
                clips.addAll(track.getClip());
            }
        } else if (templateMode == 1) {
            for (Clip clip : dataSource.getClips()) {
                if (clip.type == ClipType.TYPE_CLIP_PIP) {
                    clips.add(clip);
                }
            }
        } else if (templateMode == 2) {
            for (Clip clip : dataSource.getClips()) {
                if (clip.type == ClipType.TYPE_CLIP_PIP || clip.type == ClipType.TYPE_CLIP_VIDEO || clip.type == ClipType.TYPE_CLIP_IMAGE) {
                    clips.add(clip);
                }
            }
        }
        // 按时间位置排序
        if (Build.VERSION.SDK_INT >= 24) {
            // List.sort exists from API 24, so older devices take Collections.sort with the same
            // comparator and the order is equal either way. Indexes in this list are the slot
            // positions shared by loadTemplateClips and createTemplateProject.
            clips.sort((clip1, clip2) -> (int) (clip1.getPosition() - clip2.getPosition()));
        } else {
            Collections.sort(clips, (clip1, clip2) -> (int) (clip1.getPosition() - clip2.getPosition()));
        }
        return clips;
    }

    /**
     * Collects effect and effect-video clips, leaving out those at level -9998;
     * createTemplateProject moves these out of the data source.
     */
    public final List<Clip> getFilteredClips(NonLinearEditingDataSource editingDataSource) {
        List<Clip> result = new ArrayList<>();
        for (Clip clip : editingDataSource.getClips()) {
            boolean isTargetType = clip.getType() == ClipType.TYPE_CLIP_EFFECT || clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO;
            boolean isSpecificLevel = clip.getLevel() == -9998;
            if (isTargetType && !isSpecificLevel) {
                result.add(clip);
            }
        }
        return result;
    }

    /**
     * Makes a blank project sized to the media and shows it, or shows loading until
     * AssetsCopyWaiter answers through onAssetsCopyCallback. The two branches differ only in how
     * the size is measured, as in getMediaSize.
     */
    public void addMediaToTemplate(MediaResourceInfo mediaResourceInfo, int templateState) {
        TemplateListView view = this.getView();
        if (view == null) {
            return;
        }
        //create a empty project first
        Size videoSize;
        String projectId;
        if (mediaResourceInfo.type == MediaResourceInfo.TYPE_VIDEO) { // 视频
            videoSize = VideoSizeUtils.getVideoSize(mediaResourceInfo.path);
            projectId = createDailyProjectId(videoSize.mWidth, videoSize.mHeight, templateState);
            // On true the view shows loading and onAssetsCopyCallback shows the project later; on
            // false it is shown right away.
            boolean isAdded = AssetsCopyWaiter.getInstance().register(this, projectId, templateState);
            if (isAdded) {
                view.setLoading(true);
            } else {
                view.setLoading(false);
                view.showProject(projectId, templateState);
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(mediaResourceInfo.path, options);
            options.inJustDecodeBounds = false;
            videoSize = VideoSizeUtils.fitSize(options.outWidth, options.outHeight);
            if (bitmap != null) {
                bitmap.recycle();
            }
            projectId = createDailyProjectId(videoSize.mWidth, videoSize.mHeight, templateState);
            boolean isAdded = AssetsCopyWaiter.getInstance().register(this, projectId, templateState);
            if (isAdded) {
                view.setLoading(true);
            } else {
                view.setLoading(false);
                view.showProject(projectId, templateState);
            }
        }
    }

    /**
     * Maps each template slot to its media item and hands the list to checkMediaFiles.
     */
    public Observable<SparseBooleanArray> checkTemplateClips(List<TemplateClipInfo> clips) {
        List<MediaResourceInfo> mediaList = new ArrayList<>(clips.size());
        for (TemplateClipInfo  clip : clips) {
            mediaList.add(clip.getMediaResourceInfo());
        }
        return this.checkMediaFiles(mediaList);
    }

    /**
     * Emits one SparseBooleanArray on the main thread: key 0 turns false at the first missing path
     * and stays true for an empty list, key 1 holds hasEnoughSpace's result. The space check runs
     * even when a file is missing.
     */
    public Observable<SparseBooleanArray> checkMediaFiles(List<MediaResourceInfo> mediaList) {
        return Observable.create((ObservableOnSubscribe<SparseBooleanArray>) emitter -> {
                SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
                boolean exists = true;
                if (mediaList != null && mediaList.size() > 0) {
                    for (MediaResourceInfo resourceInfo : mediaList) {
                        if (!FileUtils.existsPath(resourceInfo.path)) {
                            exists = false;
                            break;
                        }
                    }
                }
                boolean result = hasEnoughSpace(mediaList);
                sparseBooleanArray.put(0, exists);
                sparseBooleanArray.put(1, result);
                emitter.onNext(sparseBooleanArray);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // 估算处理素材所需空间, 判断剩余存储是否足够
    public final boolean hasEnoughSpace(List<MediaResourceInfo> mediaList) {
        // Sums an estimate of extra bytes: an image adds its file length only when BitmapUtils
        // reports it oversized against 1920 by 1920, a video adds StorageUtils.estimateSize only
        // when isHighResolution holds, and other types add nothing. The rate argument is 5 * 1024
        // * 1000 = 5,120,000 and the duration is divided by 1000 with integer division, so 12,500
        // becomes 12. An empty list needs 0 bytes; the result is false only when available storage
        // is below the sum.
        long needSpace = 0;
        int MAX_SIZE = 1920;
        for (MediaResourceInfo resourceInfo : mediaList) {
            if (resourceInfo.type == MediaResourceInfo.TYPE_IMAGE) { // 照片
                if (BitmapUtils.isOversized(resourceInfo.path, MAX_SIZE, MAX_SIZE)) {
                    needSpace += FileUtils.getFileLength(resourceInfo.path);
                }
            } else if (resourceInfo.type == MediaResourceInfo.TYPE_VIDEO) {
                if (isHighResolution(resourceInfo.path)) {
                    needSpace += StorageUtils.estimateSize(5 * 1024 * 1000, resourceInfo.duration / 1000);
                }
            }
        }
        boolean result = true;
        if (StorageUtils.getAvailableStorage() < needSpace) {
            result = false;
        }
        return result;
    }

    /**
     * True only when both width and height from the file's metadata exceed ClipImporter.MAX_SIZE;
     * a file the retriever cannot open gives false, and a missing dimension counts as 0, which
     * also gives false.
     */
    public final boolean isHighResolution(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
        } catch (Exception e) {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // Nothing was opened, so there is nothing left to free.
            }
            return false;
        }
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        try {
            retriever.release();
        } catch (IOException ignored) {
            // The metadata is already read, so a failed release changes nothing here.
        }
        int localVideoWidth = !TextUtils.isEmpty(width) ? Integer.parseInt(width) : 0;
        int localVideoHeight = !TextUtils.isEmpty(height) ? Integer.parseInt(height) : 0;
        return localVideoWidth > ClipImporter.MAX_SIZE && localVideoHeight > ClipImporter.MAX_SIZE;
    }

    /**
     *  @描述 加载工程视频段落
     */
    public void loadTemplateClips(String path) {
        // Reads the template folder at path, whose files are named after the folder (/t/abc holds
        // abc.project and abc.nledata), on the io scheduler, and shows its media slots on the main
        // thread.
        Observable.create((ObservableOnSubscribe<List<TemplateClipInfo>>) emitter -> {
                String name = getFileName(path);
                String projectFile = buildProjectPath(path, name);
                String nleData = buildNledataPath(path, name);

                LogManager.debug(TAG, nleData);

                List<TemplateClipInfo> result = new ArrayList<>();
                NonLinearEditingDataSource dataSource = ProjectSerializationUtil.readTemplateDataSource(nleData, StoragePaths.PLACEHOLDER_IMAGE_PATH);
                Project project = ProjectUtil.readProjectProper(projectFile);
                List<Clip> clips = getClipsByMode(project.getTemplateMode(), dataSource);

                long frameRate = AppDelegate.getInstance().getFrameRate();
                // The position is the index in the whole sorted list, non-media clips included,
                // because createTemplateProject indexes the same list with it.
                for (int i = 0; i < clips.size(); i++) {
                    Clip clip = clips.get(i);
                    if (clip instanceof MediaClip) {
                        long trimLength = clip.getTrimLength();

                        TemplateClipInfo clipInfo = new TemplateClipInfo();
                        clipInfo.setMid(clip.getMid());
                        clipInfo.setPosition(i);
                        // Trim time comes from MathUtils.computePermille over the trim length in
                        // frames and the app frame rate.
                        clipInfo.setTrimTime(MathUtils.computePermille(trimLength, frameRate));

                        result.add(clipInfo);
                    }
                }

                emitter.onNext(result);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TemplateClipInfo>>() {
                       @Override
                       public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                       }

                       @Override
                       public void onNext(List<TemplateClipInfo> templateClipInfos) {
                           // An empty list or a detached view leaves the screen as it is.
                           if (templateClipInfos.size() > 0 && getView() != null) {
                               getView().showClips(templateClipInfos);
                           }
                       }

                       // A failed read ends here and changes nothing on screen.
                       @Override
                       public void onError(Throwable e) {

                       }

                       @Override
                       public void onComplete() {

                       }
                   }
                );
    }
}
