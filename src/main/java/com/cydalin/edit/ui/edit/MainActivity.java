/*
 * Binds a loaded project to a play fragment and a timeline fragment, registers with the edit
 * manager, data source, player and importer, then lets EditMainPresenter fill three rows of bottom
 * menus. A first-row tool asks the presenter for its entries, which come back through updateMenus;
 * a second or third-row entry goes through onMenuClick to a presenter edit, a panel, or
 * loadSubMenu, whose answer arrives in showMenuGroup. Some panels take the shared bottom container
 * through showBottomFragment with the timeline hidden; the others are shown as separate dialog
 * fragments. The project is saved on every pause, and onDestroy removes the importer and player
 * listeners and resets the shared managers.
 */
package com.cydalin.edit.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.business.market.bean.MarketSelectedBean;
import com.cydalin.edit.music.AudioRecorder;
import com.cydalin.edit.ui.edit.adjust.BottomAdjustDialog;
import com.cydalin.edit.ui.edit.audio.effects.AudioMusicDialog;
import com.cydalin.edit.ui.edit.audio.music.resource.MusicActivity;
import com.cydalin.edit.ui.edit.blending.BottomBlendingDialog;
import com.cydalin.edit.ui.edit.clip.edit.ClipEditBottomDialog;
import com.cydalin.edit.ui.edit.clip.fade.ClipFadeBottomDialog;
import com.cydalin.edit.ui.edit.clip.speed.ClipSpeedBottomDialog;
import com.cydalin.edit.ui.edit.clip.volume.ClipVolumeBottomDialog;
import com.cydalin.edit.ui.edit.effect.view.BottomEffectAdjustDialog;
import com.cydalin.edit.ui.edit.effect.view.BottomEffectDialog;
import com.cydalin.edit.ui.edit.mask.BottomMaskDialog;
import com.cydalin.edit.ui.edit.mosaic.BottomMosaicDialog;
import com.cydalin.edit.ui.edit.motion.BottomMotionDialog;
import com.cydalin.edit.ui.edit.pip.BottomPipDialog;
import com.cydalin.edit.ui.edit.watermark.ChoosePictureForWatermarkActivity;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.edit.ui.edit.canvas.BottomCanvasDialog;
import com.cydalin.edit.ui.edit.filter.view.NewBottomFilterDialog;
import com.cydalin.edit.ui.edit.fragment.PlayFragment;
import com.cydalin.edit.ui.edit.fragment.TimeLineFragment;
import com.cydalin.edit.ui.edit.sticker.BottomStickerDialog;
import com.cydalin.edit.ui.edit.text.TextBottomDialog;
import com.cydalin.edit.ui.edit.transition.BottomTransitionDialog;
import com.cydalin.edit.ui.edit.view.CanvasBackgroundDialog;
import com.cydalin.edit.ui.edit.view.CanvasEditDialog;
import com.cydalin.edit.ui.export.ExportConfirmDialog;
import com.cydalin.edit.ui.export.ExportNewShareActivity;
import com.cydalin.edit.ui.resource.AddResourceActivity;
import com.cydalin.edit.ui.view.BaseBottomDialog;
import com.cydalin.edit.ui.view.MainFrameLayout;
import com.cydalin.edit.ui.view.TopToastTextView;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.OnClipDataSourceListener;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextShadow;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.undo.ModifiedClipRecord;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.ClickGuard;
import app.common.PermissionUtils;
import app.common.ResourceUtils;
import app.common.StorageSettingsOpener;
import app.edit.bottom.ClipKeyFrameHelper;
import app.edit.callback.EditStateListener;
import app.edit.main.AdjustView;
import app.edit.audio.music.AudioMusicUtils;
import app.edit.main.EditMainPresenter;
import app.edit.mask.MaskHelper;
import app.event.IdTextEvent;
import app.log.LogManager;
import app.media.album.ClipImporter;
import app.player.PlayerManager;
import app.project.DeviceUtil;
import app.project.ProjectManager;
import app.resource.local.ResourceGroup;
import app.resource.transition.impl.MarketDownloadItem;
import app.storage.StoragePaths;
import app.timeline.core.view.ClipListener;
import app.timeline.core.view.TimelineView;
import app.ui.ConfirmDialog;
import app.ui.LoadingDialog;
import app.ui.ToastUtils;
import edit.reverse.ReverseDialog;
import d.q.h.d.b.editmenu.BottomMenuAdapter;
import player.PlayerController;
import timeline.listener.UserScrollTimeLineFrameChangeListener;
import ui.edit.blend.BlendOpacity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The full multi-track editor (/module_edit/template_main): the player and the timeline above
 * three levels of bottom menus (tools, their entries, and the entries of a tool's item), whose
 * panels open in the bottom dialog area. Its menus come from EditMainPresenter.
 */
@Route(path = "/module_edit/template_main")
public class MainActivity extends BaseMvpActivity<EditMainPresenter> implements
        AdjustView, ClipListener, TimelineView, EditStateListener, OnClipDataSourceListener, PlayerController.PlaybackListener,
        TextBottomDialog.OnTextChangeListener {
    // Bound views (MainActivity_ViewBinding)
    public ConstraintLayout clContent;
    public FrameLayout flBlur;
    public RecyclerView rvFirstBottomNavigation;
    public RecyclerView rvSecondBottomNavigation;
    public RecyclerView rvThirdBottomNavigation;
    public LinearLayout llSecond;
    public LinearLayout llThird;
    public RelativeLayout rl_audio_record;
    public TopToastTextView topToastTextView;
    public TextView tv_filter_name;
    public MainFrameLayout player_zone;
    public MainFrameLayout timeline_container;
    public FrameLayout mWatermarkContainer;
    public AppCompatTextView btn_export;
    public AppCompatImageView btn_tutorial;
    public AppCompatImageButton btn_main_back;
    public AppCompatImageButton btn_audio_record;
    public AppCompatImageButton btn_audio_record_close;
    public AppCompatImageButton btn_second_close;
    public FrameLayout bottomDialogLayout;

    /**
     * Set while the play button is held, so data changes do not move the player.
     */
    public boolean isPressingPlay;
    /**
     * Set to keep the next data-source change from moving the player (the play fragment reads it).
     */
    public boolean skipSeekOnChange;

    /**
     * Set in initData; onResume nulls it when its files are gone, which also makes
     * saveCurrentProject skip the save while the activity finishes.
     */
    public Project project;
    /**
     * The importer mode this editor answers to besides 3 and 5 (see onImportStarted); 0 when the
     * intent has none.
     */
    public int fromType;
    /**
     * True until the queued media are imported; while true the project is not saved, and a failed
     * import closes the editor.
     */
    public boolean isNewProject;
    /**
     * Set when a save is requested and cleared when the save_project_success event arrives.
     */
    public boolean saving;

    public PlayFragment playFragment;
    public TimeLineFragment timeLineFragment;
    public BottomMenuAdapter firstNavAdapter;
    public BottomMenuAdapter secondNavAdapter;
    public BottomMenuAdapter thirdNavAdapter;
    /**
     * The panel last shown in the bottom container; showBottomFragment hides it when another panel
     * comes in, and panels that are recreated on every open null it when they remove the old
     * instance.
     */
    public Fragment currentBottomFragment;
    public NewBottomFilterDialog filterDialog;
    public BottomAdjustDialog adjustDialog;
    public BottomCanvasDialog canvasDialog;
    public TextBottomDialog textDialog;
    public BottomStickerDialog stickerDialog;
    /**
     * Empty until the presenter answers CANVAS_FORMAT through showMenuGroup.
     */
    public List<BottomMenu> canvasMenuList = new ArrayList<>();
    public ExportConfirmDialog exportConfirmDialog;
    public LoadingDialog loadingDialog;
    public ClipImporter.ProcessListener processListener;
    public BottomMotionDialog motionDialog;
    public BottomEffectDialog effectDialog;
    public BottomEffectAdjustDialog effectAdjustDialog;
    public BottomTransitionDialog transitionDialog;
    /**
     * The voice-over being recorded (menu 2105), added as an audio clip when it stops.
     */
    public String recordingPath;
    /**
     * The latest elapsed time from the recorder's ticker, in milliseconds; it becomes the length
     * of the new audio clip.
     */
    public long recordedMs;

    /**
     * Opens the editor on a saved project.
     */
    public static void startEdit(Context context, String projectId) {
        // Only the project id travels; isCreatable and initData each look the project up in
        // ProjectManager.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("extra_project_id", projectId);
        context.startActivity(intent);
    }

    /**
     * Opens the editor on a new project, which takes the given media when it opens. The media go
     * through the ClipImporter, not the intent.
     */
    public static void startEditFromResources(Context context, List<MediaResourceInfo> mediaList,
                                              String projectId, int editFrom, MarketSelectedBean selectedInfo) {
        // The media are queued in the importer before the activity starts; initData imports them
        // when new_project is set.
        ClipImporter.getInstance().replaceClips(mediaList);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("new_project", true);
        intent.putExtra("extra_project_id", projectId);
        intent.putExtra("from_type_tag", editFrom);
        intent.putExtra("market_selected_id", selectedInfo);
        context.startActivity(intent);
    }

    @Override
    public boolean isCreatable() {
        // The NLE engine is loaded once per process; when it or the project cannot be loaded the
        // activity finishes and creation is refused.
        if (!EditMainPresenter.nleLoaded) {
            if (!EditMainPresenter.initNleEngine()) {
                ToastUtils.showLongTextToast(this, "NLE init err !!! ");
                finish();
                return false;
            }
        }
        Project project = ProjectManager.getInstance().getProjectById(getIntent().getStringExtra("extra_project_id"));
        if (project == null) {
            ToastUtils.showShortToast(this, R.string.project_path_invalidate_tip);
            finish();
            return false;
        }
        // Tablets edit at 25 frames a second, other devices at 15; the app-wide fps follows.
        project.setCurTimeLineFps(DeviceUtil.isTablet(this) ? 25 : 15);
        // The app-wide rate is what showCropDialog and showTransitionDialog later use to turn
        // frames into time.
        AppDelegate.getInstance().setFrameRate(project.getCurTimeLineFps());
        // requestWindowFeature only takes effect if it is called before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    public EditMainPresenter createPresenter() {
        return new EditMainPresenter();
    }

    @Override
    public void initView() {
        // Each adapter starts empty in mode 0; showMenus, updateMenus and showMenuGroup fill them.
        firstNavAdapter = new BottomMenuAdapter(0, new ArrayList<>());
        secondNavAdapter = new BottomMenuAdapter(0, new ArrayList<>());
        thirdNavAdapter = new BottomMenuAdapter(0, new ArrayList<>());
        initMenuList(rvFirstBottomNavigation, firstNavAdapter, onFirstMenuClick);
        initMenuList(rvSecondBottomNavigation, secondNavAdapter, onSecondMenuClick);
        initMenuList(rvThirdBottomNavigation, thirdNavAdapter, onThirdMenuClick);
        // At start only the first row and the timeline show; the other rows, the panel container
        // and the record bar appear on demand.
        llSecond.setVisibility(View.GONE);
        llThird.setVisibility(View.GONE);
        bottomDialogLayout.setVisibility(View.GONE);
        rl_audio_record.setVisibility(View.GONE);
    }

    public final void initMenuList(RecyclerView list, BottomMenuAdapter adapter, OnItemClickListener listener) {
        // Each row scrolls horizontally; the listener passed in decides which level a tap belongs
        // to.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(listener);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        fromType = intent.getIntExtra("from_type_tag", 0);
        isNewProject = intent.getBooleanExtra("new_project", false);
        // Looked up again rather than taken from isCreatable, so a project that vanished in
        // between still closes the editor.
        project = ProjectManager.getInstance().getProjectById(intent.getStringExtra("extra_project_id"));
        if (project == null) {
            ToastUtils.showShortToast(getApplicationContext(), R.string.project_path_invalidate_tip);
            finish();
            return;
        }
        // The fragments exist before the edit manager is told to use this activity as its
        // timeline, since the TimelineView methods forward to timeLineFragment.
        timeLineFragment = TimeLineFragment.getInstance(fromType, isNewProject);
        playFragment = new PlayFragment();
        playFragment.setTimeLineInterface(this);
        playFragment.setPlayOperationCallback(this);
        // the player's edit box moves and sizes the selected overlay, sticker or text
        playFragment.setClipEditBoxVisible();

        // The manager is initialised with the project's source and original size before its data
        // source is asked for below.
        ClipEditManager.getInstance().init(project.getDataSource(), project.getOriginalWidth(), project.getOriginalHeight());
        ClipEditManager.getInstance().setTimeline(this);
        ProjectManager.getInstance().setCurrentProject(project);
        playFragment.setProject(project);
        ClipEditManager.getInstance().getDataSource().addClipDataSourceListener(this);
        PlayerManager.getInstance().addListener(this);
        // commitNow attaches both fragments at once, so they are in place before the presenter
        // builds the menus and before any import starts.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_timeline_container, timeLineFragment)
                .replace(R.id.fl_player_zone, playFragment)
                .commitNow();

        // The first row arrives through showMenus.
        presenter.buildMainMenu();
        observeEvents();
        initProcessListener();
        // A new project takes the media its starter queued in the importer.
        if (isNewProject) {
            // Imported with mode fromType, so onImportStarted accepts the answer.
            ClipImporter.getInstance().importPendingClips(false, fromType);
        }
    }

    public final void observeEvents() {
        // Top toasts sent from anywhere reach this editor; observing with the activity as owner
        // ends each subscription with it.
        LiveEventBus.get(IdTextEvent.class)
                .observe(this, event -> topToastTextView.showToast(event.getId(), event.getText()));
        LiveEventBus.get("save_project_success", Project.class)
                .observe(this, savedProject -> saving = false);
        // Another screen can close the editor by posting this event.
        LiveEventBus.get("finish_main_activity")
                .observe(this, o -> finish());
    }

    /**
     * The importer tells when the queued media are ready: the new project's media (its source
     * code) and the media the timeline's "+" picked (3) are then put on the timeline.
     */
    public final void initProcessListener() {
        // The listener is built once; the importer is given it again on every call, so
        // onActivityResult can reattach it before a new import.
        if (processListener == null) {
            processListener = new ClipImporter.ProcessListener() {
                @Override
                public void onLoading() {
                    showLoading();
                }

                @Override
                public void onProgress(boolean isMedia, int pos, String id, String msg) {
                }

                @Override
                public void onImportStarted(boolean notifyObserver, int mode) {
                    dismissLoading();
                    // Only its own mode and the modes 3 and 5 are handled; any other mode is
                    // ignored here.
                    if (mode != fromType && mode != 3 && mode != 5) {
                        return;
                    }
                    boolean imported = ClipImporter.getInstance().importAllClips(notifyObserver, false);
                    // A new project that received nothing has nothing to edit, so the editor
                    // closes.
                    if (!imported && isNewProject) {
                        finish();
                        return;
                    }
                    // The first import that succeeds ends the new state, and only then is the
                    // project saved, since saveCurrentProject skips new projects.
                    if (isNewProject) {
                        isNewProject = false;
                        saveCurrentProject();
                    }
                }

                @Override
                public void onImportFinished(boolean success, int mode) {
                    dismissLoading();
                    ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), R.string.unsupported_format);
                    if (success) {
                        // On success the same step as onImportStarted runs, this time with
                        // notification on.
                        onImportStarted(true, mode);
                    } else if (isNewProject) {
                        finish();
                    }
                }

                @Override
                public void onReset() {
                    dismissLoading();
                }
            };
        }
        // Set on every call, also when the listener already existed.
        ClipImporter.getInstance().setProcessListener(processListener);
    }

    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // No dialog is shown while the activity finishes, and a showing dialog is not shown twice.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor's picker answers the timeline's "+" with its source code; the picked media
        // wait in the importer.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null && data.getStringExtra("EXTRA_PATH") != null) {
            playFragment.setWatermarkVisibility(View.GONE);
            playFragment.addWatermark(data.getStringExtra("EXTRA_PATH"));
        } else if (requestCode == 2 && resultCode == 2) {
            presenter.addBackgroundClip(data.getStringExtra("select_resource_path"));
        } else if (resultCode == 3) {
            initProcessListener();
            ClipImporter.getInstance().importPendingClips(true, 3);
        } else if (data != null && data.getStringExtra("export_file_path") != null) {
            presenter.deleteFile(data.getStringExtra("export_file_path"));
            project.setExportVideoPath(null);
            project.setExported(false);
            saveCurrentProject();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every return; project is nulled before finishing so the save in the onPause
        // that follows does nothing.
        if (!presenter.allClipFilesExist(project)) {
            ToastUtils.showToastWithDuration(AppDelegate.getInstance().getContext(), R.string.project_no_available, Toast.LENGTH_SHORT);
            project = null;
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause saves, including the one that comes before onDestroy.
        saveCurrentProject();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners added in initData are removed and the shared managers reset, so they no longer
        // refer to this project.
        ClipImporter.getInstance().removeProcessListener(processListener);
        PlayerManager.getInstance().removeListener(this);
        PlayerManager.getInstance().release();
        ClipEditManager.getInstance().reset();
        ProjectManager.getInstance().setCurrentProject(null);
        dismissLoading();
    }

    /**
     * Saves the project unless a new one is still taking its media.
     */
    public final void saveCurrentProject() {
        if (project != null && !isNewProject) {
            saving = true;
            presenter.saveProject(project);
        }
    }

    public void onClickEvent(View view) {
        // Clicks that ClickGuard does not accept for this view id are dropped.
        if (!ClickGuard.isClickAccepted(view.getId())) return;
        int id = view.getId();
        if (id == R.id.btn_main_back) {
            onBackPressed();
        } else if (id == R.id.tv_export) {
            // Playback stops before the export dialog shows.
            playFragment.pause();
            showExportConfirm();
        } else if (id == R.id.btn_second_close || id == R.id.ll_second) {
            hideSecondMenu();
        } else if (id == R.id.btn_third_close) {
            hideThirdMenu();
        } else if (id == R.id.btn_audio_record) {
            toggleRecording();
        } else if (id == R.id.btn_audio_record_close) {
            // Closing the bar cancels a running recording, which deletes its file.
            AudioRecorder.getInstance().cancelRecord();
            rl_audio_record.setVisibility(View.GONE);
        } else if (id == R.id.btn_tutorial) {
            ARouter.getInstance().build("/module_home/help").navigation();
        }
    }

    public final void showExportConfirm() {
        // Created once and reused; the listener is set again on each show.
        if (exportConfirmDialog == null) {
            exportConfirmDialog = ExportConfirmDialog.newInstance(ExportConfirmDialog.FROM_MAIN);
        }
        exportConfirmDialog.setListener((action, saveToDraft) -> {
            // Both arguments of the callback are ignored; the export uses the player's video size
            // and false as last argument, while refreshView exports with true after the free-space
            // warning.
            presenter.exportProject(MainActivity.this, project, playFragment.videoWidth, playFragment.videoHeight, false);
            exportConfirmDialog.dismiss();
        });
        // Both checks keep a quick second show from adding the dialog twice.
        if (!exportConfirmDialog.isAdded() && getSupportFragmentManager().findFragmentByTag("exportConfirmDialog") == null) {
            exportConfirmDialog.show(getSupportFragmentManager(), "exportConfirmDialog");
        }
    }

    // === Menus ===

    public final OnItemClickListener onFirstMenuClick = (adapter, view, position) -> {
        // Rapid taps are dropped before anything changes.
        if (ClickGuard.isRapidTap()) {
            return;
        }
        playFragment.pause();
        BottomMenu menu = (BottomMenu) adapter.getItem(position);
        int type = menu.getType();
        // The tapped tool is highlighted first.
        firstNavAdapter.setCurrentType(type);
        // The filter tool opens its panel directly, with no second row.
        if (type == MenuType.TOOlBAR_FILTER) {
            showFilterDialog();
        } else if (type == MenuType.TOOlBAR_WATER_MARK) {
            // The custom watermark: a picture from the album (its path comes back as EXTRA_PATH).
            startActivityForResult(new Intent(this, ChoosePictureForWatermarkActivity.class), 3);
        } else {
            // Any other tool opens its timeline rows and asks for its entries, which arrive in
            // updateMenus.
            timeLineFragment.openToolRows(timeLineShowFlag(type));
            presenter.buildBottomMenu(type);
        }
    };

    /**
     * As EditActivity does for its panels: with Audio, Text, Sticker, Overlay, Effects or Mosaic
     * open, their clips are the timeline's selectable row (DropZoneResolver zone 1).
     */
    private static int timeLineShowFlag(int tool) {
        // Maps a tool to its timeline show flag; the sticker tool gives 0x40, and any tool not
        // listed gets 2715, the same flag hideSecondMenu restores.
        return tool == MenuType.TOOlBAR_AUDIO ? 0x4 : tool == MenuType.TOOlBAR_TEXT ? 0x20 : tool == MenuType.TOOlBAR_STICKER ? 0x40
                : tool == MenuType.TOOlBAR_PIP ? 0x400 : tool == MenuType.TOOlBAR_EFFECT ? 0x100 : tool == MenuType.TOOLBAR_MOSAIC ? 0x1000 : 2715;
    }

    public final OnItemClickListener onSecondMenuClick = (adapter, view, position) -> {
        if (ClickGuard.isRapidTap()) {
            return;
        }
        BottomMenu menu = (BottomMenu) adapter.getItem(position);
        // Entries whose state is negative do nothing, not even pause the player.
        if (menu.getMenuState() < 0) {
            return;
        }
        playFragment.pause();
        secondNavAdapter.setCurrentType(menu.getType());
        onMenuClick(menu.getType());
    };

    public final OnItemClickListener onThirdMenuClick = (adapter, view, position) -> {
        if (ClickGuard.isRapidTap()) {
            return;
        }
        BottomMenu menu = (BottomMenu) adapter.getItem(position);
        // The same check as the second row: entries with a negative state are ignored.
        if (menu.getMenuState() < 0) {
            return;
        }
        playFragment.pause();
        // The tapped entry is highlighted before its action runs.
        thirdNavAdapter.setCurrentType(menu.getType());
        onMenuClick(menu.getType());
    };

    /**
     * What an entry of the second or third row does: an edit of the selected clip, a panel, or
     * the next row of entries (loadSubMenu answers through showMenuGroup).
     */
    public void onMenuClick(int type) {
        // Read once; every edit below works on the clip selected in the timeline, or -1 when there
        // is no timeline fragment yet.
        int clipId = getSelectedClipId();
        switch (type) {
            case MenuType.CLIP_SPLIT:
            case MenuType.AUDIO_EDIT_SPLIT:
            case MenuType.PIP_SPLIT:
            case MenuType.TEXT_SPLIT:
            case MenuType.STICKER_SPLIT:
            case MenuType.EFFECT_SPLIT:
            case MenuType.SECOND_LEVEL_MENU_OF_MOSAIC.SPLIT:
                // Every split entry cuts the selected clip at the timeline cursor.
                presenter.splitClipAt(clipId, getCurrentPosition());
                break;
            case MenuType.CLIP_COPY:
            case MenuType.AUDIO_EDIT_COPY:
            case MenuType.TEXT_COPY:
            case MenuType.PIP_COPY:
            case MenuType.EFFECT_COPY:
            case MenuType.STICKER_COPY:
            case MenuType.SECOND_LEVEL_MENU_OF_MOSAIC.COPY:
                presenter.selectClipInTimeline(clipId, this);
                break;
            case MenuType.CLIP_DELETE:
            case MenuType.AUDIO_EDIT_DELETE:
            case MenuType.TEXT_DELETE:
            case MenuType.PIP_DELETE:
            case MenuType.EFFECT_DELETE:
            case MenuType.STICKER_DELETE:
            case MenuType.SECOND_LEVEL_MENU_OF_MOSAIC.DELETE:
                presenter.deleteClip(clipId, ResourceUtils.getString(R.string.edit_operation_remove_clip));
                break;
            case MenuType.CLIP_ROTATE_ROTATE_RIGHT:
            case MenuType.STICKER_ROTATE_RIGHT:
                presenter.rotateRight(true);
                break;
            case MenuType.CLIP_ROTATE_ROTATE_LEFT:
            case MenuType.STICKER_ROTATE_LEFT:
                presenter.rotateLeft(true);
                break;
            case MenuType.CLIP_ROTATE_MIRROR:
                presenter.mirrorCurrentClip();
                break;
            case MenuType.CLIP_ROTATE_FLIP:
                presenter.flipCurrentClip();
                break;
            // All six adjust entries open the same panel; it is created once, for the clip
            // selected at that first open.
            case MenuType.ADJUST_BRIGHTNESS:
            case MenuType.ADJUST_CONTRAST:
            case MenuType.ADJUST_COLOR_TEMPERATURE:
            case MenuType.ADJUST_VIGNETTING:
            case MenuType.ADJUST_SATURATION:
            case MenuType.ADJUST_CLARITY:
                showAdjustDialog();
                break;
            // The text and text template entries open their panel on the entry's tab; TEXT_ADD and
            // TEXT_TEMPLATE_REPLACE add a text or template when no text clip is selected.
            case MenuType.TEXT_ADD:
            case MenuType.TEXT_EDIT:
            case MenuType.TEXT_FONT:
            case MenuType.TEXT_COLOR:
            case MenuType.TEXT_ANIMATION:
            case MenuType.TEXT_FORMAT:
            case MenuType.TEXT_POSITION:
                showTextDialog(MenuType.TEXT_NORMAL, type);
                break;
            case MenuType.TEXT_TEMPLATE_REPLACE:
            case MenuType.TEXT_TEMPLATE_EDIT:
            case MenuType.TEXT_TEMPLATE_FONT:
            case MenuType.TEXT_TEMPLATE_COLOR:
            case MenuType.TEXT_TEMPLATE_FORMAT:
                showTextDialog(MenuType.TEXT_TEMPLATE, type);
                break;
            // Volume, fade and speed panels are new dialog fragments on each tap, given the
            // selected clip by showBottomDialog.
            case MenuType.CLIP_VOLUME:
            case MenuType.AUDIO_EDIT_VOLUME:
            case MenuType.PIP_VOLUME:
                showVolumeDialog();
                break;
            case MenuType.CLIP_FADE:
            case MenuType.AUDIO_EDIT_FADE:
            case MenuType.PIP_FADE:
                showFadeDialog();
                break;
            case MenuType.CLIP_CROP:
            case MenuType.PIP_CROP:
                showCropDialog();
                break;
            case MenuType.PIP_FILTER:
                showFilterDialog();
                break;
            case MenuType.CLIP_SPEED:
            case MenuType.AUDIO_EDIT_SPEED:
            case MenuType.PIP_SPEED:
                showSpeedDialog();
                break;
            case MenuType.PIP_BLEND:
                // The blend modes are loaded as the third row while the opacity panel opens.
                presenter.loadSubMenu(type);
                showBlendingDialog();
                break;
            case MenuType.BLENDING_NORMAL:
            case MenuType.BLENDING_DARKEN:
            case MenuType.BLENDING_MULTIPLY:
            case MenuType.BLENDING_COLOR_BURN:
            case MenuType.BLENDING_LINEAR_BURN:
            case MenuType.BLENDING_SCREEN:
            case MenuType.BLENDING_COLOR_DODGE:
            case MenuType.BLENDING_LINEAR_DODGE:
            case MenuType.BLENDING_OVERLAY:
            case MenuType.BLENDING_SOFT_LIGHT:
            case MenuType.BLENDING_HARD_LIGHT:
            case MenuType.BLENDING_VIVID_LIGHT:
                // The entry's menu type is turned into a blend index for the presenter.
                presenter.setBlendMode(BlendOpacity.getBlendIndexFromCode(type));
                break;
            case MenuType.THIRD_LEVEL_MENU_OF_MASK.NONE:
            case MenuType.THIRD_LEVEL_MENU_OF_MASK.LINE:
            case MenuType.THIRD_LEVEL_MENU_OF_MASK.MIRROR:
            case MenuType.THIRD_LEVEL_MENU_OF_MASK.CIRCLE:
            case MenuType.THIRD_LEVEL_MENU_OF_MASK.BOUNDS:
            case MenuType.THIRD_LEVEL_MENU_OF_MASK.CIRCLE_BOUNDS:
            case MenuType.THIRD_LEVEL_MENU_OF_MASK.HEART:
            case MenuType.THIRD_LEVEL_MENU_OF_MASK.STAR:
                // The mask type is set on the clip before the panel opens; an open mask panel is
                // not opened a second time.
                MaskHelper.setMaskType(clipId, type);
                showMaskDialog();
                break;
            case MenuType.MOTION_NONE:
                presenter.resetMotion();
                break;
            case MenuType.PIP_ADD:
                showPipDialog();
                break;
            case MenuType.EFFECT_ADD:
            case MenuType.EFFECT_EDIT:
            case MenuType.CLIP_EFFECT:
                // One panel serves three entries; the type given to setMenuType tells it which.
                showEffectDialog(clipId, type);
                break;
            case MenuType.EFFECT_ADJUST:
                showEffectAdjustDialog();
                break;
            case MenuType.CLIP_REVERSE:
            case MenuType.PIP_REVERSE:
                presenter.reverseClipBy(clipId);
                break;
            case MenuType.SECOND_LEVEL_MENU_OF_MOSAIC.ADD:
            case MenuType.SECOND_LEVEL_MENU_OF_MOSAIC.EDIT:
                // The panel opens in edit mode only for the EDIT entry.
                showMosaicDialog(type == MenuType.SECOND_LEVEL_MENU_OF_MOSAIC.EDIT);
                break;
            case MenuType.AUDIO_LOCAL:
            case MenuType.AUDIO_EXTRACT:
            case MenuType.AUDIO_MUSIC:
                // The three audio sources open the music page with the entry's type.
                MusicActivity.start(this, type);
                break;
            case MenuType.AUDIO_EFFECT:
                showAudioEffectsDialog();
                break;
            case MenuType.AUDIO_RECORD:
                // Only shows the record bar; recording starts from its button through
                // toggleRecording.
                rl_audio_record.setVisibility(View.VISIBLE);
                break;
            case MenuType.AUDIO_EDIT_MUTE:
                // Flips the mute state as the presenter reports it for the selected clip.
                presenter.setMuted(!presenter.isClipMuted());
                break;
            case MenuType.STICKER_ADD:
                showStickerDialog();
                break;
            case MenuType.STICKER_POSITION_CUSTIMIZE:
            case MenuType.STICKER_POSITION_DOWNMIDDLE:
            case MenuType.STICKER_POSITION_MIDDLE:
            case MenuType.STICKER_POSITION_UPMIDDLE:
            case MenuType.STICKER_POSITION_LEFTUP:
            case MenuType.STICKER_POSITION_LEFTDOWN:
            case MenuType.STICKER_POSITION_RIGHTUP:
            case MenuType.STICKER_POSITION_RIGHTDOWN: {
                Clip clip = ClipEditManager.getInstance().getClipById(clipId);
                // Presets need the sticker's current centre; with no clip or no centre the tap
                // does nothing.
                if (clip != null && clip.getTransformCenter() != null) {
                    presenter.applyPositionPreset(type, clipId, R.string.bottom_sticker_position,
                            clip.getTransformCenter().x, clip.getTransformCenter().y, false);
                }
                break;
            }
            case MenuType.CANVAS_BACKGROUND_BLUR:
                showCanvasBlurDialog();
                break;
            case MenuType.CANVAS_BACKGROUND_COLOR:
                // the canvas's colours: no clip to hand it (showBottomDialog refreshes a panel
                // before its list exists)
                new CanvasBackgroundDialog().show(getSupportFragmentManager(), "canvas_background");
                break;
            case MenuType.CANVAS_BACKGROUND_ALBUM:
                // one picture from the album, answered with its path (onActivityResult)
                AddResourceActivity.startCanvas(this);
                break;
            case MenuType.CANVAS_FORMAT:
                // The first tap asks for the format list, which arrives in showMenuGroup and opens
                // the panel there; later taps open it from the stored list.
                if (canvasMenuList.isEmpty()) {
                    presenter.loadSubMenu(MenuType.CANVAS_FORMAT);
                } else {
                    showCanvasDialog();
                }
                break;
            default:
                // Any other type: if the presenter holds a resource group under this id, the
                // motion panel opens at it; otherwise the type is loaded as a row of entries of
                // its own.
                ResourceGroup motionGroup = presenter.menuItemsById == null ? null : presenter.menuItemsById.get(type);
                if (motionGroup != null) {
                    showMotionDialog(motionGroup);
                } else {
                    presenter.loadSubMenu(type);
                }
                break;
        }
    }

    /**
     * Selects a tool's entry from outside the menus (the player's text editing): the row of the
     * tool the entry belongs to, the entry, and the entry's own row with the item selected.
     */
    public void selectBottomMenu(int menuId, int subMenuId) {
        // Text and text template entries belong to the text tool; any other entry keeps the
        // current tool.
        int toolType = menuId == MenuType.TEXT_NORMAL || menuId == MenuType.TEXT_TEMPLATE ? MenuType.TOOlBAR_TEXT : firstNavAdapter.getCurrentType();
        // The tool's row is rebuilt only when the tool changes or the second row is hidden, so an
        // open row keeps its state.
        if (firstNavAdapter.getCurrentType() != toolType || llSecond.getVisibility() != View.VISIBLE) {
            firstNavAdapter.setCurrentType(toolType);
            timeLineFragment.openToolRows(timeLineShowFlag(toolType));
            presenter.buildBottomMenu(toolType);
        }
        secondNavAdapter.setCurrentType(menuId);
        // The third row is reloaded only when it shows another item's entries or is hidden.
        if (thirdNavAdapter.getMode() != menuId || llThird.getVisibility() != View.VISIBLE) {
            presenter.loadSubMenu(menuId);
        }
        thirdNavAdapter.setCurrentType(subMenuId);
    }

    @Override
    public void showMenus(List<BottomMenu> menus) {
        // The tools always go into the first row in mode 0.
        firstNavAdapter.resetMenus(0, menus);
    }

    /**
     * A tool's entries: the second row.
     */
    @Override
    public void updateMenus(int menuId, List<BottomMenu> menus) {
        secondNavAdapter.resetMenus(menuId, menus);
        // No entry is highlighted; the third row closes and the first row hides, so only this row
        // shows.
        secondNavAdapter.setCurrentType(0);
        llThird.setVisibility(View.GONE);
        llSecond.setVisibility(View.VISIBLE);
        rvFirstBottomNavigation.setVisibility(View.GONE);
    }

    /**
     * The entries of an item (the third row), or the panel the item opens.
     */
    @Override
    public void showMenuGroup(int type, List<BottomMenu> menus) {
        // The canvas format list opens a panel instead of a row and is stored for
        // showCanvasDialog.
        if (type == MenuType.CANVAS_FORMAT) {
            canvasMenuList = menus;
            showCanvasDialog();
            return;
        }
        // An item with no entries leaves the rows as they are.
        if (menus == null || menus.isEmpty()) {
            return;
        }
        thirdNavAdapter.resetMenus(type, menus);
        thirdNavAdapter.setCurrentType(0);
        llThird.setVisibility(View.VISIBLE);
        llSecond.setVisibility(View.GONE);
    }

    public void hideSecondMenu() {
        // The timeline gets back the default flag of timeLineShowFlag, and the first row returns
        // with no tool highlighted.
        timeLineFragment.setTimeLineShowFlag(2715);
        llThird.setVisibility(View.GONE);
        llSecond.setVisibility(View.GONE);
        rvFirstBottomNavigation.setVisibility(View.VISIBLE);
        firstNavAdapter.setCurrentType(0);
    }

    public void hideThirdMenu() {
        // Back from the third row to the second with no entry highlighted.
        llThird.setVisibility(View.GONE);
        llSecond.setVisibility(View.VISIBLE);
        secondNavAdapter.setCurrentType(0);
    }

    /**
     * Entries that need a selected clip follow the selection.
     */
    public final void refreshMenuStates(Clip clip) {
        // The second argument says whether a clip is selected at all.
        secondNavAdapter.applyClipState(clip, clip != null);
    }

    // === Panels ===

    public void showBottomFragment(Fragment fragment) {
        // One container holds every panel; a panel is added once and later only shown or hidden,
        // so it keeps its state between opens unless its caller recreates it.
        if (fragment == null) {
            return;
        }
        if (currentBottomFragment == null) {
            // The first panel is simply added; the commit is allowed to lose state if it comes
            // after the activity saved its state.
            getSupportFragmentManager().beginTransaction().add(R.id.layout_bottom_dialog, fragment).commitNowAllowingStateLoss();
        } else if (!fragment.equals(currentBottomFragment)) {
            if (!fragment.isAdded()) {
                // Switching panels hides the current one rather than removing it.
                getSupportFragmentManager().beginTransaction().hide(currentBottomFragment)
                        .add(R.id.layout_bottom_dialog, fragment).commitNowAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().hide(currentBottomFragment)
                        .show(fragment).commitNowAllowingStateLoss();
            }
        } else if (fragment.isHidden()) {
            // The same panel opened again after being hidden.
            getSupportFragmentManager().beginTransaction().show(fragment).commitNowAllowingStateLoss();
        }
        currentBottomFragment = fragment;
        // The slide-in animation plays even when the container was already visible.
        bottomDialogLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.module_edit_bottom_in));
        bottomDialogLayout.setVisibility(View.VISIBLE);
    }

    public void hideBottomDialog() {
        // Nothing happens if the container is closed or has never held a panel.
        if (bottomDialogLayout.getVisibility() != View.VISIBLE || currentBottomFragment == null) {
            return;
        }
        // Only the container is hidden; the panel fragment stays attached, and the timeline comes
        // back.
        bottomDialogLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.module_edit_bottom_out));
        bottomDialogLayout.setVisibility(View.GONE);
        setTimeLineVisible(true);
    }

    public final void setTimeLineVisible(boolean show) {
        timeline_container.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showFilterDialog() {
        // Created once, for the clip selected at that time; later opens reuse it.
        if (filterDialog == null) {
            filterDialog = NewBottomFilterDialog.newInstance(getSelectedClipId());
            // Its close callback hides the container and then tells the panel it is hidden.
            filterDialog.setOnFilterDialogListener(() -> {
                hideBottomDialog();
                filterDialog.onHideTrack();
            });
        }
        setTimeLineVisible(false);
        showBottomFragment(filterDialog);
        filterDialog.onShowTrack();
    }

    public void showAdjustDialog() {
        if (adjustDialog == null) {
            adjustDialog = BottomAdjustDialog.newInstance(getSelectedClipId());
        }
        // The close callback is set on every open; the panel is told it is shown only after it is
        // in the container.
        adjustDialog.setAdjustDialogListener(() -> {
            hideBottomDialog();
            adjustDialog.onHideTrack();
        });
        setTimeLineVisible(false);
        showBottomFragment(adjustDialog);
        adjustDialog.onShowTrack();
    }

    public void showCanvasDialog() {
        if (canvasDialog == null) {
            // The canvas format list is handed over only when the panel is created.
            canvasDialog = BottomCanvasDialog.newInstance(getSelectedClipId());
            canvasDialog.setCanvasMenuList(canvasMenuList);
        }
        canvasDialog.setOnCanvasDialogListener(() -> {
            hideBottomDialog();
            canvasDialog.onHideTrack();
        });
        setTimeLineVisible(false);
        showBottomFragment(canvasDialog);
        canvasDialog.onShowTrack();
        // The player's edit box is shown while the canvas panel is open.
        playFragment.setClipEditBoxVisible();
    }

    /**
     * The canvas blur slider; its value is the canvas's blur background (no clip of its own).
     */
    public void showCanvasBlurDialog() {
        // A new dialog each time; its value goes straight to the presenter's canvas blur.
        CanvasEditDialog dialog = new CanvasEditDialog();
        dialog.setListener(presenter::setCanvasBlur);
        dialog.show(getSupportFragmentManager(), "canvas_blur");
    }

    /**
     * Opens the text panel (menu 2200) or the text template panel (22010) on the given tab. The
     * panel edits the selected text clip, or adds one; closing it records one undo step.
     */
    public void showTextDialog(int menuType, int subType) {
        playFragment.pause();
        // The old text panel is removed so each open starts on the requested tab;
        // currentBottomFragment is cleared so showBottomFragment adds the new one instead of
        // hiding a removed fragment.
        if (textDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(textDialog).commitNowAllowingStateLoss();
            if (textDialog.equals(currentBottomFragment)) {
                currentBottomFragment = null;
            }
        }
        textDialog = TextBottomDialog.newInstance(menuType, subType);
        textDialog.setOnTextChangeListener(this);
        textDialog.setOnDismissListener(this::onTextDialogDismiss);
        setTimeLineVisible(false);
        showBottomFragment(textDialog);
        playFragment.whenShowTextDialog();
    }

    public void onTextDialogDismiss(int fromType) {
        hideBottomDialog();
        playFragment.whenCloseTextDialog();
        // One undo step per panel session, labelled as template or plain text, and then the
        // timeline is synced at once.
        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(fromType == MenuType.TEXT_TEMPLATE
                ? R.string.temp_detail_title : R.string.bottom_toolbar_text));
        ClipEditManager.getInstance().syncTimelineNow();
    }

    // === TextBottomDialog.OnTextChangeListener: the panel's changes to the selected text clip ===

    @Override
    public void onFontChanged(String fontName, boolean isSystem) {
        // Each change from the text panel applies to the clip selected when it arrives.
        presenter.setTextFont(fontName, getSelectedClipId(), isSystem);
    }

    @Override
    public void onShadowColorChanged(TextShadow shadow, boolean isSystem) {
        presenter.applyTextShadow(shadow, getSelectedClipId(), isSystem);
    }

    @Override
    public void onBorderColorChanged(TextBorder border, boolean isSystem) {
        presenter.applyTextBorder(border, getSelectedClipId(), isSystem);
    }

    @Override
    public void onLineSpaceChanged(double value, boolean isSystem) {
        presenter.setTextLineSpace(value, getSelectedClipId(), isSystem);
    }

    @Override
    public void onTextColorChanged(int color) {
        presenter.setTextFillColor(color, getSelectedClipId());
    }

    @Override
    public void onTextSpaceChanged(double value, boolean isSystem) {
        presenter.setTextCharSpace(value, getSelectedClipId(), isSystem);
    }

    @Override
    public void onTextSizeChanged(int value, boolean isSystem) {
        presenter.setTextSize(value, getSelectedClipId(), isSystem);
    }

    @Override
    public void onTextAlignChanged(int align) {
        presenter.setTextAlign(align, getSelectedClipId());
    }

    @Override
    public void onTextPositionChanged(int anchor, int clipType, double leftRightOffset, double topBottomOffset, boolean isSystem) {
        // clipType is not used; the anchor and offsets go to the presenter's preset together with
        // the text position label.
        presenter.applyTextPositionPreset(anchor, getSelectedClipId(), R.string.bottom_text_position,
                leftRightOffset, topBottomOffset, isSystem);
    }

    /**
     * The animation package's path (null for none) and its key.
     */
    @Override
    public void onTextAnimChanged(String path, String key) {
        ClipKeyFrameHelper.setClipAnimation(ClipEditManager.getInstance().getClipById(getSelectedClipId()), path, 0, key);
    }

    // === Panels of a clip, the music, PiP and mosaic tools ===

    public final void showBottomDialog(BaseBottomDialog dialog, String tag) {
        // The selected id is set before show, so the panel opens on that clip; dialogs shown this
        // way do not use the bottom container.
        dialog.setSelectedClipId(getSelectedClipId());
        dialog.show(getSupportFragmentManager(), tag);
    }

    public void showVolumeDialog() {
        ClipVolumeBottomDialog dialog = new ClipVolumeBottomDialog();
        // The panel's values go straight to the presenter through method references.
        dialog.setOnVolumeSettingListener(presenter::setVolume);
        showBottomDialog(dialog, "volume");
    }

    public void showSpeedDialog() {
        ClipSpeedBottomDialog dialog = new ClipSpeedBottomDialog();
        dialog.setOnSpeedChangedListener(presenter::applySpeed);
        showBottomDialog(dialog, "speed");
    }

    public void showFadeDialog() {
        ClipFadeBottomDialog dialog = new ClipFadeBottomDialog();
        dialog.setOnFadeSettingListener(new ClipFadeBottomDialog.FadeSettingListener() {
            @Override
            public void onFadeInRangeChanged(int fadeInRange) {
                // Fade in and out are applied separately, each as the panel reports it.
                presenter.fadeIn(fadeInRange);
            }

            @Override
            public void onFadeOutRangeChanged(int fadeOutRange) {
                presenter.fadeOut(fadeOutRange);
            }
        });
        showBottomDialog(dialog, "fade");
    }

    /**
     * The crop of the selected video or picture, opened at the cursor; the crop kept with its
     * aspect ratio is one undo step.
     */
    public void showCropDialog() {
        // Only media clips can be cropped; any other selection does nothing.
        Clip clip = ClipEditManager.getInstance().getClipById(getSelectedClipId());
        if (!(clip instanceof MediaClip)) {
            return;
        }
        MediaClip media = (MediaClip) clip;
        // Trim values are in frames and the panel works in milliseconds: at 25 fps one frame is 40
        // ms, so a trim of 50 to 200 becomes 2000 to 8000.
        float msPerFrame = 1000f / AppDelegate.getInstance().getFrameRate();
        long start = media.getTrimRange().getStart();
        long end = media.getTrimRange().getEnd();
        // The cursor in source frames: clip at 100, timeline cursor 130 and trim start 50 give 80,
        // capped at the trim end; a cursor before the clip gives the trim start.
        float cursor = Math.min(end, start + Math.max(0, getCurrentPosition() - media.getPosition()));
        ClipEditBottomDialog dialog = ClipEditBottomDialog.newInstance(media.getPath(), start * msPerFrame,
                end * msPerFrame, cursor * msPerFrame, media.getCropRect(), media.getType() == ClipType.TYPE_CLIP_IMAGE);
        // The aspect ratio is stored in the crop itself before the engine is synced and one undo
        // step is pushed.
        dialog.setOnClipEditCropResultListener((crop, formatX, formatY) -> {
            crop.formatX = formatX;
            crop.formatY = formatY;
            media.setCropRect(crop);
            ClipEditManager.getInstance().syncToNle(false);
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_crop));
        });
        dialog.show(getSupportFragmentManager(), "crop");
    }

    public void showBlendingDialog() {
        BottomBlendingDialog dialog = new BottomBlendingDialog();
        dialog.setOnBlendingSettingListener(new BottomBlendingDialog.OnBlendingSettingListener() {
            @Override
            public void onProgressCommitted(int progress) {
                // Only committed values reach the presenter.
                presenter.setBlendModeValue(progress);
            }

            @Override
            public void onApplyToAll() {
                presenter.applyBlendModeChange();
            }
        });
        showBottomDialog(dialog, "blending");
    }

    public void showMaskDialog() {
        // A mask dialog already added under this tag is left open, so picking another shape keeps
        // a single panel.
        if (getSupportFragmentManager().findFragmentByTag("mask") == null) {
            showBottomDialog(new BottomMaskDialog(), "mask");
        }
    }

    /**
     * The motion list, scrolled to the group picked in the third row.
     */
    public void showMotionDialog(ResourceGroup group) {
        // Created once with its listener; later opens reuse it.
        if (motionDialog == null) {
            motionDialog = new BottomMotionDialog();
            motionDialog.setMotionListener(new BottomMotionDialog.MotionListener() {
                @Override
                public void onMotionChanged(String path, float value, String itemId) {
                    // A null path stands for no motion, so the motion is reset instead of applied.
                    if (path == null) {
                        presenter.resetMotion();
                    } else {
                        presenter.applyClipAnimationWithTime(path, value, itemId);
                    }
                }

                @Override
                public void onValueChanged(double value, String path) {
                    presenter.applyClipAnimation(value, path);
                }

                @Override
                public void onDismiss() {
                    hideBottomDialog();
                }
            });
        }
        Clip clip = presenter.getCurrentClip();
        // The panel starts on the selected clip's animation; with no clip it keeps what it showed
        // last.
        if (clip != null) {
            motionDialog.setSelectedMotionData(clip.getAnimation());
        }
        setTimeLineVisible(false);
        showBottomFragment(motionDialog);
        // Once the groups are loaded the tab of the picked group is selected; a group not in the
        // list gives -1, which falls back to the first tab.
        if (motionDialog.motionGroups != null) {
            motionDialog.onTabReselected(motionDialog.tlMotionCategory.getTabAt(
                    Math.max(0, motionDialog.motionGroups.indexOf(group))));
        }
    }

    /**
     * The effects panel: 2701 adds the picked effect as a clip of its own, 2013 on the selected
     * clip, 2702 puts it in place of the selected effect clip; closing it records one undo step
     * when an effect was applied.
     */
    public void showEffectDialog(int clipId, int menuType) {
        // Recreated on each open, like the text panel, so the new menu type and clip take effect.
        if (effectDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(effectDialog).commitNowAllowingStateLoss();
            if (effectDialog.equals(currentBottomFragment)) {
                currentBottomFragment = null;
            }
        }
        effectDialog = new BottomEffectDialog();
        effectDialog.setMenuType(clipId, menuType);
        effectDialog.setOnEffectListener((type, addUndoTips) -> {
            hideBottomDialog();
            // An undo step is pushed only when the panel says an effect was applied; the timeline
            // is synced either way.
            if (addUndoTips) {
                ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.bottom_toolbar_effect));
            }
            ClipEditManager.getInstance().syncTimelineNow();
        });
        setTimeLineVisible(false);
        showBottomFragment(effectDialog);
    }

    /**
     * The settings of the selected effect clip, read when the panel opens.
     */
    public void showEffectAdjustDialog() {
        // Recreated on each open so it reads the selected effect clip afresh.
        if (effectAdjustDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(effectAdjustDialog).commitNowAllowingStateLoss();
            if (effectAdjustDialog.equals(currentBottomFragment)) {
                currentBottomFragment = null;
            }
        }
        effectAdjustDialog = new BottomEffectAdjustDialog();
        setTimeLineVisible(false);
        showBottomFragment(effectAdjustDialog);
    }

    /**
     * The transition panel on the selected joint, as the splice editor opens it: a catalogue
     * transition is applied or changed, "none" takes it off (each an undo step), and "apply to
     * all" puts it between every two main clips.
     */
    public void showTransitionDialog() {
        playFragment.pause();
        if (transitionDialog == null) {
            transitionDialog = new BottomTransitionDialog();
            transitionDialog.setTransitionListener(new BottomTransitionDialog.TransitionListener() {
                @Override
                public void onTransitionPreview(MarketDownloadItem item, int index, float durationTime) {
                    // With no item, no resource path or a zero duration the presenter's
                    // openStartTransition runs instead of an apply.
                    if (item == null || TextUtils.isEmpty(item.getResourcePath()) || durationTime == 0) {
                        presenter.openStartTransition();
                    } else {
                        presenter.applyTransition(item, index, durationTime);
                    }
                }

                @Override
                public void onApplyAll() {
                    // Apply to all goes through the presenter, then the panel closes.
                    presenter.openSelectedTransition();
                    hideBottomDialog();
                }

                @Override
                public void onComplete() {
                    hideBottomDialog();
                }
            });
        }
        // The longest allowed duration for this joint comes from the presenter on every open.
        transitionDialog.setMaxTransitionDuration(presenter.getTransitionProgress());
        ClipTransition transition = presenter.getTransition();
        // An existing transition preselects its source and duration: a range of 10 at 25 fps shows
        // 0.8.
        if (transition != null) {
            // The panel's duration is range * 2 / fps, as in the splice editor.
            transitionDialog.setSelectedTransitionData(transition.getSourcePath(),
                    transition.getRange() * 2.0f / AppDelegate.getInstance().getFrameRate());
        } else {
            // With no transition on the joint the panel shows no selection.
            transitionDialog.clearSelectedTransitionData();
        }
        setTimeLineVisible(false);
        showBottomFragment(transitionDialog);
        // Skipped while the panel's seek bar is still null.
        if (transitionDialog.seekBarTransition != null) {
            transitionDialog.updateSelectTransition();
        }
    }

    public void showPipDialog() {
        showBottomDialog(new BottomPipDialog(), "pip");
    }

    public void showMosaicDialog(boolean edit) {
        BottomMosaicDialog dialog = new BottomMosaicDialog();
        dialog.setEdit(edit);
        showBottomDialog(dialog, "mosaic");
    }

    public void showAudioEffectsDialog() {
        AudioMusicDialog dialog = new AudioMusicDialog();
        dialog.show(getSupportFragmentManager(), "audio_effects");
    }

    /**
     * The record button starts a voice-over (once the microphone may be used) and stops it; the
     * recording becomes an audio clip at the cursor.
     */
    public final void toggleRecording() {
        AudioRecorder recorder = AudioRecorder.getInstance();
        // A tap while recording stops it; the listener then adds the clip.
        if (recorder.isRecording()) {
            recorder.stopRecord();
            return;
        }
        // Without microphone permission it only asks, with request type 1, and returns; a later
        // tap starts the recording.
        if (!recorder.checkRecordPermission()) {
            presenter.requestRecordPermission(1);
            return;
        }
        playFragment.pause();
        // The listener is set before the start so even a failed start's cancel reaches it.
        recorder.setOnRecordStart(new AudioRecorder.RecordListener() {
            @Override
            public void onRecordStart(Long totalTime, String path) {
                recordedMs = 0;
            }

            @Override
            public void onRecordStop() {
                // The clip is made from the recording's path and its last reported length; an undo
                // step is pushed only if the clip was created, and the bar hides after a stop but
                // not after a cancel.
                if (AudioMusicUtils.createMusicClip(recordingPath, recordedMs)) {
                    ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.bottom_audio_record));
                }
                rl_audio_record.setVisibility(View.GONE);
            }

            @Override
            public void onRecordTime(long recordTime) {
                recordedMs = recordTime;
            }

            @Override
            public void onRecordCancel() {
                recordedMs = 0;
            }
        });
        // Named by the current time in milliseconds, so each recording gets its own file.
        recordingPath = new File(StoragePaths.getRecordingsDir(), System.currentTimeMillis() + ".m4a").getPath();
        recorder.startRecord(recordingPath);
    }

    /**
     * Opens the sticker panel (stickers, emoji, GIFs); the sticker it places is one undo step
     * when the panel closes.
     */
    public void showStickerDialog() {
        playFragment.pause();
        if (stickerDialog == null) {
            // Created once; its dismiss clears the panel and closes the container.
            stickerDialog = BottomStickerDialog.newInstance(null);
            stickerDialog.setOnDismissListener(() -> {
                stickerDialog.clear();
                hideBottomDialog();
            });
        }
        setTimeLineVisible(false);
        showBottomFragment(stickerDialog);
    }

    // === Watermark ===

    /**
     * The watermark shows unless a watermark clip replaces it.
     */
    public int getWatermarkVisibility() {
        return hasWatermarkClip() ? View.GONE : View.VISIBLE;
    }

    /**
     * The watermark panel's container.
     */
    public int getWatermarkPanelVisibility() {
        return mWatermarkContainer.getVisibility();
    }

    public boolean showWatermarkMode() {
        return getWatermarkPanelVisibility() == View.VISIBLE;
    }

    public boolean hasWatermarkClip() {
        // With no data source there is no watermark clip.
        Track track = ClipEditManager.getInstance().getDataSource() == null ? null
                : ClipEditManager.getInstance().getDataSource().getTrackByLevel(Track.LEVEL_FOR_WATERMARK);
        return track != null && track.getClipCount() > 0;
    }

    public void selectWatermarkNone() {
    }

    public void onBuildDone() {
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost open part first: the text, sticker and effect panels are
        // dismissed, any other panel is only hidden, then the third row, the second row, and last
        // the activity.
        if (bottomDialogLayout.getVisibility() == View.VISIBLE && currentBottomFragment != null) {
            if (currentBottomFragment.equals(textDialog)) {
                textDialog.dismiss();
                return;
            }
            if (currentBottomFragment.equals(stickerDialog)) {
                stickerDialog.dismiss();
                return;
            }
            if (currentBottomFragment.equals(effectDialog)) {
                effectDialog.dismiss();
                return;
            }
            hideBottomDialog();
        } else if (llThird.getVisibility() == View.VISIBLE) {
            hideThirdMenu();
        } else if (llSecond.getVisibility() == View.VISIBLE) {
            hideSecondMenu();
        } else {
            super.onBackPressed();
        }
    }

    // === ClipListener ===

    @Override
    public void onClipSelected(Clip clip) {
    }

    /**
     * The timeline tells whether the cursor is inside the selected clip, i.e. whether it splits.
     */
    @Override
    public void onClipStateChanged(int clipId, boolean canSplit) {
        // The presenter and both rows learn whether the cursor can split the clip; the first entry
        // of each row is enabled or disabled with it.
        presenter.setSplitEnabled(canSplit);
        secondNavAdapter.setFirstMenuEnabled(canSplit);
        thirdNavAdapter.setFirstMenuEnabled(canSplit);
    }

    @Override
    public void onClipFocusChanged(Clip clip, boolean selected) {
        // The player, presenter and menu states follow every focus change, including a change to
        // no clip.
        playFragment.onClipSelected(clip);
        presenter.setCurrentClip(clip);
        refreshMenuStates(clip);
        // A selected audio clip shows its own row (split, volume, speed, fade, delete, mute, copy).
        if (clip != null && clip.getType() == ClipType.TYPE_CLIP_AUDIO) {
            presenter.buildBottomMenu(MenuType.AUDIO_EDIT);
        }
    }

    /**
     * The timeline's transition handles: a tap on the one between two main clips selects that
     * joint (the clips on its left and right) and opens the transition panel on it.
     */
    @Override
    public void onTrimChanged(boolean selected, int leftClipId, int rightClipId) {
        // Only a selection opens the panel; a deselection does nothing.
        if (selected) {
            presenter.setSelectedRange(leftClipId, rightClipId);
            showTransitionDialog();
        }
    }

    @Override
    public void onTransitionChanged(int id, boolean isMainTrack) {
    }

    @Override
    public void onKeyFrameSelected(int index) {
    }

    @Override
    public void onLevelChanged(int level) {
    }

    // === TimelineView ===

    @Override
    public void setDataSource(NonLinearEditingDataSource source) {
        timeLineFragment.setDataSource(source);
    }

    @Override
    public void notifyChanged() {
        // Playback pauses before the timeline redraws the changed data.
        playFragment.pause();
        timeLineFragment.notifyChanged();
    }

    @Override
    public int getSelectedClipId() {
        // -1 while the timeline fragment does not exist yet.
        if (timeLineFragment == null) {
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
    public float getCurrentPosition() {
        // 0 while the timeline fragment does not exist yet.
        return timeLineFragment == null ? 0 : timeLineFragment.getCurrentPosition();
    }

    @Override
    public void onUserScrollTimeLineFrameChanged(float frameIndex) {
        playFragment.onUserScrollTimeLineFrame(frameIndex);
    }

    @Override
    public void setOnUserScrollFrameChangedListener(UserScrollTimeLineFrameChangeListener listener) {
        if (timeLineFragment != null) {
            timeLineFragment.setOnUserScrollFrameChangedListener(listener);
        }
    }

    @Override
    public void seekToFrameIndex(float frameIndex) {
        timeLineFragment.seekToFrameIndex(frameIndex);
    }

    // === EditStateListener ===

    @Override
    public void onStateChanged(boolean fullScreen, boolean portrait) {
        // Full screen hides the timeline; leaving it shows the timeline again.
        timeline_container.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }

    // === OnClipDataSourceListener ===

    @Override
    public void onClipAdded(NonLinearEditingDataSource source, List<Clip> clips) {
    }

    @Override
    public void onClipRemoved(NonLinearEditingDataSource source, List<Integer> removedIds) {
    }

    @Override
    public void onClipUpdated(NonLinearEditingDataSource source, List<Clip> clips) {
    }

    @Override
    public void onClipDataSourceChanged(NonLinearEditingDataSource source, ModifiedClipRecord record) {
        // Data source changes are only logged here.
        LogManager.debug("MainActivity", "onClipDataSourceChanged");
    }

    // === PlayerController.PlaybackListener ===

    @Override
    public void onStatusChanged(long status) {
    }

    @Override
    public void onProgress(long progress, long total) {
    }

    @Override
    public void onCurFps(int fps) {
    }

    @Override
    public void onMotionStatusChanged(int clipId, double startX, double startY, double endX, double endY, int msg) {
    }

    // === AdjustView ===

    /**
     * The export is ready: the player's frame goes to the export page as its preview.
     */
    @Override
    public void setLabels(String filePath, String projectId) {
        // The player's current frame becomes the export page's preview; without the view no bitmap
        // is handed over.
        TextureView textureView = findViewById(R.id.texturePlayer);
        if (textureView != null) {
            Bitmap bitmap = textureView.getBitmap();
            ClipEditManager.getInstance().setBitmap(bitmap);
        }
        // The export page also gets the timeline's source frame count, the project's template and
        // how the editor was opened.
        ExportNewShareActivity.launch(this, filePath, timeLineFragment.getSourceFrameCount(), project.getTemplateId(), fromType);
    }

    @Override
    public void showOptions(String[] permissions, int type) {
        // Nothing is asked when every permission is already granted; otherwise the type is used as
        // the request code.
        if (PermissionUtils.getDeniedPermissions(this, permissions).length < 1) {
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, type);
    }

    @Override
    public void setLoading(boolean loading) {
    }

    /**
     * Too little free space for the export: manage storage, or export anyway.
     */
    @Override
    public void refreshView() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setTitleRes(R.string.free_space_dialog_content);
        // Confirm opens the storage settings; cancel exports anyway, with true as last argument.
        builder.setConfirmButton(R.string.free_space_dialog_manager, (dialog, which) -> StorageSettingsOpener.open(MainActivity.this));
        builder.setCancelButton(R.string.free_space_dialog_continue, (dialog, which) ->
                presenter.exportProject(MainActivity.this, project, playFragment.videoWidth, playFragment.videoHeight, true));
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * The clip has no reversed copy yet: it is made, with its progress shown, as in EditActivity.
     */
    @Override
    public void showReverseProgress() {
        // The dialog works on the selected clip; only a success shows a toast.
        ReverseDialog dialog = new ReverseDialog(getSelectedClipId(), this);
        dialog.setCallback(isSuccess -> {
            if (isSuccess) {
                ToastUtils.showLongToast(this, R.string.edit_operation_reverse_suc);
            }
        });
        dialog.show();
    }
}
