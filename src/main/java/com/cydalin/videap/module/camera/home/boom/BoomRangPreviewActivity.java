/*
 * Plays back a boomerang version of a recorded clip, lets the user seek through and play it, and
 * compiles it to a file that is either saved to the gallery or handed to the editor. initData
 * builds the timeline from the path in the launching intent, and loadData wires up the compile
 * callback, the seek bar and the clicks. Export and edit both go through startCompile. The compile
 * callback then branches on editMode and on whether progress reached 100, and updateUiState shows
 * or hides the blocking overlay. The flags compiling, compileCanceled, saved and editMode are
 * shared by the click handlers, the back key and the callback.
 */
package com.cydalin.videap.module.camera.home.boom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.effect.BoomerangTimeline;
import com.veltatix.sdk.utils.Logger;
import com.baselib.common.utils.MediaScanUtils;
import com.baselib.common.utils.SavePathUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import app.common.ScreenUtils;
import app.common.TimeFormatUtils;
import app.common.ToastUtils;
import app.file.FileUtils;
import com.cydalin.videap.R;
import app.common.ClickGuard;
import app.editor.module.edit.data.manager.EditManager;
import com.app.common.editor.ratio.info.RatioInfoProvider;
import com.app.main.ClipInfoConverter;
import com.cydalin.camera.CloseConfirmDialog;
import com.cydalin.lib_common.base.BaseActivity;
import com.cydalin.videap.module.camera.share.ShareDialog;
import com.cydalin.lib_common.module.project.project.Project;
import com.cydalin.lib_common.module.project.project.ProjectCoverStore;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import app.editor.track.TrackEventUtil;
import shared.lib.common.utils.MediaPathUtils;
import shared.module.camera.MediaInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * zoom composite results preview page, and also has the function of re-editing.
 */
public class BoomRangPreviewActivity extends BaseActivity {

    {
        // the base takes the video SDK's context (stopping what it plays) only when asked
        setStopStreamingEnabled(true);
    }

    private LiveWindow liveWindow;
    private ImageView closeButton;
    private ImageView shareButton;
    private LinearLayout compilePageLayout;
    private LinearLayout progressLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private SeekBar progressSeekBar;
    private ImageView playButton;
    private Button exportButton;
    private Button editButton;

    private NvsTimeline timeline;
    private String videoPath;//video path
    private String compileOutputPath;
    private ArrayList<MediaResourceInfo> clips;

    /**
     * Cleared by any seek bar change and set again only when a touch drag ends; while it is false
     * the play button does nothing.
     */
    private boolean canPlay = true;
    /**
     * Decides in onCompileFinished whether a finished output opens the editor (true) or is copied
     * to the save folder (false).
     */
    private boolean editMode = false;//edit jump mode
    /**
     * Set after a successful export compile. It makes export only show a toast, lets close skip
     * the confirm dialog, and lets edit reuse compileOutputPath.
     */
    private boolean saved = false;
    /**
     * True from startCompile until a compile callback ends; the back key reads it to cancel the
     * compile instead of asking to close.
     */
    private boolean compiling = false;
    /**
     * Last value from onCompileProgress; onCompileFinished treats only exactly 100 as a complete
     * output.
     */
    private int compileProgress = 0;
    /**
     * Set when the back key stops a compile so that late progress events don't mark it as
     * compiling again; both end callbacks clear it.
     */
    private boolean compileCanceled = false;
    /**
     * Cached seek bar maximum, used as the denominator when mapping the thumb position to timeline
     * time.
     */
    private int maxProgress;

    @Override
    public int getLayoutResId() {
        ScreenUtils.setFullScreen(this, true);
        return R.layout.activity_preview_boomrang;
    }

    @Override
    public void initViews() {

        liveWindow = findViewById(R.id.liveWindow);
        closeButton = findViewById(R.id.boomRang_preview_closeButton);
        shareButton = findViewById(R.id.iv_share);
        compilePageLayout = findViewById(R.id.compilePage);
        progressLayout = findViewById(R.id.boomRang_preview_ing);
        startTimeText = findViewById(R.id.tv_time_start);
        endTimeText = findViewById(R.id.tv_time_end);
        progressSeekBar = findViewById(R.id.sb_progress);
        playButton = findViewById(R.id.iv_play);
        exportButton = findViewById(R.id.bt_camera_preview_export);
        editButton = findViewById(R.id.bt_camera_preview_edit);

        TrackEventUtil.trackEventWithContext(this, "exp_im", "exp_im_scene", "idea");

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("video_path");
            // Without a path nothing below runs: the live window is not initialised, and clips and
            // timeline stay null.
            if (videoPath == null || videoPath.isEmpty()) {
                return;
            }
            Logger.log("new camera", "mRecordVideoPath===" + videoPath);
        }
        liveWindow.init();

        clips = new ArrayList<>();

        initTimeline();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void loadData() {

        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        playButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        // Read once here; the seek listener divides by it on every change.
        maxProgress = progressSeekBar.getMax();

        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                compileCanceled = false;
                editButton.setClickable(true);
                // Only a compile that reported 100 counts as finished. One that ends lower, as
                // after the back key stops it, falls to the delete branch.
                if (editMode && compileProgress == 100) {
                    updateUiState(3);
                    // The compiled file becomes the only clip, and openEditor finishes this
                    // activity.
                    addClip(compileOutputPath);
                    openEditor();
                } else if (compileProgress == 100) {
                    updateUiState(1);
                    saved = true;
                    // A copy goes to the save folder under a generated name. compileOutputPath
                    // itself is kept so a later edit tap can reuse it without compiling again.
                    String destPath = SavePathUtils.getSaveDir() + File.separator + SavePathUtils.createFileName() + ".mp4";
                    FileUtils.copyFile(compileOutputPath, destPath);
                    // Scanned so the media store lists the new copy.
                    MediaScanUtils.scanFile(destPath, "video/mp4");
                } else {
                    FileUtils.deleteAnyPath(compileOutputPath);
                }

                // Runs after every branch. It hides the overlay and refreshes the preview, except
                // in edit mode without a cancel, where the activity is already finishing.
                updateUiState(2);
                compiling = false;
            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                compiling = false;
                compileCanceled = false;
                editButton.setClickable(true);
                // The partial output is removed and the overlay is hidden directly, not through
                // updateUiState.
                FileUtils.deleteAnyPath(compileOutputPath);
                compilePageLayout.setVisibility(View.GONE);
                refreshPreview();
            }

            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                // Stored before the cancel check so that onCompileFinished sees the last progress
                // even after a cancel.
                compileProgress = progress;
                // After a back-key cancel, progress events that still arrive must not set
                // compiling again. Otherwise the next back press would try to cancel instead of
                // offering to close.
                if (compileCanceled) {
                    return;
                }
                compiling = true;
                // The edit button stays unclickable until a compile callback ends, so a second
                // compile can't be started from it.
                editButton.setClickable(false);
            }
        });

        compilePageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps taps on the compile overlay from reaching the
                // controls beneath it.
                return true;
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any change, user-driven or not, blocks the play button until onStopTrackingTouch
                // runs.
                canPlay = false;
                if (liveWindow == null || timeline == null) {
                    return;
                }

                // For example, with max 100 and progress 25 on a timeline of duration 8,000,000,
                // the seek goes to 2,000,000 and the label shows 2,000 passed as milliseconds.
                float ratio = (float) progress / maxProgress;//get progress ratio
                long timelineDuration = timeline.getDuration();
                long currentProgress = (long) (ratio * timelineDuration);
                startTimeText.setText(TimeFormatUtils.formatClockMillis(currentProgress / 1000));

                Logger.log("new camera", "currentProgress===" + currentProgress);

                liveWindow.seek(timeline, currentProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playing is allowed again only once the user lets go of the thumb.
                canPlay = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        liveWindow.setLiveWindowTimeChangeListener(new LiveWindow.TimeChangeListener() {
            @Override
            public void onTimeChanged(long time) {
                // Same division by 1000 as the seek path, so the label matches during playback
                // too.
                startTimeText.setText(TimeFormatUtils.formatClockMillis(time / 1000));
            }
        });
    }

    /**
     * build the timeline of the recorded video
     */
    private void initTimeline() {

        // A null result leaves timeline null; the seek listener, onResume and startCompile all
        // check for that before using it.
        timeline = BoomerangTimeline.build(videoPath);
        if (timeline == null) {
            Log.e("BoomRangPreviewActivity", "initTimeline\uff1a timeline buildFx failed");
            return;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        // Gain 0 on track 0 mutes its audio in both the preview and the compiled output, since
        // both use this timeline.
        videoTrack.setVolumeGain(0, 0);

        startTimeText.setText("00.00");
        // The end label shows the full timeline duration after the same divide-by-1000 used for
        // the running time.
        endTimeText.setText(TimeFormatUtils.formatClockMillis(timeline.getDuration() / 1000));

    }

    @Override
    public void initListeners() {

    }

    private void addClip(String clipPath) {
        // Builds the resource info for the file at clipPath; openEditor later reads path and
        // duration from these entries.
        MediaResourceInfo item = MediaInfoUtils.createVideoInfo(clipPath);
        clips.add(item);
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.boomRang_preview_closeButton:
                showCloseConfirm();
                break;

            case R.id.iv_share:
                // The share dialog gets videoPath, the recorded file, not the compiled output.
                Dialog dialog = new ShareDialog(BoomRangPreviewActivity.this, R.style.BottomFullDialog, videoPath);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;

            case R.id.iv_play:

                // A tap while canPlay is false, during or right after a seek-bar change, is
                // ignored.
                if (canPlay) {
                    liveWindow.play(timeline);
                }

                break;

            case R.id.bt_camera_preview_export://export

                // The click is tracked here because the early return skips the tracking call at
                // the end.
                if (saved) {
                    ToastUtils.show(this, R.string.video_already_saved);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Clearing editMode sends the finished compile to the save branch.
                editMode = false;
                startCompile();
                TrackEventUtil.trackEvent("idea_data", "idea_bg_save", null, null);
                break;

            case R.id.bt_camera_preview_edit://edit

                // Rapid repeat taps are dropped, again tracking the click before returning.
                if (ClickGuard.isRapidTap()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                editMode = true;
                // After an export the compiled file already exists, so it goes straight to the
                // editor without a new compile.
                if (saved && !compileOutputPath.isEmpty()) {
                    addClip(compileOutputPath);
                    openEditor();
                    TrackEventUtil.trackEvent("idea_data", "idea_bg_im", null, null);
                } else {
                    startCompile();
                }
                break;


            default:

                break;
        }

        // Reached by every case that doesn't return early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the recording is removed; compileOutputPath and any saved copy are left.
        deleteTempFile();
    }

    private void deleteTempFile() {
        if (FileUtils.existsPath(videoPath)) {
            FileUtils.deleteAnyPath(videoPath);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The flags are set before stop() so any callback it triggers sees the cancel, and the
            // overlay is hidden with a preview refresh.
            if (compiling) {
                compiling = false;
                compileCanceled = true;
                editButton.setClickable(true);
                updateUiState(2);
                streamingContext.stop();
            } else {
                showCloseConfirm();
            }
            // Back is always consumed. The activity closes only through the confirm dialog, or at
            // once once saved.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * popup confirmation window
     */
    private void showCloseConfirm() {
        // Once a copy is saved, close leaves without asking.
        if (saved) {
            finish();
            return;
        }
        CloseConfirmDialog closeConfirmDialog = new CloseConfirmDialog();
        // Confirm finishes the activity; cancel leaves it open.
        closeConfirmDialog.show(getSupportFragmentManager(), "close confirm");
        closeConfirmDialog.setOnButtonClickListener(new CloseConfirmDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                finish();
                TrackEventUtil.trackEvent("idea_data", "idea_bg_delete", null, null);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * start composite
     */
    private void startCompile() {

        // Set before compiling starts so that a back press during start-up already cancels rather
        // than closes.
        compiling = true;
        updateUiState(0);

        // Each compile writes to a fresh path, and the callbacks delete or copy that file.
        compileOutputPath = MediaPathUtils.newVideoPath(getApplicationContext());

        // This height is used when the source's first video stream dimension can't be read.
        int targetHeight = 1280;
        int compileResolutionGrade = NvsStreamingContext.COMPILE_VIDEO_RESOLUTION_GRADE_CUSTOM;

        NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(videoPath);
        if (avFileInfo != null) {
            NvsSize videoStreamDimension = avFileInfo.getVideoStreamDimension(0);
            if (videoStreamDimension != null) {
                // The output keeps the source's own height through the custom resolution grade.
                targetHeight = videoStreamDimension.height;
            }
        }

        streamingContext.setCustomCompileVideoHeight(targetHeight);
        // updateUiState(0) has already shown the overlay, so it is hidden here before returning.
        if (timeline == null) {
            Log.e("BoomRangPreviewActivity", "initTimeline\uff1a timeline buildFx failed");
            compiling = false;
            compilePageLayout.setVisibility(View.GONE);
            return;
        }

        // The whole timeline, from 0 to its duration, is written to compileOutputPath.
        streamingContext.compileTimeline(timeline, 0, timeline.getDuration(), compileOutputPath, compileResolutionGrade, 1, 0);
    }

    /**
     * get total clips time
     */
    private long getTotalDuration() {
        // Sums item.duration over all clips; trackImportEvent divides the total by 1000.
        long total = 0;
        for (MediaResourceInfo item : clips) {
            total += item.duration;
        }

        return total;
    }

    /**
     * Status values: 0 shows the overlay and its progress, 1 is a successful save with a toast, 3
     * is a successful edit compile, and 2 ends any compile and hides the overlay.
     */
    private void updateUiState(int status) {
        if (status == 0) {
            //start compile
            compilePageLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            //compile succeed
            progressLayout.setVisibility(View.GONE);
            ToastUtils.show(this, R.string.zoom_preview_finish);
        } else if (status == 3) {
            progressLayout.setVisibility(View.GONE);
        } else if (status == 2) {

            compilePageLayout.setVisibility(View.GONE);
            // An edit compile that completed is followed by openEditor finishing the activity, so
            // the preview is not redrawn.
            if (editMode && !compileCanceled) {
                return;
            }

            refreshPreview();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the streaming engine when leaving this activity
        if (streamingContext != null) {
            // Stops the engine when the activity leaves the foreground, then clears its cached
            // resources.
            streamingContext.stop();
            // Clear cached resources
            streamingContext.clearCachedResources(true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is redrawn on return only when a timeline exists and the engine is not
        // playing back.
        if (timeline != null && streamingContext.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            // Redraws the current frame; it is skipped while the engine is playing back.
            liveWindow.refresh(timeline);
        }
    }

    /**
     * refresh preview
     */
    private void refreshPreview() {
        liveWindow.refresh(timeline);
    }

    /**
     * go editor page
     */
    private void openEditor() {
        // Posts true on this event-bus key for any observers of it.
        LiveEventBus.get("finish_boomerange_activity").post(true);
        ArrayList clipInfoArrayList = ClipInfoConverter.toClipInfoList(clips);
        // The editor ratio comes from the first clip, which addClip has just added.
        int ratio = RatioInfoProvider.getInstance().getVideoRatioInfo(clips.get(0).path).ratio;
        // Edit data is cleared before the clip list is set on track index 0.
        EditManager.getInstance().clear();
        EditManager.getInstance().getTimelineData().setClipInfoData(0, clipInfoArrayList);

        // A new project provides the id that the editor route receives.
        Project project = ProjectCoverStore.newProject();
        String clipsTypes = new JSONArray().put("video").toString();

        // The route extras describe one import made only of video clips, with the clip list passed
        // as path_list.
        ARouter.getInstance().build("/edit/main")
                .withString("project_id", project.getProjectId())
                .withBoolean("is_new_project", true)
                .withString("from_type", "idea")
                .withString("video_size", clipInfoArrayList.size() + "")
                .withString("pic_size", 0 + "")
                .withString("material_size", 0 + "")
                .withString("clips_time", "new_project")
                .withString("clips_num", clipInfoArrayList.size() + "")
                .withString("clips_type", clipsTypes)
                .withInt("make_ratio", ratio)
                .withSerializable("path_list", clips).navigation();

        TrackEventUtil.trackEvent("import_data", "im_num", null, null);
        TrackEventUtil.trackEvent("import_data", "im_resolution", "im_resolution", TrackEventUtil.getResolutionValues(clips));
        TrackEventUtil.trackEvent("import_data", "im_video_type", "im_video_type", TrackEventUtil.getVideoTypes(clips));
        TrackEventUtil.trackEvent("import_data", "im_video_code", "im_video_code", TrackEventUtil.getVideoCodeTypes(clips));

        trackImportEvent();
        // Finishing here is why the compile callback skips the preview refresh in edit mode.
        finish();
    }

    private void trackImportEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("im_scene", "idea");
        map.put("im_clips_video", TrackEventUtil.valueToString(clips.size()));
        map.put("im_clips_pic", "0");
        map.put("im_clips_material", "0");
        // The summed clip duration is divided by 1000 before it is reported.
        map.put("im_clips_time", TrackEventUtil.valueToString(getTotalDuration() / 1000L));
        map.put("im_clips_type", new JSONArray().put("video").toString());
        map.put("im_clips", TrackEventUtil.valueToString(clips.size()));
        TrackEventUtil.trackEventWithParams("import_data", "import", map);

    }

}
