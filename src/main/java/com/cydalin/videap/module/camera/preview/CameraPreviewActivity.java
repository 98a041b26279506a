/*
 * Shows a preview of camera captures and lets the user export, save or open them in the editor.
 * When a media list arrives in the launch extras, it is turned into clips on the EditManager data
 * source. A timeline is created and shared with EditManager, a preview fragment and a compile-page
 * fragment, and event-bus observers feed playback position, play state and export progress back
 * into the UI. A single "item_path" switches the screen to save-only mode, and a ".jpg" path shows
 * a still image instead of the video. The flags compiling, compileCancelled and saved are shared
 * by clicks, the back key, compile callbacks and the save result, and they block repeat exports,
 * saves and edits.
 */
package com.cydalin.videap.module.camera.preview;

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

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.sdk.utils.Logger;
import com.veltatix.sdk.utils.MediaStoreUtils;
import com.veltatix.sdk.utils.PathUtils;
import com.veltatix.sdk.utils.ScreenUtils;
import com.veltatix.sdk.utils.SdkDataHolder;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.libcommon.utils.BitmapUtils;
import com.cydalin.libcommon.utils.FileUtils;
import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.libcommon.utils.PreferenceUtil;
import com.cydalin.libcommon.utils.TimeUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.helper.AssetsHelper;
import com.cydalin.videap.helper.edit.editor.EditManager;
import com.cydalin.videap.helper.player.PreviewRefresher;
import com.cydalin.videap.helper.ui.click.ClickUtil;
import com.cydalin.videap.module.base.BaseActivity;
import com.cydalin.videap.module.export.ExportConfig;
import com.cydalin.videap.module.project.project.Project;
import com.cydalin.videap.module.project.project.ProjectCoverStore;
import com.cydalin.videap.module.resource.size.MediaSizeResolver;
import com.cydalin.videap.module.resource.resource.MediaItem;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements SaveResultListener so the VideoSaver created in initData can report back through
 * onSaveResult.
 */
public class CameraPreviewActivity extends BaseActivity implements SaveResultListener {

    private static final String TAG = CameraPreviewActivity.class.getSimpleName();

    LinearLayout mLlContent;

    FrameLayout mVideoLayout;

    Button mBtExport;

    Button mBtEdit;

    Button mBtSave;

    RelativeLayout mCompilePage;

    ImageView mIvPlay;

    TextView mTvTimeStart;

    TextView mTvTimeEnd;

    SeekBar mSbProgress;

    FrameLayout mFlPhoto;

    ImageView mIvPhotos;

    /**
     * Media list from the "project_data" extra, or null when absent; without it the data source is
     * not filled and import tracking is skipped.
     */
    private ArrayList<MediaItem> projectData;

    /**
     * Read from the "makeRatio" extra; used to look up the export resolution and stored on the
     * data source.
     */
    private int makeRatio;

    private NvsTimeline timeline;
    private CameraPreviewFragment cameraPreviewFragment;
    private CompilePageFragment compilePageFragment;
    /**
     * True while the compile overlay is up; set by export progress events and cleared by any
     * compile callback or by the back key.
     */
    private boolean compiling = false;
    /**
     * Set when back cancels a compile, so late progress events cannot reopen the overlay; cleared
     * when a new export starts.
     */
    private boolean compileCancelled = false;
    /**
     * Set once a save is requested or export progress reaches 100; cleared only by a failed save,
     * and blocks further save and export taps.
     */
    private boolean saved = false;
    private VideoSaver videoSaver;
    /**
     * From the "item_path" extra; a non-null value puts the screen in single-item mode and stops
     * the delayed autoplay.
     */
    private String itemPath;
    private int videoSize;
    private int photoSize;
    private String fromType;
    private String clipType;


    /**
     * Builds the timeline before the fragments and the duration UI, because all three read it.
     */
    @Override
    protected void initData() {
        videoSaver = new VideoSaver();
        videoSaver.setSaveResultListener(this);
        ExportConfig.getInstance().getResolution(makeRatio, false);
        // The same timeline object goes to EditManager and to both fragments, so preview and
        // compile work on one timeline.
        timeline = PreviewRefresher.createTimeline();
        EditManager.getInstance().setTimeline(timeline);
        addPreviewFragment();
        addCompilePage();
        updateDurationUi();
        observeLiveEvents();
        trackImportData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initExtras() {
        // Returning true consumes every touch on the compile overlay, so taps cannot reach the
        // views beneath it while it is shown.
        mCompilePage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }});
        // The listener is attached only if addCompilePage has already created the fragment.
        if (compilePageFragment != null) {
            compilePageFragment.setCompileVideoListener(new CompilePageFragment.CompileVideoListener() {
                @Override
                public void onCompileFailed(NvsTimeline timeline) {
                    compiling = false;
                    mCompilePage.setVisibility(View.GONE);
                }

                @Override
                public void onCompileCancelled(NvsTimeline timeline) {
                    compiling = false;
                    mCompilePage.setVisibility(View.GONE);
                }

                @Override
                public void onCompileFinished(NvsTimeline timeline, boolean isThumbnail, String outputFilePath) {
                    compiling = false;
                    mCompilePage.setVisibility(View.GONE);
                    if (!isThumbnail) {
                        String path = PathUtils.getSaveDirectory() + File.separator + PathUtils.createFileName();
                        ToastUtils.showShort(CameraPreviewActivity.this,R.string.camera_save_finish);
                        FileUtils.copyFile(outputFilePath,path + ".mp4");
                        MediaStoreUtils.scanFile(path + ".mp4", "video/mp4");
                    }
                }
            });
        }
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress calls from updateProgressUi arrive with
                // fromUser false, so they cause no seek loop.
                if (fromUser) {
                    // Maps a seek bar step back to timeline time, e.g. progress 25 gives 25 ×
                    // 100000 = 2,500,000.
                    long curSeekTime = progress * 100000L;
                    seekTimeline(curSeekTime, 0);
                    updateProgressUi(curSeekTime);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Autoplay runs 500 ms later through playFragment, and only in video mode.
        new Handler().postDelayed(() -> playFragment(),500);
    }

    private void playFragment() {
        if (itemPath == null) {
            if (cameraPreviewFragment != null) {
                cameraPreviewFragment.play();
            }
        }
    }

    /**
     * Adds the compile page into the R.id.compilePage container and gives it the shared timeline
     * it compiles.
     */
    private void addCompilePage() {
        compilePageFragment = new CompilePageFragment();
        compilePageFragment.setTimeline(timeline);
        getFragmentManager().beginTransaction().add(R.id.compilePage,compilePageFragment).commit();
        getFragmentManager().beginTransaction().show(compilePageFragment);
    }

    /**
     * Each observer is registered with this activity as owner, so updates are tied to its
     * lifecycle.
     */
    private void observeLiveEvents() {
        LiveEventBus.get("preview_position",Long.class)
                .observe(this, currentPosition -> updateProgressUi(currentPosition));
        LiveEventBus.get("preview_state",Boolean.class).observe(this, state -> {
            if (state) {
                mIvPlay.setBackgroundResource(R.drawable.ic_vector_btn_stop);
            } else {
                mIvPlay.setBackgroundResource(R.drawable.ic_vector_btn_play);
            }
        });
        // Any progress event that is not cancelled marks compiling and shows the overlay; a value
        // of exactly 100 also marks the result as saved, so a second export is refused.
        LiveEventBus.get("export_progress",Integer.class).observe(this, progress -> {
            if (!compileCancelled) {
                compiling = true;
                mCompilePage.setVisibility(View.VISIBLE);
                if (progress == 100) {
                    saved = true;
                }
            }
        });
    }

    /**
     * Places the preview fragment in edit mode 1. When its load finishes, it seeks to the
     * timeline's current position with flag 2. Its arguments pass title and bottom heights of 0,
     * the data source's make ratio, and a visible play bar.
     */
    private void addPreviewFragment() {
        cameraPreviewFragment = new CameraPreviewFragment();
        cameraPreviewFragment.setTimeline(timeline);
        cameraPreviewFragment.setEditMode(1);
        cameraPreviewFragment.setFragmentLoadFinisedListener(() -> cameraPreviewFragment.seekTimeline(streamingContext.getTimelineCurrentPosition(timeline), 2));
        Bundle bundle = new Bundle();
        bundle.putInt("titleHeight", 0);
        int titleHeight = ScreenUtils.getTitleHeight(this);
        int navigationHeight = ScreenUtils.getNavigationHeight(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        int bottomHeight = screenHeight - navigationHeight - titleHeight;
        Logger.d(TAG, "bottomHeight====" + bottomHeight);
        bundle.putInt("bottomHeight", 0);
        bundle.putInt("ratio", EditManager.getInstance().getDataSource().getMakeRatio());
        bundle.putBoolean("playBarVisible", true);

        cameraPreviewFragment.setArguments(bundle);
        getSupportFragmentManager().b().b(R.id.layout_video,cameraPreviewFragment).a();
    }

    /**
     * Decodes only the bounds first (inJustDecodeBounds returns no pixels) to learn the image
     * size, then decodes the bitmap with that size; a null result leaves the image view empty.
     */
    private void showPhotoPreview() {
        mFlPhoto.setVisibility(View.VISIBLE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(itemPath,options);
        int photoWidth = options.outWidth;
        int photoHeight = options.outHeight;
        Bitmap bitmap = BitmapUtils.decodeBitmap(itemPath,photoWidth,photoHeight);
        if (bitmap != null) {
            mIvPhotos.setImageBitmap(bitmap);
        }
    }

    /**
     * Sends import statistics only when a media list was passed. The material count is always "0"
     * and the clip count is the list size.
     */
    private void trackImportData() {
        if (projectData != null) {
            TrackEventUtil.trackEvent("import_data","im_suc_num",null,null);
            TrackEventUtil.trackEvent("import_data","im_suc_resolution","im_suc_resolution_value"
                    , TrackEventUtil.getResolutionInfo(projectData));
            TrackEventUtil.trackEvent("import_data","im_suc_video","im_suc_video_type_value"
                    ,TrackEventUtil.getVideoTypeInfo(projectData));
            TrackEventUtil.trackEvent("import_data","im_suc_video_code","im_suc_video_code_type"
                    ,TrackEventUtil.getVideoCodecInfo(projectData));
            Map<String,String> map = new HashMap<>();
            map.put("im_suc_scene",fromType);
            map.put("im_suc_clips_video",TrackEventUtil.toText(videoSize));
            map.put("im_suc_clips_pic",TrackEventUtil.toText(photoSize));
            map.put("im_suc_clips_material","0");
            map.put("im_suc_clips_time",TrackEventUtil.toText(TrackEventUtil.getTotalDuration(projectData) / 1000L));
            map.put("im_suc_clips_type",clipType);
            map.put("im_suc_clips",TrackEventUtil.toText(projectData.size()));
            TrackEventUtil.trackEventWithParams("import_data","im_suc",map);
        }
    }

    /**
     * Besides returning the layout, applies the status bar style before the layout is used.
     */
    @Override
    protected int getLayoutId() {
        DpUtil.applyStatusBar(this, true);
        return R.layout.activity_camera_preview;
    }

    /**
     * Reads all launch extras. Only when "project_data" is present does it set the data source's
     * resolution, clip list (at index 0) and make ratio.
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            makeRatio = bundle.getInt("makeRatio");
            itemPath = bundle.getString("item_path");
            projectData = (ArrayList<MediaItem>) bundle.getSerializable("project_data");
            boolean isItemPreview = bundle.getBoolean("isItemPreview");
            int position = bundle.getInt("position");
            videoSize = bundle.getInt("video_size");
            photoSize = bundle.getInt("photo_size");
            clipType = bundle.getString("clip_type");
            fromType = bundle.getString("from_type");
            if (projectData != null) {
                EditManager.getInstance().getDataSource().setVideoResolution(ExportConfig.getInstance().getResolution(makeRatio, false));
                EditManager.getInstance().getDataSource().setClipInfoData(0, buildClipList(isItemPreview, position));
                EditManager.getInstance().getDataSource().setMakeRatio(makeRatio);
            }
        }
        // Single-item mode shows only the save button; INVISIBLE keeps the hidden buttons' space
        // in the layout.
        if (itemPath != null && !itemPath.isEmpty()) {
            mBtSave.setVisibility(View.VISIBLE);
            mBtEdit.setVisibility(View.INVISIBLE);
            mBtExport.setVisibility(View.INVISIBLE);
            // A ".jpg" item hides the video area and progress row and shows the decoded photo
            // instead.
            if (itemPath.endsWith(".jpg")) {
                mVideoLayout.setVisibility(View.INVISIBLE);
                mLlContent.setVisibility(View.INVISIBLE);
                showPhotoPreview();
            }
        }
    }

    /**
     * For example, a duration of 12,345,678 shows as the end time and gives a seek bar max of 123.
     */
    public void updateDurationUi() {
        if (this.timeline != null) {
            mTvTimeEnd.setText(TimeUtils.formatTime(this.timeline.getDuration()));
            // One seek bar step covers 100000 timeline units.
            mSbProgress.setMax((int) (this.timeline.getDuration() / 100000L));
        }
    }

    /**
     * Taps on the same view id in quick succession are dropped by ClickUtil before any action
     * runs.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        if(!ClickUtil.isFastClick(view.getId())){
            switch (view.getId()){
                case R.id.iv_exit:
                    finish();
                    TrackEventUtil.trackEvent("camera_data",
                            "camera_preview_close",null,null);
                    break;
                case R.id.iv_play:
                    cameraPreviewFragment.play();
                    break;
                case R.id.bt_camera_preview_export:
                    // Export is refused while a compile runs, and after a save or a finished
                    // export it only shows a toast.
                    if (compiling) {
                        return;
                    } else {
                        if(saved) {
                            ToastUtils.showShort(this, R.string.video_already_saved);
                            return;
                        }
                    }
                    // Clears the cancel flag so this export's progress events show the overlay
                    // again.
                    compileCancelled = false;
                    mCompilePage.setVisibility(View.VISIBLE);
                    compilePageFragment.startCompile();
                    Map<String,String> map = new HashMap<>();
                    map.put("camera_ex_clips_num",""+projectData.size());
                    // The raw timeline duration is reported unconverted here, unlike the edit
                    // branch.
                    map.put("camera_ex_clips_time",""+timeline.getDuration());
                    TrackEventUtil.trackEventWithParams("camera_data"
                            ,"camera_ex_clips",map);
                    break;
                case R.id.bt_camera_preview_save:
                    if (saved) {
                        ToastUtils.showShort(this, R.string.video_already_saved);
                        return;
                    }
                    // Saved is set right after the request, before the result arrives in
                    // onSaveResult. A second tap is refused unless this save fails.
                    videoSaver.saveFile(itemPath);
                    saved = true;
                    LiveEventBus.get("save_item_file").post(itemPath);
                    TrackEventUtil.trackEvent("camera_data","camera_preview_save", null, null);
                    break;
                case R.id.bt_camera_preview_edit:
                    // Editing is blocked during a compile so the shared EditManager is not reset
                    // under it.
                    if (compiling) {
                        return;
                    }
                    openEditor();
                    Map<String,String> map1 = new HashMap<>();
                    map1.put("camera_im_clips_num",""+projectData.size());
                    // Duration is divided by 10^6 as a double, e.g. 3,000,000 is reported as
                    // "3.0".
                    map1.put("camera_im_clips_time",""+(timeline.getDuration() / Math.pow(10,6)));
                    TrackEventUtil.trackEventWithParams("camera_data"
                            ,"camera_im_clips",map1);
                    break;
            }
        }
    }

    /**
     * Releases the VideoSaver created in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoSaver.release();
    }

    /**
     * Asks the camera screen to finish, converts the media list to clips and picks the ratio from
     * the first one. EditManager is reset before the clips are loaded so the reset does not wipe
     * them. A new project id is stored in preferences and passed with the source type, ratio and
     * media list to the "/edit/main" route. SdkDataHolder is cleared only after navigation is
     * requested.
     */
    private void openEditor() {
        LiveEventBus.get("finish_camera_activity").post(true);
        ArrayList<MediaClipInfo> clipList = AssetsHelper.toMediaClipInfoList(projectData);
        int ratio = resolveMakeRatio(clipList);
        EditManager.getInstance().reset();
        EditManager.getInstance().getDataSource().setClipInfoData(0, clipList);
        Project project = ProjectCoverStore.createProject();
        PreferenceUtil.putString("project_id", project.getProjectId());
        com.alibaba.android.arouter.d.a.b().a("/edit/main")
                .withString("project_id", project.getProjectId())
                .withBoolean("is_new_project", true)
                .withString("from_type", fromType)
                .withInt("make_ratio", ratio)
                .withSerializable("path_list", projectData).navigation();
        SdkDataHolder.getInstance().clear();
    }

    /**
     * Only the first clip decides the ratio, so the list must not be empty or list.get(0) throws
     * IndexOutOfBoundsException.
     */
    private int resolveMakeRatio(ArrayList<MediaClipInfo> list) {
        MediaClipInfo mediaClip = list.get(0);
        int clipType = mediaClip.getType();
        String path = mediaClip.getPath();
        int makeRatio;
        // Clip type 7 (a MediaItem of type 1 in buildClipList) uses the image ratio, and type 1
        // uses the video ratio.
        if (clipType == 7) {
            makeRatio = MediaSizeResolver.getInstance().getImageRatio(path);
        } else if (clipType == 1) {
            makeRatio = MediaSizeResolver.getInstance().getVideoRatio(path);
        } else {
            // Fallback ratio for any other clip type.
            makeRatio = 4;
        }
        return makeRatio;
    }


    /**
     * Seeks the shared timeline through the inherited streaming context; seek bar drags pass state
     * 0.
     */
    public void seekTimeline(long curSeekTime, int state) {
        streamingContext.seekTimeline(timeline, curSeekTime, 1, state);
    }

    /**
     * With isItemPreview, only the item at position becomes a clip; otherwise every item does, in
     * list order. Each duration is multiplied by 1000, MediaItem type 1 becomes clip type 7, and
     * any other type becomes 1. The file ratio is width/height after a rotation swap, e.g.
     * 1920×1080 with rotation 1 gives 1080/1920 = 0.5625. If the file info is null, no ratio is
     * set.
     */
    private ArrayList<MediaClipInfo> buildClipList(boolean isItemPreview,int position) {
        ArrayList<MediaClipInfo> list = new ArrayList<>();
        if (isItemPreview) {
            MediaItem item = projectData.get(position);
            MediaClipInfo clipInfo = new MediaClipInfo();
            clipInfo.setDuration(item.duration * 1000);
            clipInfo.setPath(item.path);
            int type = item.type;
            clipInfo.setType(type == 1 ? 7 : 1);
            NvsAVFileInfo fileInfo = NvsStreamingContext.getAVInfoFromFile(item.path, 0);
            if (fileInfo != null) {
                int width = fileInfo.getVideoStreamDimension(0).width;
                int height = fileInfo.getVideoStreamDimension(0).height;
                // Odd rotation steps swap width and height.
                if (fileInfo.getVideoStreamRotation(0) % 2 == 1){
                    width = fileInfo.getVideoStreamDimension(0).height;
                    height = fileInfo.getVideoStreamDimension(0).width;
                }
                clipInfo.setFileRatio(width * 1.0f / (height * 1.0f));
            }
            list.add(clipInfo);
        } else {
            for (MediaItem item : projectData) {
                MediaClipInfo clipInfo = new MediaClipInfo();
                clipInfo.setDuration(item.duration * 1000);
                clipInfo.setPath(item.path);
                int type = item.type;
                clipInfo.setType(type == 1 ? 7 : 1);
                NvsAVFileInfo fileInfo = NvsStreamingContext.getAVInfoFromFile(item.path, 0);
                if (fileInfo != null) {
                    int width = fileInfo.getVideoStreamDimension(0).width;
                    int height = fileInfo.getVideoStreamDimension(0).height;
                    // Same rotation swap as in the single-item branch.
                    if (fileInfo.getVideoStreamRotation(0) % 2 == 1){
                        width = fileInfo.getVideoStreamDimension(0).height;
                        height = fileInfo.getVideoStreamDimension(0).width;
                    }
                    clipInfo.setFileRatio(width * 1.0f / (height * 1.0f));
                }
                list.add(clipInfo);
            }
        }
        return list;
    }

    /**
     * Integer division truncates, e.g. position 2,599,999 sets progress 25.
     */
    public void updateProgressUi(long currentPosition) {
        mTvTimeStart.setText(TimeUtils.formatTime(currentPosition));
        mSbProgress.setProgress((int) (currentPosition / 100000L));
    }

    /**
     * Back finishes the screen when idle. During a compile it stops the compile instead and sets
     * the cancel flag so later progress events cannot reopen the overlay. The close event is
     * tracked in both cases, and true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!compiling) {
                finish();
            } else {
                compileCancelled = true;
                compiling = false;
                compilePageFragment.stopCompile();
                mCompilePage.setVisibility(View.INVISIBLE);
            }
            TrackEventUtil.trackEvent("camera_data",
                    "camera_preview_close",null,null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A failure clears saved so the user can tap save again.
     */
    @Override
    public void onSaveResult(boolean success) {
        if (success) {
            ToastUtils.showShort(this, R.string.camera_save_finish);
        } else {
            saved = false;
            ToastUtils.showShort(this,R.string.camera_save_failure);
        }
    }
}
