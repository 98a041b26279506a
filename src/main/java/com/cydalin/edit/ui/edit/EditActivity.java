/*
 * Runs the main editing screen: it opens a stored project and links the timeline and player
 * fragments to the shared clip data source. It also drives the bottom tool panels, auto-saving,
 * export and the portrait-processing progress dialog. One main-thread handler carries all delayed
 * and repeating work under message codes: panel-driven layout moves, the end of the touch lock,
 * the periodic save, the export guide, progress polling and the stuck tip. Setup has a fixed
 * order: isCreatable checks the engine and project, initData wires the singletons and listeners,
 * and onDestroy undoes that wiring. Data-source change callbacks seek the player, start portrait
 * processing and apply any pending template.
 */
package com.cydalin.edit.ui.edit;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.business.market.bean.MarketSelectedBean;
import com.cydalin.edit.ui.edit.adjust.BottomAdjustDialog;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.edit.ui.edit.bean.ProTrailInfo;
import com.cydalin.edit.ui.edit.canvas.BottomCanvasDialog;
import com.cydalin.edit.ui.edit.export.RemoveProResourceDialog;
import com.cydalin.edit.ui.edit.filter.view.NewBottomFilterDialog;
import com.cydalin.edit.ui.edit.fragment.SollaRenPlayFragment;
import com.cydalin.edit.ui.edit.fragment.SollaRenTimeLineFragment;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;
import com.cydalin.edit.ui.edit.sollaren.view.BottomSollaRenDialog;
import com.cydalin.edit.ui.export.ExportNewShareActivity;
import com.cydalin.edit.ui.view.MainFrameLayout;
import com.cydalin.edit.ui.view.TopToastTextView;
import com.cydalin.jni.NativeEffectClip;
import com.cydalin.jni.NativeMediaClip;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.OnClipDataSourceListener;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.undo.ModifiedClipRecord;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.config.UserBonusConfig;
import app.ui.guide.GuideManager;
import app.log.LogManager;
import app.common.ClickGuard;
import app.project.DeviceUtil;
import app.common.DurationFormatter;
import app.common.PermissionUtils;
import app.common.ScreenUtils;
import app.common.StorageSettingsOpener;
import app.common.ViewUtils;
import app.ui.ConfirmDialog;
import app.ui.LoadingDialog;
import app.ui.ToastUtils;
import app.event.IdTextEvent;
import app.event.IndexedTextEvent;
import app.player.PlayerManager;
import app.media.album.ClipImporter;
import app.project.CounterRegistry;
import app.project.ProjectManager;
import app.player.ui.PlayerZoneLayout;
import app.clip.edit.ClipEditManager;
import app.timeline.core.view.ClipListener;
import app.timeline.core.view.TimelineView;
import d.q.h.d.b.editmenu.BottomMenuAdapter;
import d.q.h.d.b.editmenu.FixedWidthMenuAdapter;
import d.q.h.d.b.touch.RecognizingPortraitDialog;
import app.edit.main.AdjustPresenter;
import app.edit.main.AdjustView;
import app.edit.main.EditMainPresenter;
import edit.pro.removal.ProTrailHelper;
import edit.reverse.ReverseDialog;
import app.edit.callback.EditStateListener;
import template.effect.listener.SollaRenListener;
import app.timeline.sollaren.SollaRenManager;
import app.tracking.TrackEvents;
import player.PlayerController;
import purchase.google.VipManager;
import app.render.gl.GlManager;
import timeline.listener.UserScrollTimeLineFrameChangeListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;

/**
 * Routed screen that implements the view, timeline, data-source and playback callbacks itself, so
 * the presenter, fragments and managers call straight back into it.
 */
@Route(path = "/module_edit/main")
public class EditActivity extends BaseMvpActivity<AdjustPresenter> implements
        AdjustView, ClipListener, TimelineView, EditStateListener, OnClipDataSourceListener, PlayerController.PlaybackListener {
    // UI components
    public LinearLayout mLlBottomRoot;
    public MainFrameLayout mTimelineContainer;
    public MainFrameLayout mFlPlayerZone;
    public ConstraintLayout clContent;
    public ConstraintLayout mTemplateTipsCl;
    public AppCompatImageView mTemplateTipsCloseIv;
    public TopToastTextView topToastTextView;
    public TopToastTextView operationToast;
    public TextView mTvTryFree;
    public LinearLayout mTryFreeLl;
    public ConstraintLayout mTemplateTipsClContent;
    public ConstraintLayout mTemplateStuckTipsCl;
    public TextView mExportButton;

    // Data
    public int algorithmStuckCount = 0;
    /**
     * Entry-source code read from the intent; initData compares it with fixed values to decide
     * whether a template is applied on first load and whether effect clips are linked to the
     * portrait clip.
     */
    public int resourceFrom;
    public String templateId;

    /**
     * True from the moment saveCurrentProject asks the presenter to save until the
     * "save_project_success" event arrives; while set, the periodic auto-save skips its save but
     * still reschedules itself.
     */
    public boolean saving;
    /**
     * Set to keep the next data-source change from moving the player (the play fragment clears it).
     */
    public boolean skipSeekOnDataChange;
    /**
     * Kept true while initData builds the screen, so saveCurrentProject does nothing during setup;
     * it becomes false before the importer or the template logic can request a save.
     */
    public boolean isNewProject;
    /**
     * Read in onClipDataSourceChanged: when set, each data-source change starts playback instead
     * of leaving the player paused.
     */
    public boolean sollaRenBusy = false;

    // Panels & Dialogs
    public SollaRenTimeLineFragment timeLineFragment;
    /**
     * Player fragment; several methods dereference it without a null check, so it must exist
     * before menus, touches or data-source callbacks arrive, which initData guarantees by creating
     * it first.
     */
    public SollaRenPlayFragment playFragment;
    public BottomAdjustDialog adjustDialog;
    public BottomCanvasDialog canvasDialog;
    public NewBottomFilterDialog filterDialog;
    public BottomSollaRenDialog effectDialog;
    public RemoveProResourceDialog removeProDialog;
    public Project project;
    public LoadingDialog loadingDialog;

    public NativeMediaClip nativeMediaClip;
    public RecognizingPortraitDialog portraitDialog;
    public BottomMenuAdapter firstNavAdapter;

    /**
     * The bottom panel fragment most recently shown in the bottom container; showBottomFragment
     * hides it when another panel replaces it, and hideBottomDialog uses it to pick the cleanup to
     * run.
     */
    public Fragment currentBottomFragment;
    /**
     * Canvas sub-menu entries; empty until the presenter answers loadSubMenu through
     * showMenuGroup, after which canvas clicks reuse this list without asking again.
     */
    public List<BottomMenu> canvasMenuList = new ArrayList<>();

    public FragmentManager fragmentManager = getSupportFragmentManager();
    public FrameLayout bottomDialogLayout;
    public RecyclerView rvFirstBottomNavigation;

    // 算法相关
    public MediaClip algorithmClip;

    /**
     * Set when a bottom panel starts sliding in and cleared by message 81 about 300 ms later;
     * while set, dispatchTouchEvent consumes every touch.
     */
    public boolean bottomDialogAnimating = false;
    /**
     * Gates the 5-second export-guide timer on touch release and on the playback statuses in
     * onStatusChanged; only onPauseEnd turns it on, and export clicks and onPause turn it off.
     */
    public boolean touchHideEnabled = false;

    /**
     * Wall-clock start of portrait processing in milliseconds; stopAlgorithmProgress subtracts it
     * from the current time to get the elapsed time it records.
     */
    public long algorithmStartTime;

    // Pro 模板提示是否已显示
    public boolean templateTipsShown = false;

    /**
     * Mirrors the last onSollaRenActivate value; onStatusChanged shows the stuck tip for status
     * 104 only while this is true.
     */
    public boolean playbackActive = false;

    /**
     * One-shot request to apply the project's template on the first data-source change;
     * onClipDataSourceChanged clears it before applying.
     */
    public boolean applyTemplateOnLoad;

    /**
     * While set, each data-source change relinks qualifying effect clips to the portrait media
     * clip.
     */
    public boolean linkEffectClips;

    /**
     * Set when the template is applied to all clips under the user bonus setting; the portrait
     * dialog's dismiss listener then opens the effect panel and clears it.
     */
    public boolean pendingEffectDialog = false;

    /**
     * Every message runs on the main looper, so handlers may touch views; sending and removing
     * messages by code lets the same action be delayed, debounced or cancelled, and the callback
     * returns true so each message is marked handled.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper(), msg -> {
        switch (msg.what) {
            // 底部弹框布局变化后调整播放区和时间轴的位置
            case 80 -> {
                // msg.obj is the new height in pixels of the bottom panel container, boxed by the
                // layout listener in observeEvents.
                LogManager.debug("EditActivity", "mMainHandler: msg = " + msg.obj.toString());
                // Translations are negative (the views move up), so the absolute value is the
                // current lift in pixels.
                int srcY = (int) Math.abs(mFlPlayerZone.getTranslationY());
                int destY = (int) msg.obj;
                // Nothing moves unless the player zone is already lifted and the panel has a
                // height, so a zero-height or first layout pass leaves the views alone.
                if (srcY > 0 && destY > 0) {
                    // 时间轴当前显示
                    if (mTimelineContainer.getVisibility() == View.VISIBLE) {
                        // 时间轴当前位置
                        int tl_srcY = (int) Math.abs(mTimelineContainer.getTranslationY());
                        // The timeline sits 7 dp above the panel but never lower than 84 dp.
                        // Example at density 1: a 300 px panel gives max(307, 84) = 307, and
                        // moving from 84 the animation runs 223 ms, because its duration equals
                        // the pixel distance.
                        destY = Math.max(destY + ScreenUtils.dpToPxInt(this, 7), ScreenUtils.dpToPxInt(this, 84));
                        // 时间轴新位置
                        ObjectAnimator.ofFloat(mTimelineContainer, "translationY", -tl_srcY, -destY)
                                .setDuration(Math.abs(destY - tl_srcY))
                                .start();
                        // The player zone then goes a further 82 dp above the timeline, so in the
                        // example destY becomes 307 + 82 = 389.
                        destY += ScreenUtils.dpToPx(this, 82.0F);
                    }

                    // The player zone never rises less than 168 dp, the same resting lift
                    // resetPlayerZoneLayout uses. With the 389 px example from 168 the animation
                    // lasts 221 ms.
                    destY = Math.max(destY, ScreenUtils.dpToPxInt(this, 168));
                    // PlayerZone新位置
                    ObjectAnimator.ofFloat(mFlPlayerZone, "translationY", -srcY, -destY)
                            .setDuration(Math.abs(destY - srcY))
                            .start();
                }
            }
            // Ends the touch lock that showBottomFragment set up with a 300 ms delay.
            case 81 -> bottomDialogAnimating = false;
            // The periodic save runs here; scheduleAutoSave saves and then posts this code again,
            // so it repeats every 10 seconds until the message is removed.
            case 83 -> scheduleAutoSave(true);
            // Delayed export-guide message: touches, status changes and onPause remove it before
            // it fires, so the guide shows only after 5 quiet seconds.
            case 84 -> showExportGuide();
            // 更新人像处理的进度。进度为0的次数累计达到10次或进度达到100时结束处理并关闭弹框
            case 85 -> {
                // Polled progress of the native portrait processing, treated as a percentage; the
                // polling task sends this message every 300 ms.
                int algorithmProcess = nativeMediaClip.getAlgorithmProcess();
                if (algorithmProcess > 0) {
                    portraitDialog.setMessage(algorithmProcess + "%");
                }
                // Zero readings add to the stuck count, and a nonzero reading does not reset it
                // here; ten zero readings, about 3 seconds of polling, are enough to close the
                // dialog.
                if (algorithmProcess == 0) {
                    algorithmStuckCount++;
                }
                // Example: readings of 0 ten times in a row, or one reading of 100, dismiss the
                // dialog and stop polling; 40 just updates the text to "40%".
                if (algorithmStuckCount >= 10 || algorithmProcess >= 100) {
                    portraitDialog.dismiss();
                    stopAlgorithmProgress();
                }
                LogManager.debug("EditActivity", " algorithmProcess:" + algorithmProcess);
            }
            case 86 -> showStuckTipView(false);
            case 87 -> showStuckTipView(true);
            default -> { /* no-op */ }
        }
        return true;
    });

    /**
     * Opens the edit page for a project with the given resources.
     *
     * @param context       context used to start the activity
     * @param mediaList     要编辑的素材
     * @param projectId     工程的id
     * @param editFrom      跳转至编辑页面的来源
     * @param selectedInfo  素材广场选择的内容
     */
    public static void startEditFromResources(Context context, final List<MediaResourceInfo> mediaList,
                                              String projectId, int editFrom, MarketSelectedBean selectedInfo) {
        // The chosen media go to the importer singleton before the activity starts; initData later
        // pulls them from there when it sees the "new_project" extra, so this call must come
        // first.
        ClipImporter.getInstance().replaceClips(mediaList);
        Intent intent = new Intent(context, EditActivity.class);
        // These extra keys match the ones isCreatable and initData read; the "from_type_tag" value
        // also filters importer callbacks in importListener.
        intent.putExtra("new_project", true);
        intent.putExtra("add_project_id", projectId);
        intent.putExtra("from_type_tag", editFrom);
        intent.putExtra("market_selected_id", selectedInfo);
        context.startActivity(intent);
    }

    /**
     * Handles taps on the first-level bottom menu: rapid repeat taps are dropped, playback is
     * paused, the selected clip is marked, and the matching panel opens.
     */
    public final OnItemClickListener onBottomMenuItemClick = (adapter, view, position) -> {
        if (ClickGuard.isRapidTap()) {
            return;
        }
        playFragment.pause();
        BottomMenu bottomMenu = (BottomMenu) adapter.getItem(position);
        int menuType = bottomMenu.getType();
        if (menuType == MenuType.TOOlBAR_ADJUST) {
            // Adjust and filter set timeline flag 1 before selecting the clip; effects and canvas
            // select the clip without changing the flag.
            timeLineFragment.setTimeLineShowFlag(1);
            timeLineFragment.setClipSelect();
            showAdjustDialog();
            TrackEvents.trackEditPage("\u8c03\u8282\uff08Adjust\uff09");
        } else if (menuType == MenuType.TOOlBAR_FILTER) {
            timeLineFragment.setTimeLineShowFlag(1);
            timeLineFragment.setClipSelect();
            showFilterDialog();
            TrackEvents.trackEditPage("\u6ee4\u955c\uff08Filters\uff09");
        } else if (menuType == MenuType.TOOlBAR_EFFECT) {
            timeLineFragment.setClipSelect();
            showEffectDialog();
            TrackEvents.trackEditPage("\u7279\u6548\uff08Effects\uff09");
        } else if (menuType == MenuType.TOOlBAR_CANVAS) {
            timeLineFragment.setClipSelect();
            // The first canvas tap only asks the presenter for the sub-menu; its answer arrives in
            // showMenuGroup, which stores the list and opens the panel, so later taps open it
            // directly.
            if (CollectionUtils.isEmpty(canvasMenuList)) {
                presenter.loadSubMenu(MenuType.CANVAS_FORMAT);
            } else {
                showCanvasDialog();
            }
            TrackEvents.trackEditPage("\u753b\u5e45\uff08Canvas\uff09");
        }
    };

    /**
     * 每300ms轮询一次算法进度
     */
    public Runnable mAlgorithmProgressTask = new Runnable() {
        @Override
        public void run() {
            // Posts the poll message and then re-posts itself, so polling repeats every 300 ms
            // until stopAlgorithmProgress removes this runnable; showAlgorithmProgress removes it
            // before posting, so only one loop runs.
            mainHandler.sendEmptyMessage(85);
            mainHandler.postDelayed(this, 300L);
        }
    };

    /**
     * sollaRenBusy is true between the start and end callbacks of applying, clearing and
     * running template effects. While it is set, onClipDataSourceChanged starts playback.
     */
    public SollaRenListener sollaRenListener = new SollaRenListener() {
        @Override
        public void onStartApplyAllSollaRen() {
            sollaRenBusy = true;
            LogManager.debug("EditActivity", "onStartApplyAllSollaRen()");
        }

        @Override
        public void onEndApplyAllSollaRen() {
            sollaRenBusy = false;
            LogManager.debug("EditActivity", "onEndApplyAllSollaRen()");
        }

        @Override
        public void onStartSollaRen() {
            // Cancel the pending export guide
            mainHandler.removeMessages(84);
            sollaRenBusy = true;
            LogManager.debug("EditActivity", "onStartSollaRen()");
        }

        // The flag set here is checked in onStatusChanged when deciding on the stuck tip, and the
        // play fragment gets the same state.
        @Override
        public void onSollaRenActivate(boolean activate) {
            LogManager.debug("EditActivity", "onSollaRenActivate(), activate: " + activate);
            playbackActive = activate;
            if (playFragment != null) {
                playFragment.setSollaRenOperationActivate(activate);
            }
        }

        // The loading dialog is created once and reused on later pauses; onPauseEnd and onDestroy
        // dismiss it.
        @Override
        public void onPauseStart() {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(EditActivity.this);
            }
            loadingDialog.show();
            sollaRenBusy = false;
            LogManager.debug("EditActivity", "onPauseSollaRenStart()");
        }

        // Finishing a pause is the only place touch-hide is switched on, after which touch
        // releases and playback statuses may schedule the export guide.
        @Override
        public void onPauseEnd() {
            // Enable touch hide
            touchHideEnabled = true;
            // Restart the export guide timer
            mainHandler.removeMessages(84);
            // Removing before sending keeps a single pending guide message, restarting its
            // 5-second delay instead of queuing a second one.
            mainHandler.sendEmptyMessageDelayed(84, 5000L);
            // Dismiss the loading dialog
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            sollaRenBusy = false;
            LogManager.debug("EditActivity", "onPauseSollaRenEnd()");
        }

        @Override
        public void onStartClearSollaRen() {
            sollaRenBusy = true;
            LogManager.debug("EditActivity", "onStartClearSollaRen()");
        }

        @Override
        public void onEndClearStart() {
            LogManager.debug("EditActivity", "onEndClearSollaRenStart()");
            sollaRenBusy = false;
        }

        @Override
        public void onEndClearEnd() {
            sollaRenBusy = false;
            LogManager.debug("EditActivity", "onEndClearSollaRenEnd()");
        }
        @Override
        public void onContinueEndPlayer() {
            LogManager.debug("EditActivity", "onContinueEndPlayer()");
            if (playFragment != null) {
                playFragment.setContinueEndPlayer();
            }
        }
    };

    /**
     * Runs before the layout is set: loads the native editing engine once per process, then checks
     * for an intent and a project matching the "add_project_id" extra, finishing the activity and
     * returning false if any step fails.
     */
    @Override
    public boolean isCreatable() {
        if (!EditMainPresenter.nleLoaded) {
            if (!EditMainPresenter.initNleEngine()) {
                ToastUtils.showLongTextToast(this, "NLE init err !!! ");
                finish();
                return false;
            }
        }
        if (getIntent() == null) {
            ToastUtils.showShortToast(this, R.string.project_path_invalidate_tip);
            finish();
            return false;
        }
        String projectId = getIntent().getStringExtra("add_project_id");
        Project project = ProjectManager.getInstance().getProjectById(projectId);
        if (null == project) {
            ToastUtils.showShortToast(this, R.string.project_path_invalidate_tip);
            finish();
            return false;
        }
        // 平板使用25帧，其他设备15帧
        project.setCurTimeLineFps(DeviceUtil.isTablet(EditActivity.this) ? 25 : 15);
        // The app-wide frame rate follows the project's timeline rate just set, for example 25 on
        // a tablet.
        AppDelegate.getInstance().setFrameRate(project.getCurTimeLineFps());
        // The template manager is a singleton, so state left from an earlier edit screen is
        // cleared before this one attaches in initData.
        SollaRenManager.getInstance().reset();
        SollaRenManager.getInstance().clearLastAppliedSlug();
        // 设置编辑页的窗口特性
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The full-screen flag and no-title feature are set here because the window feature has to
        // be requested before content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit;
    }

    /**
     * Wires the first-level menu to its adapter and click handler and hides the bottom panel
     * container. Two posted tasks run after the first layout: the toolbar guide, shown once and
     * only when resourceFrom is 1, and the player-zone sizing.
     */
    @Override
    public void initView() {
        // Takes a 4 dp top margin converted to pixels for the current screen density.
        ViewUtils.setMarginTop(mTemplateTipsClContent, ScreenUtils.dpToPxInt(currentActivity, 4));
        firstNavAdapter = new FixedWidthMenuAdapter(0, new ArrayList<>());
        rvFirstBottomNavigation.setAdapter(firstNavAdapter);
        firstNavAdapter.setOnItemClickListener(this.onBottomMenuItemClick);

        // The bottom container starts hidden, so hideBottomDialog and onBackPressed see GONE until
        // a panel is shown.
        bottomDialogLayout.setVisibility(View.GONE);

        // 构建完以后执行
        rvFirstBottomNavigation.post(() -> {
            // Waits for the post so the first menu item has been laid out; a missing item or zero
            // width skips the guide rather than anchoring it to nothing.
            if (resourceFrom == 1 && !GuideManager.getInstance().isToolbarGuideShown()) {
                View firstMenuItem = rvFirstBottomNavigation.getChildAt(0);
                if (null != firstMenuItem && firstMenuItem.getWidth() > 0) {
                    GuideManager.getInstance().showToolbarGuide(currentActivity, firstMenuItem);
                }
            }
        });

        // 构建完以后执行
        clContent.post(() -> mFlPlayerZone.getLayoutParams().height = clContent.getHeight() - ScreenUtils.dpToPxInt(EditActivity.this, 240));
    }

    /**
     * Reads the intent, installs the timeline and player fragments, loads the project and
     * registers this activity with the shared clip editor, player and template manager. It then
     * adds the passed resource to an empty main track and starts importing any media handed over
     * by startEditFromResources. The fragment transaction is committed before the project lookup,
     * so a missing project still finishes with the fragments queued.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        String projectId = intent.getStringExtra("add_project_id");
        resourceFrom = intent.getIntExtra("edit_resource_from", 0);
        templateId = intent.getStringExtra("add_resource_template_id");
        MediaResourceInfo addResourceInfo = (MediaResourceInfo) intent.getSerializableExtra(
                "add_resource_info");
        // Set true here and false further down, bracketing all setup so saveCurrentProject stays
        // inactive until the screen is wired.
        isNewProject = true;
        timeLineFragment = SollaRenTimeLineFragment.getInstance(resourceFrom, isNewProject);
        playFragment = new SollaRenPlayFragment();
        playFragment.setTimeLineInterface(this);
        playFragment.setPlayOperationCallback(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_timeline_container, timeLineFragment)
                .replace(R.id.fl_player_container, playFragment)
                .commit();

        String path = projectId;
        LogManager.debug("EditActivity", "mProject" + path);

        project = ProjectManager.getInstance().getProjectById(path);
        // The project was already checked in isCreatable, but this second lookup guards the case
        // where it has disappeared in between.
        if (null == project) {
            ToastUtils.showShortToast(getApplicationContext(), R.string.project_path_invalidate_tip);
            finish();
            return;
        }

        // Entry sources 8 and 2 always apply the template on load; 10 does so only when a template
        // id came with the intent.
        if (resourceFrom == 8 || resourceFrom == 2) {
            applyTemplateOnLoad = true;
        }
        // Source 9 links effect clips to the portrait clip instead of adding the passed resource.
        if (resourceFrom == 9) {
            linkEffectClips = true;
        }
        if (resourceFrom == 10 && !DurationFormatter.isEmpty(templateId)) {
            applyTemplateOnLoad = true;
        }

        // The clip editor singleton is initialised with the project's data source and original
        // size before any listener or presenter call that reads it.
        ClipEditManager.getInstance().init(project.getDataSource(), project.getOriginalWidth(), project.getOriginalHeight());
        ClipEditManager.getInstance().setTimeline(this);
        ProjectManager.getInstance().setCurrentProject(project);
        playFragment.setProject(project);
        // From here on, every clip change reaches onClipDataSourceChanged and onClipFocusChanged,
        // and player statuses reach onStatusChanged; onDestroy removes the player listener.
        ClipEditManager.getInstance().getDataSource().addClipDataSourceListener(this);
        PlayerManager.getInstance().addListener(this);
        presenter.showToolbar();
        observeEvents();
        // 主轨道为空时添加传入的素材
        if (resourceFrom != 9 && addResourceInfo != null) {
            // The resource is added only when the main track exists and holds no clips, so
            // reopening a project that already has media does not add it twice.
            Track mainTrack = ClipEditManager.getInstance().getMainTrack();
            if (mainTrack != null && CollectionUtils.isEmpty(mainTrack.getClip())) {
                presenter.addMediaResource(addResourceInfo);
            }
        }

        // Setup is over, so saves requested by the importer below can go through.
        isNewProject = false;
        presenter.loadTemplateAdjustArgument();
        SollaRenManager.getInstance().attach(project, this);
        // A project opened with picked media (startEditFromResources) takes them from the importer.
        if (intent.getBooleanExtra("new_project", false)) {
            // The listener is registered before importing starts so its callbacks are not missed;
            // it ignores reports whose mode differs from this screen's "from_type_tag" value.
            ClipImporter.getInstance().setProcessListener(importListener);
            ClipImporter.getInstance().importPendingClips(false, intent.getIntExtra("from_type_tag", 0));
        }
    }

    /**
     * The importer's reports on the media handed over with the project (those of its starter's
     * code; other screens import under theirs): once they are ready they go on the timeline and
     * the project is saved; a project that takes none of them is closed.
     */
    public final ClipImporter.ProcessListener importListener = new ClipImporter.ProcessListener() {
        @Override
        public void onLoading() {
        }

        @Override
        public void onProgress(boolean success, int pos, String id, String msg) {
        }

        // Only reports for this screen's mode are handled; when importing every clip succeeds the
        // project is saved, otherwise the edit screen closes.
        @Override
        public void onImportStarted(boolean notifyObserver, int mode) {
            // The importer is a singleton that serves other screens too, so its mode value is
            // compared with the code this screen was started with.
            if (mode != getIntent().getIntExtra("from_type_tag", 0)) {
                return;
            }
            if (ClipImporter.getInstance().importAllClips(notifyObserver, false)) {
                saveCurrentProject();
            } else {
                finish();
            }
        }

        // For this screen's mode, shows the unsupported-format toast, then continues as a started
        // import when success is true or closes the screen otherwise.
        @Override
        public void onImportFinished(boolean success, int mode) {
            if (mode != getIntent().getIntExtra("from_type_tag", 0)) {
                return;
            }
            ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), R.string.unsupported_format);
            if (success) {
                onImportStarted(true, mode);
            } else {
                finish();
            }
        }

        @Override
        public void onReset() {
        }
    };

    @Override
    public AdjustPresenter createPresenter() {
        return new AdjustPresenter();
    }

    /**
     * Called by the adjust panel when it closes itself; hideBottomDialog(false) skips the
     * back-press handling that a user-driven close runs.
     */
    public void onAdjustDialogHide() {
        hideBottomDialog(false);
        adjustDialog.onHideTrack();
    }


    /**
     * Besides closing the panel, turns off the clip edit box that showCanvasDialog turned on.
     */
    public void onCanvasDialogHide() {
        hideBottomDialog(false);
        canvasDialog.onHideTrack();
        playFragment.setClipEditBoxVisible(false);
    }


    public void onEffectDialogHide() {
        hideBottomDialog(false);
        effectDialog.onVisibleChange(View.GONE);

    }


    public void onFilterDialogHide() {
        hideBottomDialog(false);
        filterDialog.onHideTrack();
    }

    /**
     * Leaving the timeline's transition selection on full screen, it swaps the auto-size design
     * width between two integer resources by orientation, lays out the player zone and posts the
     * new full-screen state on the event bus.
     */
    @Override
    public void onStateChanged(boolean fullScreen, boolean portrait) {
        if (fullScreen) {
            if (null != timeLineFragment) {
                timeLineFragment.setTransitionUnSelect();
            }
        }
        AutoSizeConfig.getInstance().setDesignWidthInDp(this.getResources().getInteger(portrait ? R.integer.auto_size_height : R.integer.auto_size_width));
        PlayerZoneLayout.applyPlayerZoneLayout(EditActivity.this, clContent, fullScreen, portrait);
        LiveEventBus.get("play_full_screen").post(fullScreen);
    }

    @Override
    public void onClipSelected(Clip clip) {

    }


    @Override
    public void onTrimChanged(boolean isLeftTrim, int trimDuration, int trimOffset) {

    }



    /**
     * 重新设置播放区和时间轴的位置
     */
    public final void resetPlayerZoneLayout() {
        // Any pending panel-layout message is dropped first, so a late one cannot move the views
        // again after this reset.
        mainHandler.removeMessages(80);
        // Returns the player zone to 168 dp and the timeline to 84 dp; each animation lasts one
        // millisecond per pixel moved, for example 389 to 168 px takes 221 ms.
        int srcY = (int) Math.abs(mFlPlayerZone.getTranslationY());
        int destY = ScreenUtils.dpToPx(this, 168.0F);
        ObjectAnimator.ofFloat(mFlPlayerZone, "translationY", -srcY, -destY)
                .setDuration(Math.abs(destY - srcY))
                .start();

        int t_srcY = (int) Math.abs(mTimelineContainer.getTranslationY());
        int t_destY = ScreenUtils.dpToPx(this, 84.0F);
        ObjectAnimator.ofFloat(mTimelineContainer, "translationY", -t_srcY, -t_destY)
                .setDuration(Math.abs(t_destY - t_srcY))
                .start();
    }

    /**
     * 点击事件
     *
     * @param view v
     */
    public void onClickEvent(View view) {
        // ClickGuard filters repeated clicks per view id, so a double tap on export starts only
        // one export.
        if (!ClickGuard.isClickAccepted(view.getId())) return;
        if (view.getId() == R.id.btn_main_back) { // 返回键
            onBackPressed();
            TrackEvents.trackEditPage("\u5173\u95ed");
        } else if (view.getId() == R.id.tv_export) { // 导出
            // Starting an export marks the export guide as shown and stops it from being scheduled
            // again during the export.
            GuideManager.getInstance().markExportGuideShown(currentActivity);
            touchHideEnabled = false;
            mainHandler.removeMessages(84);
            playFragment.pause();
            // Pro items used in the project; a VIP user, or a project with none, exports at the
            // player's video size right away.
            ArrayList<ProTrailInfo> proResources = ProTrailHelper.getProTrailInfos();
            boolean isVipUser = VipManager.getInstance().refreshVip();
            if (isVipUser || CollectionUtils.isEmpty(proResources)) {
                presenter.exportProject(this, project, playFragment.videoWidth, playFragment.videoHeight, true);
            } else {
                // Otherwise the user must confirm removing the pro items; the listener exports,
                // closes the dialog and tells the effect panel, if one exists, that pro resources
                // were removed.
                removeProDialog = new RemoveProResourceDialog();
                removeProDialog.setProResources(proResources);
                removeProDialog.setRemoveProListener(() -> {
                    presenter.exportProject(EditActivity.this, project, playFragment.videoWidth, playFragment.videoHeight, true);
                    removeProDialog.dismissAllowingStateLoss();
                    if (effectDialog != null) { // 移除效果
                        effectDialog.onProResourceRemove();
                    }
                });
                removeProDialog.show(getSupportFragmentManager(), removeProDialog.getClass().getSimpleName());
            }
            if (templateTipsShown) {
                mTemplateTipsCl.setVisibility(View.GONE);
            }
            TrackEvents.trackEditPage("\u5bfc\u51fa");
        } else if (view.getId() == R.id.iv_template_tips_close) { // 去除蒙层
            mTemplateTipsCl.setVisibility(View.GONE);
        } else if (view.getId() == R.id.ll_try_it_free) { // 蒙层去试用
            // Opens the subscription screen by route with page and action labels, and hides the
            // template tip.
            ARouter.getInstance()
                    .build("/module_subscribe/subscribe")
                    .withString("from_page", "\u7f16\u8f91\u9875")
                    .withString("from_action", "pro\u7d20\u6750\u8bd5\u7528")
                    .navigation();
            mTemplateTipsCl.setVisibility(View.GONE);
        }
    }


    /**
     * Shows a panel in the bottom container: the first panel is added, a different one hides the
     * current one and is added or shown, and the same panel again needs no transaction. It then
     * locks touches for about 300 ms via message 81 and slides the container in.
     */
    public void showBottomFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // The unlock is scheduled before the transaction, so even an identical panel request
        // releases the lock.
        bottomDialogAnimating = true;
        mainHandler.sendEmptyMessageDelayed(81, 300L);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the transaction run even after the activity state is saved,
        // at the price of not restoring it.
        if (currentBottomFragment == null) {
            ft.add(R.id.layout_bottom_dialog, fragment).commitAllowingStateLoss();
        } else {
            if (!fragment.equals(currentBottomFragment)) {
                if (!fragment.isAdded()) {
                    ft.hide(currentBottomFragment).add(R.id.layout_bottom_dialog, fragment).commitAllowingStateLoss();
                } else {
                    ft.hide(currentBottomFragment).show(fragment).commitAllowingStateLoss();
                }
            }
        }
        // Recorded even when the fragment did not change, so back handling and hideBottomDialog
        // always see the panel on screen.
        currentBottomFragment = fragment;

        Animation animation = AnimationUtils.loadAnimation(currentActivity, R.anim.module_edit_bottom_in);
        bottomDialogLayout.startAnimation(animation);
        bottomDialogLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The filter panel is built once with the clip selected at that time, and its close listener
     * is set only then; later calls reuse it and just hide the timeline and show it.
     */
    public void showFilterDialog() {
        if (filterDialog == null) {
            filterDialog = NewBottomFilterDialog.newInstance(getSelectedClipId());
            filterDialog.setOnFilterDialogListener(this::onFilterDialogHide);
        }
        setTimeLineVisible(false);
        showBottomFragment(this.filterDialog);
        filterDialog.onShowTrack();
    }


    public void showAdjustDialog() {
        if (adjustDialog == null) {
            adjustDialog = BottomAdjustDialog.newInstance(getSelectedClipId());
        }
        // Unlike the filter panel, the close listener is set again on every call.
        adjustDialog.setAdjustDialogListener(this::onAdjustDialogHide);
        setTimeLineVisible(false);
        showBottomFragment(adjustDialog);
        adjustDialog.onShowTrack();
    }

    /**
     * The effect panel leaves the timeline visible, unlike the filter, adjust and canvas panels.
     */
    public void showEffectDialog() {
        if (effectDialog == null) {
            effectDialog = BottomSollaRenDialog.newInstance();
            effectDialog.setOnEffectDialogListener(this::onEffectDialogHide);
        }
        showBottomFragment(this.effectDialog);
        effectDialog.onVisibleChange(View.VISIBLE);
    }

    public void showCanvasDialog() {
        if (canvasDialog == null) {
            canvasDialog = BottomCanvasDialog.newInstance(getSelectedClipId());
            // The menu list is passed only when the panel is first built, so showMenuGroup must
            // have stored it before the first call.
            canvasDialog.setCanvasMenuList(canvasMenuList);
        }
        canvasDialog.setOnCanvasDialogListener(this::onCanvasDialogHide);
        setTimeLineVisible(false);
        showBottomFragment(canvasDialog);
        canvasDialog.onShowTrack();
        playFragment.setClipEditBoxVisible(true);
    }

    /**
     * Consumes all touches while a panel is sliding in. Any press or drag cancels the pending
     * export guide, and a release restarts its 5-second timer once touch-hide is enabled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.bottomDialogAnimating) {
            return true;
        }
        // Every ACTION_MOVE event removes the message, so the guide can only fire 5 seconds after
        // the last release.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            mainHandler.removeMessages(84);
        } else if (ev.getAction() == MotionEvent.ACTION_UP && touchHideEnabled) {
            mainHandler.sendEmptyMessageDelayed(84, 5000L);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Registers the panel-layout listener, the event-bus observers and the template-effect
     * listener. The observers are bound to this activity's lifecycle, so this must run once,
     * during initData.
     */
    public final void observeEvents() {

        // Each layout pass of the bottom container replaces the pending message, so only the
        // height from the last pass in any 50 ms burst reaches the handler.
        this.bottomDialogLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            this.mainHandler.removeMessages(80);
            Message msg = Message.obtain();
            msg.what = 80;
            // bottom minus top is the container's new height in pixels, boxed into msg.obj and
            // unboxed in the message 80 handler.
            msg.obj = bottom - top;
            this.mainHandler.sendMessageDelayed(msg, 50L);
        });

        LiveEventBus.get("remove_watermark_trail").observe(this, o -> ClipEditManager.getInstance().refreshOverlayTrack());

        LiveEventBus.get(IdTextEvent.class)
                .observe(this, event -> topToastTextView.showToast(event.getId(), event.getText()));

        LiveEventBus.get(IndexedTextEvent.class)
                .observe(this, event -> {
                    if (event.getIndex() == 0) {
                        operationToast.showMessage(event.getText());
                    } else {
                        operationToast.showToast(event.getIndex(), event.getText());
                    }
                });

        LiveEventBus.get("undo_redo", Object.class)
                .observe(this, object -> {

                });

        LiveEventBus.get("vip_status_changed", Boolean.class)
                .observe(this, vipChanged -> {
                    // A VIP change to true closes the remove-pro dialog if it is attached, since
                    // no pro items need removing any more.
                    if (vipChanged == null) return;
                    if (vipChanged) {
                        if (removeProDialog != null && removeProDialog.isAdded()) {
                            removeProDialog.dismissAllowingStateLoss();
                        }
                    }
                });

        // Clearing saving here lets the next periodic save proceed.
        LiveEventBus.get("save_project_success", Project.class)
                .observe(this, projectInfo -> saving = false);

        LiveEventBus.get("finish_main_activity")
                .observe(this, _obj -> finish());

        LiveEventBus.get("pro_feature_add")
                .observe(this, _obj -> { });

        // The pro-template tip is shown at most once per screen; templateTipsShown blocks repeats,
        // and export clicks hide it.
        LiveEventBus.get("template_pro_tips").observe(this, _obj -> {
            if (!templateTipsShown) {
                // 设置字体粗斜体
                mTvTryFree.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
                mTemplateTipsCl.setVisibility(View.VISIBLE);
                templateTipsShown = true;
            }
        });

        // Other components can show or hide the timeline through this event using the same
        // animated path.
        LiveEventBus.get("show_time_line", Boolean.class)
                .observe(this, this::setTimeLineVisible);

        LiveEventBus.get("event_notify_edit_activity_finish", Boolean.class)
                .observe(this, _show -> finish());

        LiveEventBus.get("start_play", Boolean.class)
                .observe(this, (start) -> {
                    if (start) {
                        if (playFragment != null) {
                            playFragment.play();
                        }
                    } else {
                        if (playFragment != null) {
                            playFragment.pause();
                        }
                    }
                });

        // Removed again in onDestroy, because the template manager singleton outlives this
        // activity.
        SollaRenManager.getInstance().addListener(sollaRenListener);
    }

    @Override
    public void setOnUserScrollFrameChangedListener(UserScrollTimeLineFrameChangeListener listener) {
        //编辑界面用户移动时间轴回调到player监听
        if (null != timeLineFragment)
            timeLineFragment.setOnUserScrollFrameChangedListener(listener);
    }

    /**
     * 停止算法进度轮询，并记录从开始处理到现在的耗时
     */
    public final void stopAlgorithmProgress() {
        // Only the repeating runnable is removed; a poll message already in the queue is still
        // handled once.
        mainHandler.removeCallbacks(mAlgorithmProgressTask);
        // Example: processing that started 4,200 ms ago records 4200.
        ProTrailHelper.setTimestamp(System.currentTimeMillis() - algorithmStartTime);
    }

    @Override
    public float getCurrentPosition() {
        return timeLineFragment.getCurrentPosition();
    }

    @Override
    public void setDataSource(final NonLinearEditingDataSource source) {
        timeLineFragment.setDataSource(source);
    }

    /**
     * Returns -1 before the timeline fragment exists; the panel factories receive this value when
     * called that early.
     */
    @Override
    public int getSelectedClipId() {
        if (null == timeLineFragment) {
            return -1;
        }
        return timeLineFragment.getSelectedClipId();
    }

    @Override
    public int getSelectedTransClipIdLeft() {
        return timeLineFragment.getSelectedTransClipIdLeft();
    }

    @Override
    public void setSelectClip(int clipId) {
        timeLineFragment.setSelectClip(clipId);
    }


    @Override
    public void onLevelChanged(int index) {

    }

    @Override
    public void showMenus(List<BottomMenu> menus) {
        firstNavAdapter.resetMenus(0, menus);
    }


    @Override
    public void updateMenus(int level, List<BottomMenu> menus) {

    }

    /**
     * Both confirm and cancel reload the presenter's values and refresh the canvas panel if it is
     * showing, so the panel reflects the result either way.
     */
    @Override
    public void onConfirm() {
        presenter.refreshValues();
        if (canvasDialog != null && canvasDialog.isVisible()) {
            canvasDialog.updateValue();
        }
    }

    @Override
    public void onCancel() {
        presenter.refreshValues();
        if (canvasDialog != null && canvasDialog.isVisible()) {
            canvasDialog.updateValue();
        }
    }

    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * The presenter's answer to the canvas sub-menu request: the list is stored for later taps and
     * the panel opens at once.
     */
    @Override
    public void showMenuGroup(int type, List<BottomMenu> menus) {
        if (type == MenuType.CANVAS_FORMAT) {
            this.canvasMenuList = menus;
            showCanvasDialog();
        }
    }

    @Override
    public void onTransitionChanged(int transType, boolean selected) {

    }

    @Override
    public void notifyChanged() {
        playFragment.pause();
        timeLineFragment.notifyChanged();
    }

    /**
     * Stops auto-saving and copies the player texture's current frame into the clip editor when
     * the texture view exists, then opens the export share screen with the file path, the
     * timeline's frame count, the templateId field and the entry source.
     */
    @Override
    public void setLabels(String filePath, String templateId) {
        int resourceCount = timeLineFragment.getSourceFrameCount();
        // 取消定时自动保存
        cancelScheduledAutoSave();
        //获取当前视频窗口截图显示到下一页预览窗口图片
        TextureView textureView = findViewById(R.id.texturePlayer);
        if (null != textureView) {
            Bitmap bitmap = textureView.getBitmap();
            ClipEditManager.getInstance().setBitmap(bitmap);
        }
        ExportNewShareActivity.launch(this, filePath, resourceCount, this.templateId, resourceFrom);
    }

    /**
     * Builds a cancelable storage dialog: the confirm button opens storage settings, and the
     * cancel button goes on with the export as the export button does.
     */
    @Override
    public void refreshView() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setTitleRes(R.string.free_space_dialog_content);
        builder.setConfirmButton(R.string.free_space_dialog_manager, (dialog, which) -> {
            StorageSettingsOpener.open(EditActivity.this);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setCancelButton(R.string.free_space_dialog_continue, (dialog, which) -> {
            presenter.exportProject(EditActivity.this, project, playFragment.videoWidth, playFragment.videoHeight, true);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Reverses the selected clip in a progress dialog and shows a toast only on success; failure
     * closes it silently.
     */
    @Override
    public void showReverseProgress() {
        ReverseDialog dialog = new ReverseDialog(getSelectedClipId(), this);
        dialog.setCallback(isSuccess -> {
            if (isSuccess) {
                ToastUtils.showLongToast(this, R.string.edit_operation_reverse_suc);
            }
        });
        dialog.show();
    }


    /**
     * Back does nothing while a guide is showing. With the bottom panel visible it closes the
     * panel, unless the effect panel handles the press itself, and only otherwise does it leave
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (GuideManager.getInstance().isGuideShowing()) {
            return;
        }
        if (bottomDialogLayout.getVisibility() == View.VISIBLE) {
            if (currentBottomFragment == null) return;
            // The empty branch means the effect panel consumed the back press, for example to
            // leave an inner level, and the bottom panel stays open.
            if (currentBottomFragment.equals(effectDialog) && effectDialog.onBackPress()) {
            } else {
                hideBottomDialog(true);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the visible bottom panel with per-panel cleanup, slides the container out, shows the
     * menu bar and timeline, and moves the player and timeline back. isUserAction marks back-press
     * closes: only then do the effect and canvas panels run their own back handling.
     */
    public void hideBottomDialog(boolean isUserAction) {
        if (bottomDialogLayout.getVisibility() == View.VISIBLE && currentBottomFragment != null) {
            setTimeLineVisible(true);
            if (currentBottomFragment.equals(effectDialog)) {
                if (effectDialog.isAdded()) {
                    if (isUserAction) {
                        // If the effect panel keeps the back press, the method returns and the
                        // container stays visible.
                        if (effectDialog.onBackPress()) {
                            return;
                        }
                        effectDialog.onVisibleChange(View.GONE);
                    }
                }
            }
            if (currentBottomFragment.equals(filterDialog)) {
                filterDialog.isAdded();
            }
            if (currentBottomFragment.equals(canvasDialog)) {
                if (canvasDialog.isAdded()) {
                    if (isUserAction) {
                        canvasDialog.onBackPress();
                        playFragment.setClipEditBoxVisible(false);
                    }
                }
            }
            if (currentBottomFragment.equals(adjustDialog) && adjustDialog.isAdded()) {
                adjustDialog.clear();
            }

            Animation animation = AnimationUtils.loadAnimation(currentActivity, R.anim.module_edit_bottom_out);
            bottomDialogLayout.startAnimation(animation);
            bottomDialogLayout.setVisibility(View.GONE);
            rvFirstBottomNavigation.setVisibility(View.VISIBLE);

            // The timeline was asked to show at the start; this second check guards against
            // something having hidden it during the cleanup above.
            if (mTimelineContainer.getVisibility() != View.VISIBLE) {
                setTimeLineVisible(true);
            }

            // Message 80 would otherwise still lift the views for a panel that is gone; the reset
            // drops it and restores the resting positions.
            resetPlayerZoneLayout();
        }
    }

    /**
     * With every permission already granted, the action for type runs at once; otherwise the
     * system request uses type as its request code.
     */
    @Override
    public void showOptions(String[] permissions, final int type) {
        if (PermissionUtils.getDeniedPermissions(this, permissions).length < 1) {
            handlePermissionResult(type);
            return;
        }

        ActivityCompat.requestPermissions(this, permissions, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code once data is present: the returned export file is
        // deleted, the project's export state is cleared and the project is saved.
        if (data == null) return;
        String exportFilePath = data.getStringExtra("export_file_path");
        presenter.deleteFile(exportFilePath);
        project.setExportVideoPath(null);
        project.setExported(false);
        saveCurrentProject();
    }


    @Override
    public void onResume() {
        super.onResume();
        // If any clip file has gone, the screen closes; project becomes null, so the auto-save
        // scheduled just below finds nothing to save.
        if (!presenter.allClipFilesExist(project)) {
            ToastUtils.showToastWithDuration(AppDelegate.getInstance().getContext(), R.string.project_no_available, Toast.LENGTH_SHORT);
            project = null;
            finish();
        }
        // Passing false starts the 10-second loop without an immediate save.
        scheduleAutoSave(false);
        app.track2.TrackEvents.startPageView("\u7f16\u8f91\u4e3b\u9875");
    }

    @Override
    public void onPause() {
        super.onPause();
        mainHandler.removeMessages(84);
        touchHideEnabled = false;
        // Saving on every pause keeps the project on disk when the user leaves the screen;
        // isNewProject still stops saves during setup.
        saveCurrentProject();
        app.track2.TrackEvents.reportPageView("\u7f16\u8f91\u4e3b\u9875");
    }

    @Override
    public void onStop() {
        super.onStop();
        CounterRegistry.getInstance()
                .removeCount(MainActivity.class.getSimpleName());
    }

    /**
     * Tears down in the reverse of initData: listeners leave the singletons, the player is
     * released, and the clip editor and current project are reset. Clearing all handler messages
     * stops polling, auto-save and the guide together. The portrait dialog's dismiss listener is
     * cleared so a late dismissal cannot open the effect panel on a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SollaRenManager.getInstance().removeListener(sollaRenListener);
        ClipImporter.getInstance().removeProcessListener(importListener);
        GuideManager.getInstance().setGuideShowing(false);
        PlayerManager.getInstance().release();
        ClipEditManager.getInstance().reset();
        ProjectManager.getInstance().setCurrentProject(null);
        //清除nle中其他线程GL环境的监听
        GlManager.getInstance().clearListeners();
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        PlayerManager.getInstance().removeListener(this);
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        SollaRenManager.getInstance().release();
        if (null != portraitDialog) {
            portraitDialog.setDismissListener((RecognizingPortraitDialog.DismissListener) null);
            portraitDialog = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogManager.debug("EditActivity", "onTrimMemory, level->" + level);
        // Only the two running-low levels act; the save runs on the app executor instead of the
        // main thread.
        if (level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            presenter.onViewReady();

            AppDelegate.getInstance().getExecutor().execute(() -> ProjectManager.getInstance().saveCurrentProject());
        }
    }

    @Override
    public void onClipStateChanged(int clipId, boolean processing) {

    }

    /**
     * Player position changes drive the timeline, and user scrolls of the timeline drive the
     * player in the method below.
     */
    @Override
    public void seekToFrameIndex(float frameIndex) {
        timeLineFragment.seekToFrameIndex(frameIndex);

    }

    @Override
    public void onUserScrollTimeLineFrameChanged(float frameIndex) {
        playFragment.onUserScrollTimeLineFrame(frameIndex);
    }

    @Override
    public void onKeyFrameSelected(int index) {

    }

    @Override
    public void onCurFps(int curTimeLineFps) {

    }

    /**
     * Only type 1 leads anywhere, to onRecordPermissionGranted; other types are ignored.
     */
    public final void handlePermissionResult(final int type) {
        if (type == 1) {
            onRecordPermissionGranted();
        }
    }

    public void onRecordPermissionGranted() {

    }

    /**
     * 保存当前工程
     */
    public final void saveCurrentProject() {
        // Does nothing without a project or while initData is still running; otherwise it marks a
        // save in progress, which the success event clears.
        if (project != null && !isNewProject) {
            saving = true;
            presenter.saveProject(project);
        }
    }

    /**
     * 定时自动保存，每10秒一次
     *
     * @param immediately      if true, save now unless a save is already running
     */
    public final void scheduleAutoSave(boolean immediately) {
        // With immediately true and a save still running, this round only reschedules. Each
        // message 83 calls back here, so the loop continues until cancelScheduledAutoSave or
        // onDestroy removes it.
        if (immediately && !saving) {
            saveCurrentProject();
        }
        mainHandler.sendEmptyMessageDelayed(83, 10000L);
    }

    /**
     * 取消自动保存
     */
    public final void cancelScheduledAutoSave() {
        mainHandler.removeMessages(83);
    }

    /**
     * Showing the stuck tip first hides the pro-template tip, so the two never overlap.
     */
    public final void showStuckTipView(boolean show) {
        LogManager.debug("EditActivity", "showStuckTipView(), show: " + show);
        if (show) {
            if (mTemplateTipsCl.getVisibility() == View.VISIBLE) {
                mTemplateTipsCl.setVisibility(View.GONE);
            }
            mTemplateStuckTipsCl.setVisibility(View.VISIBLE);
        } else {
            mTemplateStuckTipsCl.setVisibility(View.GONE);
        }
    }

    /**
     * 对人像素材启动算法处理
     */
    public final void startAlgorithm() {
        // The recorded processing time is zeroed on every call, including calls that return early.
        ProTrailHelper.setTimestamp(0L); // 归零
        // 已经处理过的工程不再处理
        if (project != null && project.isHasAlgorithm()) {
            return;
        }
        // Every data-source change calls this method, so the project's hasAlgorithm flag, set in
        // showAlgorithmProgress, is what keeps processing from starting again.
        algorithmClip = ClipEditManager.getInstance().getHumanMediaClip();
        if (algorithmClip == null) {
            return;
        }
        // The clip is marked for portrait-only processing with algorithm value 3;
        // showAlgorithmProgress passes both settings to the native clip.
        algorithmClip.setOnlyHuman(true);
        algorithmClip.setAlgorithm(3);
        // Template effects are cleared before processing starts.
        SollaRenManager.getInstance().clearEffects();
        algorithmStartTime = System.currentTimeMillis();
        showAlgorithmProgress(algorithmClip);
    }

    /**
     * 显示算法进度弹框
     *
     * @param mediaClip 要处理的素材
     */
    public final void showAlgorithmProgress(final MediaClip mediaClip) {
        // A new dialog is created on each call; its dismiss listener opens the effect panel if a
        // template apply-all run has left pendingEffectDialog set.
        portraitDialog = new RecognizingPortraitDialog(this);
        portraitDialog.setDismissListener(() -> {
            if (pendingEffectDialog) {
                LogManager.debug("EditActivity", "showAlgorithmProgress(), beforeDismiss, ABTest pop effect dialog");
                showEffectDialog();
                pendingEffectDialog = false;
            }
        });
        portraitDialog.setMessage("");
        portraitDialog.show();
        // Cancelling the dialog stops polling and records the elapsed time, the same as a normal
        // finish.
        portraitDialog.setOnCancelListener(dialog -> stopAlgorithmProgress());

        // Wraps the clip's native reference so the algorithm settings reach the engine and its
        // progress can be polled.
        nativeMediaClip = new NativeMediaClip(mediaClip.getNativeRef());
        nativeMediaClip.setAlgorithm(mediaClip.getAlgorithm(), mediaClip.getOnlyHuman());
        // 开始轮询进度
        mainHandler.removeCallbacks(mAlgorithmProgressTask);
        mainHandler.post(mAlgorithmProgressTask);
        // The project is marked processed as soon as processing starts, so a cancel or a stuck run
        // is not retried on later changes.
        if (project != null) {
            project.setHasAlgorithm(true);
        }
    }

    @Override
    public void onClipAdded(final NonLinearEditingDataSource source, List<Clip> clips) {
    }

    /**
     * The player always learns of the focused clip; the presenter is skipped for clips at level
     * 9999 and receives null when focus is lost.
     */
    @Override
    public void onClipFocusChanged(Clip clip, boolean hasFocus) {
        playFragment.onClipSelected(clip);
        if (clip != null && clip.getLevel() == 9999) {
            return;
        }
        presenter.setCurrentClip(clip);
    }

    @Override
    public void onClipRemoved(final NonLinearEditingDataSource source, final List<Integer> removedId) {
    }

    @Override
    public void onClipUpdated(final NonLinearEditingDataSource source, List<Clip> mClipGroups) {
    }

    /**
     * Runs after every clip change: it moves the player to the timeline position, may start
     * portrait processing and starts playback during template work. It also applies the template
     * once and relinks effect clips when requested.
     */
    @Override
    public void onClipDataSourceChanged(final NonLinearEditingDataSource source, ModifiedClipRecord record) {
        LogManager.debug("EditActivity", "onClipDataSourceChanged");
        // seek player进度
        int curVisualTime = (int) ClipEditManager.getInstance().getCurrentPosition();
        // The timeline position is truncated to an int before comparing, so the player is paused
        // and sought only when the whole values differ and it has a clip.
        long position = PlayerManager.getInstance().getPosition();
        if (PlayerManager.getInstance().hasClip() && curVisualTime != position) {
            PlayerManager.getInstance().pauseAndSeek(curVisualTime);
        }
        // 执行算法
        startAlgorithm();
        LogManager.debug("EditActivity", "onClipDataSourceChanged(), isSelectEffectTemplate\uff1a " + sollaRenBusy);
        // Playback must start on the main thread, and this callback may arrive on another one.
        if (sollaRenBusy) {
            LogManager.debug("EditActivity", "onClipDataSourceChanged(), start play");
            // The play fragment seeks on the same change, which would pause this playback.
            skipSeekOnDataChange = true;
            // Make sure to run the action in primary thread.
            if (Thread.currentThread() != getMainLooper().getThread()) {
                runOnUiThread(() -> playFragment.play());
            } else {
                playFragment.play();
            }
        }

        if (applyTemplateOnLoad) {
            // Cleared before applying, so any data-source change that the apply itself causes does
            // not apply the template again.
            applyTemplateOnLoad = false;
            // The template is found by its slug, which the project keeps as its template id.
            SollaRenItem templateItem = new SollaRenItem();
            templateItem.setPackageSlug(project.getTemplateId());
            SollaRenManager.getInstance().applyToAllClips(templateItem);
            // Without the apply-all setting the effect panel opens at once; with it, the portrait
            // dialog's dismissal opens the panel instead.
            if (!UserBonusConfig.isSollaRenApplyAll()) {
                showEffectDialog();
            } else {
                LogManager.debug("EditActivity", "onClipDataSourceChanged(), ABTest template effect apply all");
                pendingEffectDialog = true;
            }
        }

        // Effect clips are relinked on each change while this flag is set; getHumanMediaClip
        // supplies the target clip.
        if (linkEffectClips) {
            Clip humanMediaClip = ClipEditManager.getInstance().getHumanMediaClip();
            List<Clip> effectClips = ClipEditManager.getInstance().getDataSource().getClips();
            for (Clip clip : effectClips) {
                // Only effect clips above the portrait clip's level, apart from those at level
                // -9998, get the portrait clip as media reference and relative timeline.
                if (clip.getType() == ClipType.TYPE_CLIP_EFFECT && clip.getLevel() != -9998 && clip.getLevel() > humanMediaClip.getLevel()) {
                    ((EffectClip) clip).setMediaClipRef(humanMediaClip.getNativeRef());
                    NativeEffectClip nativeEffectClip = new NativeEffectClip(clip.getNativeRef());
                    nativeEffectClip.setRelativeTimeline(humanMediaClip.getNativeRef());
                }
            }
        }
    }

    /**
     * Shows the export bubble on the export button at most once, as GuideManager remembers it, and
     * reports that it was shown.
     */
    public final void showExportGuide() {
        if (mExportButton != null && !GuideManager.getInstance().isExportGuideShown()) {
            GuideManager.getInstance().showExportGuide(currentActivity, mExportButton);
            app.track2.TrackEvents.reportToastView("\u7f16\u8f91\u9875", "\u5bfc\u51fa\u5f15\u5bfc\u6c14\u6ce1");
        }
    }

    /**
     * Acts only on a visibility change, so repeated calls do not replay the slide animation.
     */
    public final void setTimeLineVisible(boolean show) {
        if (show) {
            if (mTimelineContainer.getVisibility() != View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.module_edit_bottom_in);
                mTimelineContainer.setVisibility(View.VISIBLE);
                mTimelineContainer.startAnimation(animation);
            }
        } else {
            if (mTimelineContainer.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.module_edit_bottom_out);
                mTimelineContainer.setVisibility(View.GONE);
                mTimelineContainer.startAnimation(animation);
            }
        }
    }

    // === PlayerController.PlaybackListener ===

    @Override
    public void onMotionStatusChanged(int clipId, double startX, double startY, double endX, double endY, int msg) {

    }

    @Override
    public void onProgress(long msg, long currentTime) {
    }

    /**
     * Statuses 103, 106 and 107 hide the stuck tip and, with touch-hide on, start the export-guide
     * delay. Status 104 cancels that delay and may show the stuck tip.
     */
    @Override
    public void onStatusChanged(long msg) {
        switch ((int) msg) {
            case 103, 106, 107 -> {
                mainHandler.sendEmptyMessage(86);
                if (touchHideEnabled) {
                    mainHandler.sendEmptyMessageDelayed(84, 5000L);
                }
            }
            case 104 -> {
                if (playFragment != null && !playFragment.isClickIconStartPlayer() && playbackActive) {
                    LogManager.debug("EditActivity", "onStatusChanged(), playing: status: " + SollaRenManager.getInstance().getOperationStatus());
                    // The stuck tip appears only when playback was not started from the play icon,
                    // template playback is active and the manager's operation status is not 3.
                    if (SollaRenManager.getInstance().getOperationStatus() != 3) {
                        mainHandler.sendEmptyMessage(87);
                    }
                }
                // Removed for status 104 whatever the check above decides, so the guide never
                // appears during this status.
                mainHandler.removeMessages(84);
            }
            default -> { /* no-op */ }
        }
    }
}
