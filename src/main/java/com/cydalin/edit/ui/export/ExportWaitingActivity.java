/*
 * Shows a full-screen waiting screen while the shared ExportManager renders the current project to
 * a video file, then reports back to the caller. start() opens it for a result; initData reads the
 * extras, prepares the watermark and cover, and startExport posts handler message 2 or 3, which
 * starts the watermarked export. ExportCallBack methods drive the percentage text, cover overlay
 * and cancel dialog, and onSuccess saves the project before finishing. The exporting flag ties the
 * lifecycle together: onPause suspends the export, onResume resumes it, and elapsedTime sums only
 * the running spans between startDate and endDate.
 */
package com.cydalin.edit.ui.export;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseHandlerActivity;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.edit.ui.view.ProgressImageView;
import com.cydalin.mid.export.ExportCallBack;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;
import com.cydalin.mid.utils.CollectionUtils;

import app.file.FileUtils;
import app.common.PrefsStore;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.common.TimeFormatUtils;
import app.ui.ConfirmDialog;
import app.player.PlayerManager;
import app.clip.edit.ClipEditManager;
import app.clip.stats.ClipStats;
import app.clip.stats.ClipStatsView;
import app.clip.stats.ExportManager;
import app.media.album.MediaScanner;
import app.project.PrefsUtils;
import app.project.ProjectManager;
import player.PlayerController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportWaitingActivity extends BaseHandlerActivity<ClipStats> implements ClipStatsView, ExportCallBack, View.OnClickListener, PlayerController.PlaybackListener {
    public static final String TAG = ExportWaitingActivity.class.getSimpleName();
    public static final Random random = new Random();

    /**
     * Output path read from the "file_path" extra. abandonExport returns it to the caller, and
     * onSuccess copies the cover image next to it with ".mp4" swapped for ".png".
     */
    public String filePath = "";
    /**
     * Holds the "frame_count" extra, which start() fills from its durationMs argument; getDuration
     * adds the watermark offset to this value.
     */
    public int frameCount = 0;
    public int source;
    public int typeTag;
    /**
     * True while the export runs. suspendExport, abandonExport and onStatusChange(0) clear it;
     * onResume treats false as the signal to resume, and onProgress ignores updates while it is
     * false.
     */
    public boolean exporting = true;
    /**
     * Set only by abandonExport, which releases the export itself; onDestroy then skips its own
     * release, and onPause no longer suspends.
     */
    public boolean aborted = false;
    /**
     * Becomes true once onProgress receives the final value 1000.
     */
    public boolean exportDone = false;

    /**
     * Marks the start of the current running span. Each pause, failure, abandon or success closes
     * the span into elapsedTime; for example, 4 s of running, a pause, then 6 s more gives 10000
     * ms.
     */
    public Date startDate;
    public Date endDate;
    /**
     * Starts as the free canvas format and is replaced by the project's proportion when a current
     * project exists.
     */
    public int proportion = MenuType.CANVAS_FORMAT_FREE;

    public long elapsedTime = 0;

    /**
     * Read only when typeTag is 8, and passed to presenter.handleArgs after a successful export
     * under the same condition.
     */
    public String[] themes = null;

    public boolean fromFirstDialog;

    /**
     * tips is the full pool from loadTips; unusedTips is what remains of the current round, so
     * every tip is shown once before any repeats.
     */
    public final ArrayList<String> tips = new ArrayList<>();
    public final ArrayList<String> unusedTips = new ArrayList<>();

    public TextView noticeText;
    public TextView progressText;
    public AppCompatImageButton cancelButton;
    public ConfirmDialog cancelDialog;
    public ProgressBar cancelProgress;
    public RelativeLayout exportLayout;
    /**
     * Last percentage shown, equal to progression / 10. onProgress compares against it to skip
     * redundant redraws, and the cancel dialog title uses it.
     */
    public long progress = 0;
    public ProgressImageView coverView;
    public Project project;

    /**
     * Launches with request code 10. The caller later gets result code 11 with "file_path" when
     * the user abandons the export.
     */
    public static void start(Activity activity, final String filePath, int durationMs, int from, int typeTag) {
        System.currentTimeMillis();
        Intent intent = new Intent(activity, ExportWaitingActivity.class);
        intent.putExtra("file_path", filePath);
        intent.putExtra("frame_count", durationMs);
        intent.putExtra("from", from);
        intent.putExtra("type_tag", typeTag);
        activity.startActivityForResult(intent, 10);
    }

    // Schedules a relaunch of the app shortly after, then kills the current process.
    public static void restartApp(Context context) {
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int mPendingIntentId = -1;
        PendingIntent mPendingIntent = PendingIntent.getActivity(
                context.getApplicationContext(), mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is registered before the process is killed; the system keeps the
        // PendingIntent, so the launch intent fires about 200 ms later in a new process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_export_waiting;
    }

    @Override
    public void initView() {
        // Clears the abandon flag, and loads the tips before onResume begins the tip rotation with
        // message 1.
        aborted = false;
        loadTips();
        noticeText = findViewById(R.id.tv_exporting_notice);
        progressText = findViewById(R.id.tv_exporting_progress);
        exportLayout = findViewById(R.id.rl_export);
        cancelButton = findViewById(R.id.bt_exporting_cancel);
        cancelProgress = findViewById(R.id.pb_cancel);
        cancelButton.setOnClickListener(this);

        coverView = findViewById(R.id.iv_project_cover);
        // Gradient and cover colours for the progress overlay that onProgress fills as the export
        // advances.
        coverView.setGradientColors(Color.parseColor("#00FF6654"), Color.parseColor("#7fFF6654"));
        coverView.setCoverColor(Color.parseColor("#7f555555"));
    }

    @Override
    public void initData() {
        new SimpleDateFormat("_yyyyMMdd_HHmmss");
        Intent intent = getIntent();
        if (intent != null) {
            filePath = getIntent().getStringExtra("file_path");
            frameCount = getIntent().getIntExtra("frame_count", 0);
            // Defaults are 1 for the source and 0 for the type tag when the extras are absent.
            source = getIntent().getIntExtra("from", 1);
            typeTag = getIntent().getIntExtra("type_tag", 0);
            if (typeTag == 8) {
                themes = getIntent().getStringArrayExtra("theme");
            }

            fromFirstDialog = getIntent().getBooleanExtra("from_first_dialog", false);

            getIntent().getStringExtra("add_resource_template_name");
            getIntent().getBooleanExtra("save_draft", true);
        }
        // ExportManager is a singleton, so skipping the watermark for type tag 19 persists until
        // onDestroy resets it to false.
        ExportManager.getInstance().setSkipWatermark(typeTag == 19);
        // The project may be null; proportion then keeps its default and onSuccess skips all
        // project bookkeeping.
        project = ProjectManager.getInstance().getCurrentProject();
        if (project != null) {
            proportion = project.getProportion();
            loadCoverFrame();
        }
        presenter.aspectRatioName(proportion);
        PrefsUtils.getConfigString(this, "Qual_choice", "720");
        PrefsUtils.getConfigString(this, "Frame_choice", "30");
        // Whole seconds at 30 frames per second, e.g. 450 frames gives 15.
        int videoDuration = frameCount / 30;
        // Opens the first running span immediately before the export is started.
        startDate = new Date(System.currentTimeMillis());

        // When the presenter reports no NLE library, restartIfNeeded finishes this screen and
        // relaunches the app through restartApp before startExport is reached.
        restartIfNeeded();

        startExport();
    }

    @Override
    public ClipStats createPresenter() {
        return new ClipStats();
    }

    @Override
    public void setStatusBar() {
        ScreenUtils.setFullScreen(this, true);
    }

    /**
     * Cancels first, then sets aborted so onDestroy won't release a second time. Playback resumes
     * at the editor's current position, the final span is added, and the path is returned with
     * result code 11.
     */
    public void abandonExport() {
        stopExport();
        aborted = true;
        ExportManager.getInstance().releaseExport();
        PlayerManager.getInstance().playClip(ClipEditManager.getInstance().getRootId(), (int) ClipEditManager.getInstance().getCurrentPosition());
        cancelProgress.setVisibility(View.VISIBLE);
        exporting = false;
        endDate = new Date(System.currentTimeMillis());
        long duration = endDate.getTime() - startDate.getTime();
        elapsedTime += duration;
        Intent intent = new Intent();
        intent.putExtra("file_path", filePath);
        setResult(11, intent);
        finish();
    }

    /**
     * Runs the same library check as initData before asking ExportManager to cancel.
     */
    public final void stopExport() {
        restartIfNeeded();
        ExportManager.getInstance().cancelExport();
    }

    public final void restartIfNeeded() {
        if (!presenter.hasNleLibrary()) {
            finish();
            restartApp(this);
        }
    }

    /**
     * Closes the last span, then builds a category summary: each category with a nonzero count
     * appends its name and a bucket of "1-3", "4-10" or "10" for more than ten. Every category
     * after video is prefixed with a comma. For example, 2 videos, 5 texts and 12 filters give
     * "video1-3,text4-10,filter10", and with no video clips the string begins with a comma, as in
     * ",picture1-3".
     */
    public final void trackExportResult() {
        endDate = new Date(System.currentTimeMillis());
        long duration = endDate.getTime() - startDate.getTime();
        elapsedTime += duration;
        MediaScanner.getVideoDuration(filePath);
        StringBuilder sb = new StringBuilder();
        int videoInVideoClipCount = presenter.countVideoClips();
        if (videoInVideoClipCount > 0) {
            sb.append("video");
            if (videoInVideoClipCount <= 3) {
                sb.append("1-3");
            } else if (videoInVideoClipCount <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }
        if (presenter.countAdjustClips() > 0) {
            sb.append(",picture");
            if (presenter.countAdjustClips() <= 3) {
                sb.append("1-3");
            } else if (presenter.countAdjustClips() <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }
        if (presenter.countSubtitleClips() > 0) {
            sb.append(",text");
            if (presenter.countSubtitleClips() <= 3) {
                sb.append("1-3");
            } else if (presenter.countSubtitleClips() <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }
        int musicCount = presenter.countMusicClips();
        if (musicCount > 0) {
            sb.append(",audio");
            if (musicCount <= 3) {
                sb.append("1-3");
            } else if (musicCount <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }

        if (presenter.countStickerClips() > 0) {
            sb.append(",sticker");
            if (presenter.countStickerClips() <= 3) {
                sb.append("1-3");
            } else if (presenter.countStickerClips() <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }
        if (presenter.countTransitionClips() > 0) {
            sb.append(",pip");
            if (presenter.countTransitionClips() <= 3) {
                sb.append("1-3");
            } else if (presenter.countTransitionClips() <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }

        int filterCount = presenter.countFilteredClips();
        if (filterCount > 0) {
            sb.append(",filter");
            if (filterCount <= 3) {
                sb.append("1-3");
            } else if (filterCount <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }

        int effectCount = presenter.countEffectClips();
        if (effectCount > 0) {
            sb.append(",effect");
            if (effectCount <= 3) {
                sb.append("1-3");
            } else if (effectCount <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }

        int animationClipCount = presenter.countAnimatedMediaClips();
        if (animationClipCount > 0) {
            sb.append(",clip_animation");
            if (animationClipCount <= 3) {
                sb.append("1-3");
            } else if (animationClipCount <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }

        int speedClipCount = presenter.countSpeedChangedClips();
        if (speedClipCount > 0) {
            sb.append(",clip_speed");
            if (speedClipCount <= 3) {
                sb.append("1-3");
            } else if (speedClipCount <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }

        int reverseClipCount = presenter.countReversedClips();
        if (reverseClipCount > 0) {
            sb.append(",clip_reverse");
            if (reverseClipCount <= 3) {
                sb.append("1-3");
            } else if (reverseClipCount <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }

        final int frameCount = presenter.countMediaKeyFrames();
        if (frameCount > 0) {
            sb.append(",clip_key_frame");
            if (frameCount <= 3) {
                sb.append("1-3");
            } else if (frameCount <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }

        int count = presenter.countAnimatedTextClips();
        if (count > 0) {
            sb.append(",text_animation");
            if (count <= 3) {
                sb.append("1-3");
            } else if (count <= 10) {
                sb.append("4-10");
            } else {
                sb.append("10");
            }
        }

        JSONObject bizParams = new JSONObject();
        // A JSONException from any put is only printed, and the fields after the failing one are
        // left out.
        try {
            bizParams.put("export_clips_time", TimeFormatUtils.getDurationBucket(elapsedTime));
            bizParams.put("export_pic_num", presenter.countAdjustClips());
            bizParams.put("export_text_num", presenter.countSubtitleClips());
            bizParams.put("export_text_template_num", presenter.countTitleClips());
            // The transition count falls back to 0 when ClipEditManager has no data source.
            bizParams.put("export_transition_num", ClipEditManager.getInstance().getDataSource() != null ? ClipEditManager.getInstance().getDataSource().getTransitionCount() : 0);
            bizParams.put("export_audio_num", presenter.countMusicClips());
            bizParams.put("export_sticker_num", presenter.countStickerClips());
            bizParams.put("export_filter_num", presenter.countFilteredClips());
            bizParams.put("export_pip_num", presenter.countTransitionClips());
            bizParams.put("export_effect_num", presenter.countEffectClips());
            bizParams.put("export_clips_key_frame", presenter.countKeyFrames());
            bizParams.put("export_clips_cat_num", sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.reportMaterials();
        if (typeTag == 8) {
            presenter.handleArgs(themes);
        }

        // Filters and effects add one name per entry; all sticker descriptions are joined into a
        // single name entry.
        JSONArray materialType = new JSONArray();
        JSONArray materialName = new JSONArray();
        if (presenter.countFilteredClips() > 0) {
            materialType.put("Filter");
            for (String name : presenter.getFilterNames()) {
                materialName.put(name);
            }
        }
        if (presenter.countEffectClips() > 0) {
            materialType.put("Effect");
            for (String name : presenter.getEffectDescriptions()) {
                materialName.put(name);
            }
        }
        if (presenter.countStickerClips() > 0) {
            materialType.put("Sticker");
            materialName.put(presenter.joinStickerDescriptions());
        }
    }

    public final void trackExitTime() {
        if (source != 3 && source != 5) {
            System.currentTimeMillis();
        }
    }

    /**
     * Duration saved into the project on success: the extra passed as durationMs plus
     * ExportManager's watermark offset, e.g. 15000 plus the offset.
     */
    public final long getDuration() {
        return frameCount + ExportManager.getInstance().getWatermarkOffset();
    }

    /**
     * Registers for export callbacks and player events before anything is posted. Legacy mode
     * pauses a playing player and posts 3, or posts 2 if the player is idle; otherwise the player
     * is stopped and 3 is posted. Both messages begin the watermarked export in handleMessage.
     */
    public final void startExport() {
        ExportManager.getInstance().setExportCallback(this);
        PlayerManager.getInstance().addListener(this);
        if (ExportManager.isLegacyMode()) {
            if (PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().pause();
                handler.sendEmptyMessage(3);
            } else {
                handler.sendEmptyMessage(2);
            }
            return;
        }
        PlayerManager.getInstance().stop();
        handler.sendEmptyMessage(3);
    }

    public final void loadTips() {
        // Six fixed tip strings. The pool is never empty here, so message 1 always has a tip to
        // show.
        Collections.addAll(tips, new String[]{
                getString(R.string.select_material_tips_video_resolution),
                getString(R.string.select_material_tips_not_delete_video),
                getString(R.string.select_material_tips_use_to_template),
                getString(R.string.exporting_notice),
                getString(R.string.select_material_tips_more_than_three),
                getString(R.string.select_material_tips_picture_imported)});
    }

    public final void loadCoverFrame() {
        // Only called when a project exists, so the cover view gets the project's first frame.
        ProjectUtil.loadFirstFrameOfProjectToImageView(project, coverView);
    }

    /**
     * Closes the running span and clears exporting before pausing, which makes the next onResume
     * call resumeExport.
     */
    public void suspendExport() {
        endDate = new Date(System.currentTimeMillis());
        long duration = endDate.getTime() - startDate.getTime();
        elapsedTime += duration;
        exporting = false;
        restartIfNeeded();
        ExportManager.getInstance().pauseExport();
    }

    /**
     * Opens a new running span so time spent paused is not counted in elapsedTime.
     */
    public void resumeExport() {
        startDate = new Date(System.currentTimeMillis());
        exporting = true;
        restartIfNeeded();
        ExportManager.getInstance().resumeExport();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Shows a random tip not shown yet in this round, then schedules the next one
                if (!tips.isEmpty()) {
                    if (unusedTips.isEmpty()) {
                        unusedTips.addAll(tips);
                    }
                    int index = random.nextInt(unusedTips.size());
                    if (0 <= index && index < unusedTips.size()) {
                        String tip = unusedTips.get(index);
                        unusedTips.remove(index);
                        if (!TextUtils.isEmpty(tip) && noticeText != null) {
                            noticeText.setText(tip);
                        }
                    }
                }
                // Reschedules itself every 5 seconds even when no tips exist; onPause removes it
                // and onResume starts it again, so tips rotate only while the screen is visible.
                sendDelayedMessage(1, 5000);
                break;
            case 2:
            case 3:
                // Messages 2 and 3 act the same: player events stop arriving here, and the export
                // starts with its watermark.
                PlayerManager.getInstance().removeListener(this);
                ExportManager.getInstance().startExportWithWatermark();
                break;
        }
    }

    @Override
    public void onCoverPicture(byte[] pictureData) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags and the no-title feature are set before super.onCreate, because Android
        // requires requestWindowFeature before the content view is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ScreenUtils.setNavigationBarColor(getWindow(), "#242424");
    }

    @Override
    public void onCurFps(int curTimeStamp) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips the release when abandonExport has already done it. Clearing every pending handler
        // message stops the tip loop and any queued export start, and the singleton's watermark
        // skip is reset.
        if (!aborted) {
            ExportManager.getInstance().releaseExport();
        }
        PlayerManager.getInstance().removeListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ExportManager.getInstance().setSkipWatermark(false);
    }

    @Override
    public void onFail() {
        // Only closes the running span; the screen stays open and is not finished here.
        endDate = new Date(System.currentTimeMillis());
        long duration = endDate.getTime() - startDate.getTime();
        elapsedTime += duration;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the cancel dialog appears instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            trackExitTime();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMotionStatusChanged(int max, double avgCost, double minCost, double maxCost, double cur2ndX, int avgDropFrame1) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the export only if it is still running and was not abandoned, and halts the tip
        // rotation.
        if (exporting && !aborted) {
            suspendExport();
        }
        removeMessage(1);
    }

    @Override
    public void onProgress(final long progression) {
        // Progress arrives on a 0 to 1000 scale, and the UI is updated on the main thread. For
        // example, 537 shows 53% and fills the cover to 0.537; a second call with 538 still maps
        // to 53, so it is skipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exporting && progress != progression / 10) {
                    progress = progression / 10;
                    progressText.setText(getString(R.string.exporting_progress) + progression / 10 + "%");
                    coverView.setProgress(progression / 1000f);
                    if (cancelDialog != null) {
                        cancelDialog.setMessage(ResourceUtils.getFormattedString(R.string.export_cancel_dialog_content, progression / 10));
                    }
                }
            }
        });

        // Checked outside the posted runnable, so it is set as soon as the final progress value
        // arrives.
        if (progression == 1000) {
            exportDone = true;
        }
    }

    @Override
    public void onProgress(long progress, long total) {

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Same library check as restartIfNeeded, repeated when the activity comes back from being
        // stopped.
        if (!presenter.hasNleLibrary()) {
            finish();
            restartApp(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume exporting is still true from its initializer, so resumeExport runs
        // only after a suspend or a status-0 callback.
        if (!exporting) {
            resumeExport();
            exporting = true;
        }
        sendMessage(1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exportLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onStatusChange(int status) {
        // Status 0 marks the export as not running, 1 leaves the flag unchanged, and any other
        // value marks it running.
        switch (status) {
            case 0:
                exporting = false;
                break;
            case 1:
                break;
            default:
                exporting = true;
                break;
        }
    }

    @Override
    public void onStatusChanged(long status) {
        // When the player reports it is not playing, a queued message 3 is dropped and 2 is posted
        // instead.
        if (!PlayerManager.getInstance().isPlaying()) {
            handler.removeMessages(3);
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onSuccess(final long state) {
        // Runs on the main thread. An empty export path finishes at once, without counting or
        // tracking. Otherwise the file is scanned into the media store, the project is marked
        // exported with its duration and saved, and the first cover is copied beside the output,
        // e.g. "a.mp4" gives "a.png". The export counter and tracking still run when there is no
        // project.
        runOnUiThread(() -> {
            if (project != null) {
                String exportVideoPath = project.getExportVideoPath();
                if (TextUtils.isEmpty(exportVideoPath)) {
                    finish();
                    return;
                }
                MediaScannerConnection.scanFile(this, new String[]{project.getExportVideoPath()}, null, null);
                project.setExported(true);
                long duration = getDuration();
                project.setDuration(duration);
                ProjectManager.getInstance().setCurrentProject(project);
                ProjectManager.getInstance().saveCurrentProject();
                if (!CollectionUtils.isEmpty(project.getCover())) {
                    FileUtils.copyFile(project.getCover().get(0), filePath.replace(".mp4", ".png"));
                }
            }

            int exportCount = PrefsStore.getInt("EXPORT_COUNT", 0);
            PrefsStore.putInt("EXPORT_COUNT", exportCount + 1);
            trackExportResult();
            finish();
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        // The cancel button behaves like the back key; the click is tracked for every view.
        if (view.getId() == R.id.bt_exporting_cancel) {
            showCancelDialog();
            trackExitTime();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The dialog is built once and reused. Its title shows the progress at creation, and
     * onProgress keeps its message current afterwards. Confirming abandons the export, while the
     * wait button only records the click.
     */
    public final void showCancelDialog() {
        if (cancelDialog != null) {
            cancelDialog.show();
            return;
        }
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setTitle(ResourceUtils.getFormattedString(R.string.export_cancel_dialog_content, progress));
        builder.setConfirmButton(R.string.export_cancel_dialog_abandon, (dialog, which) -> {
            abandonExport();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setCancelButton(R.string.export_cancel_dialog_wati, (dialog, which) -> {
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        cancelDialog = builder.create();
        cancelDialog.show();
    }
}
