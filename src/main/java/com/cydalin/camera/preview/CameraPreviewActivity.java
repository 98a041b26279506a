/*
 * Shows a captured video or photo before export and lets the user export the clips, open them in
 * the editor, or save a single item. initViews reads the intent extras and loads the clips into
 * the shared timeline data, then initData creates the timeline and attaches the preview and
 * compile fragments. loadData wires up listeners and starts playback after a delay. Playback
 * position, play state and export progress come back through LiveEventBus observers. The
 * isExporting, isExportCancelled and isSaved flags are shared by the click, key and callback
 * handlers to stop exports or saves from overlapping or repeating.
 */
package com.cydalin.camera.preview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.camera.R;
import com.cydalin.lib_common.base.BaseActivity;
import com.cydalin.lib_common.module.project.project.Project;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.cydalin.lib_common.module.utils.CommonTrackHelper;

import app.common.ActivityStackManager;
import app.base.common.log.LogUtil;
import com.baselib.common.utils.MediaScanUtils;
import com.baselib.common.utils.SavePathUtils;
import app.common.ScreenUtils;
import com.app.analytics.AnalyticsSession;
import app.core.track.EventTracker;
import app.editor.module.edit.data.manager.EditManager;
import com.app.common.editor.project.manager.ProjectCreator;
import com.app.common.editor.ratio.info.RatioInfo;
import com.app.common.editor.ratio.info.RatioInfoProvider;
import com.app.common.editor.resolution.VideoResolutionFactory;
import com.app.common.editor.timeline.util.TimelineUtils;
import app.common.BitmapUtils;
import app.common.TimeFormatUtils;
import app.common.ToastUtils;
import app.common.ClickGuard;
import app.file.FileUtils;
import app.common.PrefsStore;
import app.core.foundation.utils.StatusBarUtils;
import com.app.main.ClipInfoConverter;
import com.app.main.export.CompileVideoFragment;
import com.app.main.export.MediaSaver;
import com.app.main.export.SaveResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 拍摄预览界面(视频预览，导出)
 */
@Route(path = "/module_camera/camera_preview")
public class CameraPreviewActivity extends BaseActivity implements SaveResultListener {
    public static final String TAG = CameraPreviewActivity.class.getSimpleName();

    public LinearLayout mLlContent;
    public Button mBtExport;
    public Button mBtEdit;
    public Button mBtSave;
    public FrameLayout mVideoLayout;
    public RelativeLayout mCompilePage;
    public ImageView mIvPlay;
    public TextView mTvTimeStart;
    public TextView mTvTimeEnd;
    public SeekBar mSbProgress;
    public FrameLayout mFlPhoto;
    public ImageView mIvPhotos;
    /**
     * Created in initData and passed to both fragments and to EditManager, so preview, export and
     * seeking all use the same timeline.
     */
    public NvsTimeline timeline;
    public CompileVideoFragment compileFragment;
    public CameraPreviewFragment fragment;
    /**
     * Ratio id from the intent; it is passed on to the resolution factory, the preview fragment
     * and the editor route.
     */
    public int makeRatio;
    /**
     * When non-empty, the screen is in single-item mode: only the save button is shown and
     * autoplay is skipped.
     */
    public String itemPath;
    /**
     * Ratio value of the first clip, read through getRatioInfo; it stays 0 when no project data is
     * passed.
     */
    public double ratioSize;

    public ArrayList<MediaResourceInfo> projectData;
    public String fromType;
    public int videoSize;
    public int photoSize;
    public String clipType;
    /**
     * Set by export progress events and cleared by the compile callbacks or by back; while true,
     * the export and edit clicks are ignored.
     */
    public boolean isExporting = false;
    /**
     * Stops export progress events that arrive after a back-press cancel from showing the compile
     * page again.
     */
    public boolean isExportCancelled = false;
    public MediaSaver saver;
    /**
     * Set when an export reaches 100 or a save is requested; after that, export and save clicks
     * only show a toast.
     */
    public boolean isSaved = false;

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            makeRatio = bundle.getInt("makeRatio");
            itemPath = bundle.getString("item_path");
            projectData = (ArrayList<MediaResourceInfo>) bundle.getSerializable("project_data");
            boolean isItemPreview = bundle.getBoolean("isItemPreview");
            int position = bundle.getInt("position");
            videoSize = bundle.getInt("video_size");
            photoSize = bundle.getInt("photo_size");
            clipType = bundle.getString("clip_type");
            fromType = bundle.getString("from_type");
            // Without project data the timeline data is left untouched and ratioSize stays 0.
            if (projectData != null) {
                // getRatioInfo reads element 0, so an empty list throws here.
                ratioSize = getRatioInfo(ClipInfoConverter.toMediaClipInfos(projectData)).ratioValue;
                EditManager.getInstance().getTimelineData().setVideoResolution(VideoResolutionFactory.getInstance().createVideoResolution(makeRatio, false, ratioSize));
                // Clips go into track 0: only the one at position for an item preview, otherwise
                // every clip.
                EditManager.getInstance().getTimelineData().setClipInfoData(0, buildClipInfos(isItemPreview, position));
            }
        }

        if (itemPath != null && !itemPath.isEmpty()) {
            mBtSave.setVisibility(View.VISIBLE);
            mBtEdit.setVisibility(View.INVISIBLE);
            mBtExport.setVisibility(View.INVISIBLE);
            // A .jpg item has nothing to play, so the video area and progress bar are hidden and
            // the decoded image is shown.
            if (itemPath.endsWith(".jpg")) {
                mVideoLayout.setVisibility(View.INVISIBLE);
                mLlContent.setVisibility(View.INVISIBLE);
                showPhoto();
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every exit from this method, early or not, reports the click to analytics, so each
        // return path repeats the trackViewOnClick call.
        if (ClickGuard.isFastClick(v.getId())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.bt_camera_preview_export) {
            if (isExporting) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (isSaved) {
                ToastUtils.show(this, R.string.video_already_saved);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Cleared before starting so progress events from this new export are not ignored
            // after an earlier cancel.
            isExportCancelled = false;
            // The compile page is shown at once; loadData makes it swallow touches, so the screen
            // behind it can't be used while exporting.
            mCompilePage.setVisibility(View.VISIBLE);
            compileFragment.startCompile();
            EventTracker.record("导出");
        } else if (id == R.id.bt_camera_preview_edit) {
            if (isExporting) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            enterEditor();
            EventTracker.record("导入时间线");
        } else if (id == R.id.bt_camera_preview_save) {
            if (isSaved) {
                ToastUtils.show(this, R.string.video_already_saved);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // isSaved is set as soon as the save is requested; onSaveResult clears it if the save
            // fails.
            saver.save(itemPath);
            isSaved = true;
            LiveEventBus.get("save_item_file").post(itemPath);
            EventTracker.trackEvent("camera_data", "camera_preview_save", null, null);
        } else if (id == R.id.iv_play) {
            fragment.play();
        } else if (id == R.id.iv_exit) {
            finish();
            EventTracker.trackEvent("camera_data", "camera_preview_close", null, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rebuilds the clip list from all of projectData, so the editor gets every clip even when only
     * one item was previewed.
     */
    public final void enterEditor() {
        LiveEventBus.get("finish_camera_activity").post(true);
        ArrayList<MediaClipInfo> mediaClipInfos = ClipInfoConverter.toMediaClipInfos(projectData);
        // The shared edit data is cleared before the clips are set, so no clips from an earlier
        // session stay on track 0.
        EditManager.getInstance().clear();
        EditManager.getInstance().getTimelineData().setClipInfoData(0, mediaClipInfos);
        Project project = ProjectCreator.createProject(this);
        // The new project id is stored and also passed in the route extras.
        PrefsStore.putString("project_id", project.getProjectId());
        ARouter.getInstance().build("/edit/main")
                .withString("project_id", project.getProjectId())
                .withBoolean("is_new_project", true)
                .withString("from_type", fromType)
                .withInt("make_ratio", makeRatio)
                .withDouble("ratio_size", ratioSize)
                .withSerializable("path_list", projectData)
                .navigation();

        // Runs after navigation has been requested, closing every activity the stack manager
        // tracks, this one included.
        ActivityStackManager.getInstance().finishAll();
    }

    /**
     * 开始播放
     * */
    public final void playPreview() {
        // Runs only in multi-clip mode; a single item at itemPath is not played here.
        if (itemPath == null && fragment != null) {
            fragment.play();
        }
    }

    @Override
    public void initData() {
        // The saver reports back through onSaveResult, which can clear isSaved.
        saver = new MediaSaver();
        saver.setSaveResultListener(this);
        // The timeline must exist before the fragments are created, because both get it through
        // setTimeline.
        timeline = TimelineUtils.createTimeline();
        EditManager.getInstance().setTimeline(timeline);
        initPreviewFragment();
        initCompileFragment();
        // Sets the end-time label and the seek bar maximum from the duration of the new timeline.
        updateTimeline();
        observeLiveEvents();
        trackImportSuccess();
    }

    /**
     *  初始化导出
     * */
    public final void initCompileFragment() {
        compileFragment = new CompileVideoFragment();
        compileFragment.setTimeline(timeline);
        // Added to the compilePage container, whose visibility controls whether the export UI can
        // be seen.
        getFragmentManager().beginTransaction().add(R.id.compilePage, compileFragment).commit();
        getFragmentManager().beginTransaction().show(compileFragment);
    }

    /**
     * 观察数据
     * */
    public final void observeLiveEvents() {
        // Position updates from playback move the start-time label and the seek bar.
        LiveEventBus.get("preview_position", Long.class)
                .observe(this, newValue -> updateProgress(newValue));
        LiveEventBus.get("preview_state", Boolean.class)
                .observe(this, aBoolean -> {
                    if (aBoolean) {
                        mIvPlay.setBackgroundResource(R.drawable.ic_vector_btn_stop);
                    } else {
                        mIvPlay.setBackgroundResource(R.drawable.ic_vector_btn_play);
                    }
                });
        LiveEventBus.get("export_progress", Integer.class)
                .observe(this, integer -> {
                    // Once a cancel is recorded, later progress events leave the flags and the
                    // page unchanged.
                    if (!isExportCancelled) {
                        isExporting = true;
                        mCompilePage.setVisibility(View.VISIBLE);
                        // Only a value of exactly 100 marks the export as saved, which then blocks
                        // further exports and saves.
                        if (integer == 100) {
                            isSaved = true;
                        }
                    }
                });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void loadData() {
        mCompilePage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so nothing under the compile overlay reacts
                // while it is shown.
                return true;
            }
        });
        if (compileFragment != null) {
            compileFragment.setCompileVideoListener(new CompileVideoFragment.CompileVideoListener() {
                @Override
                public void onCompileFailed(NvsTimeline timeline) {
                    // Failure, stop and finish each clear isExporting and hide the page, which
                    // allows edit and export clicks again.
                    isExporting = false;
                    mCompilePage.setVisibility(View.GONE);
                }

                @Override
                public void onCompileStopped(NvsTimeline timeline) {
                    isExporting = false;
                    mCompilePage.setVisibility(View.GONE);
                }

                @Override
                public void onCompileFinished(NvsTimeline timeline, boolean isSuccess, String outputFilePath) {
                    isExporting = false;
                    mCompilePage.setVisibility(View.GONE);

                    if (!isSuccess) {
                        // Copy the exported video into the save directory and register it with the media store
                        String path = SavePathUtils.getSaveDir() + File.separator + SavePathUtils.createFileName();
                        ToastUtils.show(CameraPreviewActivity.this, R.string.camera_save_finish);
                        FileUtils.copyFile(outputFilePath, path + ".mp4");

                        MediaScanUtils.scanFile(path + ".mp4", "video/mp4");
                    }
                }
            });
        }

        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by updateProgress has fromUser false, so it
                // does not seek again.
                if (fromUser) {
                    // One progress step is 100000 timeline units
                    long timestamp = progress * 100000L;
                    seekTo(timestamp, 0);
                    updateProgress(timestamp);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });;
        // Playback starts 500 ms later, by which time the preview fragment committed in initData
        // can be attached; playPreview ignores single-item mode.
        new Handler().postDelayed(() -> playPreview(), 500);
    }

    @Override
    public void initListeners() {}

    @Override
    public int getLayoutResId() {
        StatusBarUtils.setLightStatusBar(this, true);
        return R.layout.activity_camera_preview;
    }

    /**
     * 初始化预览
     * */
    public final void initPreviewFragment() {
        fragment = new CameraPreviewFragment();
        fragment.setTimeline(timeline);
        fragment.setEditMode(1);
        // Once the fragment has loaded, it seeks to the timeline's current position with flag 2,
        // so the first frame is shown.
        fragment.setFragmentLoadFinisedListener(() -> fragment.seekTimeline(streamingContext.getTimelineCurrentPosition(timeline), 2));
        Bundle bundle = new Bundle();
        int titleHeight = 0;
        bundle.putInt("titleHeight", titleHeight);
        int statusBarHeight = app.core.foundation.utils.StatusBarUtils.getStatusBarHeight(this);
        int navHeight = ScreenUtils.getNavigationBarHeight(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        int bottomH = screenHeight - navHeight - statusBarHeight;
        LogUtil.debug(TAG, "bottomHeight====" + bottomH);
        // The bottomH value computed above is only logged; the fragment gets 0.
        bundle.putInt("bottomHeight", 0);
        bundle.putInt("ratio", makeRatio);
        bundle.putDouble("ratioSize", ratioSize);
        bundle.putBoolean("playBarVisible", true);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, fragment).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the setting is in place while the base class creates the
        // activity.
        setStopStreamingEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy; the saver is created in initData, so this expects initData to
        // have run.
        saver.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: outside an export it closes the screen, during one it cancels
        // the export and keeps the screen open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExporting) {
                finish();
            } else {
                // Set before stopCompile so that any progress event arriving afterwards is ignored
                // by the export_progress observer.
                isExportCancelled = true;
                isExporting = false;
                compileFragment.stopCompile();
                mCompilePage.setVisibility(View.INVISIBLE);
            }
            EventTracker.trackEvent("camera_data", "camera_preview_close", null, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.flush();
    }

    public final void showPhoto() {
        mFlPhoto.setVisibility(View.VISIBLE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height; the second call decodes the image
        // using those sizes.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(itemPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        Bitmap bitmap = BitmapUtils.decodeBitmap(this, itemPath, width, height);
        // If decoding fails, the photo view keeps whatever it showed before.
        if (bitmap != null) {
            mIvPhotos.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsSession.resume();
    }

    public final void trackImportSuccess() {
        // Nothing is tracked when the screen was opened without project data.
        if (projectData != null) {
            EventTracker.trackEvent("import_data", "im_suc_num", null, null);
            EventTracker.trackEvent("import_data", "im_suc_resolution", "im_suc_resolution_value",
                    CommonTrackHelper.getResolutions(projectData));
            EventTracker.trackEvent("import_data", "im_suc_video", "im_suc_video_type_value",
                    CommonTrackHelper.getVideoMimeSubtypes(projectData));
            EventTracker.trackEvent("import_data", "im_suc_video_code",
                    "im_suc_video_code_type", CommonTrackHelper.getVideoCodecs(projectData));

            Map<String, String> map = new HashMap<>();
            map.put("im_suc_scene", fromType);
            map.put("im_suc_clips_video", CommonTrackHelper.getCountBucket(videoSize));
            map.put("im_suc_clips_pic", CommonTrackHelper.getCountBucket(photoSize));
            map.put("im_suc_clips_material", "0");
            // The total duration is divided by 1000 before it is bucketed into a seconds range.
            map.put("im_suc_clips_time", CommonTrackHelper.getDurationRangeSeconds(CommonTrackHelper.getTotalDuration(projectData) / 1000L));
            map.put("im_suc_clips_type", clipType);
            map.put("im_suc_clips", CommonTrackHelper.getCountBucket(projectData.size()));
            EventTracker.trackEventWithParams("import_data", "im_suc", map);
        }
    }

    /**
     * Builds clip infos straight from projectData: the entry at position when isItemPreview is
     * true, otherwise every entry in order; position must be in range.
     */
    public final ArrayList<MediaClipInfo> buildClipInfos(boolean isItemPreview, int position) {
        ArrayList<MediaClipInfo> infoArrayList = new ArrayList<>();
        if (isItemPreview) {
            MediaResourceInfo mediaInfo = projectData.get(position);
            MediaClipInfo mediaClipInfo = new MediaClipInfo();
            // The duration is multiplied by 1000 to convert it to the timeline's units.
            mediaClipInfo.setDuration(mediaInfo.duration * 1000);
            mediaClipInfo.setPath(mediaInfo.path);
            // Resource type 1 becomes clip type 7 and every other type becomes 1; getRatioInfo
            // reads 7 as an image and 1 as a video.
            mediaClipInfo.setType(mediaInfo.type == 1 ? 7 : 1);
            NvsAVFileInfo info = NvsStreamingContext.getAVInfoFromFile(mediaInfo.path, 0);
            if (info != null) {
                int width = info.getVideoStreamDimension(0).width;
                int height = info.getVideoStreamDimension(0).height;
                int veRotation = info.getVideoStreamRotation(0);
                // An odd rotation value swaps width and height; example: 1920x1080 with rotation 1
                // gives ratio 1080/1920 = 0.5625.
                if (veRotation % 2 == 1) {
                    width = info.getVideoStreamDimension(0).height;
                    height = info.getVideoStreamDimension(0).width;
                }
                // When the file info can't be read, no file ratio is set on the clip.
                mediaClipInfo.setFileRatio(width * 1.0f / (height * 1.0f));
            }
            infoArrayList.add(mediaClipInfo);
        } else {
            for (MediaResourceInfo mediaInfo : projectData) {
                MediaClipInfo mediaClipInfo = new MediaClipInfo();
                mediaClipInfo.setDuration(mediaInfo.duration * 1000);
                mediaClipInfo.setPath(mediaInfo.path);
                mediaClipInfo.setType(mediaInfo.type == 1 ? 7 : 1);
                NvsAVFileInfo info = NvsStreamingContext.getAVInfoFromFile(mediaInfo.path, 0);
                if (info != null) {
                    int width = info.getVideoStreamDimension(0).width;
                    int height = info.getVideoStreamDimension(0).height;
                    int veRotation = info.getVideoStreamRotation(0);
                    if (veRotation % 2 == 1) {
                        width = info.getVideoStreamDimension(0).height;
                        height = info.getVideoStreamDimension(0).width;
                    }
                    mediaClipInfo.setFileRatio(width * 1.0f / (height * 1.0f));
                }
                infoArrayList.add(mediaClipInfo);
            }
        }

        return infoArrayList;
    }

    /**
     * Uses only the first clip: the provider picks the ratio from its path by clip type, and any
     * other type keeps the default ratio.
     */
    public final RatioInfo getRatioInfo(ArrayList<MediaClipInfo> pathList) {
        MediaClipInfo firstMedia = pathList.get(0);
        int type = firstMedia.getType();
        String path = firstMedia.getPath();
        RatioInfo info = new RatioInfo();
        // Default of ratio id 4 with value 0.5625; the provider's result replaces it for types 1
        // and 7.
        info.setRatio(4, 0.5625);
        if (type == 1) {
            info = RatioInfoProvider.getInstance().getVideoRatioInfo(path);
        } else if (type == 7) {
            info = RatioInfoProvider.getInstance().getImageRatioInfo(path);
        }
        return info;
    }

    /**
     * Shows a toast. A failed save clears isSaved, so the item can be saved again.
     */
    @Override
    public void onSaveResult(boolean success) {
        if (success) {
            ToastUtils.show(this, R.string.camera_save_finish);
        } else {
            isSaved = false;
            ToastUtils.show(this, R.string.camera_save_failure);
        }
    }

    /**
     * Seeks the shared timeline at live-window size; type is passed to the SDK as the seek flags.
     */
    public void seekTo(long timeStamp, int type) {
        streamingContext.seekTimeline(timeline, timeStamp, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, type);
    }

    /**
     * Example: timestamp 2,500,000 sets the seek bar to 25; the int cast assumes the quotient
     * fits.
     */
    public void updateProgress(long timestamp) {
        mTvTimeStart.setText(com.media.core.util.TimeFormatter.formatDuration(timestamp));
        mSbProgress.setProgress((int) (timestamp / 100000L));
    }

    /**
     * Example: a duration of 10,000,000 gives a seek bar maximum of 100, matching the scale in
     * onProgressChanged.
     */
    public void updateTimeline() {
        if (timeline != null) {
            mTvTimeEnd.setText(com.media.core.util.TimeFormatter.formatDuration(timeline.getDuration()));
            mSbProgress.setMax((int) (timeline.getDuration() / 100000L));
        }
    }

}
