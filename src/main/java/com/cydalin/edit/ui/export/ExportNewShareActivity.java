/*
 * Runs a video export on an ExportManager and shows its progress, then swaps to a share screen
 * once the export succeeds. launch passes the file path, frame count, template id and resource
 * source as extras. initData reads them, builds the share row and tip list, shows a cover and
 * calls startExportTask. startExportTask registers this activity as export callback and player
 * listener, then pauses or stops playback and queues a message whose handler starts the export 800
 * ms later. Export callbacks then drive the progress text, the success layout, project saving and
 * bonus dialogs, while onPause and onResume pause and resume the export through the shared
 * isInForeground and isCancelled flags.
 */
package com.cydalin.edit.ui.export;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseHandlerActivity;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.ShareInfo;
import com.cydalin.edit.ui.view.ProgressImageView;
import com.cydalin.mid.export.ExportCallBack;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.utils.CollectionUtils;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import render.surface.image.ImageLoader;
import app.effect.transform.RoundedCornersTransformation;
import app.common.ClickGuard;
import app.common.DateFormatUtils;
import app.common.PrefsStore;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.common.ShareUtils;
import app.ui.ConfirmDialog;
import app.ui.ToastUtils;
import app.base.ActivityTracker;
import app.export.stats.ExportStatistics;
import app.player.PlayerManager;
import app.clip.edit.ClipEditManager;
import app.clip.stats.ClipStats;
import app.clip.stats.ClipStatsView;
import app.clip.stats.ExportManager;
import app.project.ProjectManager;
import app.track2.TrackEvents;
import purchase.google.VipManager;
import app.config.UserBonusConfig;
import app.log.LogManager;
import player.PlayerController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ExportNewShareActivity extends BaseHandlerActivity<ClipStats> implements ClipStatsView,
        ExportCallBack, View.OnClickListener, PlayerController.PlaybackListener {
    public static final String TAG = ExportNewShareActivity.class.getSimpleName();
    /**
     * Message codes handled by handleMessage: the tip poll, two export-start paths, and two codes
     * that both end the screen with a result.
     */
    private static final int MSG_EXPORTING = 1;
    private static final int MSG_PAUSE_PLAY = 2;
    private static final int MSG_RESUME_EXPORT = 3;
    private static final int MSG_RESTART_PLAY = 4;
    private static final int MSG_FINISH = 5;
    /**
     * Interval between tip changes while the screen is resumed: 10 000 ms.
     */
    private static final int TIPS_POLL_TIME = 10 * 1000;
    /**
     * Delay before starting the export when the player had to be paused or stopped first; it is
     * multiplied by a long literal where it is scheduled.
     */
    private static final int PAUSE_PLAY_DELAY_TIME = 2000;
    /**
     * Result-intent key under which the exported file path is returned to the caller.
     */
    private static final String EXPORT_PATH = "export_file_path";

    public RecyclerView shareList;
    public AppCompatImageView closeButton;
    public AppCompatImageView homeButton;
    public ProgressImageView coverView;
    public TextView progressText;
    public LinearLayout successLayout;
    public LinearLayout progressLayout;
    public TextView shareTitle;
    public AppCompatTextView createOneMoreButton;
    public String exportFilePath = "";

    public ConfirmDialog cancelDialog;
    /**
     * startTime marks the start of the current running interval; each pause, failure or finish
     * adds endTime minus startTime to elapsedTime.
     */
    public Date startTime;
    public Date endTime;
    /**
     * 工程时长
     */
    public int frameCount = 0;
    public Bitmap coverBitmap;
    public Project project;
    public String templateId;
    public long exportStartTime;
    /**
     * Cleared by pauseExport, cancelExport and player statuses 0 and 1, and set again by
     * resumeExport or any other status; progress updates are drawn only while it is set, and it
     * decides whether close asks for confirmation.
     */
    public boolean isInForeground = true;
    /**
     * 已取消
     */
    public boolean isCancelled = false;
    /**
     * 导出耗时
     */
    public long elapsedTime = 0L;

    /**
     * tipsList holds every tip, and remainingTips holds those not yet shown in the current cycle.
     */
    public final ArrayList<String> tipsList = new ArrayList<>();
    public final ArrayList<String> remainingTips = new ArrayList<>();
    public Random tipRandom;
    public TextView progressTipText;
    /**
     * 资源来源
     */
    public int resourceFrom;
    /**
     * Whether the user had a bonus when the export started; it feeds the logo decision and, after
     * success, decides whether the stored bonus count is decremented.
     */
    public boolean hasBonus;

    /**
     * Starts this screen for a result with request code 10; the screen answers with result code 11
     * and the file path under EXPORT_PATH.
     */
    public static void launch(Activity activity, String exportPath, int frameCount, String templateId, int resourceFrom) {
        Intent intent = new Intent(activity, ExportNewShareActivity.class);
        intent.putExtra("extra_file_path", exportPath);
        intent.putExtra("extra_frame_count", frameCount);
        intent.putExtra("extra_frame_count", frameCount);
        intent.putExtra("add_resource_template_id", templateId);
        intent.putExtra("edit_resource_from", resourceFrom);

        activity.startActivityForResult(intent, 10);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_export_share;
    }

    @Override
    public ClipStats createPresenter() {
        return new ClipStats();
    }

    /**
     * Binds the views and routes the close, home and create-again clicks to onClick.
     */
    @Override
    public void initView() {
        isCancelled = false;
        shareList = findViewById(R.id.rv_share_item);
        closeButton = findViewById(R.id.iv_close);
        homeButton = findViewById(R.id.btn_into_home);
        coverView = findViewById(R.id.iv_video_cover);
        progressText = findViewById(R.id.tv_export_progress);
        successLayout = findViewById(R.id.ll_export_success);
        progressLayout = findViewById(R.id.ll_export_progress);
        shareTitle = findViewById(R.id.tv_export_share_title);
        createOneMoreButton = findViewById(R.id.btn_create_one_more);
        progressTipText = findViewById(R.id.tv_export_progress_tip);

        closeButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        createOneMoreButton.setOnClickListener(this);

        // The cover view is configured as a translucent overlay with an invisible progress colour,
        // so onProgress's setProgress only changes how much of the cover stays covered.
        coverView.setGradientColors(0, 0);
        coverView.setCoverColor(Color.parseColor("#7f555555"));
        coverView.setProgressColor(Color.TRANSPARENT);
    }

    @Override
    public void setStatusBar() {
        ScreenUtils.setFullScreen(this, true);
    }

    /**
     * Order matters: the extras must be read before startExportTask, and startTime must be set
     * before any message or callback subtracts it.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            exportFilePath = getIntent().getStringExtra("extra_file_path");
            frameCount = getIntent().getIntExtra("extra_frame_count", 0);
            templateId = intent.getStringExtra("add_resource_template_id");
            resourceFrom = intent.getIntExtra("edit_resource_from", 0);
        }
        initShareList();
        initTips();

        homeButton.setVisibility(View.GONE);
        exportStartTime = System.currentTimeMillis();
        ExportStatistics.reportExportStart();
        String saveToAlbum = getString(R.string.save_to_album);
        String progressTip = getString(R.string.exporting_notice);

        project = ProjectManager.getInstance().getCurrentProject();
        // A bitmap held by ClipEditManager is preferred as the cover; otherwise the first project
        // cover path is loaded, center-cropped with rounded corners, unless the activity is
        // already finishing.
        coverBitmap = ClipEditManager.getInstance().getBitmap();
        if (coverBitmap != null) {
            coverView.setImageBitmap(coverBitmap);
        } else if (project != null) {
            project.getProportion();
            List<String> coverPaths = project.getCover();
            if (!CollectionUtils.isEmpty(coverPaths)) {
                String coverPath = coverPaths.get(0);
                if (!TextUtils.isEmpty(coverPath) && !isFinishing()) {
                    ImageLoader.with(this).load(coverPath).transform(new Transformation[]{new CenterCrop(), new RoundedCornersTransformation(6.0F)})
                            .into(coverView);
                }
            }
        }
        startTime = new Date(System.currentTimeMillis());
        // Can finish this screen and kill and restart the process when no activity is counted as
        // started.
        checkAppState();
        startExportTask();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Picks a random tip from remainingTips and removes it, refilling remainingTips from
            // tipsList once it is empty. Every tip is therefore shown once per cycle; with seven
            // tips a cycle lasts seven polls, or 70 s.
            case MSG_EXPORTING: {
                if (!tipsList.isEmpty()) {
                    if (remainingTips.isEmpty()) {
                        remainingTips.addAll(tipsList);
                    }
                    int index = tipRandom.nextInt(remainingTips.size());
                    if (index >= 0 && index < remainingTips.size()) {
                        String tip = remainingTips.get(index);
                        remainingTips.remove(index);
                        String tipLog = "handleMessage: index " + index + ",tips " + tip;
                        if (!TextUtils.isEmpty(tip)) {
                            if (progressTipText != null) {
                                progressTipText.setText(tip);
                            }
                        }
                    }
                }
                // Re-queues itself every TIPS_POLL_TIME; onPause removes the pending poll and
                // onResume sends a fresh one.
                sendDelayedMessage(MSG_EXPORTING, TIPS_POLL_TIME);
                break;
            }
            // Both start paths stop listening to the player so that later playback events cannot
            // queue another start. They reset the text to 0% and call ExportManager.start after a
            // further 800 ms.
            case MSG_PAUSE_PLAY: {
                PlayerManager.getInstance().removeListener(this);
                progressText.setText("0%");
                new Handler().postDelayed(() -> {
                    ExportManager.getInstance().start();
                }, 800);
                break;
            }
            case MSG_RESUME_EXPORT: {
                PlayerManager.getInstance().removeListener(this);
                progressText.setText("0%");
                new Handler().postDelayed(() -> {
                    ExportManager.getInstance().start();
                }, 800);
                break;
            }
            // Adds the last running interval to elapsedTime and returns the export path with
            // result code 11 before finishing. MSG_FINISH arrives 2 s after a cancel is confirmed,
            // and MSG_RESTART_PLAY after player status 0 or 1.
            case MSG_FINISH:
            case MSG_RESTART_PLAY: {
                endTime = new Date(System.currentTimeMillis());
                long time = endTime.getTime() - startTime.getTime();
                elapsedTime += time;
                Intent intent = new Intent();
                intent.putExtra(EXPORT_PATH, exportFilePath);//数据回传
                setResult(11, intent);
                finish();
                break;
            }
            default: {
            }
        }
    }

    /**
     * Loads the seven tip strings once; handleMessage draws from them in random order.
     */
    public final void initTips() {
        tipRandom = new Random();
        Collections.addAll(tipsList, new String[]{getString(R.string.module_edit_export_tips_1), getString(R.string.module_edit_export_tips_2),
                getString(R.string.module_edit_export_tips_3), getString(R.string.module_edit_export_tips_4),
                getString(R.string.module_edit_export_tips_5), getString(R.string.module_edit_export_tips_6),
                getString(R.string.module_edit_export_tips_7)});
    }

    public final void initShareList() {
        List<ShareInfo> shareInfoList = buildShareList();
        BaseQuickAdapter adapter = new ShareInfoAdapter(shareInfoList);
        shareList.setAdapter(adapter);
        // The first item gets a 14 dp left inset and every item a 14 dp right inset, so the row
        // has equal 14 dp gaps at both edges and between items.
        shareList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ScreenUtils.dpToPx(ExportNewShareActivity.this, 14f);
                }
                outRect.right = ScreenUtils.dpToPx(ExportNewShareActivity.this, 14f);
            }
        });

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Clicks are ignored while the list is faded; onSuccess raises its alpha to 1, which
            // is when sharing becomes possible.
            if (shareList.getAlpha() < 1) {
                return;
            }
            ShareInfo shareInfo = (ShareInfo) adapter1.getItem(position);
            String shareTip = ResourceUtils.getString(R.string.share_to);
            // The "more" entry opens a share intent with an empty package and returns before the
            // statistics below, so only named targets are reported.
            if (shareInfo.getType() == ShareInfo.TYPE_MORE) {
                Intent intent = ShareUtils.createVideoShareIntent(exportFilePath, "", shareTip);
                startActivity(intent);
                return;
            }
            // A named target is shared to directly when its package is installed; otherwise its
            // notice string is shown as a toast.
            if (ShareUtils.isPackageInstalled(shareInfo.getPackageId())) {
                Intent intent = ShareUtils.createVideoShareIntent(exportFilePath, shareInfo.getPackageId(), shareTip);
                startActivity(intent);
            } else {
                ToastUtils.showToastWithDuration(this, shareInfo.getTipsResId(), Toast.LENGTH_SHORT);
            }
            ExportStatistics.trackExportDonePage("分享第三方");
            ExportStatistics.reportShare(shareInfo.getText());
        });
    }

    /**
     * Builds the fixed share row: four entries bound to an app package, each with its own notice
     * string for when that package is missing, followed by a "more" entry with an empty package.
     */
    public final List<ShareInfo> buildShareList() {
        List<ShareInfo> shareList = new ArrayList<>(5);
        ShareInfo shareIns = new ShareInfo(4);
        shareIns.setIconResId(R.drawable.icon44_ins_normal);
        shareIns.setText(ResourceUtils.getString(R.string.instagram));
        shareIns.setPackageId("com.instagram.android");
        shareIns.setTipsResId(R.string.instagram_notice);
        shareList.add(shareIns);

        ShareInfo shareTik = new ShareInfo(ShareInfo.TYPE_TIKTOK);
        shareTik.setIconResId(R.drawable.icon44_tiktok_normal);
        shareTik.setText(ResourceUtils.getString(R.string.tiktok));
        shareTik.setPackageId("com.zhiliaoapp.musically");
        shareTik.setTipsResId(R.string.tiktok_notice);
        shareList.add(shareTik);

        ShareInfo shareWapp = new ShareInfo(ShareInfo.TYPE_WHATS_APP);
        shareWapp.setIconResId(R.drawable.icon44_whatsapp_normal);
        shareWapp.setText(ResourceUtils.getString(R.string.what_app));
        shareWapp.setPackageId("com.whatsapp");
        shareWapp.setTipsResId(R.string.whatsapp_notice);
        shareList.add(shareWapp);

        ShareInfo shareYtb = new ShareInfo(ShareInfo.TYPE_YOUTUBE);
        shareYtb.setIconResId(R.drawable.icon44_share_youtube_normal);
        shareYtb.setText(ResourceUtils.getString(R.string.youtube));
        shareYtb.setPackageId("com.google.android.youtube");
        shareYtb.setTipsResId(R.string.youtube_notice);
        shareList.add(shareYtb);

        ShareInfo shareMore = new ShareInfo(ShareInfo.TYPE_MORE);
        shareMore.setIconResId(R.drawable.icon44_more_normal);
        shareMore.setText(ResourceUtils.getString(R.string.share_more));
        shareMore.setPackageId("");
        shareMore.setTipsResId(R.string.share_more);
        shareList.add(shareMore);
        return shareList;
    }

    /**
     * A started count of 0 from ActivityTracker leads to finishing and a process restart; this
     * check also runs on every pauseExport and resumeExport.
     */
    public final void checkAppState() {
        if (ActivityTracker.getStartedCount(ActivityTracker.getInstance()) == 0) {
            finish();
            restartApp(this);
        }
    }

    /**
     * Schedules the launcher intent through AlarmManager 200 ms ahead, then kills the process, so
     * the app comes back from its launch activity.
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }


    /**
     * Opens the add-resource route with source 10 and the same template id, and posts an event
     * asking the editing activity to finish before closing this screen. The bonus dialog of
     * showExportSuccessBonus also calls this.
     */
    public final void createOneMore() {
        ARouter.getInstance().build("/module_resource/add_resource")
                .withInt("add_resource_from", 10)
                .withString("add_resource_template_id", templateId)
                .navigation();
        LiveEventBus.get("event_notify_edit_activity_finish").post(true);
        finish();

        ExportStatistics.trackExportDonePage("再创建一个");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes through onCloseRequested; returning true keeps the default handling from
            // closing the screen during an export.
            case KeyEvent.KEYCODE_BACK: {
                onCloseRequested();
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Repeated clicks rejected by ClickGuard return early, but the analytics helper is still
        // called on both paths.
        if (!ClickGuard.isClickAccepted(id)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (id == R.id.iv_close) {
            onCloseRequested();
        } else if (id == R.id.btn_into_home) {
            // Home opens the home route with SHOW_PAGE_TYPE 1 and closes this screen.
            ARouter.getInstance().build("/module_home/home_page")
                    .withInt("SHOW_PAGE_TYPE", 1)
                    .navigation();
            finish();
        } else if (id == R.id.btn_create_one_more) {
            createOneMore();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelExport has already released the exporter when isCancelled is set, so release runs
        // here only for an export that was never cancelled.
        if (!isCancelled) {
            ExportManager.getInstance().release();
        }
        PlayerManager.getInstance().removeListener(this);
        // Clearing queued messages stops a pending finish, start or tip poll from running after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ExportManager.getInstance().setRemoveLogo(false);
        // The cover bitmap is the instance taken from ClipEditManager in initData, so after
        // recycling it the shared reference is cleared as well.
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
            ClipEditManager.getInstance().setBitmap(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a running, uncancelled export; the tip poll stops in every case.
        if (isInForeground && !isCancelled) {
            pauseExport();
        }
        removeMessage(MSG_EXPORTING);
        TrackEvents.reportPageView("导出完成页");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when isInForeground was cleared and the export was not cancelled, then
        // restarts the tip poll.
        if (!isInForeground && !isCancelled) {
            resumeExport();
            isInForeground = true;
        }
        sendMessage(MSG_EXPORTING);
        TrackEvents.startPageView("导出进程页");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The full-screen flag and requestWindowFeature are set before super.onCreate, since a
        // window feature has to be requested before any content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ScreenUtils.setNavigationBarColor(getWindow(), "#242424");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning from the stopped state repeats the same started-count check as checkAppState.
        if (ActivityTracker.getStartedCount(ActivityTracker.getInstance()) == 0) {
            finish();
            restartApp(this);
        }
    }

    /**
     * While an export is running (isInForeground set and no success layout shown), close asks for
     * confirmation; otherwise it behaves as back. The dialog is built once and reused, its title
     * starting at 100% until onProgress rewrites it with the remaining share.
     */
    public final void onCloseRequested() {
        if (isInForeground && successLayout.getVisibility() != View.VISIBLE) {
            if (cancelDialog != null) {
                cancelDialog.show();
                ExportStatistics.trackExportPage("取消");
                return;
            }

            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setTitle(ResourceUtils.formatString(R.string.export_cancel_dialog_content, new Object[]{"100%"}));
            // Confirming cancels the export and sends MSG_FINISH 2 s later, which returns the file
            // path with result code 11.
            builder.setConfirmButton(R.string.export_cancel_dialog_abandon, (dialog, which) -> {
                cancelExport();
                handler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            builder.setCancelButton(R.string.export_cancel_dialog_wati, (dialog, which) -> {

                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            cancelDialog = builder.create();
            cancelDialog.show();
        } else {
            onBackPressed();
            ExportStatistics.trackExportDonePage("返回");
        }
    }

    /**
     * Cancels and releases the exporter, then replays the editor's root clip from its current
     * position. It also clears isInForeground, which stops progress drawing and makes close behave
     * as back.
     */
    public void cancelExport() {
        ExportManager.getInstance().cancel();
        isCancelled = true;
        ExportManager.getInstance().release();
        PlayerManager.getInstance().playClip(ClipEditManager.getInstance().getRootId(), (int) ClipEditManager.getInstance().getCurrentPosition());
        isInForeground = false;
    }

    /**
     * Closes the current timing interval before pausing the exporter; resumeExport opens a new one
     * by resetting startTime.
     */
    public void pauseExport() {
        endTime = new Date(System.currentTimeMillis());
        long time = endTime.getTime() - startTime.getTime();
        elapsedTime += time;
        isInForeground = false;
        checkAppState();
        ExportManager.getInstance().pause();
    }

    public void resumeExport() {
        startTime = new Date(System.currentTimeMillis());
        isInForeground = true;
        checkAppState();
        ExportManager.getInstance().resume();
    }

    @Override
    public void onProgress(long progress, long total) {

    }

    /**
     * progress is in thousandths: 537 gives cover progress 0.537, text "53%" by integer division
     * by 10, and "47%" left in an open cancel dialog. Updates are dropped while isInForeground is
     * cleared.
     */
    @Override
    public void onProgress(long progress) {
        runOnUiThread(() -> {
            if (isInForeground) {
                LogManager.debug(TAG, "onProgress progress:" + progress);
                runOnUiThread(() -> {
                    coverView.setProgress((float) progress / 1000);
                    long actualProgress = progress / 10;
                    String progressTv = actualProgress + "%";
                    progressText.setText(progressTv);
                    if (cancelDialog != null && cancelDialog.isShowing()) {
                        progressTv = 100 - actualProgress + "%";
                        String tip = ResourceUtils.formatString(R.string.export_cancel_dialog_content, new Object[]{progressTv});
                        cancelDialog.setMessage(tip);
                    }
                });

            }
        });

    }

    @Override
    public void onSuccess(long state) {
        // If the project has no export path, the screen just finishes. Otherwise it shows the
        // success layout and share row, adds the file to the media store, marks the project
        // exported with its duration and saves it.
        runOnUiThread(() -> {
            if (project != null) {
                if (TextUtils.isEmpty(project.getExportVideoPath())) {
                    finish();
                    return;
                }
                progressLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                shareTitle.setAlpha(1);
                shareList.setAlpha(1);
                homeButton.setVisibility(View.VISIBLE);
                coverView.clearTrack();
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.dismiss();
                }
                MediaScannerConnection.scanFile(this, new String[]{project.getExportVideoPath()}, null, null);
                project.setExported(true);
                project.setDuration(getVideoDuration());
                ProjectManager.getInstance().setCurrentProject(project);
                ProjectManager.getInstance().saveCurrentProject();

                // Bonus handling runs only for non-VIP users and only when the remote bonus config
                // equals 1.
                if (!VipManager.getInstance().isVip() && UserBonusConfig.getCreateOneUserBonus() == 1) {
                    showExportSuccessBonus();
                    handleBonus();
                }

                ExportStatistics.reportExportSuccess(project.getExportVideoPath(), exportStartTime);
                ExportStatistics.reportFilterUse();
                ExportStatistics.reportTemplateUse();
            }
            // Runs after success too: it releases the exporter, returns playback to the editor and
            // sets isCancelled, so later lifecycle calls leave the export alone.
            cancelExport();
            TrackEvents.reportPageView("导出进程页");
            TrackEvents.startPageView("导出完成页");
        });
    }

    /**
     * A failure only adds the last interval to elapsedTime; the screen stays as it is.
     */
    @Override
    public void onFail() {
        endTime = new Date(System.currentTimeMillis());
        long time = endTime.getTime() - startTime.getTime();
        elapsedTime += time;
    }

    @Override
    public void onCurFps(int fps) {

    }

    /**
     * Player status 0 or 1 clears isInForeground and ends the screen through MSG_RESTART_PLAY; any
     * other status sets isInForeground.
     */
    @Override
    public void onStatusChange(int status) {
        if (status == 0 || status == 1) {
            isInForeground = false;
            handler.sendEmptyMessage(MSG_RESTART_PLAY);
        } else {
            isInForeground = true;
        }
        LogManager.debug(TAG, "status:" + status);
    }

    @Override
    public void onCoverPicture(byte[] data) {
    }

    /**
     * Once the player reports it is not playing, the pending delayed start is dropped and the
     * export starts right away through MSG_PAUSE_PLAY, rather than waiting the full delay.
     */
    @Override
    public void onStatusChanged(long presentationTimeUs) {
        if (!PlayerManager.getInstance().isPlaying()) {
            handler.removeMessages(MSG_RESUME_EXPORT);
            handler.sendEmptyMessage(MSG_PAUSE_PLAY);
        }
    }

    @Override
    public void onMotionStatusChanged(int operation, double x_value, double y_value, double width, double height, int duration) {

    }

    public class ShareInfoAdapter extends BaseQuickAdapter<ShareInfo, BaseViewHolder> {

        public ShareInfoAdapter(List<ShareInfo> data) {
            super(R.layout.item_share, data);
        }

        /**
         * Binds each entry's icon and label into item_share.
         */
        @Override
        public void convert(BaseViewHolder helper, ShareInfo item) {
            helper.setImageResource(R.id.icon, item.getIconResId());
            helper.setText(R.id.text, item.getText());
        }
    }

    /**
     * The logo is removed when the user has a bonus, is VIP or bought logo removal. When the
     * exporter is ready and the player is playing, playback is paused and the start is delayed 2 s
     * (onStatusChanged can shorten this). When it is ready and not playing, the start is
     * immediate. When it is not ready, the player is stopped and the start is delayed 2 s.
     */
    public final void startExportTask() {
        ExportManager.getInstance().setExportCallBack(ExportNewShareActivity.this);
        PlayerManager.getInstance().addListener(ExportNewShareActivity.this);
        hasBonus = VipManager.getInstance().hasBonusNum();
        boolean isNotBuyVip = VipManager.getInstance().isVip();
        boolean isPurchasedNoLogo = VipManager.getInstance().hasRemoveLogoPurchase();
        boolean isRemoveLogo = hasBonus || isNotBuyVip || isPurchasedNoLogo;
        ExportManager.getInstance().setRemoveLogo(isRemoveLogo);
        if (ExportManager.isReady()) {
            if (PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().pause();
                handler.sendEmptyMessageDelayed(MSG_RESUME_EXPORT, PAUSE_PLAY_DELAY_TIME * 1l);
            } else {
                handler.sendEmptyMessage(MSG_PAUSE_PLAY);
            }
        } else {
            PlayerManager.getInstance().stop();
            handler.sendEmptyMessageDelayed(MSG_RESUME_EXPORT, PAUSE_PLAY_DELAY_TIME * 1l);
        }
    }

    /**
     * Adds the launch frameCount to the exporter's reported duration; this sum is stored on the
     * project in onSuccess.
     */
    public final long getVideoDuration() {
        return ExportManager.getInstance().getDuration() + frameCount;
    }

    /**
     * Shows the type-1 bonus dialog at most once per formatted calendar date; the stored date is
     * compared with today's and replaced after showing.
     */
    public final void showExportSuccessBonus() {
        String firstExportDate = PrefsStore.getString("first_export_success_date", "");
        String currentDate = DateFormatUtils.formatDate(System.currentTimeMillis());
        if (firstExportDate.equals(currentDate)) {
            return;
        }
        LogManager.debug(TAG, "firstDate:" + firstExportDate + " currentDate:" + currentDate);
        CreateOneBonusDialog bonusDialog = new CreateOneBonusDialog();
        bonusDialog.setDialogType(1);
        bonusDialog.setCreateOneNowListener(this::createOneMore);
        bonusDialog.show(getSupportFragmentManager(), CreateOneBonusDialog.class.getSimpleName());
        PrefsStore.putString("first_export_success_date", currentDate);
    }

    /**
     * Uses up one stored bonus if the user had one at export start, never taking the count below
     * 0. For exports with resource source 10, the type-2 dialog shows only while no first date is
     * stored; since it stores today's date, it appears once.
     */
    public final void handleBonus() {
        int bonusAddTimes = PrefsStore.getInt("user_has_bonus_num", 0);
        if (hasBonus && bonusAddTimes > 0) {
            bonusAddTimes--;
            PrefsStore.putInt("user_has_bonus_num", bonusAddTimes);
        }

        if (resourceFrom != 10) {
            return;
        }
        String firstDate = PrefsStore.getString("first_create_one_bonus_date", "");
        String currentDate = DateFormatUtils.formatDate(System.currentTimeMillis());
        if (TextUtils.isEmpty(firstDate)) {
            CreateOneBonusDialog bonusDialog = new CreateOneBonusDialog();
            bonusDialog.setDialogType(2);
            bonusDialog.show(getSupportFragmentManager(), CreateOneBonusDialog.class.getSimpleName());
            PrefsStore.putString("first_create_one_bonus_date", currentDate);
        }
        LogManager.debug(TAG, "firstDate:" + firstDate + " currentDate:" + currentDate);
    }
}
