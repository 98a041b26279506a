/*
 * Runs the editor screen. It takes a project from the launch intent, puts its data into the
 * EditManager singleton, builds an NvsTimeline from that data and shows it in a VideoFragment
 * preview and a TimeLineView track view. Editing goes through three stacked bottom menus: a main
 * list, a second-level list and a third-level list or panel. Their taps are dispatched by numeric
 * item type to EditPresenter, the helper classes and BottomDialogManager panels, and edits push
 * UndoInfo steps to UndoManager. UndoManager then calls back into onUndoRedo and
 * onUndoStackChange, which refresh the preview and the selection and keep a black filler clip at
 * the end of track 0. The selection is held by both the timeline adapter and EditManager, and
 * setSelectClip brings the two back together. initViews must run before the rest: it builds the
 * data, the timeline, the adapters and the listeners; onStop and a 10-second autosave loop save
 * the project, and release tears the shared singletons down once.
 */
package com.cydalin.edit.view;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.Logger;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.ClipMaskInfo;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import app.common.core.widget.decoration.SpaceItemDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions3.RxPermissions;
import app.base.AppDelegate;
import com.cydalin.mid.utils.CollectionUtils;
import app.core.foundation.utils.StatusBarUtils;
import app.common.KeyboardUtils;
import app.common.ResourceUtils;
import app.common.TimeFormatUtils;
import app.common.ToastUtils;
import com.cydalin.timeline.TimeLineView;
import com.cydalin.timeline.TimelineClip;
import lib.shared.timeline.listener.OnClipClickListener;
import com.cydalin.timeline.listener.OnClipKeyFrameListener;
import lib.shared.timeline.listener.OnSelectClipListener;
import lib.shared.timeline.listener.OnZoomListener;
import lib.shared.timeline.listener.OnUserScrollListener;
import com.cydalin.videap.R;
import com.cydalin.lib_common.module.export.ProState;
import purchase.google.VipManager;
import com.cydalin.edit.view.menu.EditMenuItem;
import com.cydalin.lib_common.module.bean.ProAssert;
import app.common.ClickGuard;
import com.cydalin.edit.view.menu.MenuAdapter;
import com.cydalin.edit.view.menu.MenuItemDecoration;
import com.cydalin.edit.view.menu.MenuPanelAdapter;
import app.editor.module.edit.data.manager.EditManager;
import com.cydalin.edit.view.presenter.EditPresenter;
import com.cydalin.edit.view.presenter.EditPresenterImpl;
import com.cydalin.edit.view.presenter.EditView;
import com.cydalin.edit.view.menu.ColorItemProvider;
import com.cydalin.edit.view.menu.MaskItemProvider;
import com.cydalin.edit.view.menu.PlainItemProvider;
import com.cydalin.edit.view.menu.RatioItemProvider;
import app.editor.module.edit.helper.ClipCounter;
import app.editor.module.edit.helper.MaskHelper;
import app.editor.module.edit.timeline.refresh.PreviewRefresher;
import com.cydalin.edit.music.RecordFileProvider;
import com.cydalin.lib_common.base.BaseActivity;
import com.cydalin.lib_common.base.BottomDialogManager;
import com.cydalin.lib_common.module.common.helper.PipHelper;
import com.cydalin.lib_common.module.common.helper.ProAssertHelper;
import com.cydalin.lib_common.module.common.helper.StickerHelper;
import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.lib_common.module.common.helper.VideoHelper;
import com.cydalin.edit.canvas.CanvasBackgroundDialog;
import app.editor.canvas.background.BackgroundItem;
import com.cydalin.edit.clip.BottomCutoutDialog;
import com.cydalin.edit.clip.BottomOpacityDialog;
import com.cydalin.lib_common.module.edit.clip.GraffitiDialog;
import com.cydalin.edit.clip.VideoReverseDialog;
import com.cydalin.edit.clip.adjust.BottomAdjustDialog;
import com.cydalin.edit.clip.fade.BottomFadeDialog;
import com.cydalin.edit.clip.speed.BottomSpeedDialog;
import com.cydalin.edit.clip.speed.CurveSpeedMenuDialog;
import com.cydalin.edit.clip.volume.BottomVolumeDialog;
import com.cydalin.edit.effect.EffectDialog;
import com.cydalin.edit.filter.FilterDialog;
import com.cydalin.edit.music.AudioRecorder;
import com.cydalin.edit.music.BottomMusicFadeDialog;
import app.core.common.module.edit.helper.MusicHelper;
import com.cydalin.edit.music.MusicResourceActivity;
import com.cydalin.edit.music.MusicVolumeDialog;
import com.cydalin.edit.pip.BottomPipAnimationView;
import com.cydalin.edit.pip.BottomPipArrangeView;
import com.cydalin.edit.pip.BottomPipBlendingView;
import com.cydalin.edit.sticker.GiphyDialog;
import com.cydalin.edit.sticker.ImportMaterialActivity;
import com.cydalin.edit.sticker.StickerDialog;
import com.cydalin.edit.text.TextDialog;
import com.cydalin.edit.view.BottomSelectCoverDialog;
import com.cydalin.timeline.edit.EditTimelineAdapter;
import com.cydalin.timeline.edit.TimelineController;
import com.cydalin.timeline.edit.TimelineRefreshListener;
import com.cydalin.timeline.edit.ClipDragListener;
import com.cydalin.timeline.edit.ClipTrimListener;
import com.cydalin.timeline.edit.VideoTrackLayout;
import com.cydalin.edit.transition.dialog.TransitionDialogFragment;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.edit.undo.impl.ResolutionUndoImpl;
import com.cydalin.lib_common.module.edit.undo.view.TopToastTextView;
import com.cydalin.export.ExportActivity;
import com.cydalin.lib_common.module.edit.view.VideoFragment;
import app.core.common.export.config.ExportConfig;
import com.cydalin.lib_common.module.export.ExportSettingDialog;
import com.cydalin.lib_common.module.export.ExportSettingView;
import app.core.common.export.config.ExportEstimator;
import com.cydalin.lib_common.module.export.RemoveProAssertDialog;
import com.cydalin.lib_common.module.project.project.Project;
import com.cydalin.lib_common.module.project.project.ProjectCoverStore;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.app.main.ClipInfoConverter;
import com.cydalin.trackevent.RecyclerExposeTracker;
import app.editor.track.TrackEventUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;

import org.json.JSONArray;

/**
 * 编辑界面
 */
@Route(path = "/edit/main")
public class EditActivity extends BaseActivity implements EditView, VideoFragment.VideoPlayListener,
        TimelineRefreshListener, UndoManager.UndoListener,
        VideoFragment.CutoutStateChangeListener, CanvasBackgroundDialog.CanvasBackgroundListener,
        VideoFragment.DrawRectListener {

    private static final String TAG = EditActivity.class.getSimpleName();
    /**
     * Argument key under which initVideoFragment hands the timeline data's make ratio to
     * VideoFragment.
     */
    private static final String PARAM_RATIO = "ratio";

    /**
     * Loaded by id from ProjectCoverStore in initViews, so it can be null when the id finds
     * nothing. saveProject, export and the cover dialog path check it before use.
     */
    private Project project;
    /**
     * Built by PreviewRefresher.createTimeline in initViews; if that returns null the activity
     * finishes. The canvas background calls and the playhead clamp in onUndoStackChange work on
     * it.
     */
    private NvsTimeline timeline;
    // The launch extras; EditActivity$$ARouter$$Autowired copies them in as well.
    boolean isNewProject;
    /**
     * Launch source from from_type. "camera" skips trackImportSuccess's events, "script" skips the
     * call to it in initData, and "project_new" and "idea" fill track 0 from path_list. It is also
     * passed on to ExportActivity.
     */
    String fromType;
    /**
     * Set from the orientation in onConfigurationChanged. getResources then takes the
     * auto_size_height integer as the design width when it is true, and auto_size_width otherwise.
     */
    private boolean landscape;
    /**
     * Import counts kept as strings from the intent. trackImportSuccess parses videoSize, picSize,
     * materialSize and clipsNum with Integer.parseInt, so a missing or non-numeric one throws
     * there, and the catch leaves the remaining params unset.
     */
    String videoSize;
    String picSize;
    String materialSize;
    String clipsTime;
    String clipsNum;
    String clipsType;
    String resolution;
    /**
     * Built by the first showSecondMenu call and reused after that through setData. Some callers
     * check it for null, while others are only reached from a tap in a second menu, which implies
     * it already exists.
     */
    private MenuAdapter secondMenuAdapter;
    /**
     * Plain list adapter for every third menu except 5001, 2007, 9014, 2008 and 9015, which use
     * thirdMenuPanelAdapter instead. It is created on first use in showThirdMenu and shares
     * thirdMenuClickListener.
     */
    private MenuAdapter thirdMenuAdapter;
    /**
     * Holds the tracks and the timeline-side selection. Created in initViews and handed to the
     * presenter, EditManager and the drag and trim listeners, so all of them see one selection.
     */
    private EditTimelineAdapter timelineAdapter;
    private EditPresenter editPresenter;
    private TimelineController timelineController;
    /**
     * Index passed by onTransitionClick. showTransitionDialog hands it to both EditManager and the
     * transition panel; clearTransitionSelection sets EditManager's copy back to -1.
     */
    private int selectedTransitionIndex = -1;//视频转场的位置
    /**
     * Builds and shows the current bottom panel: create picks the panel class, then setClip,
     * setType and setOnDismissListener configure it before show. It is assigned at the very end of
     * initViews.
     */
    private BottomDialogManager bottomDialogManager;
    /**
     * Created once by showTransitionDialog and set back to null by its own dismiss listener. A
     * non-null value means an instance exists, and isAttached tells whether it is on screen.
     */
    private TransitionDialogFragment transitionDialog;
    /**
     * Exists only while the cover picker is open: onCoverClick creates it and its dismiss listener
     * nulls it. onActivityResult sends request 666 to it.
     */
    private BottomSelectCoverDialog coverDialog;
    /**
     * Set while an EffectDialog created by showEffectDialog is alive and nulled by its destroy
     * listener. onUndoRedo realigns the selection only when this is null.
     */
    private EffectDialog effectDialog;
    /**
     * Reused across shows and nulled by onDismissed. onActivityResult's request 7 gives the picked
     * image path to it when it still exists.
     */
    private CanvasBackgroundDialog canvasBackgroundDialog;
    /**
     * True while the filter panel is up. The clip-select listener uses it to show the clip's
     * second menu and return early. It is cleared by the filter destroy callback and by the effect
     * and no-filter branches of that listener.
     */
    private boolean filterDialogShowing;
    /**
     * A new FilterDialog is made whenever showFilterDialog finds none in the BottomSetting slot,
     * and onDestroyed nulls it. While it is non-null, selecting a media clip reopens the filter
     * panel for that clip.
     */
    private FilterDialog filterDialog;
    private StickerDialog stickerDialog;
    private GiphyDialog giphyDialog;
    private TextDialog textDialog;
    /**
     * Cached main track duration, in the timeline's time unit. Compared with the playhead to
     * enable the canvas entry and main entries 1001 and 1005, and with lastStart to place the
     * black filler clip.
     */
    private long timelineDuration;
    /**
     * Last timelineAdapter.getMaxDuration value seen by onUndoStackChange. It is 0 until the first
     * call, and that 0 forces the filler logic to run once.
     */
    private long lastStart;
    /**
     * Main-looper handler for the autosave loop, created on first use in scheduleAutoSave. release
     * removes every callback and message on it.
     */
    private Handler autoSaveHandler;
    /**
     * Set when the cover changes, an edit that pushes no clip step, so saveProject still saves.
     * saveProject clears it.
     */
    private boolean projectModified;
    /**
     * Set by the first saveProject that finds a project. After that the autosave loop only
     * reschedules itself, and later saves happen in onStop.
     */
    private boolean projectSaved;
    /**
     * Makes release run once, although onStop (when finishing) and onDestroy both call it.
     */
    private boolean destroyed;
    /**
     * Flip and rotate state of the selected main clip or sticker (clip flags) and overlay (overlay
     * flags). recordTransformState captures them, and trackTransformOnClose reports them when the
     * third menu closes.
     */
    private boolean clipFlipHorizontal;
    private boolean clipFlipVertical;
    private boolean clipRotated;
    private boolean overlayFlipHorizontal;
    private boolean overlayFlipVertical;
    private boolean overlayRotated;

    /**
     * Layout views read directly by initViews, the menus and the listeners. They must be non-null
     * before initViews runs.
     */
    AppCompatImageButton btn_audio_record;
    AppCompatImageButton btn_audio_record_close;
    View clSecondMenuSticker;
    ImageView ivKeyFrame;
    View llSecondMenu;
    View llSecondMenuCanvas;
    View llThirdMenu;
    Button mBackBtn;
    ConstraintLayout mBaseLayout;
    AppCompatButton mBtnExportSetting;
    AppCompatButton mBtnRemoveProAssert;
    AppCompatButton mExportBtn;
    ExportSettingView mExportSettingView;
    ImageView mIvExportSettingDown;
    ConstraintLayout mLayoutEditExportTop;
    ConstraintLayout mLayoutEditRemovePro;
    AppCompatButton mProExportBtn;
    TopToastTextView mToastTextView;
    FrameLayout mVideoLayout;
    RecyclerView recyclerBottomMenuList;
    RelativeLayout rl_audio_record;
    RecyclerView rvSecondBottomNavigation;
    RecyclerView rvThirdBottomNavigation;
    TimeLineView timelineView;
    TextView tvMenuCanvas;
    AppCompatTextView tv_record_time;

    /**
     * Preview fragment created in initVideoFragment. Through the listeners installed here it
     * reports play position, screen mode, asset moves, deletes and mask edits back to this
     * activity.
     */
    private VideoFragment videoFragment;
    /**
     * Taken when the field is initialized. It is used to find and replace the single fragment
     * tagged "BottomSetting", shared by the filter and effect panels.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Created in initViews. It carries the RECORD_AUDIO request of the record entry and the
     * storage request of export.
     */
    private RxPermissions permissionRequester;
    /**
     * Panel returned by bottomDialogManager.create in showGraffitiDialog. The preview is
     * registered as its change listener after it is shown.
     */
    private GraffitiDialog graffitiDialog;
    /**
     * Main menu adapter. initViews creates it and a switch to portrait rebuilds it.
     * refreshMenuState changes the enabled state of entries 1001 and 1005 in it.
     */
    private MenuPanelAdapter bottomMenuAdapter;
    /**
     * Provider-based adapter for the ratio (5001), mask (2007, 9014) and color-key (2008, 9015)
     * third panels. The code fetches the ratio provider with provider(1), the mask provider with
     * provider(2) and the color provider with provider(3). getPanelType tells which of these
     * panels is open, and 0 means none.
     */
    private MenuPanelAdapter thirdMenuPanelAdapter;

    /**
     * System navigation bar background view, found on the first focus change and made fully
     * transparent. updateWindowBackground does nothing until it has been found.
     */
    private View navigationBarBackground;
    /**
     * Last add-music state pushed to the second menu: 1 when MusicHelper.canAddMusic is true, 2
     * when it is false. Setting it to 0 makes the next refreshMusicState push again.
     */
    private int musicMenuState;

    /**
     * Non-null while the export settings fragment is placed in fl_file_layout.
     * dismissExportSettingDialog removes it and nulls it, and the back key dismisses it before
     * anything else.
     */
    private ExportSettingDialog exportSettingDialog;
    /**
     * Stamp of the key frame selected on the timeline, or -1 for none, as posted on
     * key_frame_select_change. It decides whether the key-frame button removes that frame or adds
     * one at the playhead.
     */
    private long selectedKeyFrame = -1;
    /**
     * True between a mask edit's begin and end in the preview. While it is set, key-frame changes
     * do not refresh the key-frame state or the mask view.
     */
    private boolean maskEditing = false;
    private TextView currentTimeText;
    /**
     * Curve speed panel created by showCurveSpeedDialog. While it is attached and a video or
     * overlay video is selected, playhead moves, speed changes and playback stops are forwarded to
     * it.
     */
    private CurveSpeedMenuDialog curveSpeedDialog;
    /**
     * True from showing the curve speed panel until its dismiss. refreshKeyFrameState hides the
     * key-frame button while it is true.
     */
    private boolean curveSpeedShowing;

    /**
     * Read from ProState in initViews. A value of 1 shows the remove-Pro export bar in place of
     * the normal export bar.
     */
    private long removeProState;
    /**
     * Media picked for a new project, read from path_list. It is converted into track 0 for
     * project_new and idea launches and feeds the resolution, type and codec tracking.
     */
    private ArrayList<MediaResourceInfo> pathList;

    public EditActivity() {
        // Like every editor screen, playback left running on the shared context stops on entry.
        stopStreamingEnabled = true;
    }

    // 一级面板点击事件
    private OnItemClickListener mainMenuClickListener = new OnItemClickListener() {
        // Dispatches main menu taps by item type. An Exception thrown by any branch is logged
        // instead of reaching the adapter.
        @Override
        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            try {
                EditMenuItem menuItem = (EditMenuItem) adapter.getItem(position);
                // Opens this entry's second menu, then resets musicMenuState to 0 so
                // refreshMusicState pushes the current add-music state into the freshly built
                // list.
                if (menuItem.getType() == 1002) {
                    showSecondMenu(menuItem.getType());
                    musicMenuState = 0;
                    refreshMusicState();
                    TrackEventUtil.trackEvent("edit_page", "edit_menu_music", null, null);
                } else if (menuItem.getType() == 1003) {
                    showTextDialog(0);
                    TrackEventUtil.trackEvent("edit_page", "edit_menu_text", null, null);
                } else if (menuItem.getType() == 1004) {
                    showStickerMenu();
                    TrackEventUtil.trackEvent("edit_page", "edit_menu_sticker", null, null);
                } else if (menuItem.getType() == 1009) {
                    onMenuSelected(menuItem.getType());
                    showCanvasMenu();
                    TrackEventUtil.trackEvent("edit_page", "edit_menu_canvas", null, null);
                } else if (menuItem.getType() == 1001) {
                    // With nothing selected, the main-track clip under the playhead is selected
                    // first, so the second menu opens with a clip to act on.
                    if (timelineAdapter.getSelectedClip() == null) {
                        selectClipAtCurrentPosition();
                    }
                    showSecondMenu(menuItem.getType());
                    TrackEventUtil.trackEvent("edit_page", "edit_menu_edit", null, null);
                } else if (menuItem.getType() == 1007) {
                    showEffectDialog();
                    TrackEventUtil.trackEvent("edit_page", "edit_menu_effect", null, null);
                } else if (menuItem.getType() == 1005) {
                    // The filter panel opens first, and only then is the clip under the playhead
                    // selected as a fallback when there is no selection.
                    showFilterDialog();
                    if (timelineAdapter.getSelectedClip() == null) {
                        selectClipAtCurrentPosition();
                    }
                    TrackEventUtil.trackEvent("edit_page", "edit_menu_filter", null, null);
                } else if (menuItem.getType() == 1006) {
                    // When checkCanAddPipAtCurrentStamp returns true, the count-limit toast shows
                    // and the picker does not open.
                    if (PipHelper.checkCanAddPipAtCurrentStamp()) {
                        ToastUtils.show(EditActivity.this, R.string.pip_count_limit_warning);
                        return;
                    }
                    // Opens the picker in overlay mode. Its result returns to onActivityResult as
                    // request code 5, which has no branch of its own there.
                    openMediaPicker(MEDIA_PICKER_OVERLAY, 0);
                    TrackEventUtil.trackEvent("edit_page", "edit_menu_overlay", null, null);
                } else if (menuItem.getType() == 1012) {
                    // Opens the graffiti panel with whatever clip is selected, possibly none.
                    showGraffitiDialog();
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
        }
    };

    // 二级面板点击事件
    private OnItemClickListener secondMenuClickListener = new OnItemClickListener() {
        // Dispatches second menu taps. Types that share a case do the same work for different clip
        // kinds, and where the tracking event differs the case tests the type again.
        @Override
        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            try {
                EditMenuItem menuItem = (EditMenuItem) adapter.getItem(position);
                switch (menuItem.getType()) {
                    // Opens the ratio panel (showThirdMenu builds it from the RatioItemProvider
                    // for 5001).
                    case 5001:
                        onMenuSelected(menuItem.getType());
                        showThirdMenu(menuItem.getType());
                        break;
                    case 5002:
                        showCanvasBackgroundDialog();
                        break;
                    // 分割
                    case 2001:
                    // Splits at the playhead only when canSplitAtCurrentStamp passes. With no clip
                    // selected that check returns true, and splitClip receives the null selection.
                    case 2112:
                    case 6006:
                    case 8003:
                        TrackEventUtil.trackSplitMenu(menuItem.getType());
                        if (canSplitAtCurrentStamp()) {
                            editPresenter.splitClip(timelineAdapter.getSelectedClip(),
                                    EditManager.getInstance().getCurrentStamp());
                        }
                        break;
                    // 滤镜
                    case 2002:
                    case 9009:
                        // Hides the current bottom panel and clears the second menu highlight
                        // before the filter panel takes the BottomSetting slot.
                        hideBottomDialog();
                        if (secondMenuAdapter != null) {
                            secondMenuAdapter.setSelectType(0);
                        }
                        showFilterDialog();
                        if (menuItem.getType() == 2002) {
                            TrackEventUtil.trackEvent("clip_data", "clips_menu_filter", null, null);
                        } else {
                            TrackEventUtil.trackEvent("overlay_data", "overlay_menu_filter", null, null);
                        }
                        break;
                    // 音量
                    case 2003:
                    case 9007:
                        // A tap on the entry that is already the last selected does nothing.
                        // Otherwise the entry is highlighted and the volume panel opens. Its
                        // dismiss listener clears the highlight only if it still points at this
                        // entry, so a newer highlight set meanwhile survives.
                        if (secondMenuAdapter.getLastSelectType() != menuItem.getType()) {
                            secondMenuAdapter.setSelectType(menuItem.getType());
                            bottomDialogManager.create(BottomVolumeDialog.class, EditActivity.this);
                            bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
                            bottomDialogManager.setOnDismissListener(() -> {
                                if (secondMenuAdapter.getSelectType() == menuItem.getType()) {
                                    secondMenuAdapter.setSelectType(0);
                                }
                            });
                            bottomDialogManager.show();
                            if (menuItem.getType() == 2003) {
                                TrackEventUtil.trackEvent("clip_data", "clips_menu_volume", null, null);
                            } else {
                                TrackEventUtil.trackEvent("overlay_data", "overlay_menu_volume", null, null);
                            }
                        }
                        break;
                    // 速度
                    case 2004:
                    case 9003:
                        showThirdMenu(menuItem.getType());
                        if (menuItem.getType() == 2004) {
                            TrackEventUtil.trackEvent("clip_data", "clips_menu_speed", null, null);
                        } else {
                            TrackEventUtil.trackEvent("overlay_data", "overlay_menu_speed", null, null);
                        }
                        break;
                    // 蒙版
                    case 2007:
                    case 9014:
                        // Opens the mask panel and shows the mask overlay for the selected clip.
                        // The transform rectangle and the key-frame button are hidden so they do
                        // not sit on top of it.
                        showThirdMenu(menuItem.getType());
                        videoFragment.showMask(getSelectedClipId());
                        videoFragment.setDrawRectVisible(View.GONE);
                        ivKeyFrame.setVisibility(View.GONE);
                        break;
                    // 抠像
                    case 2008:
                    case 9015:
                        // Opens the color-key panel, turns the frame color picker on (second
                        // argument false) and hides the rectangle and the key-frame button.
                        showThirdMenu(menuItem.getType());
                        videoFragment.setFrameColorPickerVisibility(View.VISIBLE, false);
                        videoFragment.setDrawRectVisible(View.GONE);
                        ivKeyFrame.setVisibility(View.GONE);
                        break;
                    // 不透明度
                    case 2011:
                    case 9008:
                        if (menuItem.getType() == 2011) {
                            TrackEventUtil.trackEvent("clip_data", "clips_menu_saturation", null, null);
                        } else {
                            TrackEventUtil.trackEvent("overlay_data", "overlay_menu_saturation", null, null);
                        }
                        // Same select-once and guarded-dismiss pattern as the volume entries, for
                        // the opacity panel.
                        if (secondMenuAdapter.getLastSelectType() != menuItem.getType()) {
                            secondMenuAdapter.setSelectType(menuItem.getType());
                            bottomDialogManager.create(BottomOpacityDialog.class, EditActivity.this);
                            bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
                            bottomDialogManager.setOnDismissListener(() -> {
                                if (secondMenuAdapter.getSelectType() == menuItem.getType()) {
                                    secondMenuAdapter.setSelectType(0);
                                }
                            });
                            bottomDialogManager.show();
                        }
                        break;
                    // 删除
                    case 2015:
                    case 2114:
                    case 6008:
                    case 8005:
                    case 9017:
                        if (menuItem.getType() == 9017) {
                            TrackEventUtil.trackEvent("overlay_data", "overlay_menu_delete", null, null);
                        } else {
                            TrackEventUtil.trackDeleteMenu(menuItem.getType());
                        }
                        // Redo entries recorded for the selected clip's id are dropped before the
                        // presenter deletes that clip.
                        if (timelineAdapter != null && timelineAdapter.getSelectedClip() != null) {
                            UndoManager.getInstance()
                                    .clearRedoStackById(timelineAdapter.getSelectedClip().getId());
                        }
                        editPresenter.deleteClip(timelineAdapter.getSelectedClip());
                        // The second clear inside clearSelectionAndCloseSecondMenu is a no-op,
                        // because this one already cleared the selection.
                        setSelectClip(null);
                        clearSelectionAndCloseSecondMenu();
                        break;
                    case 2005:
                    case 2012:
                    case 2013:
                        showThirdMenu(menuItem.getType());
                        TrackEventUtil.trackMenuClick(menuItem.getType());
                        break;
                    case 2006:
                        // Replace opens the picker in replace mode with a trim limit of 1000,
                        // which openMediaPicker adds only in that mode.
                        openMediaPicker(MEDIA_PICKER_REPLACE, 1000L);
                        TrackEventUtil.trackEvent("clip_data", "clips_menu_replace", null, null);
                        break;
                    case 2009:
                        // Playback stops, then VideoHelper freezes the selected clip using the
                        // project.
                        videoFragment.stopPlay();
                        VideoHelper.freeze(timelineAdapter.getSelectedClip(), project);
                        TrackEventUtil.trackEvent("clip_data", "clips_menu_freeze", null, null);
                        break;
                    case 2010:
                        // false means the selected clip is on the main track; the overlay entry
                        // 9012 passes true.
                        reverseClip(false);
                        TrackEventUtil.trackEvent("clip_data", "clips_menu_reverse", null, null);
                        break;
                    // 复制
                    case 2014:
                    case 6007:
                    case 8004:
                        TrackEventUtil.trackCopyMenu(menuItem.getType());
                        editPresenter.copyClip(timelineAdapter.getSelectedClip());
                        break;
                    case 2101:
                        // Refuses with a toast when MusicHelper.isTimeTooShort is true. This entry
                        // does not test canAddMusic, which the add-music button on the track does.
                        if (MusicHelper.isTimeTooShort()) {
                            ToastUtils.show(EditActivity.this, R.string.music_add_is_small);
                            return;
                        }
                        MusicResourceActivity.start(EditActivity.this, menuItem.getType());
                        TrackEventUtil.trackEvent("audio_data", "audio_menu_music", null, null);
                        break;
                    case 2102:
                        MusicResourceActivity.start(EditActivity.this, menuItem.getType());
                        TrackEventUtil.trackEvent("audio_data", "audio_menu_music_effect", null, null);
                        break;
                    // 录音
                    case 2103:
                        // The record panel opens only when the system grants RECORD_AUDIO and the
                        // recorder's own checkRecordPermission also passes. Either failure shows
                        // the same no-authority toast.
                        permissionRequester.request("android.permission.RECORD_AUDIO")
                                .subscribe(granted -> {
                                    if (granted) {
                                        if (AudioRecorder.getInstance().checkRecordPermission()) {
                                            showAudioRecordPanel();
                                            TrackEventUtil.trackEvent("audio_data",
                                                    "audio_menu_music_record", null, null);
                                        } else {
                                            ToastUtils.show(EditActivity.this,
                                                    getString(R.string.opencamera_no_authority));
                                        }
                                    } else {
                                        ToastUtils.show(EditActivity.this,
                                                getString(R.string.opencamera_no_authority));
                                    }
                                });
                        break;
                    case 2111:
                        showMusicVolumeDialog(menuItem.getType());
                        TrackEventUtil.trackEvent("audio_data", "audio_func_menu_volume", null, null);
                        break;
                    case 2113:
                        // Fading needs a selected clip; without one a toast shows and the fade
                        // third menu is not opened.
                        if (timelineAdapter.getSelectedClip() == null) {
                            ToastUtils.show(EditActivity.this,
                                    ResourceUtils.getString(R.string.please_select_clip));
                            return;
                        }
                        showThirdMenu(menuItem.getType());
                        TrackEventUtil.trackEvent("audio_data", "audio_func_menu_fade", null, null);
                        break;
                    case 6001:
                        // 6001 to 6005 open the text panel on themes 0 to 4, each with a menu
                        // event and a scene-tagged event.
                        showTextDialog(0);
                        TrackEventUtil.trackEvent("text_data", "text_menu_edit", null, null);
                        TrackEventUtil.trackEvent("text_data", "text_edit", "text_edit_scene", "menu");
                        break;
                    case 6002:
                        showTextDialog(1);
                        TrackEventUtil.trackEvent("text_data", "text_menu_font", null, null);
                        TrackEventUtil.trackEvent("text_data", "text_font", "text_font_scene", "menu");
                        break;
                    case 6003:
                        showTextDialog(2);
                        TrackEventUtil.trackEvent("text_data", "text_menu_color", null, null);
                        TrackEventUtil.trackEvent("text_data", "text_color", "text_color_scene", "menu");
                        break;
                    case 6004:
                        showTextDialog(3);
                        TrackEventUtil.trackEvent("text_data", "text_menu_format", null, null);
                        TrackEventUtil.trackEvent("text_data", "text_format", "text_format_scene", "menu");
                        break;
                    case 6005:
                        showTextDialog(4);
                        TrackEventUtil.trackEvent("text_data", "text_menu_animation", null, null);
                        TrackEventUtil.trackEvent("text_data", "text_animation",
                                "text_animation_scene", "menu");
                        break;
                    case 8001:
                        // Opens the volume panel for the selected clip without the highlight
                        // handling that 2003 and 9007 use.
                        bottomDialogManager.create(BottomVolumeDialog.class, EditActivity.this);
                        bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
                        bottomDialogManager.show();
                        break;
                    case 8002:
                        // Opens the transform third menu, the same one 2005 and 9005 open for
                        // their clip kinds.
                        onMenuSelected(menuItem.getType());
                        showThirdMenu(menuItem.getType());
                        TrackEventUtil.trackMenuClick(menuItem.getType());
                        break;
                    case 9001:
                        TrackEventUtil.trackEvent("overlay_data", "overlay_menu_split", null, null);
                        // Same split check as the shared split case, reached with a separate
                        // overlay event.
                        if (canSplitAtCurrentStamp()) {
                            editPresenter.splitClip(timelineAdapter.getSelectedClip(),
                                    EditManager.getInstance().getCurrentStamp());
                        }
                        break;
                    case 9002:
                        TrackEventUtil.trackEvent("overlay_data", "overlay_menu_mixture", null, null);
                        // Clears the highlight, then shows the blending panel, which switches the
                        // window to the menu color.
                        if (secondMenuAdapter != null) {
                            secondMenuAdapter.setSelectType(0);
                        }
                        showPipBlending();
                        break;
                    case 9004:
                        TrackEventUtil.trackEvent("overlay_data", "overlay_menu_animation", null, null);
                        if (secondMenuAdapter != null) {
                            secondMenuAdapter.setSelectType(0);
                        }
                        showPipAnimation();
                        break;
                    case 9005:
                        onMenuSelected(menuItem.getType());
                        showThirdMenu(menuItem.getType());
                        TrackEventUtil.trackEvent("overlay_data", "overlay_menu_transform", null, null);
                        break;
                    case 9006:
                        TrackEventUtil.trackEvent("overlay_data", "overlay_menu_reorder", null, null);
                        // The arrange panel opens before the highlight is set, and this panel gets
                        // no dismiss listener to clear it.
                        showPipArrange();
                        secondMenuAdapter.setSelectType(menuItem.getType());
                        break;
                    case 9010:
                        showThirdMenu(menuItem.getType());
                        TrackEventUtil.trackEvent("overlay_data", "overlay_menu_adjust", null, null);
                        break;
                    case 9012:
                        // true marks the selected clip as an overlay for reverseClip and
                        // VideoHelper.reverseNotify.
                        reverseClip(true);
                        TrackEventUtil.trackEvent("overlay_data", "overlay_menu_reverse", null, null);
                        break;
                    case 9013:
                        openMediaPicker(MEDIA_PICKER_REPLACE, 1000L);
                        TrackEventUtil.trackEvent("overlay_data", "overlay_menu_replace", null, null);
                        break;
                    case 9016:
                        TrackEventUtil.trackEvent("overlay_data", "overlay_menu_copy", null, null);
                        editPresenter.copyClip(timelineAdapter.getSelectedClip());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
        }
    };

    // 三级面板点击事件
    private OnItemClickListener thirdMenuClickListener = new OnItemClickListener() {
        // Dispatches taps from both third menu adapters, the plain list and the ratio, mask and
        // color-key panel.
        @Override
        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            try {
                EditMenuItem menuItem = (EditMenuItem) adapter.getItem(position);
                int type = menuItem.getType();
                switch (type) {
                    case 3101:
                    case 3102:
                        // Highlights the tapped fade entry. showMusicFadeDialog also highlights
                        // the same type in the second menu and checks for a selected clip.
                        if (thirdMenuAdapter.getLastSelectType() != type) {
                            thirdMenuAdapter.setSelectType(type);
                        }
                        showMusicFadeDialog(type);
                        break;
                    // 3401 opens the normal speed panel and 3402 the curve speed panel, each for
                    // the selected clip.
                    case 3401:
                        showSpeedDialog(menuItem);
                        break;
                    case 3402:
                        showCurveSpeedDialog(menuItem);
                        break;
                    case 3701:
                    case 3702:
                        if (thirdMenuAdapter.getLastSelectType() != type) {
                            thirdMenuAdapter.setSelectType(type);
                        }
                        // The entry type is passed on so the fade panel knows which fade to edit.
                        // No selected-clip check is made here.
                        bottomDialogManager.create(BottomFadeDialog.class, EditActivity.this);
                        bottomDialogManager.setType(type);
                        bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
                        bottomDialogManager.show();
                        break;
                    case 3501:
                        if (timelineAdapter != null) {
                            TimelineClip clip = timelineAdapter.getSelectedClip();
                            if (clip != null) {
                                // After the mirror, the preview rectangle is redrawn by clip kind:
                                // main clip, overlay by id or sticker by id. recordTransformState
                                // then re-reads the flip and rotate state so it can be reported
                                // when the menu closes.
                                editPresenter.mirrorHorizontal(clip);
                                if (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
                                    videoFragment.updateDrawRectOnVideoClip();
                                } else if (clip.getType() == ClipType.TYPE_CLIP_PIP_IMAGE || clip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO) {
                                    videoFragment.updateDrawRectOnPipById(clip.getId());
                                } else if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                                    videoFragment.updateDrawRectOnSticker(clip.getId());
                                }
                                recordTransformState(thirdMenuAdapter.getSelectType(), clip);
                            }
                        }
                        break;
                    case 3502:
                        if (timelineAdapter != null) {
                            TimelineClip clip = timelineAdapter.getSelectedClip();
                            if (clip != null) {
                                // Vertical mirror, with the same redraw-by-kind and state capture
                                // as the horizontal case.
                                editPresenter.mirrorVertical(clip);
                                if (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
                                    videoFragment.updateDrawRectOnVideoClip();
                                } else if (clip.getType() == ClipType.TYPE_CLIP_PIP_IMAGE || clip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO) {
                                    videoFragment.updateDrawRectOnPipById(clip.getId());
                                } else if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                                    videoFragment.updateDrawRectOnSticker(clip.getId());
                                }
                                recordTransformState(thirdMenuAdapter.getSelectType(), clip);
                            }
                        }
                        break;
                    case 3503:
                        if (timelineAdapter != null) {
                            TimelineClip clip = timelineAdapter.getSelectedClip();
                            if (clip != null) {
                                // Rotation, with the same redraw-by-kind and state capture as the
                                // mirror cases. recordTransformState treats any non-zero angle as
                                // rotated.
                                editPresenter.rotate(clip);
                                if (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
                                    videoFragment.updateDrawRectOnVideoClip();
                                } else if (clip.getType() == ClipType.TYPE_CLIP_PIP_IMAGE || clip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO) {
                                    videoFragment.updateDrawRectOnPipById(clip.getId());
                                } else if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                                    videoFragment.updateDrawRectOnSticker(clip.getId());
                                }
                                recordTransformState(thirdMenuAdapter.getSelectType(), clip);
                            }
                        }
                        break;
                    // 调整 重置
                    case 3800: {
                        // Reset first closes an adjust panel that is open and clears the
                        // highlight, and only then checks the selection. A missing or non-media
                        // selection ends the tap there.
                        if (bottomDialogManager.getCurrentView() instanceof BottomAdjustDialog) {
                            bottomDialogManager.dismiss();
                        }
                        if (thirdMenuAdapter != null) {
                            thirdMenuAdapter.setSelectType(0);
                        }
                        if (timelineAdapter.getSelectedClip() == null) {
                            return;
                        }
                        TimelineClip timelineClip = timelineAdapter.getSelectedClip();
                        if (!(timelineClip instanceof MediaClipInfo)) {
                            return;
                        }
                        MediaClipInfo clipInfo = (MediaClipInfo) timelineClip;
                        // Neutral values are restored: brightness, contrast and saturation to 1,
                        // and sharpen, temperature and vignette to 0.
                        clipInfo.setBrightnessVal(1.0F);
                        clipInfo.setContrastVal(1.0F);
                        clipInfo.setSaturationVal(1.0F);
                        clipInfo.setSharpenVal(0.0F);
                        clipInfo.setTemperatureVal(0.0F);
                        clipInfo.setVignetteVal(0.0F);
                        // Track index 0 is the main track, which rebuilds the video track and
                        // records a video clip step. Any other index rebuilds the overlay tracks
                        // and records a pip step. Both steps use the adjust_reset text as their
                        // name.
                        if (clipInfo.getTrackIndex() == 0) {
                            PreviewRefresher.rebuildVideoTrack();
                            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod",
                                    clipInfo.getId(), ResourceUtils.getString(R.string.adjust_reset)));
                        } else {
                            PreviewRefresher.rebuildPipTracks();
                            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod",
                                    clipInfo.getId(), ResourceUtils.getString(R.string.adjust_reset)));
                        }
                        PreviewRefresher.refreshPreview();
                        break;
                    }
                    case 3801:
                    case 3802:
                    case 3803:
                    case 3804:
                    case 3805:
                    case 3806:
                        // Same select-once and guarded-dismiss pattern as the volume entries, for
                        // the adjust panel. Tapping the entry already selected leaves the open
                        // panel alone.
                        if (thirdMenuAdapter.getLastSelectType() != type) {
                            thirdMenuAdapter.setSelectType(type);
                            // Opens the adjust panel. For example, a tap on 3803 passes 2803 as
                            // its type below.
                            bottomDialogManager.create(BottomAdjustDialog.class, EditActivity.this);
                            // The panel knows its value by the adjust kind 2801-2806 (brightness,
                            // contrast, temperature, vignette, saturation, sharpen), the entries'
                            // 3801-3806 in the same order.
                            bottomDialogManager.setType(type - 1000);
                            bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
                            bottomDialogManager.setOnDismissListener(() -> {
                                if (thirdMenuAdapter.getSelectType() == type) {
                                    thirdMenuAdapter.setSelectType(0);
                                }
                            });
                            bottomDialogManager.show();
                            TrackEventUtil.trackAdjustMenu(type);
                        }
                        break;
                    // 画布比例
                    case 5003:
                    case 5004:
                    case 5005:
                    case 5006:
                    case 5007:
                    case 5008:
                    case 5009:
                    case 5010:
                        // Ratio entries 5003 to 5010 go to applyRatio, which turns each into a
                        // label, an engine ratio code and an undo step.
                        applyRatio(type, position);
                        break;
                    // These two entries do nothing when tapped.
                    case 5011:
                    case 5013:
                        break;
                    case 5012:
                        // Opens the canvas background panel and highlights this entry in the third
                        // menu.
                        showCanvasBackgroundDialog();
                        thirdMenuAdapter.setSelectType(type);
                        break;
                    // 蒙版类型
                    case 10000:
                        // Entries 10000 to 10006 select mask types 0 to 6 in order. Only type 0
                        // also refreshes the preview here.
                        changeMaskType(0);
                        PreviewRefresher.refreshPreview();
                        break;
                    case 10001:
                        changeMaskType(1);
                        break;
                    case 10002:
                        changeMaskType(2);
                        break;
                    case 10003:
                        changeMaskType(3);
                        break;
                    case 10004:
                        changeMaskType(4);
                        break;
                    case 10005:
                        changeMaskType(5);
                        break;
                    case 10006:
                        changeMaskType(6);
                        break;
                    // 抠像
                    case 11000:
                        // Shows the picker and selects color index 0 in the color provider before
                        // dismissing the bottom panel.
                        videoFragment.setFrameColorPickerVisibility(View.VISIBLE, false);
                        refreshColorProvider(type);
                        bottomDialogManager.dismiss();
                        break;
                    case 11001:
                    case 11002:
                        // Selects color index 1 or 2 and hides the picker. The cutout panel opens
                        // once per entry, and its dismiss clears the highlight only while it still
                        // names that entry.
                        refreshColorProvider(type);
                        videoFragment.setFrameColorPickerVisibility(View.INVISIBLE, false);
                        if (thirdMenuPanelAdapter.getSelectType() != type) {
                            thirdMenuPanelAdapter.setSelectType(type);
                            bottomDialogManager.create(BottomCutoutDialog.class, EditActivity.this);
                            bottomDialogManager.setType(type);
                            bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
                            bottomDialogManager.setOnDismissListener(() -> {
                                if (thirdMenuPanelAdapter.getSelectType() == type) {
                                    thirdMenuPanelAdapter.setSelectType(0);
                                }
                            });
                            bottomDialogManager.show();
                        }
                        break;
                    case 11003: {
                        // Clears the color key. An open cutout panel closes, the provider shows no
                        // color, the picker is reset, and the engine clip's key is reset.
                        if (bottomDialogManager.getCurrentView() instanceof BottomCutoutDialog) {
                            bottomDialogManager.dismiss();
                        }
                        refreshColorProvider(type);
                        videoFragment.setFrameColorPickerVisibility(View.VISIBLE, false);
                        videoFragment.resetFrameColorPicker();
                        // The engine clip is looked up by the selected id, and the preview is
                        // refreshed after its color key is reset.
                        MaskHelper.resetColorKey(ClipCounter.getNvsClipById(getSelectedClipId()));
                        PreviewRefresher.refreshPreview();
                        MediaClipInfo info = EditManager.getInstance().getMediaClipInfo(getSelectedClipId());
                        if (info != null) {
                            info.setMasterKeyerColor(null);
                            // The stored clip info is brought in line with the reset engine clip:
                            // no master color, aperture 27 and intensity 0.
                            info.setAperture(27.0F);
                            info.setIntensity(0.0F);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
        }
    };

    /**
     * Installed by applyRatio the first time a ratio is applied, and removed by release. When undo
     * or redo brings back a ratio, it resizes the live window and the video and moves the ratio
     * provider's highlight.
     */
    private ResolutionUndoImpl.OnResolutionUndoListener resolutionUndoListener =
            new ResolutionUndoImpl.OnResolutionUndoListener() {
                @Override
                public void onResolutionUndo(boolean isUndo, int ratio) {
                    Log.d(TAG, "onResolutionUndo: " + ratio);
                    // Nothing is resized once the activity is finishing.
                    if (isFinishing()) {
                        return;
                    }
                    videoFragment.setLiveWindowRatio(ratio, false);
                    videoFragment.changeVideoSize(ratio);
                    if (thirdMenuPanelAdapter != null) {
                        com.chad.library.adapter.base.provider.BaseItemProvider<EditMenuItem> provider = thirdMenuPanelAdapter.provider(1);
                        if (provider instanceof RatioItemProvider) {
                            RatioItemProvider ratioProvider = (RatioItemProvider) provider;
                            ratioProvider.setRatio(ratio);
                        }
                    }
                }
            };

    /**
     * On the main thread each call reapplies AutoSize density before returning resources, so views
     * built after a rotation use the design width of the current orientation. Landscape uses the
     * auto_size_height value as the width.
     */
    @Override
    public Resources getResources() {
        // Off the main thread the resources are returned unchanged, without the density call.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return super.getResources();
        }
        int designWidth = super.getResources()
                .getInteger(landscape ? R.integer.auto_size_height : R.integer.auto_size_width);

        AutoSizeCompat.autoConvertDensity(super.getResources(), designWidth,
                true);

        return super.getResources();
    }

    /**
     * Handles picker and importer results. 666 goes to the cover dialog whatever the result code.
     * After that any non-OK result ends the call, 7 applies a canvas image, and 3 refreshes state
     * after clips were added.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 666) {
            if (coverDialog != null) {
                coverDialog.handleActivityResult(resultCode, data);
            }
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        // 7 is the canvas image import started by onPhotoSelected. A null intent does nothing.
        if (requestCode == 7) {
            if (data != null) {
                String path = data.getStringExtra("select_path");
                if (canvasBackgroundDialog != null) {
                    canvasBackgroundDialog.setCustomPath(path);
                }
                // The image is applied even when the canvas dialog is gone. applyCanvasImage
                // returns false when there is no timeline data.
                applyCanvasImage(path);
                // This MediaResourceInfo exists only to compute the resolution value for tracking.
                MediaResourceInfo mediaItem = new MediaResourceInfo();
                // Type 1 is set on the throwaway item only so getResolutionInfo can describe the
                // picked file for the event.
                mediaItem.path = path;
                mediaItem.type = 1;
                TrackEventUtil.trackEvent("import_data", "im_suc_num", null, null);

                TrackEventUtil.trackEvent("import_data", "im_suc_resolution",
                        "im_suc_resolution_value", new JSONArray()
                                .put(TrackEventUtil.getResolutionInfo(mediaItem))
                                .toString());
                TrackEventUtil.trackCanvasImportSuccess();
            }
            return;
        }

        // 3 is the add-clips picker opened by onAddClick. The main track has grown, so the cached
        // duration and the canvas entry state are refreshed, and the picker's extras are tracked.
        // data must be non-null here.
        if (requestCode == 3) {
            timelineDuration = EditManager.getInstance().getMainTrackDuration();
            refreshCanvasMenuState();
            trackImportResult(data.getExtras());
        }
    }

    /**
     * Back closes the topmost open thing, in a fixed order: cover picker, full screen, transition
     * panel, text panel, sticker panel, canvas background, then the stacked bottom layers in
     * handleBackInPanels. Only when none is open is edit_back tracked and the activity allowed to
     * go back.
     */
    @Override
    public void onBackPressed() {
        if (coverDialog != null && coverDialog.isAttached()) {
            coverDialog.dismissWithAnimation();
            return;
        }
        if (exitFullScreen()) {
            return;
        }
        if (transitionDialog != null && transitionDialog.isAttached()) {
            transitionDialog.dismissWithAnimation();
            return;
        }

        if (textDialog != null && textDialog.isShowing()) {
            textDialog.dismiss();
            return;
        }
        if (stickerDialog != null && stickerDialog.isShowing()) {
            stickerDialog.dismiss();
            return;
        }
        if (canvasBackgroundDialog != null && canvasBackgroundDialog.isShowing()) {
            canvasBackgroundDialog.dismiss();
            return;
        }
        if (handleBackInPanels()) {
            return;
        }

        TrackEventUtil.trackEvent("edit_page", "edit_back", null, null);
        super.onBackPressed();
    }

    /**
     * Only reports the click to the Sensors analytics helper. The buttons' work is done in
     * onViewClick.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reapplies the AutoSize design width for the new orientation. On a switch to portrait a new
     * main menu adapter is built from the presenter's items, given the click listener again and
     * set on the list.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        AutoSizeConfig.getInstance()
                .setDesignWidthInDp(getResources().getInteger(landscape ? R.integer.auto_size_height
                        : R.integer.auto_size_width));
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomMenuAdapter = new MenuPanelAdapter();
            bottomMenuAdapter.addItemProvider(new PlainItemProvider());
            bottomMenuAdapter.setList(editPresenter.getMainMenuItems());
            bottomMenuAdapter.setOnItemClickListener(mainMenuClickListener);
            recyclerBottomMenuList.setAdapter(bottomMenuAdapter);
        }
    }

    /**
     * Calls release, whose destroyed flag makes it a no-op if onStop already ran it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Back while the record panel is visible stops a running recording through toggleAudioRecord
     * or cancels an idle one. Back while export settings are open dismisses them. Both return
     * false without calling super; other keys and cases get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rl_audio_record.getVisibility() == View.VISIBLE) {
                AudioRecorder recorder = AudioRecorder.getInstance();
                if (recorder.isRecording()) {
                    toggleAudioRecord();
                } else {
                    recorder.cancelRecord();
                }
                return false;
            }

            if (exportSettingDialog != null) {
                dismissExportSettingDialog();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the shared streaming context and clears its cached resources while the screen is
     * hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (streamingContext != null) {
            streamingContext.stop();
            streamingContext.clearCachedResources(true);
        }
    }

    /**
     * Each resume posts an autosave run 10 seconds later, without saving now, and re-checks the
     * remove-Pro button for the project's current assets.
     */
    @Override
    public void onResume() {
        super.onResume();
        scheduleAutoSave(false);
        refreshRemoveProButton();
    }

    /**
     * Saves when saveProject finds something to save and cancels any recording. When the activity
     * is finishing, release runs here instead of waiting for onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveProject();
        AudioRecorder.getInstance().cancelRecord();
        // 如果是主动退出编辑界面
        if (isFinishing()) {
            release();
        }
    }

    /**
     * After an undo or redo step: a toast with the step's name (apply-to-all steps get their own
     * icon) and a preview refresh. Then the selection is realigned, the open panels are refreshed,
     * the mask panel is synced, and the rectangle visibility is reset for the selected clip.
     */
    @Override
    public void onUndoRedo(UndoInfo undoInfo, boolean undo) {
        if (undoInfo != null && !TextUtils.isEmpty(undoInfo.optName)) {
            int drawable;
            if (undo) {
                drawable = R.drawable.ic_vector_toast_undo;
            } else {
                drawable = R.drawable.ic_vector_toast_redo;
            }
            // Recognized by its display name, which must equal the localized apply_to_all string.
            if (undoInfo.optName.equals(ResourceUtils.getString(R.string.apply_to_all))) {
                drawable = R.drawable.ic_vector_toast_apply;
            }
            mToastTextView.showNewToast(drawable, undoInfo.optName);
        }

        PreviewRefresher.refreshPreview();
        if (timelineAdapter == null) {
            return;
        }

        timelineAdapter.notifyDataChanged();
        // The step selected what it brought back (or nothing) in EditManager only. Outside the
        // effect panel, which works on that selection, it is again the timeline's: a clip's menu
        // acts on that clip and Text or Effect from the main menu adds a new item.
        if (effectDialog == null) {
            setSelectClip(timelineAdapter.getSelectedClipId());
        }
        TimelineClip clip = timelineAdapter.getSelectedClip();
        // The open bottom panel is pointed at the clip the step left selected.
        if (bottomDialogManager != null && clip != null) {
            bottomDialogManager.setClip(clip);
        }
        refreshBottomPanels();

        refreshMaskMenuAfterUndo(undoInfo);

        if (clip != null) {
            refreshDrawRectVisibility(clip);
        }
    }

    @Override
    public void onUndoStackChange(int undoStackSize, int redoStackSize) {
        Log.d(TAG, "onUndoStackChange: undoStackSize:" + undoStackSize + " redoStackSize:"
                + redoStackSize);
        syncStamp(EditManager.getInstance().getCurrentStamp());
        refreshRemoveProButton();
        if (timelineAdapter == null) {
            return;
        }

        long start = timelineAdapter.getMaxDuration();
        long duration = EditManager.getInstance().getMainTrackDuration();
        // The filler logic runs only on the first call (lastStart 0), when the old span was past
        // the old main duration, or when the new span is past the new main duration. In every
        // other case the cached values are simply updated at the bottom.
        if (start != lastStart || duration != timelineDuration) {
            if (lastStart == 0 || lastStart > timelineDuration || start > duration) {
                lastStart = start;
                timelineDuration = duration;
                List list = EditManager.getInstance().getTimelineData().getClipInfoData(0);
                // An empty track 0 leaves the caches already updated and touches nothing else.
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }
                // 主轨道末尾的黑场片段
                MediaClipInfo oldBlackInfo = (MediaClipInfo) list.get(list.size() - 1);

                // Span past the main track: the filler covers the gap. For example, a main
                // duration of 5,000,000 and a span of 8,000,000 give a filler with in point
                // 5,000,000, duration and trim out 3,000,000, and out point 8,000,000.
                if (lastStart > timelineDuration) {
                    MediaClipInfo newClipInfo;
                    // An existing filler at the end is reused. Otherwise a new clip is appended
                    // with the last clip's path, zero scale on both axes and zero volume.
                    if (oldBlackInfo.getType() == ClipType.TYPE_CLIP_BLACK_REGION) {
                        newClipInfo = oldBlackInfo;
                    } else {
                        newClipInfo = new MediaClipInfo();
                        newClipInfo.setPath(oldBlackInfo.getPath());
                        newClipInfo.setScaleX(0);
                        newClipInfo.setScaleY(0);
                        newClipInfo.setVolume(0.0F);
                        newClipInfo.setType(ClipType.TYPE_CLIP_BLACK_REGION);
                        EditManager.getInstance().getTimelineData().getClipInfoData(0).add(newClipInfo);
                    }
                    newClipInfo.setInPoint(timelineDuration);
                    long blackDuration = lastStart - newClipInfo.getInPoint();
                    newClipInfo.setDuration(blackDuration);
                    newClipInfo.setOutPoint(lastStart);
                    newClipInfo.setTrimOut(blackDuration);
                    UndoManager.getInstance().updateCurrentAfterBlackRegionChanged();
                } else if (oldBlackInfo.getType() == ClipType.TYPE_CLIP_BLACK_REGION) {
                    list.remove(oldBlackInfo);
                    UndoManager.getInstance().updateCurrentAfterBlackRegionChanged();
                }
                // The video track is rebuilt. If the playhead is now past the last frame (duration
                // - 1), it is moved back to that frame in both the engine and the timeline view.
                PreviewRefresher.rebuildVideoTrack();
                if (timeline != null) {
                    long edge = timeline.getDuration() - 1;
                    if (EditManager.getInstance().getCurrentStamp() > edge) {
                        PreviewRefresher.seekTo(edge);
                        syncStamp(edge);
                    }
                }
                return;
            }
        }
        lastStart = start;
        timelineDuration = duration;
    }

    /**
     * Click handler for the layout buttons, chosen by view id. Export settings, export, subscribe
     * and Pro export drop repeated rapid taps through ClickGuard.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            // Close first leaves full screen; only outside full screen does it track edit_back and
            // finish.
            case R.id.btn_back:
                if (exitFullScreen()) {
                    return;
                }
                TrackEventUtil.trackEvent("edit_page", "edit_back", null, null);
                finish();
                break;
            case R.id.btn_export_setting:
                if (ClickGuard.isRapidTap()) {
                    return;
                }
                dismissTransitionDialog();
                closeThirdMenu();
                toggleExportSetting();
                break;
            // Closes the third menu, starts export with its space and permission checks, then
            // clears any transition selection.
            case R.id.btn_export: {
                if (ClickGuard.isRapidTap()) {
                    return;
                }
                closeThirdMenu();
                export();
                clearTransitionSelection();
                break;
            }
            case R.id.btn_audio_record: {
                toggleAudioRecord();
                break;
            }
            case R.id.btn_audio_record_close: {
                AudioRecorder.getInstance().cancelRecord();
                break;
            }

            //画布操作
            case R.id.tv_menu_canvas: {
                // Canvas background entry of the canvas second menu; refreshCanvasMenuState
                // disables it when the playhead is past the main track.
                showCanvasBackgroundDialog();
                TrackEventUtil.trackEvent("canvas_data", "canvas_background", null, null);
                break;
            }
            // Same ratio panel as the 5001 second-menu entry.
            case R.id.tv_menu_ratio: {
                onMenuSelected(5001);
                showThirdMenu(5001);
                TrackEventUtil.trackEvent("canvas_data", "canvas_ratio", null, null);
                break;
            }
            case R.id.tv_menu_giphy: {
                showGiphyDialog();
                break;
            }
            case R.id.tv_menu_sticker: {
                showStickerDialog();
                break;
            }
            // Any open color-key panel closes first (state 0). Then, with a key frame selected,
            // the button removes it; otherwise it adds a key frame at the playhead.
            case R.id.iv_key_frame: {
                onCutoutStateChanged(0);
                if (selectedKeyFrame != -1) {
                    removeKeyFrame();
                    TrackEventUtil.trackEvent("clip_data", "clips_key_frame",
                            "clips_key_frame_type", "minus", true);
                    trackKeyFrame("clips_key_frame_minus", "minus_key_clip_type");
                } else {
                    updateOrAddKeyFrame(false);
                    TrackEventUtil.trackEvent("clip_data", "clips_key_frame",
                            "clips_key_frame_type", "plus", true);
                    trackKeyFrame("clips_key_frame_plus", "plus_key_clip_type");
                }
                break;
            }
            // 关闭二级画布面板
            case R.id.btn_second_canvas_close:
                // The close buttons each drop back one layer of the bottom menus.
                closeCanvasMenu();
                break;
            // 关闭二级贴纸面板
            case R.id.btn_second_sticker_close:
                closeStickerMenu();
                break;
            // 关闭二级面板
            case R.id.btn_second_close:
                clearSelectionAndCloseSecondMenu();
                break;
            // 关闭三级面板
            case R.id.btn_third_close:
                closeThirdMenu();
                break;
            // Opens the subscribe page with edit as the source page.
            case R.id.btn_remove_pro_assert:
                if (ClickGuard.isRapidTap()) {
                    return;
                }
                ARouter.getInstance().build("/module_subscribe/subscribe").withString("from_page", "edit").navigation(this);
                break;
            // Closes the transition and third menus, then checks Pro assets before showing export
            // settings.
            case R.id.btn_remove_pro_export:
                if (ClickGuard.isRapidTap()) {
                    return;
                }
                dismissTransitionDialog();
                closeThirdMenu();
                checkProAssertBeforeExport();
                break;
            default:
                break;
        }
    }

    /**
     * On the first focus change it finds the system navigation bar background and makes it
     * transparent. On each change it then picks the window color: the plain background when
     * focused with neither the second menu nor the canvas menu shown, the menu color otherwise.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (navigationBarBackground == null) {
            navigationBarBackground = getWindow().findViewById(android.R.id.navigationBarBackground);
            if (navigationBarBackground != null) {
                navigationBarBackground.setAlpha(0f);
                navigationBarBackground.setBackgroundColor(0);
            }
        }

        updateWindowBackground(hasFocus && llSecondMenu.getVisibility() != View.VISIBLE
                && llSecondMenuCanvas.getVisibility() != View.VISIBLE);
    }

    /**
     * Closes the innermost open bottom layer, in order: settings fragment, third menu, canvas
     * menu, sticker menu, second menu. Returns whether it closed one.
     */
    private boolean handleBackInPanels() {
        if (isBottomSettingShowing()) {
            hideBottomSetting();
            return true;
        }
        if (llThirdMenu.getVisibility() == View.VISIBLE) {
            closeThirdMenu();
            return true;
        }

        if (llSecondMenuCanvas.getVisibility() == View.VISIBLE) {
            closeCanvasMenu();
            return true;
        }
        if (clSecondMenuSticker.getVisibility() == View.VISIBLE) {
            closeStickerMenu();
            return true;
        }
        if (llSecondMenu.getVisibility() == View.VISIBLE) {
            clearSelectionAndCloseSecondMenu();
            return true;
        }

        return false;
    }

    /**
     * Screen mode 1 is the state onScreenModeChanged lays out as full screen. This leaves it and
     * returns true, or returns false when not in it.
     */
    private boolean exitFullScreen() {
        if (videoFragment.getScreenMode() == 1) {
            videoFragment.changeScreenMode();
            return true;
        }
        return false;
    }

    /**
     * Returns true when nothing is selected. With a selection, the playhead must be more than
     * 100000 units past the clip's in point and more than 100000 before its end. For example, with
     * in point 0 and duration 1,000,000, a stamp of 50,000 fails with a toast and 500,000 passes.
     */
    private boolean canSplitAtCurrentStamp() {
        TimelineClip selectClip = timelineAdapter.getSelectedClip();

        if (selectClip != null) {
            // 播放头距片段两端需超过 0.1 秒才可分割
            boolean availableSplit =
                    EditManager.getInstance().getCurrentStamp() - selectClip.getInPoint() > 100000
                            && (selectClip.getInPoint() + selectClip.getClipDuration()
                            - EditManager.getInstance().getCurrentStamp()) > 100000;
            if (!availableSplit) {
                ToastUtils.show(this, R.string.toast_split_clip_short);
                return false;
            }
        }

        return true;
    }

    /**
     * Reports the flags only when the third menu is visible with a transform type (2005, 8002 or
     * 9005) selected. The flags are reset in every case, so nothing carries over to the next
     * panel.
     */
    private void trackTransformOnClose() {
        if (llThirdMenu.getVisibility() == View.VISIBLE && thirdMenuAdapter != null) {
            if (thirdMenuAdapter.getSelectType() == 2005 || thirdMenuAdapter.getSelectType() == 8002 ||
                    thirdMenuAdapter.getSelectType() == 9005) {
                if (clipFlipHorizontal) {
                    TrackEventUtil.trackEvent("clip_data", "clip_transform",
                            "clip_transform_type", "horizontal");
                }
                if (clipFlipVertical) {
                    TrackEventUtil.trackEvent("clip_data", "clip_transform",
                            "clip_transform_type", "vertical");
                }
                if (clipRotated) {
                    TrackEventUtil.trackEvent("clip_data", "clip_transform",
                            "clip_transform_type", "rotate");
                }

                if (overlayFlipHorizontal) {
                    TrackEventUtil.trackEvent("overlay_data", "overlay_transform",
                            "overlay_transform_type", "horizontal");
                }
                if (overlayFlipVertical) {
                    TrackEventUtil.trackEvent("overlay_data", "overlay_transform",
                            "overlay_transform_type", "vertical");
                }
                if (overlayRotated) {
                    TrackEventUtil.trackEvent("overlay_data", "overlay_transform",
                            "overlay_transform_type", "rotate");
                }
            }
        }
        resetTransformFlags();
    }

    private void resetTransformFlags() {
        clipFlipHorizontal = false;
        clipFlipVertical = false;
        clipRotated = false;

        overlayFlipHorizontal = false;
        overlayFlipVertical = false;
        overlayRotated = false;
    }

    /**
     * Tears down once. It cancels autosave posts, detaches the presenter, releases the timeline
     * controller, and resets the EditManager and UndoManager singletons so nothing from this
     * project outlives the screen. It also unhooks the listeners and cancels recording.
     */
    private void release() {
        if (destroyed) {
            return;
        }

        destroyed = true;

        if (autoSaveHandler != null) {
            autoSaveHandler.removeCallbacksAndMessages(null);
        }

        if (editPresenter != null) {
            editPresenter.detach();
        }

        if (timelineController != null) {
            timelineController.release();
        }

        EditManager.getInstance().release();
        UndoManager.getInstance().reset();
        UndoManager.getInstance().removeUndoRedoListener(this);
        ResolutionUndoImpl.setOnResolutionUndoListener(null);
        AudioRecorder.getInstance().cancelRecord();
    }

    private void dismissBottomDialog() {
        bottomDialogManager.dismiss();
    }

    /**
     * Sets the current main clip's canvas background image through ClipCounter. On success it
     * records a canvas step with id "0" and re-seeks so the preview redraws. Returns false with no
     * timeline data or when ClipCounter reports failure.
     */
    private boolean applyCanvasImage(String path) {
        if (EditManager.getInstance().getTimelineData() == null) {
            return false;
        }

        boolean setSuccess = ClipCounter.setBackgroundImage(timeline, path, EditManager.getInstance()
                .getTimelineData().getClipInfo(0, videoFragment.getCurrentVideoClipIndex()));
        if (setSuccess) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_canvas_clip_mod", String.valueOf(0),
                    ResourceUtils.getString(R.string.bottom_canvas_format_album)));
            videoFragment.seekTimeline(EditManager.getInstance().getCurrentStamp(), 0);
        }

        return setSuccess;
    }

    /**
     * Blur counterpart of applyCanvasImage, with the same undo step and re-seek on success.
     * onBlurSelected returns its result to the canvas dialog.
     */
    private boolean applyCanvasBlur(int blurLevel) {
        if (EditManager.getInstance().getTimelineData() == null) {
            return false;
        }

        boolean setSuccess = ClipCounter.setBackgroundBlur(timeline, blurLevel, EditManager.getInstance()
                .getTimelineData().getClipInfo(0, videoFragment.getCurrentVideoClipIndex()));
        if (setSuccess) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_canvas_clip_mod", String.valueOf(0),
                    ResourceUtils.getString(R.string.bottom_canvas_format_blur)));
            videoFragment.seekTimeline(EditManager.getInstance().getCurrentStamp(), 0);
        }

        return setSuccess;
    }

    private void hideBottomDialog() {
        bottomDialogManager.hide();
    }

    /**
     * Hides the keyboard, removes the fragment with a slide-out, and nulls the field so the back
     * key and the next open start fresh. commitAllowingStateLoss lets this run even after state
     * has been saved.
     */
    private void dismissExportSettingDialog() {
        if (exportSettingDialog == null) {
            return;
        }

        KeyboardUtils.hideKeyboard(this);

        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.setCustomAnimations(0, R.anim.bottom_to_down_slide_in);
        beginTransaction.remove(exportSettingDialog);
        beginTransaction.commitAllowingStateLoss();

        exportSettingDialog = null;
    }

    /**
     * Forwards the import figures that the picker put into its result extras, as the same set of
     * events trackImportSuccess sends for a new project. data must be non-null.
     */
    private void trackImportResult(Bundle data) {
        Map<String, String> params = new HashMap<>();
        params.put("im_suc_scene", data.getString("im_suc_scene"));
        params.put("im_suc_clips_video", data.getString("im_suc_clips_video"));
        params.put("im_suc_clips_pic", data.getString("im_suc_clips_pic"));
        params.put("im_suc_clips_material", data.getString("im_suc_clips_material"));
        params.put("im_suc_clips_time", data.getString("im_suc_clips_time"));
        params.put("im_suc_clips_type", data.getString("im_suc_clips_type"));
        params.put("im_suc_clips", data.getString("im_suc_clips"));

        TrackEventUtil.trackEvent("import_data", "im_suc_num", null, null);

        TrackEventUtil.trackEvent("import_data", "im_suc_resolution",
                "im_suc_resolution_value", data.getString("im_suc_resolution_value"));

        TrackEventUtil.trackEvent("import_data", "im_suc_video",
                "im_suc_video_type_value", data.getString("im_suc_video_type_value"));

        TrackEventUtil.trackEvent("import_data", "im_suc_video_code",
                "im_suc_video_code_type", data.getString("im_suc_video_code_type"));

        TrackEventUtil.trackEvent("import_data", "im_suc", params);
    }

    /**
     * Effects and graffiti get no rectangle. For other clips the rectangle shows when the playhead
     * lies in [in point, in point + (end - start)], ends included. For example, with in point
     * 1,000,000, start 0 and end 2,000,000, stamp 3,000,000 shows it and 3,000,001 hides it.
     */
    private void refreshDrawRectVisibility(TimelineClip clip) {
        if (clip instanceof FxEffectClipInfo) {
            return;
        }
        if (clip.getType() == ClipType.TYPE_CLIP_GRAFFITI) {
            return;
        }
        long stamp = EditManager.getInstance().getCurrentStamp();

        if (clip.getInPoint() <= stamp && clip.getInPoint() + (clip.getEnd() -
                clip.getStart()) >= stamp) {
            videoFragment.setDrawRectVisible(View.VISIBLE);
        } else {
            videoFragment.setDrawRectVisible(View.GONE);
        }
    }

    // 记录选中片段的翻转和旋转状态，用于关闭面板时打点
    private void recordTransformState(int menuItemType, TimelineClip selectClip) {
        // 2005 reads a main media clip (a negative scale counts as flipped), 8002 a sticker's flip
        // flags, and 9005 an overlay into the overlay flags. Any other type clears all flags,
        // while a clip of an unexpected kind leaves them unchanged.
        if (menuItemType == 2005) {
            if (selectClip instanceof MediaClipInfo) {
                MediaClipInfo mediaClipInfo = (MediaClipInfo) selectClip;
                clipFlipHorizontal = mediaClipInfo.getScaleX() < 0;
                clipFlipVertical = mediaClipInfo.getScaleY() < 0;
                clipRotated = mediaClipInfo.getRotateAngle() != 0;
            }
        } else if (menuItemType == 8002) {
            if (selectClip instanceof StickerInfo) {
                StickerInfo stickerInfo = (StickerInfo) selectClip;
                clipFlipHorizontal = stickerInfo.isHorizontalFlip();
                clipFlipVertical = stickerInfo.isVerticalFlip();
                clipRotated = stickerInfo.getRotation() != 0;
            }
        } else if (menuItemType == 9005) {
            if (selectClip instanceof MediaClipInfo) {
                MediaClipInfo mediaClipInfo = (MediaClipInfo) selectClip;
                overlayFlipHorizontal = mediaClipInfo.getScaleX() < 0;
                overlayFlipVertical = mediaClipInfo.getScaleY() < 0;
                overlayRotated = mediaClipInfo.getRotateAngle() != 0;
            }
        } else {
            resetTransformFlags();
        }
    }

    /**
     * After a clip-modification step while the mask panel (2007 or 9014) is open, it shows the
     * mask of the step's clip and syncs the mask provider's type and reverse flag. A clip with no
     * mask gets type 0 and reverse off.
     */
    private void refreshMaskMenuAfterUndo(UndoInfo undoInfo) {
        if (undoInfo != null) {
            String optType = undoInfo.optType;
            if (optType == "opt_video_clip_mod" || optType == "opt_pip_clip_mod") {
                if (thirdMenuPanelAdapter != null && (thirdMenuPanelAdapter.getPanelType() == 2007
                        || thirdMenuPanelAdapter.getPanelType() == 9014)) {
                    ClipMaskInfo maskInfo = EditManager.getInstance().getTimelineData()
                            .getClipMaskInfoById(undoInfo.clipId);
                    videoFragment.showMask(undoInfo.clipId);
                    ivKeyFrame.setVisibility(View.GONE);
                    com.chad.library.adapter.base.provider.BaseItemProvider<EditMenuItem> mask = thirdMenuPanelAdapter.provider(2);
                    if (mask instanceof MaskItemProvider) {
                        MaskItemProvider maskEntity = (MaskItemProvider) mask;
                        maskEntity.setMaskType(maskInfo != null ? maskInfo.getMaskType() : 0);
                        maskEntity.setReverse(maskInfo != null ? maskInfo.isReverse() : false);
                    }
                }
            }
        }
    }

    /**
     * Labels the key-frame event with a string resource chosen by the selected clip's type code:
     * 1, 2, 5, and 9 or 14 have labels. Other types send an empty label, and no selection sends
     * nothing.
     */
    private void trackKeyFrame(String fromName, String fromValue) {
        TimelineClip clip = timelineAdapter.getSelectedClip();
        if (clip == null) {
            return;
        }
        String type = "";
        switch (clip.getType()) {
            case 1:
                type = getString(R.string.camera_video);
                break;
            case 2:
                type = getString(R.string.bottom_toolbar_sticker);
                break;
            case 5:
                type = getString(R.string.bottom_toolbar_text);
                break;
            case 9:
            case 14:
                type = getString(R.string.bottom_toolbar_pip);
                break;
            default:
                break;
        }

        TrackEventUtil.trackKeyFrame(fromName, fromValue, type);
    }

    /**
     * Maps a ratio entry to a label and an engine ratio code: 5003 none/0, 5004 9:16/4, 5005
     * 16:9/1, 5006 4:5/64, 5007 1:1/2, 5008 3:4/16, 5009 4:3/8, 5010 2.39:1/2048. An unknown type
     * gives -1 and a null label.
     */
    private void applyRatio(int type, int index) {
        String size;
        int intType;
        switch (type) {
            case 5003:
                size = "none";
                intType = 0;
                break;
            case 5004:
                size = "9:16";
                intType = 4;
                break;
            case 5005:
                size = "16:9";
                intType = 1;
                break;
            case 5006:
                size = "4:5";
                intType = 64;
                break;
            case 5007:
                size = "1:1";
                intType = 2;
                break;
            case 5008:
                size = "3:4";
                intType = 16;
                break;
            case 5009:
                size = "4:3";
                intType = 8;
                break;
            case 5010:
                size = "2.39:1";
                intType = 2048;
                break;
            default:
                size = null;
                intType = -1;
                break;
        }

        // The ratio provider's highlight moves even for -1, before the known-ratio check below.
        if (thirdMenuPanelAdapter != null) {
            com.chad.library.adapter.base.provider.BaseItemProvider<EditMenuItem> sizeModel = thirdMenuPanelAdapter.provider(1);
            if (sizeModel instanceof RatioItemProvider) {
                RatioItemProvider ratio = (RatioItemProvider) sizeModel;
                ratio.setRatio(intType);
            }
        }

        // A known ratio resizes the live window and the video, is stored in the timeline data, and
        // is recorded as an undo step carrying the code as its id. The resolution undo listener is
        // installed the first time.
        if (intType >= 0) {
            videoFragment.setLiveWindowRatio(intType, false);
            videoFragment.changeVideoSize(intType);
            EditManager.getInstance().getTimelineData().setMakeRatio(intType);
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_resolution_clip_mod",
                    String.valueOf(intType), size));
            if (ResolutionUndoImpl.getResolutionUndoListener() == null) {
                ResolutionUndoImpl.setOnResolutionUndoListener(resolutionUndoListener);
            }
        }
        TrackEventUtil.trackEvent("canvas_data", "canvas_ratio_apply",
                "canvas_ratio_apply_type", size);
    }

    /**
     * Brings the open panels in line with the selection. The effect panel reinitializes. The
     * filter panel reselects for a main-track clip and closes for anything else. An attached
     * transition panel reselects its tab.
     */
    private void refreshBottomPanels() {
        TimelineClip timelineClip = timelineAdapter.getSelectedClip();
        boolean isVideoClip = timelineClip != null && (timelineAdapter.getSelectedClip().getType() == ClipType.TYPE_CLIP_VIDEO
                || timelineAdapter.getSelectedClip().getType() == ClipType.TYPE_CLIP_IMAGE);

        Fragment fragment = fragmentManager.findFragmentByTag("BottomSetting");
        if (fragment instanceof EffectDialog) {// 特效
            ((EffectDialog) fragment).reInit();
        }

        if (fragment instanceof FilterDialog) {// 滤镜
            if (isVideoClip) {
                ((FilterDialog) fragment).initSelect();
            } else {
                hideBottomSetting();
            }
        }

        if (transitionDialog != null && transitionDialog.isAttached()) {// 转场
            transitionDialog.selectCurrentTab();
        }
    }

    /**
     * Maps color-key entries to color provider indexes: 11000 and 11003 to 0, 11001 to 1, 11002 to
     * 2; 11003 also marks no color. The cast expects provider(3) to be the ColorItemProvider.
     */
    private void refreshColorProvider(int pos) {
        ColorItemProvider entity = (ColorItemProvider) thirdMenuPanelAdapter.provider(3);
        if (entity != null) {
            if (11000 == pos) {
                entity.setSelectedIndex(0);
            } else if (11001 == pos) {
                entity.setSelectedIndex(1);
            } else if (11002 == pos) {
                entity.setSelectedIndex(2);
            } else if (11003 == pos) {
                entity.setSelectedIndex(0);
                entity.setNoColor(true);
            }
        }
    }

    /**
     * Saves only when there is an undo step, the project is new, or the cover changed. The
     * duration and a clone of the timeline data are copied into the project on the calling thread;
     * the cover store write then runs on the app executor. A finishing activity also shows a save
     * toast.
     */
    private void saveProject() {
        if (UndoManager.getInstance().getLastUndoInfo() != null ||
                isNewProject || projectModified) {
            if (isFinishing()) {
                ToastUtils.show(AppDelegate.getInstance().getContext(),
                        ResourceUtils.getString(R.string.edit_save_project));
            }

            if (project != null) {
                projectSaved = true;
                projectModified = false;
                project.setDuration(EditManager.getInstance().getDuration());
                // A clone is stored, so the project holds its own copy rather than the live
                // timeline data object.
                project.setDataSource(EditManager.getInstance().getTimelineData().clone());

                AppDelegate.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ProjectCoverStore.save(project);
                    }
                });
            }
        }
    }

    /**
     * Selects the first main-track clip whose [in point, in point + duration] contains the
     * timeline view's position. Both ends count, so at a cut between two clips the earlier one is
     * chosen.
     */
    private void selectClipAtCurrentPosition() {
        float currentTime = timelineView.getCurrentPosition();
        for (TimelineClip clip : timelineAdapter.getMainTrack().getClips()) {
            if (clip.getInPoint() <= currentTime && clip.getInPoint() + clip.getClipDuration() >=
                    currentTime) {
                setSelectClip(clip.getId());
                break;
            }
        }
    }

    /**
     * Shows the overlay animation panel for the selected clip and switches the window to the menu
     * background color. The arrange and blending panels below follow the same steps.
     */
    private void showPipAnimation() {
        bottomDialogManager.create(BottomPipAnimationView.class, this);
        bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
        bottomDialogManager.show();
        updateWindowBackground(false);
    }

    private void showPipArrange() {
        bottomDialogManager.create(BottomPipArrangeView.class, this);
        bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
        bottomDialogManager.show();
        updateWindowBackground(false);
    }

    private void showPipBlending() {
        bottomDialogManager.create(BottomPipBlendingView.class, this);
        bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
        bottomDialogManager.show();
        updateWindowBackground(false);
    }

    /**
     * Shows the panel only when the preview has a current main clip and the streaming context
     * exists. The panel gets that clip's index and file path.
     */
    private void showCanvasBackgroundDialog() {
        if (canvasBackgroundDialog == null) {
            canvasBackgroundDialog = new CanvasBackgroundDialog();
        }
        NvsClip nvsClip = videoFragment.getCurrentMainVideoClip();
        if (nvsClip != null && streamingContext != null) {
            canvasBackgroundDialog.show(getSupportFragmentManager(),
                    videoFragment.getCurrentVideoClipIndex(), nvsClip.getFilePath());
        }
    }

    /**
     * Playback stops only when the effect panel is not already showing. An open effect panel just
     * reinitializes. Otherwise a new one goes into the BottomSetting slot, and its destroy
     * listener drops the selection if it is an effect clip.
     */
    private void showEffectDialog() {
        Fragment dialogFragment = fragmentManager.findFragmentByTag("BottomSetting");
        if (!(dialogFragment instanceof EffectDialog)) {
            if (videoFragment.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                videoFragment.stopPlay();
            }
        }

        dialogFragment = fragmentManager.findFragmentByTag("BottomSetting");
        if (dialogFragment instanceof EffectDialog) {
            ((EffectDialog) dialogFragment).reInit();
        } else {
            effectDialog = new EffectDialog();
            effectDialog.setOnDestroyListener(dialog -> {
                effectDialog = null;
                String selectedId = EditManager.getInstance().getSelectedClipId();
                if (selectedId == null || EditManager.getInstance().getTimelineData() == null) {
                    return;
                }
                // The selection is an effect clip: it goes with the panel.
                if (EditManager.getInstance().getTimelineData().getEffectClipInfoById(selectedId) != null) {
                    setSelectClip(null);
                }
            });
            showBottomSetting(effectDialog);
        }
    }

    /**
     * Toggles the export settings strip, with both toggles kept in the same selected state and the
     * arrow animation turning the matching way. Opening it tracks export_1080P.
     */
    private void toggleExportSetting() {
        if (mExportSettingView.getExportVisibility() == View.VISIBLE) {
            mBtnExportSetting.setSelected(false);
            mIvExportSettingDown.setSelected(false);
            mExportSettingView.setExportVisibility(View.GONE);
            Animation exportSettingTurnDown = AnimationUtils.loadAnimation(this, R.anim.export_rorate_down);
            mIvExportSettingDown.setAnimation(exportSettingTurnDown);
        } else {
            mBtnExportSetting.setSelected(true);
            mIvExportSettingDown.setSelected(true);
            mExportSettingView.setExportVisibility(View.VISIBLE);
            Animation exportSettingTurnUp = AnimationUtils.loadAnimation(this, R.anim.export_rorate_up);
            mIvExportSettingDown.setAnimation(exportSettingTurnUp);
            TrackEventUtil.trackEvent("export_data", "export_1080P", "", "");
        }
    }

    /**
     * When the project has Pro assets and the user is not Pro, the remove-assets dialog shows
     * first. Both removing the assets and unlocking Pro continue to the export settings.
     */
    private void checkProAssertBeforeExport() {
        ArrayList<ProAssert> proAssert = ProAssertHelper.getProAssert();
        if (proAssert.size() > 0 && !VipManager.getInstance().isPro()) {
            RemoveProAssertDialog dialog = new RemoveProAssertDialog();
            dialog.setData(proAssert);
            dialog.showNow(getSupportFragmentManager(), "RemoveProAssertDialog");
            dialog.setRemoveProAssertListener(new RemoveProAssertDialog.RemoveProAssertListener() {
                @Override
                public void onAssertRemoved() {
                    // The Pro assets are gone from the project: the panels show it, and the
                    // export goes on.
                    refreshBottomPanels();
                    showExportSettingDialog();
                }

                @Override
                public void onProUnlocked() {
                    showExportSettingDialog();
                }
            });
        } else {
            showExportSettingDialog();
        }
    }

    /**
     * Reuses one fragment instance. It closes the text, GIF, sticker and canvas panels, puts the
     * fragment into fl_file_layout with a slide-up, and wires export, dismiss and rename.
     */
    private void showExportSettingDialog() {
        if (exportSettingDialog == null) {
            exportSettingDialog = new ExportSettingDialog();
        }
        //导出前关闭其他的面板
        dismissTextDialog();
        dismissGiphyDialog();
        dismissStickerDialog();
        dismissCanvasBackgroundDialog();

        exportSettingDialog.setProjectName(project.getName());
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.setCustomAnimations(R.anim.bottom_to_up_slide_out, 0);
        beginTransaction.replace(R.id.fl_file_layout, exportSettingDialog).commitAllowingStateLoss();

        exportSettingDialog.setExportSettingListener(new ExportSettingDialog.ExportSettingListener() {
            @Override
            public void onExportClick() {
                export();
            }

            @Override
            public void dismiss() {
                dismissExportSettingDialog();
            }

            @Override
            public void onProjectNameChanged(String name) {
                // A rename is saved on the app executor, which then posts save_project_success
                // with the project.
                AppDelegate.getInstance().getExecutor().execute(() -> {
                    ProjectCoverStore.saveWithName(name, project);
                    LiveEventBus.get("save_project_success").post(project);
                });
            }
        });
    }

    /**
     * Playback stops only when the filter panel is not already up. An open filter panel reselects.
     * Otherwise a new one is placed, and its callbacks clear filterDialog and filterDialogShowing
     * on destroy and show the apply-to-all toast on change.
     */
    private void showFilterDialog() {
        Fragment dialogFragment = fragmentManager.findFragmentByTag("BottomSetting");
        if (!(dialogFragment instanceof FilterDialog)) {
            if (videoFragment.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                videoFragment.stopPlay();
            }
        }

        dialogFragment = fragmentManager.findFragmentByTag("BottomSetting");
        if (dialogFragment instanceof FilterDialog) {
            ((FilterDialog) dialogFragment).initSelect();
            filterDialogShowing = true;
        } else {
            filterDialog = new FilterDialog();
            //滤镜
            filterDialog.setOnFilterListener(new FilterDialog.OnFilterListener() {
                @Override
                public void onDestroyed(Object newValue) {
                    filterDialog = null;
                    filterDialogShowing = false;
                }

                @Override
                public void onFilterChanged() {
                    ToastUtils.show(EditActivity.this, R.string.apply_to_all);
                }
            });
            filterDialogShowing = true;
            showBottomSetting(filterDialog);
        }
    }

    /**
     * Stops playback, reuses one GIF panel instance, and disables undo and redo in the preview
     * while it is shown.
     */
    private void showGiphyDialog() {
        if (videoFragment.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            videoFragment.stopPlay();
        }
        if (giphyDialog == null) {
            giphyDialog = new GiphyDialog();
        }
        giphyDialog.setOnShowListener(dialog -> videoFragment.toggleUndoRedoEnable(false));
        giphyDialog.setOnDismissListener(dialog -> videoFragment.toggleUndoRedoEnable(true));
        giphyDialog.show(getSupportFragmentManager());
    }

    /**
     * The dismiss listener deselects a selected graffiti clip and hides the drawing layer. The
     * preview becomes the panel's change listener after show, and the drawing layer is made
     * visible.
     */
    private void showGraffitiDialog() {
        graffitiDialog = (GraffitiDialog) bottomDialogManager
                .create(GraffitiDialog.class, this);
        bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
        bottomDialogManager.setOnDismissListener(() -> {
            TimelineClip clip = timelineAdapter.getSelectedClip();
            if (clip != null && clip.getType() == ClipType.TYPE_CLIP_GRAFFITI) {
                setSelectClip(null);
            }
            videoFragment.setGraffitiVisibility(View.GONE);
        });
        bottomDialogManager.show();
        graffitiDialog.setOnGraffitiChangeListener(videoFragment);
        videoFragment.setGraffitiVisibility(View.VISIBLE);
    }

    /**
     * Swaps the main list for the canvas second menu, switches the window to the menu color, and
     * updates the canvas entry's enabled state.
     */
    private void showCanvasMenu() {
        recyclerBottomMenuList.setVisibility(View.GONE);
        llSecondMenuCanvas.setVisibility(View.VISIBLE);
        updateWindowBackground(false);
        refreshCanvasMenuState();
    }

    /**
     * Swaps the main list for the sticker second menu and switches the window to the menu color.
     */
    private void showStickerMenu() {
        recyclerBottomMenuList.setVisibility(View.GONE);
        clSecondMenuSticker.setVisibility(View.VISIBLE);
        updateWindowBackground(false);
        refreshCanvasMenuState();
    }

    /**
     * Stops playback, reuses one sticker panel instance, and disables undo and redo in the preview
     * while it is shown.
     */
    private void showStickerDialog() {
        if (videoFragment.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            videoFragment.stopPlay();
        }
        if (stickerDialog == null) {
            stickerDialog = new StickerDialog();
        }
        // 设置面板显示和消失监听
        stickerDialog.setOnShowListener(dialog -> videoFragment.toggleUndoRedoEnable(false));
        stickerDialog.setOnDismissListener(dialog -> videoFragment.toggleUndoRedoEnable(true));
        stickerDialog.show(getSupportFragmentManager());
    }

    /**
     * One instance is created and kept until its dismiss listener nulls it, clears the transition
     * selection and restores the plain window color.
     */
    private void showTransitionDialog() {
        if (transitionDialog == null) {
            transitionDialog = new TransitionDialogFragment(this);
            //视频转场
            transitionDialog.setOnDismissListener(() -> {
                transitionDialog = null;
                clearTransitionSelection();
                updateWindowBackground(true);
            });
        }
        // The panel works on the transition after this main-track clip (the two clips around it).
        EditManager.getInstance().setSelectedTransitionIndex(selectedTransitionIndex);
        transitionDialog.setSelectedTransitionIndex(selectedTransitionIndex);
        transitionDialog.showAnimated();
        transitionDialog.selectCurrentTab();
        updateWindowBackground(false);
    }

    /**
     * Reports exposure of main menu entries by their text, falling back to the text resource id. A
     * missing item or any failure reports an empty string.
     */
    private void trackMainMenuExpose() {
        TrackEventUtil.trackExpose(recyclerBottomMenuList, "exp_edit_menu",
                "exp_edit_menu_name", this, new RecyclerExposeTracker.ExposeDataProvider() {
                    @Override
                    public String getExposeData(int position) {
                        try {
                            EditMenuItem item = (EditMenuItem) bottomMenuAdapter.getItem(position);
                            if (item == null) {
                                return "";
                            }
                            if (!TextUtils.isEmpty(item.getIconText())) {
                                return item.getIconText();
                            } else {
                                return getResources().getString(item.getIconTextId());
                            }
                        } catch (Exception e) {
                            return "";
                        }
                    }
                });
    }

    /**
     * Skipped for camera launches. Otherwise it sends the import counts bucketed by getCountRange,
     * the clip time and type as given, and resolution, type and codec figures derived from
     * pathList.
     */
    private void trackImportSuccess() {
        if ("camera".equals(fromType)) {
            return;
        }
        Map<String, String> params = null;
        try {
            params = new HashMap<>();
            params.put("im_suc_scene", fromType);
            params.put("im_suc_clips_video", TrackEventUtil.getCountRange(Integer.parseInt(videoSize)));
            params.put("im_suc_clips_pic", TrackEventUtil.getCountRange(Integer.parseInt(picSize)));
            params.put("im_suc_clips_material", TrackEventUtil.getCountRange(Integer.parseInt(materialSize)));
            params.put("im_suc_clips_time", clipsTime);
            params.put("im_suc_clips_type", clipsType);
            params.put("im_suc_clips", TrackEventUtil.getCountRange(Integer.parseInt(clipsNum)));
        } catch (Exception e) {
            // An editor opened without the import figures (a draft) has none to parse.
            android.util.Log.w(TAG, "import figures: " + e);
        }

        TrackEventUtil.trackEvent("import_data", "im_suc_num", null, null);

        TrackEventUtil.trackEvent("import_data", "im_suc_resolution",
                "im_suc_resolution_value", TrackEventUtil.getResolutionValues(pathList));

        TrackEventUtil.trackEvent("import_data", "im_suc_video",
                "im_suc_video_type_value", TrackEventUtil.getVideoTypes(pathList));

        TrackEventUtil.trackEvent("import_data", "im_suc_video_code",
                "im_suc_video_code_type", TrackEventUtil.getVideoCodeTypes(pathList));

        TrackEventUtil.trackEvent("import_data", "im_suc", params);
    }

    /**
     * Returns to the main menu, clears the second menu highlight and dismisses the bottom panel.
     * The main list is made visible even when the second menu was already hidden.
     */
    private void closeSecondMenu() {
        // 如果二级面板打开 关闭面板
        if (llSecondMenu.getVisibility() == View.VISIBLE) {
            recyclerBottomMenuList.setVisibility(View.VISIBLE);
            llSecondMenu.setVisibility(View.GONE);
            updateWindowBackground(true);
        }
        recyclerBottomMenuList.setVisibility(View.VISIBLE);

        if (secondMenuAdapter != null) {
            //取消选择状态
            secondMenuAdapter.setSelectType(0);
        }
        dismissBottomDialog();
    }

    /** The media picker's modes the editor opens it in (they are also its request codes). */
    private static final int MEDIA_PICKER_ADD = 3;
    private static final int MEDIA_PICKER_OVERLAY = 5;
    private static final int MEDIA_PICKER_REPLACE = 6;

    /**
     * Opens the media picker: clips to add to the main track, a picture-in-picture clip, or a
     * replacement at least replaceTime long (milliseconds).
     */
    private void openMediaPicker(int mode, long replaceTime) {
        if (ClickGuard.isRapidTap()) {
            return;
        }
        // The mode is sent both as add_resource_from and as the request code, so onActivityResult
        // sees 3, 5 or 6.
        com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance()
                .build("/module_resource/add_resource")
                .withInt("add_resource_from", mode);
        if (mode == MEDIA_PICKER_REPLACE) {
            postcard.withLong("add_resource_limit_trim", replaceTime);
        }
        postcard.navigation(this, mode);
    }

    private void clearSelectionAndCloseSecondMenu() {
        // Selection is cleared before the menu closes, so the menu's closing steps run with no
        // clip selected.
        setSelectClip(null);
        closeSecondMenu();
    }

    private void dismissCanvasBackgroundDialog() {
        if (canvasBackgroundDialog != null && canvasBackgroundDialog.isShowing()) {
            canvasBackgroundDialog.dismiss();
        }
    }

    /**
     * Brings the main list back and restores the plain window color; the selection is left as it
     * is.
     */
    private void closeCanvasMenu() {
        recyclerBottomMenuList.setVisibility(View.VISIBLE);
        llSecondMenuCanvas.setVisibility(View.GONE);
        updateWindowBackground(true);
    }

    private void closeStickerMenu() {
        recyclerBottomMenuList.setVisibility(View.VISIBLE);
        clSecondMenuSticker.setVisibility(View.GONE);
        updateWindowBackground(true);
        // Back on the main menu, the selection is again what the timeline shows: the sticker,
        // emoji or GIF the panels added and selected in EditManager only is dropped from it.
        setSelectClip(timelineAdapter.getSelectedClipId());
    }

    /**
     * The dismiss helpers act only when their panel exists and is showing, so they can be called
     * whatever is open.
     */
    private void dismissStickerDialog() {
        if (stickerDialog != null && stickerDialog.isShowing()) {
            stickerDialog.dismiss();
        }
    }

    private void dismissGiphyDialog() {
        if (giphyDialog != null && giphyDialog.isShowing()) {
            giphyDialog.dismiss();
        }
    }

    private void dismissTextDialog() {
        if (textDialog != null && textDialog.isShowing()) {
            textDialog.dismiss();
        }
    }

    /**
     * Reports the transform flags before hiding, clears the highlights in both menus, and
     * dismisses the bottom panel. The key-frame button comes back when a clip is selected. For the
     * mask panel the overlay is hidden and cleared, and for the color-key panel the picker is
     * hidden; then the panel type returns to 0.
     */
    private void closeThirdMenu() {
        trackTransformOnClose();
        if (llThirdMenu != null) {
            llThirdMenu.setVisibility(View.GONE);//收起三级面板
        }
        if (thirdMenuAdapter != null) {
            thirdMenuAdapter.setSelectType(0);//取消高亮
        }

        dismissBottomDialog();
        if (secondMenuAdapter != null) {
            secondMenuAdapter.setSelectType(0);
        }
        if (ivKeyFrame != null && !TextUtils.isEmpty(getSelectedClipId())) {
            ivKeyFrame.setVisibility(View.VISIBLE);
        }

        if (thirdMenuPanelAdapter != null) {
            if (thirdMenuPanelAdapter.getPanelType() == 2007 ||
                    thirdMenuPanelAdapter.getPanelType() == 9014) {
                videoFragment.setMaskVisible(false);
                videoFragment.clearAllData();
            } else if (thirdMenuPanelAdapter.getPanelType() == 2008 ||
                    thirdMenuPanelAdapter.getPanelType() == 9015) {
                videoFragment.setFrameColorPickerVisibility(View.GONE, true);
            }
            thirdMenuPanelAdapter.setPanelType(0);
            thirdMenuPanelAdapter.setSelectType(0);
            if (!TextUtils.isEmpty(getSelectedClipId())) {
                videoFragment.setDrawRectVisible(View.VISIBLE);
            }
        }
    }

    private void dismissTransitionDialog() {
        if (transitionDialog != null && transitionDialog.isAttached()) {
            transitionDialog.dismissWithAnimation();
        }
    }

    /**
     * Shows the record panel and installs recorder callbacks around one MusicInfo of record type.
     * On start it becomes a temporary sound at the playhead; each tick grows it and moves the
     * playhead; stop swaps it for a clone through MusicHelper; cancel removes it.
     */
    private void showAudioRecordPanel() {
        final MusicInfo musicInfo = new MusicInfo();
        musicInfo.setType(ClipType.TYPE_CLIP_RECORD);
        rl_audio_record.setVisibility(View.VISIBLE);
        btn_audio_record_close.setVisibility(View.VISIBLE);

        AudioRecorder.getInstance().setOnRecordStart(new AudioRecorder.RecordListener() {
            @Override
            public void onRecordStart(Long totalTime, String path) {
                btn_audio_record.setSelected(true);
                tv_record_time.setVisibility(View.VISIBLE);
                tv_record_time.setText("");

                // The start position comes from the timeline view when there is one, otherwise
                // from EditManager's stamp.
                long stamp = timelineView == null ? EditManager.getInstance().getCurrentStamp()
                        : timelineView.getCurrentPosition();

                musicInfo.setPath(path);
                musicInfo.setInPoint(stamp);

                EditManager.getInstance().getTimelineData().addSound(musicInfo);
                Logger.log(TAG, path);
            }

            @Override
            public void onRecordStop() {
                // The temporary sound leaves the timeline data before the clone is handed to
                // MusicHelper.
                EditManager.getInstance().getTimelineData().removeSound(musicInfo);

                btn_audio_record.setSelected(false);
                tv_record_time.setVisibility(View.GONE);
                rl_audio_record.setVisibility(View.GONE);

                // The temporary entry is removed first. Then musicInfo.clone(), not the object
                // that was in the timeline data, is handed to MusicHelper.
                MusicHelper.addRecordMusic(musicInfo.clone());

                TrackEventUtil.trackEvent("audio_data", "audio_record_stop",
                        "audio_record_stop_time", TrackEventUtil.getDurationRange(
                                (long) (musicInfo.getDuration() / Math.pow(10, 6))));
            }

            @Override
            public void onRecordTime(long recordTime) {
                String time = TimeFormatUtils.formatClockMillis(recordTime);
                tv_record_time.setText(time);
                // The tick arrives in milliseconds and is scaled by 1000 to timeline units. For
                // example, 2,500 ms becomes 2,500,000, so with in point 1,000,000 the out point
                // becomes 3,500,000.
                recordTime = recordTime * 1000;
                Logger.log(TAG, "onRecordTime：" + recordTime);

                long newOutPoint = musicInfo.getInPoint() + recordTime;
                musicInfo.setOutPoint(newOutPoint);
                musicInfo.setTrimOut(recordTime);
                musicInfo.setDuration(recordTime);

                // The timeline redraws the growing clip, and the playhead follows its end in both
                // views.
                timelineAdapter.notifyDataChanged();
                syncStamp(newOutPoint);
                videoFragment.seekTimeline(newOutPoint);
            }

            @Override
            public void onRecordCancel() {
                btn_audio_record.setSelected(false);
                tv_record_time.setVisibility(View.GONE);
                tv_record_time.setText("");
                rl_audio_record.setClickable(false);
                rl_audio_record.setFocusable(false);
                rl_audio_record.setVisibility(View.GONE);

                // The temporary sound is removed and the timeline refreshed, so a cancelled
                // recording leaves nothing behind.
                EditManager.getInstance().getTimelineData().removeSound(musicInfo);
                EditManager.getInstance().refreshTimeline();
            }
        });
    }

    /**
     * Builds the preview on the timeline in edit mode 1 and wires its asset callbacks to undo
     * steps. The make ratio and a visible play bar are passed as arguments, and the fragment
     * replaces layout_video.
     */
    private void initVideoFragment() {
        videoFragment = new VideoFragment();
        videoFragment.setTimeline(timeline);
        videoFragment.setEditMode(1);

        videoFragment.setUpdateTimeTextListener(timeText -> currentTimeText.setText(timeText));

        videoFragment.setAssetEditListener(new VideoFragment.AssetEditListener() {

            // Deletes the timeline's selected clip, clears the selection and closes the second
            // menu, then drops redo entries for the clipId the preview reported.
            @Override
            public void onDelete(int type, String clipId) {
                editPresenter.deleteClip(timelineAdapter.getSelectedClip());
                setSelectClip(null);
                clearSelectionAndCloseSecondMenu();
                UndoManager.getInstance().clearRedoStackById(clipId);
            }

            @Override
            public void onEdit(int type, String clipId) {
                // Type 0 is a caption; emoji captions do not open the text panel.
                if (type == 0) {
                    CaptionInfo info = EditManager.getInstance().getTimelineData().getCaptionInfoById(clipId);
                    if (info != null && info.isEmoji()) {
                        return;
                    }

                    showTextDialog(0);
                }
            }

            @Override
            public void onSelect(int type, String clipId) {
                // A selection made on the preview goes through setSelectClip like one made on the
                // timeline.
                setSelectClip(clipId);
            }

            //边框移动
            @Override
            public void onTranslate(int type, String clipId, PointF offset) {
                // A move first updates or adds a key frame at the playhead, then records an undo
                // step for the asset kind and re-seeks with a kind-specific flag. Overlays record
                // the step without a seek.
                updateOrAddKeyFrame(true);
                if (type == 1) {//STICKER
                    StickerHelper.translate(clipId, 0.0F, 0.0F);
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sticker_clip_mod_translate",
                            clipId, ResourceUtils.getString(R.string.edit_operation_move)));
                    videoFragment.seekTimeline(EditManager.getInstance().getCurrentStamp(), 4);
                } else if (type == 0) {//CAPTION
                    TextHelper.translate(clipId, 0.0F, 0.0F);
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_translate",
                            clipId, ResourceUtils.getString(R.string.edit_operation_move)));
                    videoFragment.seekTimeline(EditManager.getInstance().getCurrentStamp(), 2);
                } else if (type == 5) {//VIDEO
                    // For the main track, clipId carries the clip's index as text. It is parsed to
                    // find the clip whose id the step records.
                    ClipInfo clip = EditManager.getInstance().getTimelineData()
                            .getClipInfo(0, Integer.parseInt(clipId));
                    if (clip != null) {
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod",
                                clip.getId(), ResourceUtils.getString(R.string.edit_operation_move)));
                    }
                    videoFragment.seekTimeline(EditManager.getInstance().getCurrentStamp(), 0);
                } else if (type == 6) {//PIP
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", clipId,
                            ResourceUtils.getString(R.string.edit_operation_move)));
                }
            }

            //缩放、旋转
            @Override
            public void onScaleRotate(int type, String clipId, float scale, float rotate, PointF offset) {
                // Scale and rotate follow the same key-frame-then-step order as a move, but no
                // re-seek follows any kind.
                updateOrAddKeyFrame(true);
                if (type == 1) {//STICKER
                    StickerHelper.scale(clipId, 1.0F, offset);
                    StickerHelper.rotate(clipId, 0.0F, null);
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sticker_clip_mod_scale",
                            clipId, ResourceUtils.getString(R.string.edit_operation_move)));
                } else if (type == 0) {//CAPTION
                    TextHelper.scale(clipId, 1.0F, offset);
                    TextHelper.rotate(clipId, 0.0F, null);
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_scale",
                            clipId, ResourceUtils.getString(R.string.edit_operation_move)));
                } else if (type == 5) {//VIDEO
                    ClipInfo clip = EditManager.getInstance().getTimelineData()
                            .getClipInfo(0, Integer.parseInt(clipId));
                    if (clip != null) {
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod",
                                clip.getId(), ResourceUtils.getString(R.string.edit_operation_move)));
                    }
                } else if (type == 6) {//PIP
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", clipId,
                            ResourceUtils.getString(R.string.edit_operation_move)));
                }
            }

            // Flips arrive for stickers only here; the flip is stored and recorded as a step.
            @Override
            public void onFlip(boolean horizontalFlip, String clipId) {
                StickerHelper.setHorizontalFlip(clipId, horizontalFlip);
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sticker_clip_mod_flip", clipId));
            }

            @Override
            public void onMaskEdit(boolean isMaskBegin) {
                maskEditing = isMaskBegin;
                updateOrAddKeyFrame(true);
            }
        });
        videoFragment.setVideoPlayListener(this);
        videoFragment.setCutoutStateChangeListener(this);
        // Once the preview has loaded, it seeks to the current stamp.
        videoFragment.setFragmentLoadFinisedListener(() ->
                videoFragment.seekTimeline(EditManager.getInstance().getCurrentStamp(), 2));
        Bundle extras = new Bundle();
        extras.putInt(PARAM_RATIO, EditManager.getInstance().getTimelineData().getMakeRatio()); // 画幅
        extras.putBoolean("playBarVisible", true);
        videoFragment.setArguments(extras);

        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, videoFragment).commit();
    }

    /**
     * Export needs free space on the data partition above the size estimate plus 25 MiB
     * (26,214,400 bytes). For example, an estimate of 100 MiB needs more than 125 MiB free, or a
     * toast shows.
     */
    private void export() {
        long availableDataSpace = Environment.getDataDirectory().getFreeSpace();
        long requiredDataSpace = ExportEstimator.estimate() + 25 * 1024 * 1024;
        if (availableDataSpace <= requiredDataSpace) {
            ToastUtils.show(this, R.string.export_setting_rom);
        } else {
            permissionRequester
                    .request("android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(granted -> {
                        // With storage permission granted, the export config is set from the
                        // export data, the resolution from the make ratio, and ExportActivity
                        // starts when there is a project.
                        if (granted) {
                            ExportConfig.getInstance().init(EditManager.getInstance().getExportTimelineData());
                            NvsVideoResolution resolution = ExportConfig.getInstance()
                                    .getResolution(EditManager.getInstance().getTimelineData().getMakeRatio(), false);
                            EditManager.getInstance().setVideoResolution(resolution);
                            if (project != null) {
                                ExportActivity.start(this, project.getCoverInfo().getCover(),
                                        project.getName(), fromType);
                            }
                        } else {
                            ToastUtils.show(this, getString(R.string.opencamera_no_authority));
                        }
                    });
        }
    }

    /**
     * Maps a clip type code to the main menu type whose second menu it opens: 2 to 1004, 3, 4 and
     * 11 to 1011, 5 and 15 to 1003, 9 and 14 to 1006, 12 to 1007, 16 to 1012, anything else to
     * 1001.
     */
    private int getMenuTypeForClip(int type) {
        switch (type) {
            case 2:
                return 1004;
            case 3:
            case 4:
            case 11:
                return 1011;
            case 5:
            case 15:
                return 1003;
            case 9:
            case 14:
                return 1006;
            case 12:
                return 1007;
            case 16:
                return 1012;
            default:
                return 1001;
        }
    }

    /**
     * Stops a running recording or starts one into a new file from RecordFileProvider, hiding the
     * close button when starting. recording holds the state before the toggle, so the panel is
     * made clickable and focusable only when a recording has just started.
     */
    private void toggleAudioRecord() {
        AudioRecorder recorder = AudioRecorder.getInstance();
        boolean recording = recorder.isRecording();

        if (recording) {
            recorder.stopRecord();
            TrackEventUtil.trackEvent("audio_data", "audio_record_start",
                    "audio_record_type", "stop");
        } else {
            btn_audio_record_close.setVisibility(View.GONE);
            recorder.startRecord(RecordFileProvider.newRecordFile());
            TrackEventUtil.trackEvent("audio_data", "audio_record_start",
                    "audio_record_type", "start");
        }

        rl_audio_record.setFocusable(!recording);
        rl_audio_record.setClickable(!recording);
    }

    /**
     * Only while the canvas menu is visible. The background entry is enabled only when the
     * playhead is before the main track's end, so a stamp equal to timelineDuration disables it.
     */
    private void refreshCanvasMenuState() {
        if (llSecondMenuCanvas.getVisibility() == View.VISIBLE) {
            boolean enable = EditManager.getInstance().getCurrentStamp() < timelineDuration;
            tvMenuCanvas.setEnabled(enable);
        }
    }

    /**
     * Keeps the rectangle hidden for a selected media clip while the color-key panel is open.
     */
    private void refreshGreenScreenDrawRect() {
        TimelineClip clip = timelineAdapter.getSelectedClip();
        boolean visible = thirdMenuPanelAdapter != null && (thirdMenuPanelAdapter.getPanelType() == 2008
                || thirdMenuPanelAdapter.getPanelType() == 9015);

        if (clip != null && visible && (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE
                || clip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_PIP_IMAGE)) {
            videoFragment.setDrawRectVisible(View.GONE);
        }
    }

    /**
     * Video entries are disabled while a clip is dragged or trimmed, or when PreviewRefresher says
     * key frames cannot be edited. This applies only with a main video selected and the second
     * menu visible.
     */
    private void refreshVideoMenuState() {
        TimelineClip clip = timelineAdapter.getSelectedClip();
        if (clip != null && clip.getType() == ClipType.TYPE_CLIP_VIDEO && secondMenuAdapter != null
                && rvSecondBottomNavigation.getVisibility() == View.VISIBLE) {
            secondMenuAdapter.setVideoMenuEnable(!timelineView.isClipDragging()
                    && !timelineView.isClipTrimming() && PreviewRefresher.canEditKeyFrame());
        }
    }

    /**
     * A new text panel is made on each call. While it is shown, undo and redo are off and the
     * preview reports scale changes to it; the dismiss listener undoes both and realigns the
     * selection.
     */
    private void showTextDialog(int theme) {
        if (videoFragment.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            videoFragment.stopPlay();
        }
        textDialog = new TextDialog();
        textDialog.setOnShowListener(dialog -> {
            videoFragment.toggleUndoRedoEnable(false);
            videoFragment.setOnScaleChangedListener(textDialog);
        });

        textDialog.setOnDismissListener(dialog -> {
            // The panel selected the caption it added in EditManager only; the selection is again
            // what the timeline shows, so the next Text from the main menu adds a new caption.
            setSelectClip(timelineAdapter.getSelectedClipId());
            timelineAdapter.notifyDataChanged();
            videoFragment.toggleUndoRedoEnable(true);
            videoFragment.setOnScaleChangedListener(null);
            textDialog = null;
        });

        textDialog.show(getSupportFragmentManager(), theme);
    }

    /**
     * Hides the key-frame button when nothing is selected. Otherwise it shows the button when key
     * frames are editable, no mask is being edited and the curve speed panel is closed, and it
     * refreshes the selected item's key-frame position at the playhead. Kinds without key frames
     * hide the button.
     */
    private void refreshKeyFrameState() {
        TimelineClip timelineClip = timelineAdapter.getSelectedClip();
        long stamp = EditManager.getInstance().getCurrentStamp();
        if (timelineClip == null) {
            ivKeyFrame.setVisibility(View.GONE);
            return;
        }

        boolean visible = PreviewRefresher.canEditKeyFrame() && !videoFragment
                .isEditMask() && !curveSpeedShowing;

        ivKeyFrame.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (timelineClip.getType() == ClipType.TYPE_CLIP_VIDEO || timelineClip.getType() == ClipType.TYPE_CLIP_IMAGE) {
            VideoHelper.updateVideoPosition(timelineClip, stamp, videoFragment);
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_TEXT || timelineClip.getType() == ClipType.TYPE_CLIP_EMOJI) {
            TextHelper.updateCaptionPosition(timelineClip, stamp, videoFragment);
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_STICKER) {
            StickerHelper.updateStickerPosition(timelineClip, EditManager.getInstance().getCurrentStamp(),
                    videoFragment);
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO || timelineClip.getType() == ClipType.TYPE_CLIP_PIP_IMAGE) {
            PipHelper.updateVideoPosition(timelineClip, stamp, videoFragment);
        } else {
            ivKeyFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Only with the mask panel open and a media clip selected: the mask shows while the playhead
     * is inside the clip (ends included), and outside it the key-frame button returns.
     */
    private void refreshMaskVisibility() {
        TimelineClip clip = timelineAdapter.getSelectedClip();
        boolean visible = thirdMenuPanelAdapter != null && (thirdMenuPanelAdapter.getPanelType() == 2007
                || thirdMenuPanelAdapter.getPanelType() == 9014);

        if (clip != null && visible && (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE
                || clip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_PIP_IMAGE)) {
            long stamp = EditManager.getInstance().getCurrentStamp();
            if (clip.getInPoint() <= stamp && clip.getInPoint() + clip.getClipDuration() >= stamp) {
                videoFragment.setMaskVisible(true);
                videoFragment.setDrawRectVisible(View.GONE);
                ivKeyFrame.setVisibility(View.GONE);
            } else {
                videoFragment.setMaskVisible(false);
                ivKeyFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pushes the add-music state to the second menu only when it differs from musicMenuState, so
     * repeated playhead moves do not redraw the menu.
     */
    private void refreshMusicState() {
        boolean hasAdd = MusicHelper.canAddMusic();
        int state = hasAdd ? 1 : 2;
        if (secondMenuAdapter != null) {
            if (musicMenuState != state) {
                secondMenuAdapter.setMusicAdded(hasAdd);
                musicMenuState = state;
                Logger.log(TAG, "refreshMusicState hasAdd:" + hasAdd);
            }
        }
    }

    /**
     * Same rule as the video menu, applied to overlay entries when an overlay is selected.
     */
    private void refreshPipMenuState() {
        TimelineClip clip = timelineAdapter.getSelectedClip();
        if (clip == null) {
            return;
        }
        if (clip.getType() != ClipType.TYPE_CLIP_PIP_IMAGE && clip.getType() != ClipType.TYPE_CLIP_PIP_VIDEO) {
            return;
        }
        if (secondMenuAdapter != null && rvSecondBottomNavigation.getVisibility() == View.VISIBLE) {
            secondMenuAdapter.setPipMenuEnable(!timelineView.isClipDragging()
                    && !timelineView.isClipTrimming() && PreviewRefresher.canEditKeyFrame());
        }
    }

    /**
     * The button hides when ProAssertHelper finds no limited assets, and shows otherwise.
     */
    private void refreshRemoveProButton() {
        if (ProAssertHelper.isNotLimitAssert()) {
            mBtnRemoveProAssert.setVisibility(View.GONE);
        } else {
            mBtnRemoveProAssert.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All second menu entries are disabled while a clip is dragged or trimmed, or when key frames
     * cannot be edited.
     */
    private void refreshSecondMenuState() {
        if (secondMenuAdapter != null && rvSecondBottomNavigation.getVisibility() == View.VISIBLE) {
            secondMenuAdapter.setMenuEnable(!timelineView.isClipDragging()
                    && !timelineView.isClipTrimming() && PreviewRefresher.canEditKeyFrame());
        }
    }

    /**
     * Main entries 1001 and 1005 are enabled while stamp <= timelineDuration, shown as menuState
     * 0, and disabled past it as -2. An entry is redrawn only when its state flips; for example, a
     * duration of 5,000,000 with a stamp of 5,000,001 disables both.
     */
    private void refreshMenuState() {
        TimelineClip clip = timelineAdapter.getSelectedClip();
        if (clip != null && (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE)) {
            videoFragment.updateDrawRectVisibleByCanvas(clip.getIndex());
        }
        refreshSecondMenuState();
        refreshVideoMenuState();
        refreshPipMenuState();
        boolean enable = EditManager.getInstance().getCurrentStamp() <= timelineDuration;
        //播放头超出主轨道时禁用剪辑和滤镜
        for (int i = 0; i < bottomMenuAdapter.getData().size(); i++) {
            EditMenuItem item = (EditMenuItem) bottomMenuAdapter.getData().get(i);
            if (item.getType() == 1001 || item.getType() == 1005) {
                if (enable != (item.getMenuState() != -2)) {
                    item.setMenuState(enable ? 0 : -2);
                    bottomMenuAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Subscribes to the event bus for the lifetime of this activity: export cancel leaves full
     * screen, export finish closes the editor, a hide request cancels visible recording, and
     * update_draw_rect re-seeks and sets the rectangle.
     */
    private void observeEvents() {
        LiveEventBus.get("export_cancel").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object obj) {
                exitFullScreen();
            }
        });
        LiveEventBus.get("export_finish").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object obj) {
                finish();
            }
        });
        LiveEventBus.get("hide_menu_record_layout").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object obj) {
                if (rl_audio_record.getVisibility() == View.VISIBLE) {
                    AudioRecorder.getInstance().cancelRecord();
                }
            }
        });
        LiveEventBus.get("update_draw_rect", MediaClipInfo.class).observe(this,
                new Observer<MediaClipInfo>() {
                    @Override
                    public void onChanged(MediaClipInfo info) {
                        long stamp = EditManager.getInstance().getCurrentStamp();
                        videoFragment.seekTimeline(stamp);
                        // Here the out point is excluded: the rectangle shows only for in point <=
                        // stamp < out point.
                        if (info != null && info.getInPoint() <= stamp && info.getOutPoint() > stamp) {
                            videoFragment.setDrawRectVisible(View.VISIBLE);
                        } else {
                            videoFragment.setDrawRectVisible(View.GONE);
                        }
                    }
                });
    }

    /**
     * Removes the selected key frame through the helper for the selected clip's kind. Kinds
     * without key frames are ignored.
     */
    private void removeKeyFrame() {
        TimelineClip timelineClip = timelineAdapter.getSelectedClip();
        if (timelineClip == null) {
            return;
        }

        if (timelineClip.getType() == ClipType.TYPE_CLIP_VIDEO || timelineClip.getType() == ClipType.TYPE_CLIP_IMAGE) {
            VideoHelper.removeKeyFrame(timelineClip, selectedKeyFrame, videoFragment);
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_TEXT || timelineClip.getType() == ClipType.TYPE_CLIP_EMOJI) {
            TextHelper.removeKeyFrame(timelineClip, selectedKeyFrame, videoFragment);
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_STICKER) {
            StickerHelper.removeKeyFrame(timelineClip, selectedKeyFrame, videoFragment);
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO || timelineClip.getType() == ClipType.TYPE_CLIP_PIP_IMAGE) {
            PipHelper.removeKeyFrame(timelineClip, selectedKeyFrame, videoFragment);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.older_activity_edit;
    }

    /**
     * Import tracking runs for every launch except script launches, then main menu exposure
     * tracking starts.
     */
    @Override
    public void initData() {
        if (!"script".equals(fromType)) {
            trackImportSuccess();
        }

        trackMainMenuExpose();
    }

    /**
     * Hooks the zoom tracking, the key-frame selection stream and the export settings observers.
     * It uses views and the timeline view set up by initViews.
     */
    @Override
    public void loadData() {
        timelineView.setOnZoomListener(new OnZoomListener() {
            @Override
            public void onZoomIn() {
                TrackEventUtil.trackEvent("edit_page", "edit_timeline_pinch",
                        "edit_timeline_pinch_type", "in");
            }

            @Override
            public void onZoomOut() {
                TrackEventUtil.trackEvent("edit_page", "edit_timeline_pinch",
                        "edit_timeline_pinch_type", "out");
            }
        });

        // -1 means no key frame is selected, so the button offers add; any other stamp makes it
        // offer cut.
        LiveEventBus.get("key_frame_select_change", Long.class).observe(this, value -> {
            if (value != -1L) {
                ivKeyFrame.setImageResource(R.drawable.ic_older_key_frame_cut);
            } else {
                ivKeyFrame.setImageResource(R.drawable.ic_older_key_frame_add);
            }
            selectedKeyFrame = value;
        });

        mExportSettingView.getResolution().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String resolution) {
                // The chosen resolution becomes the button text. If the strip is already closed,
                // its selected look is cleared.
                mBtnExportSetting.setText(resolution);
                if (mExportSettingView.getExportVisibility() != View.VISIBLE) {
                    mBtnExportSetting.setSelected(false);
                    mIvExportSettingDown.setSelected(false);
                }
            }
        });

        mExportSettingView.getClickShadow().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                toggleExportSetting();
            }
        });
    }

    /**
     * Sets up the whole screen in order: launch extras, project, timeline data, the engine
     * timeline (finishing if it cannot be built), adapters, presenter, menus, timeline view
     * listeners and the preview fragment.
     */
    @Override
    public void initViews() {
        // Picks which export bar shows from the remove-Pro state.
        removeProState = ProState.getRemoveProState();
        if (removeProState == 1) {
            mLayoutEditRemovePro.setVisibility(View.VISIBLE);
            mLayoutEditExportTop.setVisibility(View.GONE);
        } else {
            mLayoutEditExportTop.setVisibility(View.VISIBLE);
            mLayoutEditRemovePro.setVisibility(View.GONE);
        }
        // ARouter injects the extras, and the lines below then read the same extras from the
        // intent directly.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        permissionRequester = new RxPermissions(this);
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        isNewProject = getIntent().getBooleanExtra("is_new_project", false);
        fromType = getIntent().getStringExtra("from_type");
        videoSize = getIntent().getStringExtra("video_size");
        picSize = getIntent().getStringExtra("pic_size");
        materialSize = getIntent().getStringExtra("material_size");
        clipsNum = getIntent().getStringExtra("clips_num");
        clipsTime = getIntent().getStringExtra("clips_time");
        clipsType = getIntent().getStringExtra("clips_type");
        resolution = getIntent().getStringExtra("resolution");
        MenuItemDecoration currentSizeDecoation = new MenuItemDecoration();
        rvSecondBottomNavigation.addItemDecoration(currentSizeDecoation);
        rvThirdBottomNavigation.addItemDecoration(currentSizeDecoation);
        // The project must load before the data is built, because a reopened project's data comes
        // from it.
        project = ProjectCoverStore.load(getIntent().getStringExtra("project_id"));
        // The editor opens with nothing selected; a selection left from another project means
        // nothing here.
        EditManager.getInstance().clearSelection();
        // A new project builds its data from the intent: resolution and make ratio from
        // make_ratio (a free one from the media's ratio_size), and track 0 from path_list. The
        // track is filled only for the project_new and idea sources.
        if (isNewProject) {
            // A new project takes its resolution and make ratio from make_ratio and its origin
            // ratio size from ratio_size. Track 0 is filled from path_list only for project_new
            // and idea launches.
            int ratio = getIntent().getIntExtra("make_ratio", 0);
            EditManager.getInstance().getTimelineData().setOriginRatioSize(getIntent().getDoubleExtra("ratio_size", 0));
            NvsVideoResolution videoResolution =
                    ExportConfig.getInstance().getResolution(ratio, true);
            EditManager.getInstance().getTimelineData().setVideoResolution(videoResolution);
            pathList = (ArrayList<MediaResourceInfo>) getIntent().getSerializableExtra("path_list");
            if ("project_new".equals(fromType)) {
                EditManager.getInstance().getTimelineData()
                        .setClipInfoData(0, ClipInfoConverter.toClipInfoList(pathList));
            } else if ("idea".equals(fromType)) {
                EditManager.getInstance().getTimelineData()
                        .setClipInfoData(0, ClipInfoConverter.toClipInfoList(pathList));
            }
            EditManager.getInstance().getTimelineData().setMakeRatio(ratio);
        } else {// 回到编辑界面
            if (project != null) {
                // A clone, so edits change EditManager's copy and the project's stored data stays
                // as loaded until saveProject copies it back.
                EditManager.getInstance().setTimelineData(project.getDataSource().clone());
            }

            // Reopened projects that contain limited assets show the Pro-use tip.
            if (!ProAssertHelper.isNotLimitAssert()) {
                //表示打开了 Pro 素材工程
                ProAssertHelper.notifyUseProTip(AssetsItem.lOCK_MODE_PRO);
            }
        }
        // The engine timeline is built after the data is in place; if it cannot be built the
        // activity finishes and returns.
        timeline = PreviewRefresher.createTimeline();
        if (timeline == null) {
            finish();
            return;
        }
        EditManager.getInstance().setProject(project);
        timelineAdapter = new EditTimelineAdapter();
        // A manually chosen cover is shown on the track.
        if (project != null && project.getCoverInfo().isCoverManualSelected()) {
            timelineAdapter.setCover(project.getCoverInfo().getCover());
        }

        editPresenter = new EditPresenterImpl(timelineAdapter);
        editPresenter.attachView(this);
        editPresenter.loadData();

        // EditManager shares the adapter and takes this activity as the rectangle listener.
        // UndoManager starts from a clone of the initial data, so undo can return to it.
        EditManager.getInstance().setTimelineAdapter(timelineAdapter);
        EditManager.getInstance().setDrawRectListener(this);
        UndoManager.getInstance().addUndoRedoListener(this);
        UndoManager.getInstance().setBaseTimelineDataSource(EditManager.getInstance().getTimelineData().clone());

        EditManager.getInstance().setTimeline(timeline);
        // The cached duration starts from the freshly built timeline.
        timelineDuration = EditManager.getInstance().getMainTrackDuration();

        bottomMenuAdapter = new MenuPanelAdapter();
        bottomMenuAdapter.addItemProvider(new PlainItemProvider());
        bottomMenuAdapter.setList(editPresenter.getMainMenuItems());
        bottomMenuAdapter.setOnItemClickListener(mainMenuClickListener);
        recyclerBottomMenuList.setAdapter(bottomMenuAdapter);
        recyclerBottomMenuList.addItemDecoration(new SpaceItemDecoration(StatusBarUtils.dp2px(this, 8),
                StatusBarUtils.dp2px(this, 8)));

        timelineController = TimelineController.getInstance();
        timelineController.init();
        timelineController.setRefreshListener(EditActivity.this);

        timelineAdapter.setOnVideoTrackButtonClickListener(new VideoTrackLayout.VideoTrackButtonListener() {
            // Mutes the original audio of all clips through the presenter, then shows a toast.
            @Override
            public void onMuteClick() {
                //静音
                editPresenter.muteAllOriginal();
                ToastUtils.show(EditActivity.this, R.string.mute_all_original);
                TrackEventUtil.trackEvent("edit_page", "edit_mute", null, null);
            }

            // The old cover is kept to compare after the picker closes. The picker works on the
            // project and hands its own result back through onActivityResult code 666.
            @Override
            public void onCoverClick() {
                String oldCover = EditManager.getInstance().getTimelineData().getCoverInfo().getCover();
                coverDialog = new BottomSelectCoverDialog(EditActivity.this);
                coverDialog.setProject(project);
                coverDialog.setOnDismissListener(() -> {
                    // 重新将预览播放器链接Timeline
                    NvsStreamingContext.getInstance()
                            .connectTimelineWithLiveWindowExt(EditManager.getInstance().getTimeline(),
                                    videoFragment.getLiveWindow());
                    PreviewRefresher.refreshPreview();

                    // A changed cover marks the project modified, updates the track cover (or
                    // clears it when the cover was not chosen by hand) and records a cover step.
                    String newCover = EditManager.getInstance().getTimelineData().getCoverInfo().getCover();
                    if (!TextUtils.equals(oldCover, newCover)) {
                        projectModified = true;
                        if (EditManager.getInstance().getTimelineData().getCoverInfo().isCoverManualSelected()) {
                            timelineAdapter.setCover(newCover);
                        } else {
                            timelineAdapter.setCover(null);
                        }
                        trackMainMenuExpose();

                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_project_cover_mod", null,
                                ResourceUtils.getString(R.string.select_cover_title)));
                    }

                    coverDialog = null;
                });
                coverDialog.showAnimated();
                TrackEventUtil.trackEvent("edit_page", "edit_cover", null, null);
            }

            // Opens the picker in add mode; onActivityResult code 3 finishes the job.
            @Override
            public void onAddClick() {
                openMediaPicker(MEDIA_PICKER_ADD, 0);
                TrackEventUtil.trackEvent("edit_page", "edit_im_click", null, null);
            }

            // The index is stored before the panel opens, since showTransitionDialog hands it on.
            // Deselecting the icon dismisses any open panel.
            @Override
            public void onTransitionClick(int index, boolean selected) {
                selectedTransitionIndex = index;
                if (selected) {
                    showTransitionDialog();
                    TrackEventUtil.trackEvent("clip_data", "clips_transition_icon", null, null);
                } else {
                    if (transitionDialog != null) {
                        transitionDialog.dismissWithAnimation();
                    }
                }
            }
        });

        timelineAdapter.setOnClickToAddMusicListener(() -> {
            // Music can be added only when MusicHelper allows it and the timeline is not too
            // short. Each failure shows its own toast.
            if (!MusicHelper.canAddMusic()) {
                // Music cannot be added: shows the already-added toast and stops.
                ToastUtils.show(this, R.string.music_add_is_added);
                return;
            }
            if (MusicHelper.isTimeTooShort()) {
                ToastUtils.show(this, R.string.music_add_is_small);
                return;
            }
            MusicResourceActivity.start(this, 2101);
            TrackEventUtil.trackEvent("edit_page", "edit_add_music", null, null);
        });
        timelineView.setAdapter(timelineAdapter);

        initVideoFragment();

        // 片段拖动
        timelineView.setOnClipDragListener(new ClipDragListener(timelineAdapter, this));
        // 片段修剪
        timelineView.setOnClipTrimListener(new ClipTrimListener(timelineAdapter,
                new ClipTrimListener.ClipTrimCallback() {
                    // After a trim, everything but audio clips resets the rectangle and mask
                    // visibility for the clip and closes the color-key panel.
                    @Override
                    public void onTrimFinished(TimelineClip clip) {
                        if (clip.getType() != ClipType.TYPE_CLIP_MUSIC && clip.getType() != ClipType.TYPE_CLIP_SOUND && clip.getType() != ClipType.TYPE_CLIP_RECORD) {
                            refreshDrawRectVisibility(clip);
                            refreshMaskVisibility();//更新蒙版显示
                            onCutoutStateChanged(0);
                        }
                    }
                }));

        //用户滑动TimeLine 同步更新其他视图
        timelineView.setOnUserScrollTimeLineFrameChangeListener(newStamp -> {
            // A user scroll moves the stamp, stops playback, seeks the preview, and refreshes the
            // menus, rectangle, music, canvas and mask state. It also closes the color-key panel.
            EditManager.getInstance().setCurrentStamp(newStamp);
            videoFragment.stopPlay();
            videoFragment.updatePlaytimeText(EditManager.getInstance().getCurrentStamp());
            videoFragment.seekTimeline(EditManager.getInstance().getCurrentStamp());
            refreshMenuState();
            videoFragment.updateDrawRect(EditManager.getInstance().getCurrentStamp());
            refreshMusicState();
            refreshCanvasMenuState();
            refreshMaskVisibility();
            onCutoutStateChanged(0);
        });
        // Keeps the menus and panels in step with the timeline selection.
        timelineView.setOnSelectClipListener(new OnSelectClipListener() {
            // TimeLine 片段选中
            @Override
            public void onSelectClip(TimelineClip selectClip, boolean isClipSelected, boolean isFromUser) {
                Log.d(TAG, "onClipSelect: " + isClipSelected);
                refreshSecondMenuState();
                refreshVideoMenuState();
                // On a new selection the work depends on the clip kind: an effect clip opens the
                // effect panel, a media clip with the filter panel open reopens the filter for it,
                // and anything else closes the BottomSetting panel.
                if (isClipSelected) {
                    if (selectClip != null) {
                        // An effect clip closes both menus and turns off the preview's edit
                        // rectangle, because effects have no on-screen frame.
                        if (selectClip.getType() == ClipType.TYPE_CLIP_FX_EFFECT) {
                            closeSecondMenu();
                            closeThirdMenu();
                            showEffectDialog();
                            filterDialogShowing = false;
                            videoFragment.setEditMode(-1);
                            videoFragment.setCurCaption(null);
                            videoFragment.setCurAnimateSticker(null);
                            videoFragment.setDrawRectVisible(View.GONE);
                        } else if (selectClip instanceof MediaClipInfo && filterDialog != null) {
                            boolean isVideo = selectClip.getType() == ClipType.TYPE_CLIP_VIDEO || selectClip.getType() == ClipType.TYPE_CLIP_IMAGE;
                            if (isVideo) {
                                videoFragment.setEditMode(5);
                            } else {
                                videoFragment.setEditMode(6);
                            }
                            videoFragment.setCurCaption(null);
                            videoFragment.setCurAnimateSticker(null);
                            videoFragment.setDrawRectVisible(View.GONE);
                            if (isVideo) {
                                videoFragment.updateDrawRectOnVideoClip(selectClip.getIndex());
                            } else {
                                videoFragment.updateDrawRectOnPipClip(((MediaClipInfo) selectClip).getTrackIndex());
                            }
                            showFilterDialog();
                        } else {
                            hideBottomSetting();
                            filterDialogShowing = false;
                        }

                        // With the filter panel up, only the clip's second menu is shown and the
                        // rest is skipped.
                        if (filterDialogShowing) {
                            int menuId = getMenuTypeForClip(selectClip.getType());
                            showSecondMenu(menuId);
                            return;
                        }

                        updateEditModeForClip(selectClip);
                        // With a bottom panel open, a clip of another kind, or another clip while
                        // a cutout panel is open, closes the panel. A clip of the same kind, or a
                        // panel without a clip, just receives the new clip and the menus stay as
                        // they are.
                        if (bottomDialogManager.getCurrentView() != null) {
                            boolean isRegionChanged = (bottomDialogManager.getCurrentView()
                                    instanceof BottomCutoutDialog) &&
                                    bottomDialogManager.getClip() != null &&
                                    !TextUtils.equals(bottomDialogManager.getClip().getId(),
                                            selectClip.getId());
                            if (bottomDialogManager.getClip() != null && (bottomDialogManager.getClip().getType() !=
                                    selectClip.getType() || isRegionChanged)) {
                                dismissBottomDialog();
                            } else if (bottomDialogManager.getClip() == null
                                    || bottomDialogManager.getClip().getType() == selectClip.getType()) {//相同类型
                                bottomDialogManager.setClip(selectClip);
                                return;
                            }
                        }

                        // 显示选中片段的二级菜单
                        int menuId = getMenuTypeForClip(selectClip.getType());
                        // The second menu is chosen from the clip type through getMenuTypeForClip,
                        // then panels that do not fit the clip are closed.
                        showSecondMenu(menuId);
                        closePanelsForClip(selectClip);
                        onMenuSelected(menuId);

                        // 关闭录音面板
                        rl_audio_record.setVisibility(View.GONE);

                        // Audio clips refresh the menus and turn off the preview frame; other
                        // kinds get the rectangle if the playhead is inside them.
                        if (selectClip.getType() == ClipType.TYPE_CLIP_MUSIC || selectClip.getType() == ClipType.TYPE_CLIP_SOUND || selectClip.getType() == ClipType.TYPE_CLIP_RECORD) {
                            refreshMenuState();
                            videoFragment.setEditMode(-1);
                            videoFragment.setCurCaption(null);
                            videoFragment.setCurAnimateSticker(null);
                            videoFragment.setDrawRectVisible(View.GONE);
                        } else {
                            refreshDrawRectVisibility(selectClip);
                        }

                        // 是贴纸素材片段
                        if (selectClip.getType() == ClipType.TYPE_CLIP_STICKER && selectClip instanceof StickerInfo &&
                                stickerDialog != null) {
                            // The sticker or emoji panel highlights the package or emoji of the
                            // selected item.
                            StickerInfo info = (StickerInfo) selectClip;
                            stickerDialog.setSelectedPackageId(info.getPackageId());
                            stickerDialog.notifySelectPackageChanged();
                        }

                        if (selectClip.getType() == ClipType.TYPE_CLIP_EMOJI && selectClip instanceof CaptionInfo &&
                                stickerDialog != null) {
                            CaptionInfo info = (CaptionInfo) selectClip;
                            if (info.isEmoji()) {
                                stickerDialog.setSelectedEmojiCode(info.getEmojiCode());
                                stickerDialog.notifySelectPackageChanged();
                            }
                        }

                        // Selecting graffiti reopens its panel.
                        if (selectClip.getType() == ClipType.TYPE_CLIP_GRAFFITI) {
                            showGraffitiDialog();
                        }
                    }
                } else {
                    // On deselection, the menus close unless the canvas menu is open or the
                    // preview is full screen. The canvas menu closes on its own path, and the
                    // sticker menu, any third panel, the text panel and the bottom panel close as
                    // well.
                    videoFragment.setEditMode(-1);
                    videoFragment.setDrawRectVisible(View.GONE);
                    if (llSecondMenuCanvas.getVisibility() != View.VISIBLE
                            && videoFragment.getScreenMode() != 1) {
                        closeThirdMenu();
                        clearSelectionAndCloseSecondMenu();
                    }
                    if (llSecondMenuCanvas.getVisibility() == View.VISIBLE) {
                        closeThirdMenu();
                        closeCanvasMenu();
                    }
                    if (clSecondMenuSticker.getVisibility() == View.VISIBLE) {
                        closeStickerMenu();
                    }
                    if (thirdMenuPanelAdapter != null && thirdMenuPanelAdapter.getPanelType() != 0) {
                        closeThirdMenu();
                    }
                    dismissTextDialog();
                    dismissBottomDialog();
                    onClipDeselected();
                    refreshBottomPanels();
                    if (rl_audio_record.getVisibility() == View.VISIBLE) {
                        rl_audio_record.setVisibility(View.GONE);
                    }
                    // The key-frame button hides since there is no selection, and the sticker
                    // panel drops its highlight.
                    refreshKeyFrameState();
                    if (stickerDialog != null) {
                        stickerDialog.setSelectedPackageId(null);
                        stickerDialog.setSelectedEmojiCode(0);
                        stickerDialog.notifySelectPackageChanged();
                    }
                }
            }

            @Override
            public void onSelectTrack(int trackIndex) {
                // Tracks which track was touched: 0, 1 and 2 each send their own event, and other
                // indexes send none.
                if (trackIndex == 0) {
                    TrackEventUtil.trackEvent("edit_page", "edit_track_clip", null, null);
                } else if (trackIndex == 2) {
                    TrackEventUtil.trackEvent("edit_page", "edit_track_feature", null, null);
                } else if (trackIndex == 1) {
                    TrackEventUtil.trackEvent("edit_page", "edit_track_music", null, null);
                }
            }
        });
        timelineView.setOnClipClickListener(new OnClipClickListener() {
            @Override
            public void onClipClick(TimelineClip clip) {
                // A tap that hit no clip closes the BottomSetting panel.
                if (clip == null) {
                    hideBottomSetting();
                }
            }
        });
        timelineAdapter.setOnClipKeyFrameListener(new OnClipKeyFrameListener() {
            @Override
            public void onKeyFrameClick(long keyFrame) {
                // Tapping a key frame moves the playhead onto it.
                syncStamp(keyFrame);
            }

            @Override
            public void onKeyFrameChanged() {
                // Key-frame changes are ignored while a mask is being edited.
                if (!maskEditing) {
                    refreshKeyFrameState();
                    videoFragment.updateMaskViewOnVideoClip(getSelectedClipId());
                }
            }
        });

        // Created last, after all the listeners that use it are set up.
        bottomDialogManager = new BottomDialogManager();
        observeEvents();
    }

    public String getSelectedClipId() {
        return timelineAdapter.getSelectedClipId();
    }

    /**
     * A filter panel closed while no second menu is visible also clears the selection. The
     * container's height is fixed to the fragment's current height before removal, and
     * showBottomSetting puts it back to wrap_content.
     */
    public void hideBottomSetting() {
        Fragment bottomSettingFragment = fragmentManager.findFragmentByTag("BottomSetting");
        if (bottomSettingFragment != null) {
            if (bottomSettingFragment instanceof FilterDialog &&
                    llSecondMenu.getVisibility() != View.VISIBLE) {
                setSelectClip(null);
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(0, R.anim.bottom_to_down_slide_in);
            View layout = findViewById(R.id.bottom_setting_layout);
            layout.getLayoutParams().height = bottomSettingFragment.getView().getHeight();
            fragmentTransaction.remove(bottomSettingFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * True while any fragment sits in the BottomSetting slot.
     */
    public boolean isBottomSettingShowing() {
        return fragmentManager.findFragmentByTag("BottomSetting") != null;
    }

    /**
     * Clears the transition index in EditManager and on the track, redraws the timeline, and
     * animates any transition panel away.
     */
    public void clearTransitionSelection() {
        EditManager.getInstance().setSelectedTransitionIndex(-1);
        if (timelineView != null) {
            timelineAdapter.clearTransitionSelection();
            timelineView.clearSelectionIfNeeded();
            timelineView.invalidate();
        }
        if (transitionDialog != null) {
            transitionDialog.dismissWithAnimation();
        }
    }

    @Override
    public void onTimelineRefresh() {
        refreshTimelineView();
    }

    /**
     * Sets the mask provider's type and passes it to the preview with the provider's reverse flag,
     * which is false when there is no provider.
     */
    private void changeMaskType(int maskType) {
        MaskItemProvider provider = (MaskItemProvider) thirdMenuPanelAdapter.provider(2);
        if (provider != null) {
            provider.setMaskType(maskType);
        }
        if (videoFragment != null) {
            videoFragment.changeMaskType(maskType, provider == null ? false : provider.isReverse());
        }
    }

    /**
     * Closes what no longer fits the newly selected clip. An open ratio, mask or color-key panel
     * closes for every handled kind, and a 2012 third menu closes for an image. The text panel is
     * kept for a text clip and told about the change; the other panels close by kind.
     */
    private void closePanelsForClip(TimelineClip clip) {
        if (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
            if (rvThirdBottomNavigation.getAdapter() == thirdMenuPanelAdapter) {
                closeThirdMenu();
            }
            if (clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
                if (thirdMenuAdapter != null && thirdMenuAdapter.getSelectType() == 2012) {
                    closeThirdMenu();
                }
            }
            dismissTextDialog();
            dismissGiphyDialog();
            dismissStickerDialog();
            dismissCanvasBackgroundDialog();
        } else if (clip.getType() == ClipType.TYPE_CLIP_TEXT) {
            if (rvThirdBottomNavigation.getAdapter() == thirdMenuPanelAdapter) {
                closeThirdMenu();
            }
            if (textDialog != null && textDialog.isVisible()) {
                textDialog.notifySelectClipChanged();
            }
            dismissGiphyDialog();
            dismissStickerDialog();
            dismissCanvasBackgroundDialog();
        } else if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
            if (rvThirdBottomNavigation.getAdapter() == thirdMenuPanelAdapter) {
                closeThirdMenu();
            }
            dismissTextDialog();
            dismissCanvasBackgroundDialog();
        } else if (clip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_PIP_IMAGE) {
            if (rvThirdBottomNavigation.getAdapter() == thirdMenuPanelAdapter) {
                closeThirdMenu();
            }
            dismissTextDialog();
            dismissCanvasBackgroundDialog();
        }
    }

    /**
     * Sets the preview's edit mode and rectangle for the clip kind: 5 for main clips, 0 for
     * captions and emoji, 1 for stickers, 6 for overlays, and -1 with the rectangle hidden for
     * graffiti.
     */
    private void updateEditModeForClip(TimelineClip timelineClip) {
        if (timelineClip.getType() == ClipType.TYPE_CLIP_VIDEO || timelineClip.getType() == ClipType.TYPE_CLIP_IMAGE) {
            videoFragment.setEditMode(5);
            videoFragment.updateDrawRectOnVideoClip(timelineClip.getIndex());
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_TEXT
                || timelineClip.getType() == ClipType.TYPE_CLIP_EMOJI) {
            videoFragment.setEditMode(0);
            videoFragment.updateDrawRectOnCaption(timelineClip.getId());
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_STICKER) {
            videoFragment.setEditMode(1);
            videoFragment.updateDrawRectOnSticker(timelineClip.getId());
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO || timelineClip.getType() == ClipType.TYPE_CLIP_PIP_IMAGE) {
            videoFragment.setEditMode(6);
            videoFragment.updateDrawRectOnPipClip(((MediaClipInfo) timelineClip)
                    .getTrackIndex());
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_GRAFFITI) {
            videoFragment.setEditMode(-1);
            videoFragment.setDrawRectVisible(View.GONE);
        }
    }

    /**
     * postInvalidate queues the redraw for the UI thread, so this may be called from any thread.
     */
    @Override
    public void refreshTimelineView() {
        if (timelineView != null) {
            timelineView.postInvalidate();
        }
    }

    /**
     * Redraws the rectangle for a selected caption, emoji or sticker; other kinds are ignored.
     */
    @Override
    public void updateDrawRect() {
        TimelineClip timelineClip = timelineAdapter.getSelectedClip();
        if (timelineClip == null) {
            return;
        }

        if (timelineClip.getType() == ClipType.TYPE_CLIP_TEXT || timelineClip.getType() == ClipType.TYPE_CLIP_EMOJI) {
            videoFragment.updateDrawRectOnCaption(timelineClip.getId());
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_STICKER) {
            videoFragment.updateDrawRectOnSticker(timelineClip.getId());
        }
    }

    /**
     * After a speed change on a video or overlay video, an attached curve speed panel resets its
     * playback position.
     */
    @Override
    public void onSpeedChanged() {
        TimelineClip timelineClip = timelineAdapter.getSelectedClip();
        if (timelineClip != null && (timelineClip.getType() == ClipType.TYPE_CLIP_VIDEO || timelineClip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO)) {
            if (curveSpeedDialog != null && curveSpeedDialog.isAttached()) {
                curveSpeedDialog.resetPlaybackPosition();
            }
        }
    }

    /**
     * Canvas dialog callback: undo and redo come back, and the next show creates a new dialog.
     */
    @Override
    public void onDismissed() {
        videoFragment.toggleUndoRedoEnable(true);
        canvasBackgroundDialog = null;
    }

    /**
     * The dismiss listener clears the second menu highlight only if it still equals this entry's
     * type.
     */
    private void showSpeedDialog(EditMenuItem menuItem) {
        TrackEventUtil.trackEvent("speed_data", "speed_data_normal", "", "");
        bottomDialogManager.create(BottomSpeedDialog.class, this);
        bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
        bottomDialogManager.setOnDismissListener(() -> {
            if (secondMenuAdapter.getSelectType() == menuItem.getType()) {
                secondMenuAdapter.setSelectType(0);
            }
        });
        bottomDialogManager.show();
    }

    /**
     * Updates the key frame at the playhead when update is true, or adds one when it is false,
     * through the helper for the selected clip's kind.
     */
    private void updateOrAddKeyFrame(boolean update) {
        TimelineClip timelineClip = timelineAdapter.getSelectedClip();
        if (timelineClip == null) {
            return;
        }
        long stamp = EditManager.getInstance().getCurrentStamp();
        if (timelineClip.getType() == ClipType.TYPE_CLIP_VIDEO || timelineClip.getType() == ClipType.TYPE_CLIP_IMAGE) {
            VideoHelper.updateOrAddKeyFrame(timelineClip, stamp, update);
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_TEXT || timelineClip.getType() == ClipType.TYPE_CLIP_EMOJI) {
            TextHelper.updateOrAddKeyFrame(timelineClip, stamp, videoFragment, update);
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_STICKER) {
            StickerHelper.updateOrAddKeyFrame(timelineClip, stamp, videoFragment, update);
        } else if (timelineClip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO || timelineClip.getType() == ClipType.TYPE_CLIP_PIP_IMAGE) {
            PipHelper.updateOrAddKeyFrame(timelineClip, stamp, update);
        }
    }

    /**
     * Copies the current main clip's background to every clip and records a canvas step named
     * apply_to_all, which onUndoRedo shows with the apply icon. A clip without background info
     * does nothing.
     */
    @Override
    public void onApplyAll() {
        MediaClipInfo mediaClipInfo = EditManager.getInstance().getTimelineData()
                .getClipInfo(0, videoFragment.getCurrentVideoClipIndex());
        if (mediaClipInfo == null) {
            return;
        }
        ClipBackgroundInfo backgroundInfo = mediaClipInfo.getBackgroundInfo();
        if (backgroundInfo != null) {
            ClipCounter.applyBackgroundToAll(timeline, backgroundInfo);
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_canvas_clip_mod", String.valueOf(0),
                    ResourceUtils.getString(R.string.apply_to_all)));
            videoFragment.seekTimeline(EditManager.getInstance().getCurrentStamp(), 0);
            ToastUtils.show(this, getString(R.string.dialog_transition_apply_all));
        }
    }

    /**
     * A new id goes to the timeline adapter, which is then told the selection changed.
     */
    public void setSelectClip(String clipId) {
        Log.d(TAG, "setSelectClip clipId: " + clipId + ",selectedClipId " + timelineAdapter.getSelectedClipId());
        // An unchanged id (TextUtils.equals treats two nulls as equal) leaves the timeline as it is
        // and only brings EditManager's selection, which a panel may have pointed at an item it
        // added, back to it.
        if (TextUtils.equals(clipId, timelineAdapter.getSelectedClipId())) {
            EditManager.getInstance().setSelectedId(clipId);
            return;
        }
        Log.d(TAG, "setSelectClip: ");
        timelineAdapter.setSelectedClipId(clipId);
        timelineAdapter.notifySelectionChanged();
    }

    // 每 10 秒尝试自动保存工程
    private void scheduleAutoSave(boolean save) {
        // Saves only until the first successful save. Each run posts the next run 10 seconds
        // later, so the loop continues until release removes the posts.
        if (save && !projectSaved) {
            saveProject();
        }

        if (autoSaveHandler == null) {
            autoSaveHandler = new Handler(Looper.getMainLooper());
        }
        autoSaveHandler.postDelayed(() -> scheduleAutoSave(true), 10 * 1000L);
    }

    /**
     * Full screen (state 1) closes the panels, clears the selection and transition, stretches the
     * video to the parent bottom and hides the menus and export buttons. The other state puts the
     * video back above the timeline and restores the buttons.
     */
    @Override
    public void onScreenModeChanged(int state) {
        ConstraintSet set = new ConstraintSet();
        set.clone(mBaseLayout);
        if (state == 1) {// 全屏
            dismissTextDialog();
            setSelectClip(null);
            clearTransitionSelection();
            dismissCanvasBackgroundDialog();
            dismissGiphyDialog();
            dismissStickerDialog();
            dismissBottomDialog();
            set.clear(R.id.layout_video, ConstraintSet.BOTTOM);
            set.connect(R.id.layout_video, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.setVisibility(R.id.recycler_bottom_menu_list, View.GONE);
            set.setVisibility(R.id.ll_second, View.GONE);
            set.setVisibility(R.id.ll_third, View.GONE);
            set.setVisibility(R.id.cl_second_sticker, View.GONE);
            set.setVisibility(R.id.ll_second_canvas, View.GONE);
            mBackBtn.setBackgroundResource(R.drawable.ic_vector_btn_back);

            hideBottomSetting();
            mBtnExportSetting.setVisibility(View.GONE);
            mExportBtn.setVisibility(View.GONE);
            mBtnRemoveProAssert.setVisibility(View.GONE);
            mProExportBtn.setVisibility(View.GONE);
            ivKeyFrame.setVisibility(View.GONE);
        } else {//非全屏
            set.clear(R.id.layout_video, ConstraintSet.BOTTOM);
            set.connect(R.id.layout_video, ConstraintSet.BOTTOM, R.id.timelineView, ConstraintSet.TOP);
            set.setVisibility(R.id.recycler_bottom_menu_list, View.VISIBLE);
            mBackBtn.setBackgroundResource(R.mipmap.icon32_close);
            mBtnExportSetting.setVisibility(View.VISIBLE);
            mExportBtn.setVisibility(View.VISIBLE);
            mProExportBtn.setVisibility(View.VISIBLE);
            // The key-frame button returns only when a clip is selected, and the Pro button is
            // re-checked instead of shown outright.
            ivKeyFrame.setVisibility(TextUtils.isEmpty(getSelectedClipId()) ? View.GONE : View.VISIBLE);
            refreshRemoveProButton();
        }
        set.applyTo(mBaseLayout);
    }

    /**
     * The same fragment already in the slot is left alone. Otherwise the container is set to
     * wrap_content and its content is replaced with a slide-up under the BottomSetting tag, so
     * only one such panel shows at a time.
     */
    private void showBottomSetting(Fragment dialogTag) {
        if (dialogTag == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag("BottomSetting");
        if (fragment != null) {
            if (fragment.equals(dialogTag)) {
                return;
            }
        }
        View layout = findViewById(R.id.bottom_setting_layout);
        layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.bottom_to_up_slide_out, 0);
        fragmentTransaction.replace(R.id.bottom_setting_layout, dialogTag, "BottomSetting");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * When playback stops with a video or overlay video selected, an attached curve speed panel
     * resets its playback position.
     */
    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        TimelineClip timelineClip = timelineAdapter.getSelectedClip();
        if (timelineClip != null && (timelineClip.getType() == ClipType.TYPE_CLIP_VIDEO || timelineClip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO)) {
            if (curveSpeedDialog != null && curveSpeedDialog.isAttached()) {
                curveSpeedDialog.resetPlaybackPosition();
            }
        }
    }

    // 倒放：已有倒放文件时直接切换路径，否则弹出倒放生成弹窗
    private void reverseClip(boolean isPip) {
        // A null reverseBeforePath means the clip plays forward. If the reversed file already
        // exists the paths swap at once; otherwise VideoReverseDialog is shown to make it. When
        // the path is set, the clip toggles between the original and the reversed file.
        videoFragment.stopPlay();
        MediaClipInfo info = (MediaClipInfo) timelineAdapter.getSelectedClip();
        if (info != null) {
            String reverseBeforePath = info.getReverseBeforePath();
            if (reverseBeforePath == null) {
                String reversePath = VideoHelper.getReversePath(info.getPath());
                if (new File(reversePath).exists()) {
                    info.setReverseBeforePath(info.getPath());
                    info.setPath(reversePath);
                    VideoHelper.reverseNotify(info, true, isPip);
                } else {
                    VideoReverseDialog dialog = new VideoReverseDialog();
                    dialog.setData(info, isPip);
                    dialog.showNow(getSupportFragmentManager(), VideoReverseDialog.class.getSimpleName());
                }
            } else {
                String reversePath = VideoHelper.getReversePath(reverseBeforePath);
                if (info.getPath().equals(reversePath)) {
                    info.setPath(reverseBeforePath);
                    VideoHelper.reverseNotify(info, false, isPip);
                } else {
                    info.setPath(reversePath);
                    VideoHelper.reverseNotify(info, true, isPip);
                }
            }
        }
    }

    /**
     * Canvas dialog shown: undo and redo are disabled until onDismissed.
     */
    @Override
    public void onShown() {
        videoFragment.toggleUndoRedoEnable(false);
    }

    // 播放头移动过程中 回调
    @Override
    public void onSeekingTimelinePosition(NvsTimeline nvsTimeline, long stamp) {
        // During seeking only the stamp and the timeline view move; syncStamp's menu refreshes are
        // not run.
        EditManager.getInstance().setCurrentStamp(stamp);
        timelineView.setCurrentFrame(stamp);
    }

    @Override
    public void onClipDataChanged(String clipId) {
        refreshTimelineView();
    }

    /**
     * The single path for playhead moves from playback, undo and key-frame taps. It sets the
     * stamp, moves the timeline view, updates the rectangle of a selected main video and moves an
     * attached curve speed panel. It then refreshes the menus, canvas entry, mask and color-key
     * rectangle.
     */
    private void syncStamp(long stamp) {
        EditManager.getInstance().setCurrentStamp(stamp);
        timelineView.setCurrentFrame(stamp);
        TimelineClip clip = timelineAdapter.getSelectedClip();
        if (clip != null && clip.getType() == ClipType.TYPE_CLIP_VIDEO) {
            videoFragment.updateDrawRectSelectedVideoClip(true, timelineAdapter.getSelectedClip().getIndex());
        }
        if (clip != null && (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO)) {
            if (curveSpeedDialog != null && curveSpeedDialog.isAttached()) {
                curveSpeedDialog.seekCurvePosition(stamp);
            }
        }
        refreshMenuState();
        refreshCanvasMenuState();
        refreshMaskVisibility();
        refreshGreenScreenDrawRect();
    }

    /**
     * true paints the window with the plain background and false with the bottom menu color.
     * Nothing changes before the navigation bar view has been found.
     */
    private void updateWindowBackground(boolean occupied) {
        if (navigationBarBackground == null) {
            return;
        }

        if (occupied) {
            getWindow().getDecorView()
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.background));
        } else {
            getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this,
                    R.color.edit_main_bottom_menu_bg_color));
        }
    }

    /**
     * While the curve speed panel is up, the preview hides some views and the key-frame button is
     * invisible. The dismiss listener restores both, keeping the button hidden in full screen.
     */
    private void showCurveSpeedDialog(EditMenuItem menuItem) {
        TrackEventUtil.trackEvent("speed_data", "speed_data_graph", "", "");
        curveSpeedDialog = (CurveSpeedMenuDialog) bottomDialogManager.create(CurveSpeedMenuDialog.class, this);
        curveSpeedDialog.setCurveSpeedMenuListener(new CurveSpeedMenuDialog.CurveSpeedListener() {
            @Override
            public void onPlaybackEnd() {
                videoFragment.stopPlay();
            }
        });
        bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
        bottomDialogManager.setOnDismissListener(() -> {
            if (secondMenuAdapter.getSelectType() == menuItem.getType()) {
                secondMenuAdapter.setSelectType(0);
            }
            curveSpeedShowing = false;
            if (videoFragment.getScreenMode() == 1) {
                ivKeyFrame.setVisibility(View.GONE);
            } else {
                ivKeyFrame.setVisibility(View.VISIBLE);
                videoFragment.isHiddenSomeView(false);
            }
        });
        bottomDialogManager.show();
        curveSpeedShowing = true;
        videoFragment.isHiddenSomeView(true);
        ivKeyFrame.setVisibility(View.INVISIBLE);
    }

    /**
     * State 1 means a color has been picked, so the color provider stops showing no color. Any
     * other state closes an open color-key panel; the callers in this class pass 0 for that.
     */
    @Override
    public void onCutoutStateChanged(int state) {
        if (thirdMenuPanelAdapter == null) {
            return;
        }
        if (state == 1) {
            ColorItemProvider provider = (ColorItemProvider) thirdMenuPanelAdapter.provider(3);
            if (provider != null) {
                provider.setNoColor(false);
            }
        } else if (thirdMenuPanelAdapter.getPanelType() == 2008 || thirdMenuPanelAdapter.getPanelType() == 9015) {
            closeThirdMenu();
        }
    }

    @Override
    public boolean onBlurSelected(int blurLevel) {
        return applyCanvasBlur(blurLevel);
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long stamp) {
        syncStamp(stamp);
    }

    /**
     * Sets the current main clip's background color and re-seeks. When addUndo is true a canvas
     * step is recorded with that clip's id, or "0" if the lookup fails.
     */
    @Override
    public void onColorPicked(int color, boolean addUndo) {
        if (EditManager.getInstance().getTimelineData() == null) {
            return;
        }
        ClipCounter.setBackgroundColor(timeline, color, EditManager.getInstance()
                .getTimelineData().getClipInfo(0, videoFragment.getCurrentVideoClipIndex()));
        videoFragment.seekTimeline(EditManager.getInstance().getCurrentStamp(), 0);
        if (addUndo) {
            ClipInfo clipInfo = EditManager.getInstance().getTimelineData()
                    .getClipInfo(0, videoFragment.getCurrentVideoClipIndex());
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_canvas_clip_mod",
                    clipInfo != null ? clipInfo.getId() : "0",
                    ResourceUtils.getString(R.string.bottom_canvas_format_color)));
        }
    }

    /**
     * A photo item of type 1 without a path opens ImportMaterialActivity for request 7, with a
     * filter_mime_type list holding image/gif. An item with a path is applied at once; any other
     * case just returns true.
     */
    @Override
    public boolean onPhotoSelected(BackgroundItem item) {
        if (item.getType() == 1 && TextUtils.isEmpty(item.getPath())) {
            ArrayList<String> list = new ArrayList<>(1);
            list.add("image/gif");
            Intent intent = new Intent(this, ImportMaterialActivity.class);
            intent.putExtra("filter_mime_type", list);
            startActivityForResult(intent, 7);
            TrackEventUtil.trackEvent("canvas_data", "canvas_photo_add", null, null);
            return true;
        }
        if (!TextUtils.isEmpty(item.getPath())) {
            return applyCanvasImage(item.getPath());
        }
        return true;
    }

    /**
     * Reopening the menu already shown is skipped, except for 1001, 1004 and 1006, which rebuild.
     * A null item list hides the second menu. The first call creates the adapter, and later calls
     * reset its highlight and data and scroll back to the start.
     */
    private void showSecondMenu(int menuType) {
        if (llSecondMenu.getVisibility() == View.VISIBLE && secondMenuAdapter.getSelectType() == menuType
                && menuType != 1001 && menuType != 1004 && menuType != 1006) {
            return;
        }
        clSecondMenuSticker.setVisibility(View.GONE);
        llSecondMenuCanvas.setVisibility(View.GONE);
        closeThirdMenu();
        List<EditMenuItem> list = editPresenter.getSecondMenuItems(menuType);
        if (list == null) {
            llSecondMenu.setVisibility(View.GONE);
            return;
        }
        recyclerBottomMenuList.setVisibility(View.GONE);
        llSecondMenu.setVisibility(View.VISIBLE);
        if (secondMenuAdapter == null) {
            secondMenuAdapter = new MenuAdapter(menuType, list);
            secondMenuAdapter.setOnItemClickListener(secondMenuClickListener);
            rvSecondBottomNavigation.setAdapter(secondMenuAdapter);
        } else {
            secondMenuAdapter.setSelectType(0);
            secondMenuAdapter.setData(menuType, list);
            rvSecondBottomNavigation.scrollToPosition(0);
        }
        rvSecondBottomNavigation.scheduleLayoutAnimation();
        updateWindowBackground(false);
        trackSecondMenuExpose(menuType);
    }

    /**
     * Types 5001, 2007, 9014, 2008 and 9015 use the provider panel, whose provider is first primed
     * from the timeline data: the ratio, the clip's mask, or the color-key state. Other types use
     * the plain list. The transform state is captured for tracking at the end.
     */
    private void showThirdMenu(int menuType) {
        hideBottomDialog();
        llThirdMenu.setVisibility(View.VISIBLE);
        List<EditMenuItem> list = editPresenter.getThirdMenuItems(menuType);
        if (menuType != 5001 && menuType != 2007 && menuType != 9014 && menuType != 2008 && menuType != 9015) {
            if (thirdMenuAdapter == null) {
                thirdMenuAdapter = new MenuAdapter(menuType, list);
                thirdMenuAdapter.setOnItemClickListener(thirdMenuClickListener);
            } else {
                thirdMenuAdapter.setData(menuType, list);
            }
            rvThirdBottomNavigation.setAdapter(thirdMenuAdapter);
        } else {
            if (thirdMenuPanelAdapter == null) {
                thirdMenuPanelAdapter = new MenuPanelAdapter();
                thirdMenuPanelAdapter.addItemProvider(new RatioItemProvider(
                        EditManager.getInstance().getTimelineData().getMakeRatio()));
                thirdMenuPanelAdapter.addItemProvider(new PlainItemProvider());
                thirdMenuPanelAdapter.addItemProvider(new MaskItemProvider());
                thirdMenuPanelAdapter.addItemProvider(new ColorItemProvider());
                thirdMenuPanelAdapter.setOnItemClickListener(thirdMenuClickListener);
            }
            if (menuType == 5001) {
                com.chad.library.adapter.base.provider.BaseItemProvider<EditMenuItem> provider = thirdMenuPanelAdapter.provider(1);
                if (provider instanceof RatioItemProvider) {
                    ((RatioItemProvider) provider).setRatio(EditManager.getInstance().getTimelineData().getMakeRatio());
                }
            } else if (menuType == 2007 || menuType == 9014) {
                ClipMaskInfo maskInfo = EditManager.getInstance().getTimelineData()
                        .getClipMaskInfoById(getSelectedClipId());
                com.chad.library.adapter.base.provider.BaseItemProvider<EditMenuItem> provider = thirdMenuPanelAdapter.provider(2);
                if (provider instanceof MaskItemProvider) {
                    MaskItemProvider maskProvider = (MaskItemProvider) provider;
                    maskProvider.setMaskType(maskInfo != null ? maskInfo.getMaskType() : 0);
                    maskProvider.setReverse(maskInfo != null ? maskInfo.isReverse() : false);
                }
            } else if (menuType == 2008 || menuType == 9015) {
                com.chad.library.adapter.base.provider.BaseItemProvider<EditMenuItem> provider = thirdMenuPanelAdapter.provider(3);
                MediaClipInfo info = EditManager.getInstance().getMediaClipInfo(getSelectedClipId());
                if (provider instanceof ColorItemProvider) {
                    ColorItemProvider colorProvider = (ColorItemProvider) provider;
                    colorProvider.setSelectedIndex(0);
                    // No color shows when the selected clip has no stored key color or cannot be
                    // found.
                    colorProvider.setNoColor(info == null || info.getMasterKeyerColor() == null);
                }
            }
            thirdMenuPanelAdapter.setPanelType(menuType);
            thirdMenuPanelAdapter.setList(list);
            rvThirdBottomNavigation.setAdapter(thirdMenuPanelAdapter);
        }
        rvThirdBottomNavigation.scheduleLayoutAnimation();
        trackThirdMenuExpose(menuType);
        recordTransformState(menuType, timelineAdapter.getSelectedClip());
    }

    /**
     * Nothing is reported while a full panel (cover, text, sticker, effect or filter) covers the
     * menu. Only types 1001, 1002, 1011, 1003 and 1006 have event names; others pass null names.
     */
    private void trackSecondMenuExpose(int menuType) {
        if (coverDialog != null && coverDialog.isAttached()) {
            return;
        }
        if (textDialog != null && textDialog.isVisible()) {
            return;
        }
        if (stickerDialog != null && stickerDialog.isVisible()) {
            return;
        }
        if (effectDialog != null && effectDialog.isVisible()) {
            return;
        }
        if (filterDialog != null && filterDialog.isVisible()) {
            return;
        }
        String eventName = null;
        String propertyName;
        if (menuType == 1001) {
            eventName = "exp_clip_menu";
            propertyName = "exp_clip_menu_name";
        } else if (menuType == 1002) {
            eventName = "exp_audio_menu";
            propertyName = "exp_audio_menu_name";
        } else if (menuType == 1011) {
            eventName = "exp_audio_fuc";
            propertyName = "exp_audio_fuc_name";
        } else if (menuType == 1003) {
            eventName = "exp_text_menu";
            propertyName = "exp_text_menu_name";
        } else if (menuType == 1006) {
            eventName = "exp_overlay_menu";
            propertyName = "exp_overlay_menu_name";
        } else {
            propertyName = null;
        }
        TrackEventUtil.trackExpose(rvSecondBottomNavigation, eventName, propertyName, this,
                new RecyclerExposeTracker.ExposeDataProvider() {
                    @Override
                    public String getExposeData(int position) {
                        EditMenuItem item;
                        try {
                            item = (EditMenuItem) secondMenuAdapter.getItem(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                        if (item != null) {
                            if (!TextUtils.isEmpty(item.getIconText())) {
                                return item.getIconText();
                            }
                            return getResources().getString(item.getIconTextId());
                        }
                        return "";
                    }
                });
    }

    /**
     * The same covering panels stop reporting. Only the adjust menu, 2013, is reported.
     */
    private void trackThirdMenuExpose(int menuType) {
        if (coverDialog != null && coverDialog.isAttached()) {
            return;
        }
        if (textDialog != null && textDialog.isVisible()) {
            return;
        }
        if (stickerDialog != null && stickerDialog.isVisible()) {
            return;
        }
        if (effectDialog != null && effectDialog.isVisible()) {
            return;
        }
        if (filterDialog != null && filterDialog.isVisible()) {
            return;
        }
        if (menuType == 2013) {
            TrackEventUtil.trackExpose(rvThirdBottomNavigation, "exp_adjust_menu", "exp_clip_menu_name", this,
                    new RecyclerExposeTracker.ExposeDataProvider() {
                        @Override
                        public String getExposeData(int position) {
                            EditMenuItem item;
                            try {
                                item = (EditMenuItem) thirdMenuAdapter.getItem(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return "";
                            }
                            if (item != null) {
                                if (!TextUtils.isEmpty(item.getIconText())) {
                                    return item.getIconText();
                                }
                                return getResources().getString(item.getIconTextId());
                            }
                            return "";
                        }
                    });
        }
    }

    /**
     * Needs a selected clip, or a toast shows. The second menu highlight is set to the fade type
     * and cleared on dismiss only while it still holds that type.
     */
    private void showMusicFadeDialog(int menuType) {
        if (timelineAdapter.getSelectedClip() == null) {
            ToastUtils.show(this, ResourceUtils.getString(R.string.please_select_clip));
            return;
        }
        secondMenuAdapter.setSelectType(menuType);
        bottomDialogManager.create(BottomMusicFadeDialog.class, this);
        bottomDialogManager.setType(menuType);
        bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
        bottomDialogManager.setOnDismissListener(() -> {
            if (secondMenuAdapter.getSelectType() == menuType) {
                secondMenuAdapter.setSelectType(0);
            }
        });
        bottomDialogManager.show();
    }

    /**
     * Same selected-clip check and guarded highlight as the music fade panel, for music volume.
     */
    private void showMusicVolumeDialog(int menuType) {
        if (timelineAdapter.getSelectedClip() == null) {
            ToastUtils.show(this, ResourceUtils.getString(R.string.please_select_clip));
            return;
        }
        secondMenuAdapter.setSelectType(menuType);
        bottomDialogManager.create(MusicVolumeDialog.class, this);
        bottomDialogManager.setClip(timelineAdapter.getSelectedClip());
        bottomDialogManager.setOnDismissListener(() -> {
            if (secondMenuAdapter.getSelectType() == menuType) {
                secondMenuAdapter.setSelectType(0);
            }
        });
        bottomDialogManager.show();
    }

    private void onClipDeselected() {
    }

    private void onMenuSelected(int menuType) {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
    }

    public void onStreamingEngineStateChanged(int state) {
    }
}
