/*
 * Shows the progress of a video export, then offers sharing once the file is written. The static
 * start method logs an export event, stamps the start time and launches the screen. onCreate reads
 * the counts and settings from the editor and ExportConfig, registers compile callbacks and starts
 * compiling the editor's shared timeline to a file, adding a watermark sticker for users who are
 * not Pro. The callbacks update the progress bar and, on completion, either delete the partial
 * file or reveal the share panel. Every exit path calls releaseResources, which removes the
 * watermark and detaches the callbacks.
 */
package com.cydalin.videap.module.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoResolution;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.utils.AppInstallUtils;
import com.cydalin.libcommon.utils.FileUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.ad.manager.AdManager;
import com.cydalin.videap.business.pro.ProManager;
import com.cydalin.videap.core.player.ClipCounter;
import com.cydalin.videap.core.timeline.editor.EditManager;
import com.cydalin.videap.core.web.browser.BrowserHelper;
import com.cydalin.videap.module.home.HomePageActivity;
import com.cydalin.videap.module.track.ExportTracker;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExportActivity extends Activity implements View.OnClickListener {

    private ProgressBar progressBar;
    private ImageView backView;
    private Button cancelButton;
    private ImageView coverView;
    private ConstraintLayout waitingContainer;
    private ConstraintLayout shareContainer;
    private ImageView instagramButton;
    private ImageView tiktokButton;
    private ImageView whatsappButton;
    private ImageView youtubeButton;
    private ImageView moreButton;
    private Button finishButton;

    /**
     * Both come from process-wide singletons, so the timeline is the same object the editor uses;
     * anything added to it here, such as the watermark, must be removed again.
     */
    private NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
    private NvsTimeline timeline = EditManager.getInstance().getTimeline();

    private String coverPath;
    private String projectName;
    private String exportPath;
    /**
     * Set only when a watermark was added for a non-Pro user; removeAnimatedSticker uses it to
     * undo that change and then clears it.
     */
    private NvsTimelineAnimatedSticker animatedSticker;

    /**
     * Static so start can stamp it before the activity exists; the track methods subtract it from
     * the current time to get the elapsed export time in milliseconds.
     */
    private static long startTime;

    /**
     * Snapshot of project counts and export settings taken once in initData, used by the track
     * methods after the timeline may have changed.
     */
    private int videoCount;
    private int picCount;
    private int textCount;
    private int audioCount;
    private int stickerCount;
    private int filterCount;
    private int effectCount;
    private int pipCount;
    private int transitionCount;
    private String fromType;
    private long duration;
    private int frameRate;
    private String resolutionName;

    /**
     * ClipCounter type 0 is reported as video and type 1 as pic; with both present the result is
     * "videopic", with neither it is empty.
     */
    private static String getClipTypeSummary(){
        StringBuilder builder = new StringBuilder();
        if(ClipCounter.getClipCount(0) > 0) {
            builder.append("video");
        }
        if(ClipCounter.getClipCount(1) > 0) {
            builder.append("pic");
        }
        return builder.toString();
    }

    /**
     * Builds an underscore-joined list of the element kinds present, then cuts the trailing
     * underscore, e.g. videoCount 2 and textCount 1 give "video_text_" and then "video_text".
     */
    private String getClipTypes(){
        StringBuilder builder = new StringBuilder();
        if(videoCount > 0) {
            builder.append("video");
            builder.append("_");
        }
        if(picCount > 0) {
            builder.append("pic");
            builder.append("_");
        }
        if(textCount > 0) {
            builder.append("text");
            builder.append("_");
        }
        if(audioCount > 0) {
            builder.append("audio");
            builder.append("_");
        }
        if(stickerCount > 0) {
            builder.append("sticker");
            builder.append("_");
        }
        if(filterCount > 0) {
            builder.append("filter");
            builder.append("_");
        }
        if(effectCount > 0) {
            builder.append("effect");
            builder.append("_");
        }
        if(transitionCount > 0) {
            builder.append("transition");
            builder.append("_");
        }

        String origin = builder.toString();
        return origin.substring(0, origin.length() - 1);
    }

    private int cutoutCount;

    private void trackCancel(){
        // Elapsed time in milliseconds since start; multiplied by 1000 below because
        // formatDuration expects microseconds.
        long cost = System.currentTimeMillis() - startTime;
        Map<String, String> data = new HashMap<>();
        data.put("", "");
        data.put("ex_cancel_clips_video_num", formatCount(videoCount));
        data.put("ex_cancel_frame", frameRate+"");
        data.put("ex_cancel_resolution", resolutionName);
        data.put("ex_cancel_cost_time", formatDuration(cost * 1000));
        TrackEventUtil.trackEvent("export_data","ex_cancel",data);
        // Besides the keyed analytics event, the same frame rate, resolution, project duration and
        // elapsed time go to ExportTracker.
        ExportTracker.trackCancel(String.valueOf(frameRate), resolutionName, duration, cost);
    }

    private void trackFail(){
        long cost = System.currentTimeMillis() - startTime;
        Map<String, String> data = new HashMap<>();
        data.put("", "");
        data.put("ex_fail_clips_video_num", formatCount(videoCount));
        data.put("ex_fail_clips_pic_num", formatCount(picCount));
        data.put("ex_fail_clips_audio_num", formatCount(audioCount));
        // Here the bucket is the project duration from EditManager, not the time the export took.
        data.put("ex_fail_time", formatDuration(duration));
        TrackEventUtil.trackEvent("export_data","ex_fail",data);
        ExportTracker.trackFail(String.valueOf(frameRate), resolutionName, duration, cost);
    }

    private void trackSuccess(){
        // Runs from the completion callback, so cost covers the whole export; e.g. 42000 ms
        // becomes 42000000 microseconds and the "30-1min" bucket.
        long cost = System.currentTimeMillis() - startTime;
        Map<String, String> data = new HashMap<>();
        data.put("ex_suc_scene", fromType!=null?fromType:"");
        data.put("ex_suc_clips_video", formatCount(videoCount));
        data.put("ex_suc_clips_pic", formatCount(picCount));
        data.put("ex_suc_clips_text", formatCount(textCount));
        data.put("ex_suc_clips_audio", formatCount(audioCount));
        data.put("ex_suc_clips_sticker", formatCount(stickerCount));
        data.put("ex_suc_clips_filter", formatCount(filterCount));
        data.put("ex_suc_clips_effect", formatCount(effectCount));
        data.put("ex_suc_clips_transition", formatCount(transitionCount));
        // pipCount is reported as overlay; initData has already taken it out of videoCount.
        data.put("ex_suc_clips_overlay", formatCount(pipCount));
        data.put("ex_suc_clips_time", formatDuration(duration));
        data.put("ex_suc_clips_type", getClipTypes());
        data.put("ex_suc_resolution", resolutionName);
        data.put("ex_suc_frame", frameRate+"");
        data.put("ex_suc_canvas", getCanvasRatio());
        data.put("ex_suc_clips_time_cost", formatDuration(cost * 1000));
        data.put("ex_suc_cut_out_num", formatCount(cutoutCount));
        data.put("ex_suc_clips_key_frame", TrackEventUtil.getKeyFrameInfo());
        // Extra and common parameters are merged last, so any key they share with the entries
        // above replaces them.
        data.putAll(TrackEventUtil.getExtraParams());
        data.putAll(TrackEventUtil.getCommonParams());
        TrackEventUtil.trackEvent("export_data","ex_suc",data);
        ExportTracker.trackSuccess(String.valueOf(frameRate), resolutionName, duration, cost);
    }

    // durations are given in microseconds
    private static String formatDuration(long sct){
        // Integer division truncates, e.g. 14999999 microseconds gives 14 seconds and the "8-15s"
        // bucket; a negative input matches no range and falls through to "15min+".
        long second = sct / 1000000L;
        if(second >= 0 && second < 8){
            return "0-8s";
        }else if(second >= 8 && second < 15){
            return "8-15s";
        }else if(second >= 15 && second < 30){
            return "15-30s";
        }else if(second >= 30 && second < 60){
            return "30-1min";
        }else if(second >= 1 * 60 && second < 5 * 60){
            return "1-5min";
        }else if(second >= 5 * 60 && second < 10 * 60){
            return "5-10min";
        }else if(second >= 10 * 60 && second < 15 * 60){
            return "10-15min";
        }else{
            return "15min+";
        }
    }

    private static String formatCount(int count){
        // Buckets clip counts for analytics, e.g. 7 gives "6-10" and 16 or more gives "16+"; a
        // negative count also reaches "16+".
        if(count == 0 || count == 1){
            return String.valueOf(count);
        }else if(count >= 2 && count <= 3){
            return "2-3";
        }else if(count >=4 && count <= 5){
            return "4-5";
        }else if(count >=6 && count <= 10){
            return "6-10";
        }else if(count >=11 && count <= 15){
            return "11-15";
        }else{
            return "16+";
        }
    }

    /**
     * Maps the project's make ratio code to a readable aspect ratio; with no project data or an
     * unlisted code it reports "16:9".
     */
    private static String getCanvasRatio(){
        if(EditManager.getInstance().getProjectData() == null){
            return "16:9";
        }

        int ratio = EditManager.getInstance().getProjectData().getMakeRatio();
        switch (ratio) {
            case 2:
                return "1:1"; // Square
            case 4:
                return "9:16";
            case 16:
                return "3:4";
            case 32:
                return "5:4";
            case 64:
                return "4:5";
            case 128:
                return "18:9";
            case 256:
                return "9:18";
            case 512:
                return "21:9";
            case 1024:
                return "9:21";
            case 2048:
                return "2.39:1"; // Widescreen movie ratio
            default:
                return "16:9";
        }
    }

    /**
     * Logs the export request before the activity starts. Unlike initData it reads the video count
     * straight from ClipCounter, so picture-in-picture clips are not subtracted here.
     */
    private static void trackExport(String from) {

        int videoCount = ClipCounter.getClipCount(0);
        int picCount = ClipCounter.getClipCount(1);

        int textCount = EditManager.getInstance().getProjectData().getCaptionData().size();
        int audioCount = EditManager.getInstance().getProjectData().getMusicData().size();
        int stickerCount = EditManager.getInstance().getProjectData().getStickerData().size();
        int effectCount = EditManager.getInstance().getProjectData().getFxEffectClipInfoList().size();
        int filterCount = EditManager.getInstance().getProjectData().getVideoClipFxMap().size();
        int transitionCount = EditManager.getInstance().getProjectData().getTransitionCount();
        long duration = EditManager.getInstance().getDuration();
        // Frame rate and resolution name come from the shared ExportConfig, so they reflect the
        // settings chosen before this screen opens.
        int frameRate = ExportConfig.getInstance().getFrameRate();
        String resolutionName = ExportConfig.getInstance().getResolutionName();
        Map<String, String> data = new HashMap<>();
        data.put("ex_scene", from);
        data.put("ex_clips_video", formatCount(videoCount));
        data.put("ex_clips_pic", formatCount(picCount));
        data.put("ex_clips_text", formatCount(textCount));
        data.put("ex_clips_audio", formatCount(audioCount));
        data.put("ex_clips_sticker", formatCount(stickerCount));
        data.put("ex_clips_filter", formatCount(filterCount));
        data.put("ex_clips_effect", formatCount(effectCount));
        data.put("ex_clips_transition", formatCount(transitionCount));
        data.put("ex_clips_time", formatDuration(duration));
        data.put("ex_clips_type", getClipTypeSummary());
        data.put("ex_resolution", resolutionName);
        data.put("ex_frame", frameRate+"");
        data.put("ex_canvas", getCanvasRatio());
        data.put("ex_clips_key_frame", TrackEventUtil.getKeyFrameInfo());

        TrackEventUtil.trackEvent("export_data","export",data);
    }

    @Override
    public void onBackPressed() {
        // Stops any running compile and removes the watermark before the default back handling
        // closes the screen.
        releaseResources();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_share_ins:
                // Each share button passes the target app's package and a web address that shareTo
                // opens when that app is absent.
                shareTo("com.instagram.android","https://www.instagram.com/");
                break;
            case R.id.iv_share_tiktok:
                shareTo("com.zhiliaoapp.musically","https://www.tiktok.com/");
                break;
            case R.id.iv_share_whatapp:
                shareTo("com.whatsapp","https://www.whatsapp.com/");
                break;
            case R.id.iv_share_youtube:
                shareTo("com.google.android.youtube","https://www.youtube.com/");
                break;
            case R.id.iv_share_more:
                // The more option opens a system chooser for the exported file with no particular
                // target app.
                startActivity(ShareIntentHelper.createChooserIntent(exportPath));
                break;
            case R.id.btn_finish:
                // Releasing first restores the timeline before other screens react to the finish
                // event.
                releaseResources();

                LiveEventBus.get("export_finish").post(null);

                // When the ad manager reports that no ad was shown, the user goes straight to the
                // home screen; otherwise this screen stays until the ad flow moves on.
                if(!AdManager.getInstance().showAd(this, false)) {
                    Intent intent = new Intent(this, HomePageActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_cancel:
                releaseResources();
                // releaseResources above has already asked the engine to stop compiling; the
                // cancel event is posted afterwards so listeners see a stopped export.
                if (ExportSizeEstimator.isCompiling(streamingContext)) {
                    ExportSizeEstimator.stopCompile(streamingContext);
                }
                LiveEventBus.get("export_cancel").post(null);

                finish();
                break;
            case R.id.iv_back:
                releaseResources();
                finish();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);
        // Views must be bound before initData, which loads the cover into coverView, and before
        // bindShareListeners.
        progressBar = (ProgressBar) findViewById(R.id.export_progress);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        backView = (ImageView) findViewById(R.id.iv_back);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        waitingContainer = (ConstraintLayout) findViewById(R.id.container_waiting);
        shareContainer = (ConstraintLayout) findViewById(R.id.container_share);
        instagramButton = (ImageView) findViewById(R.id.iv_share_ins);
        tiktokButton = (ImageView) findViewById(R.id.iv_share_tiktok);
        whatsappButton = (ImageView) findViewById(R.id.iv_share_whatapp);
        youtubeButton = (ImageView) findViewById(R.id.iv_share_youtube);
        moreButton = (ImageView) findViewById(R.id.iv_share_more);
        finishButton = (Button) findViewById(R.id.btn_finish);
        initData();
        bindShareListeners();
        // A false result means no output path, no timeline or context, or a compile that did not
        // start; the screen then reports failure and closes at once.
        boolean prepareRs = prepareExport();
        if(!prepareRs){
            ToastUtils.show(AppContext.getInstance().getContext(),R.string.export_fail);
            trackFail();
            releaseResources();
            finish();
        }
    }

    private void initData() {
        // Extra keys must match those written by start.
        if (getIntent() != null) {
            coverPath = getIntent().getStringExtra("CoverPath");
            projectName = getIntent().getStringExtra("ProjectName");
            fromType = getIntent().getStringExtra("from_type");
        }

        // Picture-in-picture clips are counted by ClipCounter as type 0 too, so they are
        // subtracted to leave only main-track videos, e.g. 5 type-0 clips with 2 overlays give
        // videoCount 3.
        pipCount = EditManager.getInstance().getProjectData().getPipClipInfoList().size();
        videoCount = ClipCounter.getClipCount(0) - pipCount;
        picCount = ClipCounter.getClipCount(1);
        textCount = EditManager.getInstance().getProjectData().getCaptionData().size();
        audioCount = EditManager.getInstance().getProjectData().getMusicData().size();
        stickerCount = EditManager.getInstance().getProjectData().getStickerData().size();
        filterCount = EditManager.getInstance().getProjectData().getVideoClipFxMap().size();
        effectCount = EditManager.getInstance().getProjectData().getFxEffectClipInfoList().size();
        transitionCount = EditManager.getInstance().getProjectData().getTransitionCount();
        duration = EditManager.getInstance().getDuration();
        frameRate = ExportConfig.getInstance().getFrameRate();
        resolutionName = ExportConfig.getInstance().getResolutionName();

        // The cutout count is read like the other counts but only trackSuccess reports it.
        cutoutCount = EditManager.getInstance().getProjectData().getCutoutCount();

        // 加载封面到界面上
        ((RequestBuilder) Glide.with(this)
                .a()
                .a(coverPath)
                .b())
                .a(coverView);
    }

    /**
     * One listener, this activity, handles all buttons; onClick dispatches on the view id.
     */
    private void bindShareListeners() {
        instagramButton.setOnClickListener(this);
        tiktokButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        youtubeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    private boolean prepareExport() {
        // Callbacks are registered before the compile starts so that progress, failure and
        // completion events are not missed.
        setCompileCallbacks();
        // 设置一下编译结束后输出文件所在的路径
        exportPath = ExportSizeEstimator.getOutputPath(projectName);
        // Without an output path there is nowhere to write, so no watermark is added and the
        // compile never starts.
        if (exportPath == null) {
            return false;
        }

        if (timeline == null || streamingContext == null) {
            return false;
        }
        if (!ProManager.getInstance().isPro()) {
            // The watermark goes onto the shared editor timeline and is kept in animatedSticker so
            // releaseResources can take it off again.
            animatedSticker = ExportSizeEstimator.addWatermarkSticker(streamingContext, timeline);
        }
        // 编译
        return ExportSizeEstimator.compileTimeline(streamingContext, timeline, exportPath, 0, EditManager.getInstance().getDuration());
    }

    /**
     * Called from several paths (back, cancel, finish, failure, success and onDestroy), so it may
     * run more than once; removeAnimatedSticker clears its field, so a second run does not remove
     * the sticker again.
     */
    private void releaseResources() {
        removeAnimatedSticker();
        // Puts the resolution saved in ExportConfig back onto the editor timeline once the export
        // ends.
        NvsVideoResolution videoResolution = ExportConfig.getInstance().getVideoResolution();
        if (videoResolution != null) {
            EditManager.getInstance().setVideoResolution(videoResolution);
        }
        if (streamingContext != null) {
            ExportSizeEstimator.stopCompile(streamingContext);
            // Both callbacks are cleared so the engine stops calling into this activity after it
            // is released.
            streamingContext.setCompileCallback(null);
            streamingContext.setCompileCallback2(null);
        }
    }

    private void removeAnimatedSticker() {
        if (animatedSticker != null && timeline != null) {
            timeline.removeAnimatedSticker(animatedSticker);
            animatedSticker = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Export pauses while the screen is not in the foreground.
        if (ExportSizeEstimator.isCompiling(streamingContext)) {
            ExportSizeEstimator.pauseCompile(streamingContext);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!ExportSizeEstimator.isCompiling(streamingContext)) {
            ExportSizeEstimator.resumeCompile(streamingContext);
        }
    }

    private void scanMediaFile(String filePath) {
        // The media scanner broadcast makes the new file visible to gallery apps without waiting
        // for a full rescan.
        File file = new File(filePath);
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        this.sendBroadcast(scanIntent);
    }

    public static void start(Context context, String coverPath, String projectName, String from) {
        Intent intent = new Intent(context, ExportActivity.class);
        intent.putExtra("CoverPath", coverPath);
        intent.putExtra("ProjectName", projectName);
        intent.putExtra("from_type", from);
        // The request event is logged and the clock started before the activity launches, so the
        // time the activity takes to launch counts toward the elapsed export time.
        trackExport(from);
        startTime = System.currentTimeMillis();
        context.startActivity(intent);
    }

    public void setCompileCallbacks() {
        // onCompileFinished does nothing; the finished state is handled in CompileCallback2, which
        // also says whether the compile was canceled.
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                // Compile failure follows the same path as a failed start in onCreate: toast,
                // failure event, release, close.
                ToastUtils.show(AppContext.getInstance().getContext(),R.string.export_fail);
                trackFail();
                releaseResources();
                finish();
            }

            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
                // The engine supplies the progress value, which is passed straight to the bar.
                progressBar.setProgress(progress);
            }
        });

        streamingContext.setCompileCallback2(new NvsStreamingContext.CompileCallback2() {
            @Override
            public void onCompileCompleted(NvsTimeline nvsTimeline, boolean canceled) {
                // A canceled compile leaves a partial file, which is deleted before the cancel
                // event is sent.
                if (canceled) {
                    FileUtils.deleteFile(exportPath);
                    trackCancel();
                } else {
                    // On success the waiting view is hidden and the share panel and back button
                    // shown.
                    backView.setVisibility(View.VISIBLE);
                    shareContainer.setVisibility(View.VISIBLE);
                    waitingContainer.setVisibility(View.INVISIBLE);
                    streamingContext.setCompileConfigurations(null);
                    com.veltatix.sdk.utils.e_2.a(exportPath,"video/mp4");
                    // The finished file is passed to a media-type call and to the media scanner
                    // before the success event is logged.
                    scanMediaFile(exportPath);
                    trackSuccess();
                    // Release here removes the watermark and restores the editor resolution while
                    // the user stays on the share screen.
                    releaseResources();
                }
            }
        });
    }

    private void shareTo(String packageName, String url) {
        // If AppInstallUtils.isAvailable fails for this context, only a message is shown;
        // otherwise an app that is not installed gets its web page opened in a browser instead of
        // a share intent.
        if (!AppInstallUtils.isAvailable(this)) {
            ToastUtils.showMessage(this, R.string.export_share_uninstall);
        } else if (!ShareIntentHelper.isAppInstalled(packageName)) {
            BrowserHelper.openUrl(this, url);
        } else {
            startActivity(ShareIntentHelper.createShareIntent(exportPath, packageName));
        }
    }
}
