/*
 * Renders the timeline held by EditManager to a video file as soon as the screen is created, shows
 * the progress, then swaps the waiting view for share buttons once the file is complete. onCreate
 * calls startExport, which registers the compile callbacks before compiling so that progress,
 * failure and completion all reach this activity. The callbacks drive the UI, the media scan and
 * the analytics. Every exit path calls releaseExport, which takes the watermark sticker back off
 * the editing timeline, restores the project resolution, and stops and detaches the shared
 * streaming context.
 */
package com.cydalin.export;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoResolution;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.lib_common.base.BaseActivity;
import com.cydalin.videap.R;
import com.cydalin.lib_common.module.utils.CommonTrackHelper;

import shared.core.analytics.format.TrackValues;
import app.base.AppDelegate;
import app.common.FileUtils;
import app.rating.RatingManager;
import purchase.google.VipManager;
import app.editor.module.edit.helper.CanvasClipUpdater;
import app.editor.module.edit.data.manager.EditManager;
import app.core.common.export.config.ExportConfig;
import shared.core.editor.studio.export.ExportHelper;
import app.common.ShareUtils;
import app.common.ToastUtils;
import app.core.track.EventTracker;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;

/**
 * The route path lets other modules open this screen through ARouter; start() opens it directly by
 * class instead.
 */
@Route(path = "/module_export/export")
public class ExportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so getStartTime can read it without an instance; it holds the start of the most
     * recent export and is reset by each startExport.
     */
    private static long startTime;
    private int videoCount;//视频片段 不包含画中画
    private int picCount;//图片片段
    private int captionCount;//字幕片段
    private int musicCount;//音乐片段
    private int stickerCount;//贴纸片段
    private int filterCount;//滤镜片段
    private int effectCount;//特效片段
    private int transitionCount;//转场片段
    private int overlayCount;//画中画片段
    private int cutoutCount;//抠图片段
    private long duration;
    private int frameRate;//帧率
    private String resolution;//分辨率格式
    /**
     * Both are taken from singletons when the activity object is constructed, before onCreate, so
     * the export uses whatever timeline EditManager holds at that moment.
     */
    private NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
    private NvsTimeline timeline = EditManager.getInstance().getTimeline();
    /**
     * Set by startExport and read later by the completion callback and by the share intents, so it
     * is null if getOutputPath failed.
     */
    private String outputPath;
    /**
     * Set to true only after the first onResume has been checked, so the first resume skips the
     * page-show report and later resumes, such as returning from a share target, send it.
     */
    private boolean pendingReport = false;//标记是否第一次进入，第一次进入不调上报
    private String coverPath;
    private String projectName;
    private String fromType;

    private ProgressBar progressBar;
    private ImageView coverView;
    private ImageView backView;
    private Button cancelButton;
    private ConstraintLayout waitingContainer;
    private ConstraintLayout shareContainer;

    //Share Group
    private ImageView instagramView;
    private ImageView tiktokView;
    private ImageView whatsappView;
    private ImageView youtubeView;
    private ImageView moreView;
    private Button finishButton;

    /**
     * Non-null only while a watermark is on the timeline; it is added for non-subscribers and
     * cleared by removeSticker.
     */
    private NvsTimelineAnimatedSticker animatedSticker;


    @Override
    public void initData() {
        // getStringExtra returns null for any extra that was not supplied, so these fields can be
        // null when the screen is opened by route without start().
        if (getIntent() != null) {
            coverPath = getIntent().getStringExtra("CoverPath");
            projectName = getIntent().getStringExtra("ProjectName");
            fromType = getIntent().getStringExtra("from_type");
        }
        // The general clip count includes picture-in-picture clips, so they are subtracted: for
        // example, 5 clips with 2 overlays give a videoCount of 3.
        overlayCount = EditManager.getInstance().getProjectData().getPipClipInfoList().size();//画中画
        videoCount = CanvasClipUpdater.getClipCount(0) - overlayCount;
        picCount = CanvasClipUpdater.getClipCount(1);
        captionCount = EditManager.getInstance().getProjectData().getCaptionData().size();
        musicCount = EditManager.getInstance().getProjectData().getMusicData().size();
        stickerCount = EditManager.getInstance().getProjectData().getStickerData().size();
        filterCount = EditManager.getInstance().getProjectData().getVideoClipFxMap().size();
        effectCount = EditManager.getInstance().getProjectData().getFxEffectClipInfoList().size();
        transitionCount = EditManager.getInstance().getProjectData().getTransitionCount();
        duration = EditManager.getInstance().getDuration();
        frameRate = ExportConfig.getInstance().getFrameRate();
        resolution = ExportConfig.getInstance().getResolutionName();
        cutoutCount = EditManager.getInstance().getProjectData().getCutoutCount();
        // coverView must already be bound by initViews, or Glide has no target for the
        // centre-cropped cover.
        Glide.with(this).asBitmap().load(coverPath).centerCrop().into(coverView);
    }

    @Override
    public void loadData() {
        // All eight views share one listener, and onClick tells them apart by view id.
        instagramView.setOnClickListener(this);
        tiktokView.setOnClickListener(this);
        whatsappView.setOnClickListener(this);
        youtubeView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        backView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_export;
    }

    @Override
    public void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.export_progress);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        backView = (ImageView) findViewById(R.id.iv_back);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        waitingContainer = (ConstraintLayout) findViewById(R.id.container_waiting);
        shareContainer = (ConstraintLayout) findViewById(R.id.container_share);

        instagramView = (ImageView) findViewById(R.id.iv_share_ins);
        tiktokView = (ImageView) findViewById(R.id.iv_share_tiktok);
        whatsappView = (ImageView) findViewById(R.id.iv_share_whatapp);
        youtubeView = (ImageView) findViewById(R.id.iv_share_youtube);
        moreView = (ImageView) findViewById(R.id.iv_share_more);
        finishButton = (Button) findViewById(R.id.btn_finish);
    }

    @Override
    public void initListeners() {

    }

    /**
     * Joins a tag for each non-empty category in a fixed order, each followed by "_", then drops
     * the last underscore. For example, 2 videos, 1 caption and no music give "video_text".
     * Overlay and cutout counts are not part of this string.
     */
    public String getClipTypes() {
        StringBuilder stringBuilder = new StringBuilder();
        if (videoCount > 0) {
            stringBuilder.append("video");
            stringBuilder.append("_");
        }
        if (picCount > 0) {
            stringBuilder.append("pic");
            stringBuilder.append("_");
        }
        if (captionCount > 0) {
            stringBuilder.append("text");
            stringBuilder.append("_");
        }
        if (musicCount > 0) {
            stringBuilder.append("audio");
            stringBuilder.append("_");
        }
        if (stickerCount > 0) {
            stringBuilder.append("sticker");
            stringBuilder.append("_");
        }
        if (filterCount > 0) {
            stringBuilder.append("filter");
            stringBuilder.append("_");
        }
        if (effectCount > 0) {
            stringBuilder.append("effect");
            stringBuilder.append("_");
        }
        if (transitionCount > 0) {
            stringBuilder.append("transition");
            stringBuilder.append("_");
        }

        String out = stringBuilder.toString();
        return out.substring(0, out.length() - 1);
    }

    /**
     * Measures the time since startTime and reports the cancel twice, once as an EventTracker
     * event and once through CommonTrackHelper.
     */
    private void trackCancel() {
        long timeCost = System.currentTimeMillis() - startTime;
        HashMap<String, String> props = new HashMap<>();
        props.put("", "");
        props.put("ex_cancel_clips_video_num", TrackValues.format(videoCount));
        props.put("ex_cancel_frame", "" + frameRate);
        props.put("ex_cancel_resolution", resolution);
        props.put("ex_cancel_cost_time", TrackValues.format(timeCost * 1000));
        EventTracker.track("export_data", "ex_cancel", props);
        CommonTrackHelper.reportExportCancel(String.valueOf(frameRate), resolution, duration, timeCost);
    }

    /**
     * Used both when compiling fails and when startExport refuses to begin; in the second case the
     * time cost is only the few steps since startTime was set.
     */
    private void trackFailure() {
        long timeCost = System.currentTimeMillis() - startTime;
        HashMap<String, String> props = new HashMap<>();
        props.put("", "");
        props.put("ex_fail_clips_video_num", TrackValues.format(videoCount));
        props.put("ex_fail_clips_pic_num", TrackValues.format(picCount));
        props.put("ex_fail_clips_audio_num", TrackValues.format(musicCount));
        props.put("ex_fail_time", TrackValues.format(duration));
        EventTracker.track("export_data", "ex_fail", props);
        CommonTrackHelper.reportFailed(String.valueOf(frameRate), resolution, duration, timeCost);
    }

    /**
     * Called from the successful completion callback and sends the full clip breakdown. A null
     * fromType is sent as an empty scene value.
     */
    private void trackSuccess() {
        long timeCost = System.currentTimeMillis() - startTime;
        HashMap<String, String> props = new HashMap<>();
        props.put("ex_suc_scene", fromType == null ? "" : fromType); //来源
        props.put("ex_suc_clips_video", TrackValues.format(videoCount));//视频片段个数
        props.put("ex_suc_clips_pic", TrackValues.format(picCount));
        props.put("ex_suc_clips_text", TrackValues.format(captionCount));
        props.put("ex_suc_clips_audio", TrackValues.format(musicCount));
        props.put("ex_suc_clips_sticker", TrackValues.format(stickerCount));
        props.put("ex_suc_clips_filter", TrackValues.format(filterCount));
        props.put("ex_suc_clips_effect", TrackValues.format(effectCount));
        props.put("ex_suc_clips_transition", TrackValues.format(transitionCount));
        props.put("ex_suc_clips_overlay", TrackValues.format(overlayCount));
        props.put("ex_suc_clips_time", TrackValues.format(duration));
        //track clips type
        String type = getClipTypes();
        props.put("ex_suc_clips_type", type);

        props.put("ex_suc_resolution", resolution);
        props.put("ex_suc_frame", "" + frameRate);
        props.put("ex_suc_canvas", TrackValues.getCanvas());
        props.put("ex_suc_clips_time_cost", TrackValues.format(timeCost * 1000));
        props.put("ex_suc_cut_out_num", TrackValues.format(cutoutCount));//抠图的数量

        props.put("ex_suc_clips_key_frame", CommonTrackHelper.getKeyFrameCountRange());//关键帧

        // These maps are merged last, so any of their keys that match a key above replace its
        // value.
        props.putAll(CommonTrackHelper.getTrackEffectParams());
        props.putAll(CommonTrackHelper.getSpeedGraphParams());
        EventTracker.track("export_data", "ex_suc", props);
        CommonTrackHelper.reportExportSuccess(String.valueOf(frameRate), resolution, duration, timeCost);
        EditManager.getInstance().getProjectData();
    }

    /**
     * The order matters. startTime is set first so that every report measures from here, and the
     * callbacks are registered before compile so no event is lost. The watermark is added to the
     * timeline before compiling so it ends up in the output. Returns false if there is no output
     * path, timeline or context, or if compile itself fails to start.
     */
    private boolean startExport() {
        EventTracker.trackExportStart();
        startTime = System.currentTimeMillis();
        setCompileCallbacks();
        outputPath = ExportHelper.getOutputPath(projectName);
        if (outputPath == null)
            return false;

        if (timeline == null || streamingContext == null)
            return false;
        if (!VipManager.getInstance().isSubscribed())
            animatedSticker = ExportHelper.addWatermark(streamingContext, timeline);
        // Compiles the whole project, from time 0 to the full duration reported by EditManager.
        return ExportHelper.compile(streamingContext, timeline, outputPath, 0L, EditManager.getInstance().getDuration());
    }

    public void setCompileCallbacks() {
        // The first callback handles failure and progress. Its finished hook is left empty because
        // completion, including the canceled flag, arrives through CompileCallback2 below.
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFinished(NvsTimeline timeline) {
            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                // Uses the application context for the toast because the activity is about to
                // finish.
                ToastUtils.showLong(AppDelegate.getInstance().getContext(), R.string.export_fail);
                trackFailure();
                releaseExport();
                finish();
            }

            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                progressBar.setProgress(progress);
            }
        });
        streamingContext.setCompileCallback2(new NvsStreamingContext.CompileCallback2() {
            @Override
            public void onCompileCompleted(NvsTimeline nvsTimeline, boolean canceled) {
                // A canceled compile leaves a partial file behind, so the file is deleted and only
                // the cancel is reported; the screen stays as it is.
                if (canceled) {
                    new File(outputPath).delete();
                    trackCancel();
                } else {
                    // On success the waiting view is hidden and the back button and share buttons
                    // are shown.
                    backView.setVisibility(View.VISIBLE);
                    shareContainer.setVisibility(View.VISIBLE);
                    waitingContainer.setVisibility(View.INVISIBLE);
                    // Clears any compile configurations from the shared context so they do not
                    // carry over to later compiles.
                    streamingContext.setCompileConfigurations(null);
                    // Asks the media scanner to index the new mp4 through MediaScannerConnection
                    // and also through the scan broadcast in scanMediaFile, so the file shows up
                    // in gallery apps.
                    MediaScannerConnection.scanFile(ExportActivity.this, new String[]{outputPath}, new String[]{"video/mp4"}, null);
                    scanMediaFile(outputPath);
                    trackSuccess();
                    EventTracker.trackExportSuccess();
                    EventTracker.trackExportFinished(outputPath, startTime);
                    // Releasing here removes the watermark from the editing timeline once the file
                    // has been written.
                    releaseExport();
                }
            }
        });
    }

    /**
     * It can run several times on one exit, for example from a button and then from onDestroy. The
     * sticker is removed only once because removeSticker nulls its field, while the resolution
     * restore and the stop simply repeat.
     */
    private void releaseExport() {
        //删除贴纸
        removeSticker();
        NvsVideoResolution videoResolution = ExportConfig.getInstance().getVideoResolution();
        if (videoResolution != null)
            EditManager.getInstance().setVideoResolution(videoResolution);
        if (streamingContext != null) {//Release export
            ExportHelper.stop(streamingContext);
            //removeAllCompileCallbacks
            streamingContext.setCompileCallback(null);
            streamingContext.setCompileCallback2(null);
        }
    }

    private void removeSticker() {
        if (animatedSticker != null && timeline != null) {
            timeline.removeAnimatedSticker(animatedSticker);
            animatedSticker = null;
        }
    }

    @Override
    public void onBackPressed() {
        releaseExport();
        super.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The back arrow returns to the editor. It is only shown after a successful export.
        if (view.getId() == R.id.iv_back) {
            EventTracker.trackExportClick("返回编辑页");
            releaseExport();
            finish();
        } else if (view.getId() == R.id.btn_finish) {
            EventTracker.trackExportClick("完成");
            releaseExport();
            // Tells subscribers elsewhere in the app, with a null payload, that the user finished
            // the export flow.
            LiveEventBus.get("export_finish").post(null);
            // If the rating dialog is shown, the activity stays open under it. Only when the
            // dialog is not shown does the app go to the home page and close this screen.
            if (!RatingManager.getInstance().showRatingDialog(this, false)) {
                ARouter.getInstance().build("/module_home/home_page").navigation();
                finish();
            }
        } else if (view.getId() == R.id.btn_cancel) {
            releaseExport();
            if (ExportHelper.isCompiling(streamingContext))
                ExportHelper.stop(streamingContext);
            // Notifies subscribers that the user canceled, then closes the screen.
            LiveEventBus.get("export_cancel").post(null);
            EventTracker.trackExportCancel();
            finish();
        } else if (view.getId() == R.id.iv_share_ins) {
            // Each share button passes the target app's package name and a web page to open if
            // that app is not installed.
            shareToApp("com.instagram.android", "https://www.instagram.com/");
            EventTracker.trackExportShare("Instagram");
        } else if (view.getId() == R.id.iv_share_tiktok) {
            shareToApp("com.zhiliaoapp.musically", "https://www.tiktok.com/");
            EventTracker.trackExportShare("Tiktok");
        } else if (view.getId() == R.id.iv_share_whatapp) {
            shareToApp("com.whatsapp", "https://www.whatsapp.com/");
            EventTracker.trackExportShare("Whatsapp");
        } else if (view.getId() == R.id.iv_share_youtube) {
            shareToApp("com.google.android.youtube", "https://www.youtube.com/");
            EventTracker.trackExportShare("Youtube");
        } else if (view.getId() == R.id.iv_share_more) {
            // Passes an empty package name, unlike the single-app buttons, and does not run the
            // availability checks in shareToApp.
            startActivity(ShareUtils.createVideoShareIntent(outputPath, "", getString(R.string.export_share_title)));
            EventTracker.trackExportClick("更多");
        }
        // Reports the click to Sensors Data after the branch has been handled, alongside the
        // @SensorsDataInstrumented annotation.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Has three outcomes: a toast if nothing on the device takes a video, the web page if the
     * chosen app is missing, and otherwise a share intent for that app.
     */
    private void shareToApp(String packageName, String webUrl) {
        if (!isShareAvailable()) {
            ToastUtils.showShort(this, R.string.export_share_uninstall);
            return;
        }
        if (!ShareUtils.isPackageInstalled(packageName)) {
            openWebPage(webUrl);
            return;
        }
        startActivity(ShareUtils.createVideoShareIntent(outputPath, packageName, getString(R.string.export_share_title)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Export starts as soon as the activity is created. Any refusal is treated like a compile
        // failure: toast, failure report, release and finish.
        boolean exportOK = startExport();
        if (!exportOK) {
            ToastUtils.showLong(AppDelegate.getInstance().getContext(), R.string.export_fail);
            trackFailure();
            releaseExport();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Releasing on destroy covers exits that bypass the buttons and back press, such as the
        // system finishing the activity.
        releaseExport();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses an ongoing compile while the screen is in the background.
        if (ExportHelper.isCompiling(streamingContext))
            ExportHelper.pause(streamingContext);
        EventTracker.trackExportPagePause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ExportHelper.isCompiling(streamingContext))
            ExportHelper.resume(streamingContext);

        if (pendingReport) {
            EventTracker.trackExportPageShow();
        }
        // Set after the check so that only resumes after the first one report a page show.
        pendingReport = true;
        EventTracker.trackPageShow("export");
    }

    private void scanMediaFile(String videoFile) {
        File file = new File(videoFile);
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        scanIntent.setData(contentUri);
        sendBroadcast(scanIntent);
    }

    /** Opens the export screen for this project; fromType is the scene reported with the export. */
    public static void start(Context context, String coverPath, String projectName, String fromType) {
        // The extra keys match the ones initData reads back.
        Intent intent = new Intent(context, ExportActivity.class);
        intent.putExtra("CoverPath", coverPath);
        intent.putExtra("ProjectName", projectName);
        intent.putExtra("from_type", fromType);
        context.startActivity(intent);
    }

    /** Whether anything on the device takes a shared video. */
    private boolean isShareAvailable() {
        // MATCH_DEFAULT_ONLY limits the check to activities that accept an implicit ACTION_SEND
        // for video.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        return !getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** The app's web page, when the app itself isn't installed. */
    private void openWebPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When no browser can handle the URL, nothing happens and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Returns 0 until some export has started in this process.
     */
    public static long getStartTime() {
        return startTime;
    }
}
