/*
 * Runs a clip-splicing editor: a player fragment sits above a horizontal list of clips and
 * transitions, and the user can drag, replace, delete and export them. The project id comes from
 * the intent. initData binds that project's data source to the ClipEditManager singleton and to
 * the PlayFragment. It then starts importing the clips queued in ClipImporter, whose
 * ProcessListener callbacks build the list, add default transitions and save a new project. Each
 * edit changes the shared data source first, then syncs the timeline and rebuilds clipModels
 * through the ExportTask presenter. onDestroy resets the shared singletons the screen set up.
 */
package com.cydalin.edit.ui.edit.splicing;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.business.market.bean.MarketSelectedBean;
import com.cydalin.edit.ui.edit.fragment.PlayFragment;
import com.cydalin.edit.ui.edit.transition.BottomTransitionDialog;
import com.cydalin.edit.ui.export.ExportConfirmDialog;
import com.cydalin.edit.ui.export.ExportWaitingActivity;
import com.cydalin.edit.ui.resource.AddResourceActivity;
import com.cydalin.edit.ui.resource.TrimVideoDialog;
import com.cydalin.edit.ui.resource.view.ReplaceImageDialog;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.OnClipDataSourceListener;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.undo.ModifiedClipRecord;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.common.ResourceUtils;
import app.common.StorageSettingsOpener;
import app.ui.ConfirmDialog;
import app.ui.ToastUtils;
import app.render.gl.GlManager;
import app.clip.edit.ClipEditManager;
import app.timeline.core.view.TimelineView;
import app.edit.callback.EditStateListener;
import app.editor.splicing.v2.ExportCallback;
import app.editor.splicing.v2.ExportTask;
import app.editor.splicing.v2.SplicingAdapter;
import app.editor.splicing.v2.SplicingClip;
import app.editor.splicing.v2.SplicingTouchCallback;
import app.media.album.ClipImporter;
import app.media.ui.CommonTipDialog;
import app.project.MathUtils;
import app.project.ProjectManager;
import app.dialog.ProgressDialog;
import app.log.LogManager;
import app.locale2.LocaleConfig;
import app.player.PlayerManager;
import app.resource.transition.impl.MarketDownloadItem;
import edit.transition.ui.TransitionParams;
import timeline.listener.UserScrollTimeLineFrameChangeListener;

import java.util.Collections;
import java.util.List;

/**
 * Serves three roles: host of the ExportTask presenter, timeline interface for ClipEditManager and
 * PlayFragment, and clip data-source listener. The listener callbacks near the end are empty.
 */
public class SplicingEditActivity extends BaseMvpActivity<ExportTask> implements ExportCallback, TimelineView,
        OnClipDataSourceListener {

    private static final String TAG = SplicingEditActivity.class.getSimpleName();

    private Project project;//当前工程.
    private PlayFragment playFragment;

    private ProgressDialog loadingDialog; //资源导入Loading.

    private BottomTransitionDialog transitionDialog; //转场弹框
    private ExportConfirmDialog exportConfirmDialog; //导出确认弹框
    private TrimVideoDialog trimVideoDialog; //修改视频
    private ReplaceImageDialog replaceImageDialog; //替换图片
    private ConfirmDialog exitDialog; //退出弹框

    private float frameTime;

    /**
     * Taken from the activity when the field is initialised. The transition-panel methods use it
     * to look up the fragment tagged BottomDialog.
     */
    private final FragmentManager fragmentManager = getSupportFragmentManager();

    public AppCompatImageView imAdd;

    /**
     * Horizontal clip strip. onTransitionSelected treats the entries at index-1 and index+1 of a
     * transition entry as its left and right clips.
     */
    public RecyclerView mClipRecyclerView;

    /**
     * Rebuilt by presenter.buildClipList after each structural edit. refreshClipModel, replaceClip
     * and seekToFrameIndex also change its entries in place, and the adapter is then handed this
     * same list again.
     */
    private List<SplicingClip> clipModels;//所有的clipModel列表

    private MediaResourceInfo mediaResourceInfo;
    private boolean isNewProject; //新建工程标识，如果是通过草稿打开的则为否.
    private SplicingAdapter clipAdapter;

    /**
     * Set just before an appended import runs. spliceClips then adds transitions only from the
     * last old clip onward.
     */
    private int lastMainTrackClipsCount; //保存上次导入的个数
    public AppCompatImageButton tvBack;

    private int transitionIndex;  //当前选中的转场位置
    private int selectedClipIndex; //当前选中的ClipIndex
    public AppCompatTextView tvExport;
    /**
     * Read back through getSelectedClipId. getSelectedMediaClip uses it to find the clip to
     * replace, and replaceClip uses it to find the matching list entry.
     */
    private int selectedClipId;
    private ClipImporter.ProcessListener processListener;
    private long lastEventTime;
    /**
     * Passed to importPendingClips for the first import of a new project.
     */
    private int fromTypeTag;
    /**
     * Copy of the entry type that is handed to ExportWaitingActivity when an export finishes.
     */
    private int originTypeTag;

    /**
     * Set when an add-clips result arrives and cleared after that import. While it is true,
     * getCurrentPosition reports the end of the timeline instead of 0.
     */
    private boolean useTimelineEnd = false; //将时间线定位到末端

    /**
     * 拼接视频入口
     *
     * @param context      Context
     * @param selectList   List<MediaResourceInfo>
     * @param draftId      草稿id
     */
    public static void start(Context context, List<MediaResourceInfo> selectList, String draftId, int actionCode, MarketSelectedBean selectedBean) {
        // The selection is queued in the ClipImporter singleton rather than in the intent.
        // initData imports it because "new_project" is always true on this path.
        ClipImporter.getInstance().replaceClips(selectList);
        Intent intent = new Intent(context, SplicingEditActivity.class);
        intent.putExtra("new_project", true);
        intent.putExtra("extra_project_id", draftId);
        intent.putExtra("from_type_tag", actionCode);
        intent.putExtra("market_selected_id", selectedBean);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clips_splicing;
    }

    @Override
    public boolean isCreatable() {
        if (getIntent() == null) {
            ToastUtils.showShortToast(this, R.string.project_path_invalidate_tip);
            finish();
            return false;
        }
        Project project = ProjectManager.getInstance().getProjectById(getIntent().getStringExtra("extra_project_id"));
        if (project == null) {
            ToastUtils.showShortToast(this, R.string.project_path_invalidate_tip);
            finish();
            return false;
        }
        // The project's timeline fps is stored here. replaceSelectedClip, spliceClips and
        // updateTransitionDialog later read it back through getFrameRate for their conversions.
        AppDelegate.getInstance().setFrameRate(project.getCurTimeLineFps());
        return true;
    }

    @Override
    public void initView() {
        initPlayFragment();
        initClipList();
    }

    private void initPlayFragment() {
        playFragment = new PlayFragment();
        // Makes this activity the timeline interface the player talks to.
        playFragment.setTimeLineInterface(this);
        playFragment.setTemplateMode();
        playFragment.setSplicingMode();
        // All three state callbacks are empty, so play, pause and reach-end changes cause nothing
        // on this screen.
        playFragment.setPlayOperationCallback(new EditStateListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onStateChanged(boolean isPlaying, boolean isReachEnd) {

            }
        });
        // commit() is asynchronous, so the fragment attaches on a later main-thread pass and not
        // by the time this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_player_container, playFragment).commit();
    }

    private void initClipList() {
        // Vertical scroll stays off because the strip only scrolls horizontally. The
        // ItemTouchHelper, driven by SplicingTouchCallback over the adapter, supplies drag
        // reordering.
        mClipRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        clipAdapter = new SplicingAdapter();
        SplicingTouchCallback callback = new SplicingTouchCallback(clipAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mClipRecyclerView);
        mClipRecyclerView.setAdapter(clipAdapter);
        // Bridges adapter events to timeline edits. Each handler that changes structure ends by
        // rebuilding clipModels from the project.
        clipAdapter.setEditClipListener(new SplicingAdapter.EditListener() {

            /**
             * 拖拽的结果
             * @param isLeftMove 是否左移
             * @param startClipId 对拖的开始id
             * @param endClipId 对拖的结束id
             */
            @Override
            public void onDragFinished(boolean isLeftMove, int startClipId, int endClipId) {
                // The ids are the dragged clip and the clip it was dropped onto.
                dealDragOrder(isLeftMove, startClipId, endClipId);
            }

            @Override
            public void onClipTapped(int clipId, int mediaType) {
                LogManager.debug("SpliceLog", "clip onSelect!! clipId=" + clipId + " clipType=" + mediaType);
                // Pauses playback before a replace dialog opens over the player.
                playFragment.pause();
                // The id must be stored before replaceSelectedClip, which looks the clip up
                // through getSelectedClipId.
                selectedClipId = clipId;
                replaceSelectedClip();
            }

            @Override
            public void onTransitionSelected(int transitionIndex, int transId, String path) {
                LogManager.debug("SpliceLog", "transId onClick!!   position=" + transitionIndex + "  transId=" + transId + "  path=" + path);
                playFragment.pause();
                SplicingEditActivity.this.transitionIndex = transitionIndex;
                // List.get throws when the index has no entry on one side, so the adapter must
                // report only transitions that sit between two entries.
                SplicingClip leftClip = clipModels.get(transitionIndex - 1);
                SplicingClip rightClip = clipModels.get(transitionIndex + 1);
                // This guards against null entries only, not against out-of-range indexes.
                if (leftClip != null && rightClip != null) {
                    LogManager.debug("SpliceLog", "leftClipMode.id=" + leftClip.clipId +
                            "  rightClipMode.id=" + rightClip.clipId);
                    // Stores the clip pair in the presenter. The panel callbacks below call
                    // presenter methods without any ids, so they act on this selection.
                    presenter.setSelectedRange(leftClip.clipId, rightClip.clipId);
                }
                showTransitionPanel();
            }

            @Override
            public void onClipSelected(int currentIndex, int clipId, long startTime) {
                LogManager.debug("SpliceLog", "clip onClick!! clipId=" + clipId + " posIndex=" + currentIndex + " frameIndex=" + startTime);
                selectedClipIndex = currentIndex;
                selectedClipId = clipId;
                // Moves the player to the clip's start frame.
                playFragment.onUserScrollTimeLineFrame(startTime);
                frameTime = startTime;
                List<Clip> clips = project.getDataSource().getClips();
                // Finds the data-source clip with the tapped id and hands it to the player for
                // selection. The first match stops the search.
                for (Clip item : clips) {
                    if (item.getMid() == clipId) {
                        playFragment.onClipSelected(item);
                        break;
                    }
                }
            }

            @Override
            public void onClipDeleted(int position, int clipId) {
                LogManager.debug("SpliceLog", "clip onDelete!!  position=" + position + " clipId=" + clipId);
                playFragment.pause();
                ClipEditManager clipEditManager = ClipEditManager.getInstance();
                // Removes the clip from the shared data source through ClipEditManager.
                clipEditManager.deleteClip(clipEditManager.getClipById(clipId));
                // The timeline is synced before the player seeks and before the strip is rebuilt
                // from the project.
                clipEditManager.syncTimelineNow();
                // After a delete the player always goes back to frame 0.
                playFragment.onUserScrollTimeLineFrame(0);
                // The whole list is rebuilt, so the whole adapter is refreshed and not just one
                // row.
                clipModels = presenter.buildClipList(project, selectedClipIndex);
                clipAdapter.setClips(clipModels);
                clipAdapter.notifyDataSetChanged();
            }

            @Override
            public void onOrderReset() {
                // A reset of the order only pauses playback and changes no positions.
                playFragment.pause();
            }
        });
    }

    /**
     * Builds mediaResourceInfo from the selected clip and opens the image or video replace dialog.
     * That dialog later reads this object, and a resource chosen with result code 14 overwrites
     * it.
     */
    private void replaceSelectedClip() {
        MediaClip clip = getSelectedMediaClip();
        // Returns when the selected id matches no clip or the clip is not a MediaClip, and nothing
        // opens.
        if (clip == null) {
            return;
        }
        // The frame rate stored in isCreatable drives the three computePermille conversions below.
        int frameRate = AppDelegate.getInstance().getFrameRate();
        // Content range is the whole source, while the trim range is the part the timeline uses.
        long duration = clip.getContentRange().length();
        duration = MathUtils.computePermille(duration, frameRate);
        long startUs = MathUtils.computePermille(clip.getTrimRange().getStart(), frameRate);
        long endUs = MathUtils.computePermille(clip.getTrimRange().getEnd(), frameRate);
        mediaResourceInfo = new MediaResourceInfo();
        // Type 1 is used for an image and 2 for a video.
        mediaResourceInfo.type = clip.getIsImage() ? 1 : 2;
        mediaResourceInfo.duration = duration;
        mediaResourceInfo.startUs = startUs;
        mediaResourceInfo.endUs = endUs;
        mediaResourceInfo.path = clip.getPath();
        if (clip.getIsImage()) {
            showImageReplaceDialog();
        } else {
            showVideoTrimDialog();
        }
    }

    /**
     * Returns null when the selected id is unknown or matches a clip that is not a MediaClip.
     * Callers then stop without doing anything.
     */
    private MediaClip getSelectedMediaClip() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (clip == null) {
            return null;
        }
        if (clip instanceof MediaClip == false) {
            return null;
        }
        return (MediaClip) clip;
    }

    private void observeFinishEvent() {
        // Observes with this activity as lifecycle owner. Any post on this key finishes the
        // screen.
        LiveEventBus.get("finish_splicing_activity").observe(this, msg -> {
            finish();
        });
    }

    /**
     * Adds a default transition to every new adjacent pair of main-track clips after an appended
     * import, then refreshes the strip.
     */
    private void spliceClips() {
        //给新增的相邻片段添加过度
        List<Clip> clips = project.getDataSource().getMainTrack().getClip();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            clips.sort((clip1, clip2) -> (int) (clip1.getPosition() - clip2.getPosition()));
        } else {
            Collections.sort(clips, (clip1, clip2) -> (int) (clip1.getPosition() - clip2.getPosition()));
        }
        // With no clip or one clip there is no junction to fill.
        if (CollectionUtils.isEmpty(clips) || clips.size() <= 1) {
            return;
        }
        // No clips were added since the count was stored, so nothing is new.
        if (lastMainTrackClipsCount >= clips.size()) {
            return;
        }
        LogManager.debug("SpliceLog", "lastMainTrackClipsCount == " + lastMainTrackClipsCount + " clipList.siz=" + clips.size());
        // Starts at the last old clip so the junction between the old tail and the first new clip
        // is covered too. For example, with a stored count of 3 and 5 clips now, i runs over 2 and
        // 3, giving pairs (2,3) and (3,4).
        for (int i = Math.max(0, lastMainTrackClipsCount - 1); i < clips.size(); i++) {
            // The last clip has no right neighbour.
            if (i == clips.size() - 1) {
                break;
            }
            Clip leftClip = clips.get(i);
            Clip rightClip = clips.get(i + 1);
            if (rightClip == null || leftClip == null) {
                return;
            }
            // A junction whose left clip already has a following transition is kept as it is.
            if (ClipEditManager.getInstance().getTransition(leftClip.getMid(), true) != null) {
                continue;
            }
            int frameRate = AppDelegate.getInstance().getFrameRate();
            // The length is the smallest of 15*frameRate/2, 150 and half the shorter trim length.
            // At 30 fps the cap is 225. Clips of 100 and 400 give 50, and clips of 1000 and 2000
            // give 150.
            int position = Math.min(15 * frameRate / 2, (int) Math.min(150, Math.min(leftClip.getTrimLength(), rightClip.getTrimLength()) >> 1));
            // Builds the same "splice" parameter set that canExport uses.
            TransitionParams params = new TransitionParams();
            params.setSourcePath(LocaleConfig.localeName);
            params.setGroupOnlyKey(LocaleConfig.localeCode);
            params.setGroupName(LocaleConfig.localeTag);
            params.setMaterialId("splice");
            params.setMaterialName("splice");
            params.setMaterialPro(false);
            ClipTransition transition = ClipEditManager.getInstance().addTransition(leftClip.getMid(), rightClip.getMid(), params, position, "default_transition");
            LogManager.debug("SpliceLog", "新增transition = " + transition.getMid() +
                    " leftClip.getMid()=" + leftClip.getMid() + "  rightClip.getMid()=" + rightClip.getMid());
        }
        // A single sync after all transitions are added, then a full rebuild of the strip.
        ClipEditManager.getInstance().syncAndNotify(false, true);
        clipModels = presenter.buildClipList(project, selectedClipIndex);
        clipAdapter.setClips(clipModels);
        clipAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        // Uses the same extra that isCreatable checked. The lookup is repeated here because the
        // field is only filled now.
        String draftId = getIntent().getStringExtra("extra_project_id");
        fromTypeTag = getIntent().getIntExtra("from_type_tag", 0);
        originTypeTag = fromTypeTag;
        project = ProjectManager.getInstance().getProjectById(draftId);
        if (project == null) {
            ToastUtils.showShortToast(SplicingEditActivity.this, R.string.project_path_invalidate_tip);
            finish();
            return;
        }
        LogManager.debug(TAG, "projectId = " + draftId + " mProject.id=" + project.getProjectId());
        //初始化Clip管理器
        ClipEditManager.getInstance().init(project.getDataSource(), project.getOriginalWidth(), project.getOriginalHeight());
        ClipEditManager.getInstance().setTimeline(this);
        ProjectManager.getInstance().setCurrentProject(project);
        playFragment.setProject(project);
        // Registration is matched by the ClipEditManager.reset() in onDestroy. The callbacks in
        // this class are empty.
        ClipEditManager.getInstance().getDataSource().addClipDataSourceListener(this);

        // The process listener must be registered before the import starts, or its callbacks would
        // not reach this screen.
        initProcessListener();
        isNewProject = getIntent().getBooleanExtra("new_project", false);
        // Only a new project imports the queue that start() filled. An existing project keeps its
        // current clips.
        if (getIntent() != null && isNewProject) {
            //导入队列中的所有Clip资源
            ClipImporter.getInstance().importPendingClips(false, fromTypeTag);
        }
        observeFinishEvent();
    }

    @Override
    public ExportTask createPresenter() {
        return new ExportTask(this);
    }

    /**
     * 点击事件.
     */
    public void onClickEvent(View view) {
        // Dispatches by view id, so a view with another id does nothing.
        switch (view.getId()) {
            case R.id.btn_splicing_back:
                playFragment.pause();
                showExitConfirm();
                break;
            case R.id.btn_splicing_export:
                showExportConfirm();
                break;
            case R.id.im_add_clip:
                playFragment.pause();
                // Pauses first. The chosen resources come back through onActivityResult.
                AddResourceActivity.startSelectForResult(this);
                break;
        }
    }

    /**
     * 替换完片段后,刷新.
     */
    private void replaceClip(MediaClip origin) {
        if (origin == null) {
            return;
        }
        // The copy has its own mid. The transition and list updates below swap the old id for this
        // one.
        MediaClip target = (MediaClip) ClipEditManager.getInstance().getClipFactory().copyClip(origin);
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        dataSource.removeClip(origin, false);
        // Uses the copy's level and position, so the new clip takes the original's slot.
        ClipLayoutParam param = new ClipLayoutParam(target.getLevel(), target.getPosition(), 0);
        ClipEditManager.getInstance().addClipAt(target, param);
        List<Clip> mainClips = ClipEditManager.getInstance().getMainTrack().getClip();
        boolean begin = false;
        // Moves later clips end to end. With the new clip at 0 and trim length 90, the next clip
        // moves to 90, and if that one is 60 long the one after moves to 150.
        long previousStart = target.getPosition() + target.getTrimLength();
        for (int i = 0; i < mainClips.size(); i++) {
            // Clips before the new clip are untouched. The flag turns on at its index, and only
            // later clips are moved and mirrored into the strip.
            if (!begin) {
                begin = target.getMid() == mainClips.get(i).getMid();
            } else {
                Clip clip = mainClips.get(i);
                clip.setPosition(previousStart);
                //刷新ClipModel.
                refreshClipModel(clip);
                previousStart = clip.getPosition() + clip.getTrimLength();
            }
        }
        int sourceId = origin.getMid();
        int targetId = target.getMid();
        // A false flag gives the transition whose right clip was the original, so its right id
        // moves to the copy.
        ClipTransition transition = ClipEditManager.getInstance().getTransition(sourceId, false);
        if (transition != null) {
            transition.setRightClipId(targetId);
        }
        // A true flag gives the transition whose left clip was the original.
        ClipTransition leftTransition = ClipEditManager.getInstance().getTransition(sourceId, true);
        if (leftTransition != null) {
            leftTransition.setLeftClipId(targetId);
        }
        for (int i = 0; i < clipModels.size(); i++) {
            SplicingClip model = clipModels.get(i);
            // Matches on selectedClipId, which still holds the original's id here. The values come
            // from origin, which configureClip has just updated.
            if (!model.isTransition() && model.clipId == selectedClipId) {
                model.clipId = target.getMid();
                model.path = origin.getPath();
                model.type = origin.getType();
                model.trimRange = origin.getTrimRange();
                model.contentRange = origin.getContentRange();
                model.length = origin.getTrimLength();
                model.cover = null;
                clipAdapter.setClips(clipModels);
                // Only this row is refreshed, because the other positions were already copied by
                // refreshClipModel.
                clipAdapter.notifyItemRangeChanged(i, 1);
                break;
            }
        }
        ClipEditManager.getInstance().syncTimelineNow();
        // Seeks one frame past the new clip's start.
        playFragment.onUserScrollTimeLineFrame(target.getPosition() + 1);
    }

    /**
     * 点击过度，弹出过度窗口.
     */
    private void showTransitionPanel() {
        //先判断动画Dialog是否已经实例化,并是否可显示
        Fragment fragment = fragmentManager.findFragmentByTag("BottomDialog");
        // When the panel is already attached, only its data and highlighted item are refreshed,
        // and no new fragment is shown.
        if (fragment instanceof BottomTransitionDialog && transitionDialog != null) {
            updateTransitionDialog();
            transitionDialog.updateSelectTransition();
            return;
        }

        // hideTransitionDialog sets the field to null, so each opening after a close builds a new
        // dialog and listener.
        if (transitionDialog == null) {
            transitionDialog = new BottomTransitionDialog();
            transitionDialog.setTransitionListener(new BottomTransitionDialog.TransitionListener() {
                @Override
                public void onTransitionPreview(MarketDownloadItem item, int index, float durationTime) {
                    // A missing item, an empty resource path or a zero duration resets the
                    // junction through openStartTransition. Anything else applies the chosen item.
                    if (item == null || TextUtils.isEmpty(item.getResourcePath()) || durationTime == 0) {
                        presenter.openStartTransition();
                    } else {
                        presenter.applyTransition(item, index, durationTime);
                    }
                    // The row at transitionIndex gets the item's path, or "" when there is none,
                    // and a duration the presenter derives from durationTime.
                    clipAdapter.updateClip(transitionIndex, item != null ? item.getResourcePath() : "", presenter.transitionDurationFor(durationTime));
                }

                @Override
                public void onApplyAll() {
                    // The adapter then receives whatever transition the presenter holds after
                    // openSelectedTransition.
                    presenter.openSelectedTransition();
                    clipAdapter.applyTransition(presenter.getTransition());
                    if (transitionDialog != null) {
                        hideTransitionDialog();
                    }
                }

                @Override
                public void onComplete() {
                    if (transitionDialog != null) {
                        hideTransitionDialog();
                    }
                }
            });
        }

        // The dialog is filled before it is shown, so it opens with the current junction's values.
        updateTransitionDialog();
        showTransitionDialog(transitionDialog);
    }

    /**
     * 更新过度的对话框，填入现有数据.
     */
    private void updateTransitionDialog() {
        transitionDialog.setMaxTransitionDuration(presenter.getTransitionProgress());
        ClipTransition transition = presenter.getTransition();
        if (transition != null) {
            // Converts the range to seconds as range*2/frameRate, using float division. A range of
            // 15 at 30 fps gives 1.0.
            float durationTime = transition.getRange() * 2.0f / AppDelegate.getInstance().getFrameRate();
            transitionDialog.setSelectedTransitionData(transition.getSourcePath(), durationTime);
        } else {
            transitionDialog.clearSelectedTransitionData();
        }
    }

    /**
     * Removes the panel with a slide-down animation.
     */
    private void hideTransitionDialog() {
        Fragment fragment = fragmentManager.findFragmentByTag("BottomDialog");
        if (fragment != null) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            //设置切换动画
            fragmentTransaction.setCustomAnimations(0, R.anim.dialog_bottom_down);
            View layoutView = findViewById(R.id.layout_bottom_dialog);
            // Fixes the container at the panel's current height so the exit animation runs in a
            // container that keeps its size. showTransitionDialog sets it back to WRAP_CONTENT.
            layoutView.getLayoutParams().height = fragment.getView().getHeight();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
        // The field is cleared even when no fragment was found.
        transitionDialog = null;
    }

    private void showTransitionDialog(Fragment dialogFragment) {
        // Does nothing for a null fragment, or when this same fragment is already attached under
        // the tag.
        if (dialogFragment == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag("BottomDialog");
        if (fragment != null && fragment.equals(dialogFragment)) {
            return;
        }
        View layoutView = findViewById(R.id.layout_bottom_dialog);
        layoutView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //设置切换动画
        fragmentTransaction.setCustomAnimations(R.anim.dialog_bottom_up, 0);
        // Every method that checks for the panel looks it up by the BottomDialog tag set here.
        fragmentTransaction.replace(R.id.layout_bottom_dialog, dialogFragment, "BottomDialog");
        fragmentTransaction.commit();
    }

    /**
     * Used after the first import. It returns false for an empty main track, true for a single
     * clip, and otherwise whatever applying a length-15 "splice" transition to the whole main
     * track returns.
     */
    private boolean canExport() {
        // Pausing here also stops playback before the import result is shown.
        playFragment.pause();

        int clipCount = ClipEditManager.getInstance().getMainTrack().getClipCount();
        if (clipCount == 0) {
            return false;
        }

        if (clipCount == 1) {
            return true;
        }

        TransitionParams params = new TransitionParams();
        params.setSourcePath(LocaleConfig.localeName);
        params.setGroupOnlyKey(LocaleConfig.localeCode);
        params.setGroupName(LocaleConfig.localeTag);
        params.setMaterialId("splice");
        params.setMaterialName("splice");
        params.setMaterialPro(false);
        return ClipEditManager.getInstance().applyTransitionToMainTrack(params, 15, "");
    }

    /**
     * 展示导出确认框.
     */
    private void showExportConfirm() {
        // Dialog is created once, but its listener is replaced on each call.
        playFragment.updatePlayStatusByExport();
        if (exportConfirmDialog == null) {
            exportConfirmDialog = ExportConfirmDialog.newInstance(ExportConfirmDialog.FROM_OTHER);
        }
        exportConfirmDialog.setListener(new ExportConfirmDialog.ExportListener() {
            @Override
            public void onExportAction(String path, boolean isShare) {
                // onNotEnoughSpace repeats this call with the last argument true when the user
                // chooses to continue.
                presenter.exportProject(SplicingEditActivity.this, project, playFragment.videoWidth, playFragment.videoHeight, false);
                exportConfirmDialog.dismiss();
            }
        });
        // Guards against showing twice when the dialog is already added or another one is held
        // under the tag.
        if (!exportConfirmDialog.isAdded() && getSupportFragmentManager().findFragmentByTag("exportConfirmDialog") == null) {
            exportConfirmDialog.show(getSupportFragmentManager(), "exportConfirmDialog");
        }
    }

    @Override
    public void onNotEnoughSpace() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setTitleRes(R.string.free_space_dialog_content);
        builder.setConfirmButton(R.string.free_space_dialog_manager, (dialog, which) -> {
            StorageSettingsOpener.open(this);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setCancelButton(R.string.free_space_dialog_continue, (dialog, which) -> {
            presenter.exportProject(this, project, playFragment.videoWidth, playFragment.videoHeight, true);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setNoOp(true);
        ConfirmDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onExportFinished(String path, String originalProjectId) {
        // Hands the output path, the presenter's total length for the project and the stored entry
        // type to the waiting screen.
        ExportWaitingActivity.start(this, path, presenter.computeTotalLength(project), 4, originTypeTag);
    }

    /**
     * Removes the project from ProjectManager before finishing, whether it was new or opened as a
     * draft.
     */
    private void exitEditor() {
        if (playFragment != null) {
            playFragment.pause();
        }
        if (project != null) {
            ProjectManager.getInstance().removeProject(project);
        }
        finish();
    }

    /**
     * 显示导入对话框.
     */
    private void showLoading() {
        // The dialog is created once. Cancelling it cancels every pending import in ClipImporter.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setOnCancelListener(dialog -> {
                ClipImporter.getInstance().cancelAll();
            });
        }
        if (!loadingDialog.isShowing()) {
            // Progress text restarts at 0 each time the dialog is shown.
            loadingDialog.setProgressText(ResourceUtils.getString(R.string.import_video), 0);
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void removeDraftProject() {
        // Acts only while the project still counts as new. A project already saved, or opened as a
        // draft, is kept and the screen stays open.
        if (isNewProject) {
            ProjectManager.getInstance().removeProject(project);
            project = null;
            finish();
        }
    }

    /**
     * Builds the import listener once and registers it with ClipImporter on every call. initData
     * calls it, and so does the add-clips result before its import.
     */
    private void initProcessListener() {
        if (processListener == null) {
            processListener = new ClipImporter.ProcessListener() {
                @Override
                public void onProgress(boolean isImport, int index, String id, String clipPath) {
                    // Progress that arrives before the loading dialog exists is dropped.
                    if (loadingDialog != null) {
                        if (isImport) {
                            // An import event updates the counter, and any other event shows the
                            // clip path as the message.
                            loadingDialog.setProgressText(ResourceUtils.getString(R.string.import_video), index);
                        } else {
                            loadingDialog.setMessage(clipPath);
                        }
                    }
                }

                @Override
                public void onLoading() {
                    lastEventTime = System.currentTimeMillis();
                    showLoading();
                }

                /**
                 * 导入完成.
                 *
                 * @param isTranscodingFailed
                 * @param taskId
                 */
                @Override
                public void onImportFinished(boolean isTranscodingFailed, int taskId) {
                    // ClipImporter passes success here (true when any clip is left after the
                    // failed ones were removed), so false means nothing could be imported.
                    if (!isTranscodingFailed) {
                        // Nothing could be imported. A tip dialog is shown, and closing it
                        // discards a new project.
                        dismissLoading();
                        //展示导入失败弹框.
                        if (!isFinishing()) {
                            CommonTipDialog tipDialog = new CommonTipDialog(SplicingEditActivity.this);
                            tipDialog.setTipText(getResources().getString(R.string.transcode_failed_tip));
                            tipDialog.show();
                            tipDialog.setOnDismissListener(dialog -> {
                                SplicingEditActivity.this.removeDraftProject();
                            });
                        }
                    } else {
                        // Some clips were dropped for their format. After the toast it carries on
                        // into onImportStarted as a recovered import with the same task id.
                        ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), R.string.unsupported_format);
                        onImportStarted(true, taskId);
                    }
                }

                @Override
                public void onImportStarted(boolean isFromRecover, int taskId) {
                    SplicingEditActivity.this.dismissLoading();
                    if (taskId == 1105) {
                        // A failed import closes the screen only for a new project. An existing
                        // project goes on to the export check.
                        if (!ClipImporter.getInstance().importAllClips(isFromRecover, isNewProject)) {
                            if (isNewProject) {
                                finish();
                                return;
                            }
                        }
                        // On success a new project is saved once and stops counting as new, so
                        // later removeDraftProject and saveProject calls do nothing.
                        if (canExport()) {
                            //保存项目.
                            if (isNewProject) {
                                saveProject();
                            }
                            isNewProject = false;
                            clipModels = presenter.buildClipList(project, selectedClipIndex);
                            clipAdapter.setClips(clipModels);
                            clipAdapter.notifyDataSetChanged();
                        } else {
                            // Only a new project is discarded here.
                            removeDraftProject();
                        }
                    } else if (taskId == 15) {
                        // Counted before the appended clips land, so spliceClips knows where the
                        // new clips begin.
                        lastMainTrackClipsCount = project.getDataSource().getMainTrack().getClipCount();
                        boolean imported = ClipImporter.getInstance().importAllClips(false, false);
                        // The position is released from the timeline end as soon as the import has
                        // run, whatever its result.
                        useTimelineEnd = false;
                        if (!imported) {
                            return;
                        }
                        //给新增的相邻片段添加过度
                        spliceClips();
                    }
                }

                @Override
                public void onReset() {
                    System.currentTimeMillis();
                    // A reset closes the loading dialog and discards the project if it is still
                    // new.
                    SplicingEditActivity.this.dismissLoading();
                    SplicingEditActivity.this.removeDraftProject();
                }
            };
        }
        ClipImporter.getInstance().setProcessListener(processListener);
    }

    private void saveProject() {
        // Only a project that still counts as new is saved.
        if (project != null && isNewProject) {
            presenter.saveProject(project);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Added clips are queued in ClipImporter. Import task 15 then runs, with
        // getCurrentPosition held at the timeline end until it finishes.
        if (resultCode == 15) {
            initProcessListener();
            useTimelineEnd = true;
            ClipImporter.getInstance().getClips().size(); //之前添加的Clip个数.
            ClipImporter.getInstance().importPendingClips(true, 15);
        } else if (resultCode == 14) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("select_resource_path");
            int type = data.getIntExtra("select_resource_type", 0);
            long duration = data.getLongExtra("select_resource_duration", 0l);
            long position = data.getLongExtra("select_resource_limit_trim", 0l);

            if (mediaResourceInfo == null) {
                return;
            }
            mediaResourceInfo.path = path;
            mediaResourceInfo.type = type;
            mediaResourceInfo.duration = duration;
            // The new resource starts at 0 and ends at the limit-trim extra, whose default is 0.
            mediaResourceInfo.startUs = 0l;
            mediaResourceInfo.endUs = position;
            // ClipImporter decides which dialog to open by video type and not by the raw type
            // value.
            boolean isVideo = ClipImporter.getInstance().isVideoType(mediaResourceInfo);
            if (isVideo) {
                showVideoTrimDialog();
            } else {
                showImageReplaceDialog();
            }
        } else if (resultCode == 11) {
            if (data == null) {
                return;
            }
            String filePath = data.getStringExtra("file_path");
            presenter.setExportPath(filePath);
            project.setExportVideoPath(null);
            project.setExported(false);
            presenter.saveProject(project);
        } else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            // An empty or missing path leaves the watermark unchanged.
            if (TextUtils.isEmpty(data.getStringExtra("EXTRA_PATH"))) {
                return;
            }
            String watermarkImagePath = data.getStringExtra("EXTRA_PATH");
            playFragment.setWatermarkVisibility(View.GONE);
            playFragment.addWatermark(watermarkImagePath);
        }
    }

    @Override
    public void seekToFrameIndex(float frameIndex) {
        if (CollectionUtils.isEmpty(clipModels)) {
            return;
        }
        // At frame 0 the last row is also redrawn.
        if (frameIndex == 0.0f) {
            clipAdapter.notifyItemRangeChanged(clipModels.size() - 1, 1);
        }
        // These indexes default to 1 when no entry is found.
        int currentPosSelectedIndex = 1;
        int lastSelectedIndex = 1;
        boolean isUpdated = false;
        boolean isNeedScroll = false;
        for (int i = 0; i < clipModels.size(); i++) {
            SplicingClip model = clipModels.get(i);
            if (!model.isTransition()) {
                boolean isTheCurrentIndex = false;
                long start = model.position;
                // A clip covers position to position+trim length, inclusive at both ends. A clip
                // at 100 trimmed from 50 to 110 covers frames 100 to 160.
                long end = model.position + model.trimRange.mEnd - model.trimRange.mStart;
                if (frameIndex >= start && frameIndex <= end) {
                    isTheCurrentIndex = true;
                }
                if (isTheCurrentIndex) {
                    isUpdated = true;
                }
                // A frame past the end of the last entry counts as inside it, but only when that
                // last entry is a clip.
                if (i == clipModels.size() - 1 && frameIndex > end) {
                    isTheCurrentIndex = true;
                    isUpdated = true;
                }

                LogManager.error("SeekLog", "i=" + i + "  position=" + model.position + "  model.position + model.trimRange.mEnd - model.trimRange.mStart = " + (model.position + model.trimRange.mEnd - model.trimRange.mStart) + "  frameIndex=" + frameIndex + "  modelIndex=" + i + "  isCurrentClip=" + isTheCurrentIndex + ",  modelSelect=" + model.selected);
                if (model.selected) {
                    if (!isTheCurrentIndex) {
                        model.selected = false;
                        lastSelectedIndex = i;
                    } else {
                        // Scanning stops at the selected entry when it is still current, so
                        // entries after it are not examined.
                        break; //是当前position的元素,无需刷新
                    }
                } else {
                    if (isTheCurrentIndex) {
                        model.selected = true;
                        currentPosSelectedIndex = i;
                        isNeedScroll = true;
                    }
                }
            }
        }
        // When no clip was matched, the whole strip is refreshed.
        if (!isUpdated) { //当前帧未落在任何片段内
            clipAdapter.setClips(clipModels);
            clipAdapter.notifyDataSetChanged();
        } else {
            // Only a newly selected entry causes partial refreshes and a scroll. A clip that stays
            // current changes nothing.
            if (isNeedScroll) {
                clipAdapter.setClips(clipModels);
                clipAdapter.notifyItemRangeChanged(lastSelectedIndex, 1);
                clipAdapter.notifyItemRangeChanged(currentPosSelectedIndex, 1);
                scrollToPosition(mClipRecyclerView, currentPosSelectedIndex);
            }
        }
        playFragment.checkNeedShowEditBox();
    }

    @Override
    public int getSelectedTransClipIdLeft() {
        return 0;
    }

    @Override
    public int getSelectedClipId() {
        return selectedClipId;
    }

    @Override
    public void setOnUserScrollFrameChangedListener(UserScrollTimeLineFrameChangeListener listener) {

    }

    @Override
    public void setDataSource(NonLinearEditingDataSource dataSource) {

    }

    @Override
    public float getCurrentPosition() {
        if (useTimelineEnd) {
            return getTimelineEnd();
        }
        return 0;
    }

    /**
     * Sorts the main track in place and returns the last clip's end. A last clip at 300 with trim
     * length 90 gives 390, and an empty track gives 0.
     */
    private float getTimelineEnd() {
        List<Clip> clips = ClipEditManager.getInstance().getMainTrack().getClip();
        if (CollectionUtils.isEmpty(clips)) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            clips.sort((clip1, clip2) -> (int) (clip1.getPosition() - clip2.getPosition()));
        } else {
            Collections.sort(clips, (clip1, clip2) -> (int) (clip1.getPosition() - clip2.getPosition()));
        }
        Clip last = clips.get(clips.size() - 1);
        return last.getPosition() + last.getTrimLength();
    }

    @Override
    public void setSelectClip(int clipId) {

    }

    @Override
    public void notifyChanged() {

    }

    private boolean isTransitionDialogShowing() {
        // The panel counts as showing whenever any fragment is held under the BottomDialog tag.
        return fragmentManager.findFragmentByTag("BottomDialog") != null;
    }

    private void showExitConfirm() {
        // Calling this while the dialog is open closes it. Otherwise the dialog is built once and
        // shown.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else {
            if (exitDialog == null) {
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
                builder.setTitleRes(R.string.splicing_exit_comfirm_text);
                // Confirming discards the project through exitEditor, and cancelling just closes
                // the dialog.
                builder.setConfirmButton(R.string.bottom_clip_delete, (dialog, which) -> {
                    exitEditor();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                builder.setCancelTextRes(R.string.lib_common_cancel);
                builder.setCancelable(true);
                exitDialog = builder.create();
            }
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
        }
    }

    /**
     * Reorders the main track after a drag. It removes the transitions on both sides of the moved
     * clip and the one on the target's side where it lands, rewrites positions, and re-sorts.
     * Removed transitions are not added back here.
     */
    private void dealDragOrder(boolean isLeftMove, int startClipId, int endClipId) {
        LogManager.debug("SpliceLog dealDragOrder", "isLeftMove=" + isLeftMove + "  startClipId=" + startClipId + "  endClipId=" + endClipId);
        for (SplicingClip splicingEditClipModel : clipModels) {
            LogManager.debug("SpliceLog dealDragOrder", "splicingEditClipModel---> type=" + splicingEditClipModel.type + " id=" + splicingEditClipModel.clipId);
        }
        // A drop on itself or on an id of -1 does nothing.
        if (startClipId == endClipId || startClipId == -1 || endClipId == -1) {
            return;
        }
        ClipEditManager clipManager = ClipEditManager.getInstance();
        List<Clip> mainClips = project.getDataSource().getMainTrack().getClip();
        for (Clip clip : mainClips) {
            LogManager.debug("dealDragOrder  111", "id=" + clip.getMid() + " postion=" + clip.getPosition() + " trimLen=" + clip.getTrimLength());
        }
        LogManager.debug("dealDragOrder", "startClipId = " + startClipId + "  endClipId=" + endClipId);
        Clip startClip = clipManager.getClipById(startClipId);
        Clip endClip = clipManager.getClipById(endClipId);
        //先删除将要拖动的片段两端的转场
        ClipTransition rightTrans = ClipEditManager.getInstance().getTransition(startClipId, false);
        ClipTransition leftTrans = ClipEditManager.getInstance().getTransition(startClipId, true);
        if (rightTrans != null) {
            ClipEditManager.getInstance().removeTransitionsByClipId(startClipId, false);
        }
        if (leftTrans != null) {
            ClipEditManager.getInstance().removeTransitionsByClipId(startClipId, true);
        }
        //删除目标片段前面或者后面的转场
        if (isLeftMove) {
            ClipTransition transition_L = ClipEditManager.getInstance().getTransition(endClipId, false);
            if (transition_L != null) {
                ClipEditManager.getInstance().removeTransitionsByClipId(endClipId, false);
            }
        } else {
            ClipTransition transition_L = ClipEditManager.getInstance().getTransition(endClipId, true);
            if (transition_L != null) {
                ClipEditManager.getInstance().removeTransitionsByClipId(endClipId, true);
            }
        }

        if (isLeftMove) {
            // Left move: the dragged clip takes the target's slot, and later clips shift right
            // until the dragged clip's old slot closes. With A(0,50), B(50,30), C(80,40) and C
            // dropped onto A, the result is C at 0, A at 40 and B at 90.
            startClip.setPosition(endClip.getPosition());
            boolean match = false;
            long previousStart = 0;
            // Assumes mainClips is in position order, because the walk relies on list order to
            // move neighbours.
            for (int i = 0; i < mainClips.size(); i++) {
                Clip clip = mainClips.get(i);
                if (!match) {
                    if (clip.getMid() == endClipId) {
                        clip.setPosition(startClip.getPosition() + startClip.getTrimLength());
                        previousStart = clip.getPosition() + clip.getTrimLength();
                        match = true;
                    }
                } else {
                    if (clip.getMid() == startClipId) {
                        break;
                    } else {
                        clip.setPosition(previousStart);
                        previousStart = clip.getPosition() + clip.getTrimLength();
                    }
                }
            }
        } else {
            // Right move: the clips after the dragged one shift left into its slot, up to the
            // target, which is followed by the dragged clip. With A(0,50), B(50,30), C(80,40) and
            // A dropped onto C, the result is B at 0, C at 30 and A at 70.
            long previousStart = startClip.getPosition();
            boolean match = false;
            Clip previous = null;
            for (int i = 0; i < mainClips.size(); i++) {
                Clip clip = mainClips.get(i);
                if (!match) {
                    if (clip.getMid() == startClipId) {
                        previousStart = clip.getPosition();
                        match = true;
                        previous = clip;
                    }
                } else {
                    if (clip.getMid() == endClipId) {
                        clip.setPosition(previousStart);
                        previous.setPosition(clip.getPosition() + clip.getTrimLength());
                        break;
                    } else {
                        clip.setPosition(previousStart);
                        previousStart = clip.getPosition() + clip.getTrimLength();
                    }
                }
            }
        }
        // Sorting is needed because the positions changed while the clips were still in their old
        // list order.
        clipManager.getDataSource().sortClips();
        for (Clip clip : project.getDataSource().getMainTrack().getClip()) {
            LogManager.debug("dealDragOrder  222", "id=" + clip.getMid() + " postion=" + clip.getPosition() + " trimLen=" + clip.getTrimLength());
        }
        // Syncs the timeline, seeks to frame 0, then rebuilds the strip, as a delete does.
        ClipEditManager.getInstance().syncTimelineNow();
        playFragment.onUserScrollTimeLineFrame(0);
        clipModels = presenter.buildClipList(project, selectedClipIndex);
        clipAdapter.setClips(clipModels);
        clipAdapter.notifyDataSetChanged();
    }

    //刷新ClipModel.
    private void refreshClipModel(Clip clip) {
        if (!CollectionUtils.isEmpty(clipModels) && clip != null) {
            for (int i = 0; i < clipModels.size(); i++) {
                SplicingClip model = clipModels.get(i);
                if (!model.isTransition() && model.clipId == clip.getMid()) {
                    model.position = clip.getPosition();
                    model.trimRange = clip.getTrimRange();
                    model.length = clip.getTrimLength();
                    model.contentRange = clip.getContentRange();
                    model.path = clip.getPath();
                    model.clipId = clip.getMid();
                }
            }
        }
    }

    @Override
    public void onClipAdded(NonLinearEditingDataSource dataSource, List<Clip> clips) {

    }

    @Override
    public void onClipRemoved(NonLinearEditingDataSource dataSource, List<Integer> clipIdList) {

    }

    @Override
    public void onClipUpdated(NonLinearEditingDataSource dataSource, List<Clip> clips) {

    }

    @Override
    public void onClipDataSourceChanged(NonLinearEditingDataSource dataSource, ModifiedClipRecord record) {

    }

    @Override
    public void onDestroy() {
        ClipImporter.getInstance().removeProcessListener(processListener);
        PlayerManager.getInstance().release();
        ClipEditManager.getInstance().reset();
        ProjectManager.getInstance().setCurrentProject(null);
        GlManager.getInstance().clearListeners();
        super.onDestroy();
    }

    /**
     * Brings the entry at index into view. Entries off-screen on either side use scrollToPosition,
     * and a visible one is scrolled by its child's top offset.
     */
    private static void scrollToPosition(RecyclerView recyclerView, int index) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (index <= firstItem) {
            recyclerView.scrollToPosition(index);
        } else if (index <= lastItem) {
            // getChildAt counts from the first visible child, so index - firstItem is that entry's
            // child slot.
            int movedSteps = index - firstItem;
            int top = recyclerView.getChildAt(movedSteps).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(index);
        }
    }

    @Override
    public void onUserScrollTimeLineFrameChanged(float frameIndex) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super.onKeyDown. It closes an open transition panel and
        // then shows the exit confirm.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回
            playFragment.pause();
            if (isTransitionDialogShowing()) {
                hideTransitionDialog();
            }
            showExitConfirm();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 展示裁剪视频Dialog
     */
    private void showVideoTrimDialog() {
        if (replaceImageDialog != null && replaceImageDialog.isAdded()) {
            replaceImageDialog.dismiss();
        }
        // The dialog and its listener are created once. The listener looks up the selected clip
        // only when the user confirms.
        if (trimVideoDialog == null) {
            trimVideoDialog = TrimVideoDialog.newInstance();
            // The lambda parameter hides the field, so the values come from the dialog's returned
            // info.
            trimVideoDialog.setConfirmTrimListener(mediaResourceInfo -> {
                LogManager.debug("SpliceLog", "编辑Video Clip返回:" + mediaResourceInfo.toString());
                //记录配置这次替换Clip的参数.
                MediaClip mediaClip = getSelectedMediaClip();
                if (mediaClip == null) {
                    return;
                }
                // The returned settings are written into the current clip, which replaceClip then
                // copies into a new clip.
                ClipImporter.getInstance().configureClip(mediaResourceInfo, mediaClip);
                replaceClip(mediaClip);
                //当前片段刷新.
                trimVideoDialog.dismiss();
            });
        }
        // The info is set on every call, so a reused dialog shows the latest values.
        trimVideoDialog.setMediaInfo(mediaResourceInfo);
        trimVideoDialog.setDialogType("splicing_replace");
        if (trimVideoDialog.isAdded()) {
            trimVideoDialog.dismiss();
        }
        trimVideoDialog.show(getSupportFragmentManager(), "dialog_video");
        // Runs the show transaction right away, so isAdded is already accurate on the next call.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * 显示替换图片Dialog
     */
    private void showImageReplaceDialog() {
        if (trimVideoDialog != null && trimVideoDialog.isAdded()) {
            trimVideoDialog.dismiss();
        }
        if (replaceImageDialog == null) {
            replaceImageDialog = ReplaceImageDialog.newInstance();
            replaceImageDialog.setConfirmReplaceListener(mediaResourceInfo -> {
                LogManager.debug("SpliceLog", "编辑Image Clip返回:" + mediaResourceInfo.toString());
                //记录配置这次替换Clip的参数.
                MediaClip mediaClip = getSelectedMediaClip();
                if (mediaClip == null) {
                    return;
                }
                ClipImporter.getInstance().configureClip(mediaResourceInfo, mediaClip);
                replaceClip(mediaClip);
                //当前片段刷新.
                replaceImageDialog.dismiss();
            });
        }
        // The current info is set on every call, as it is for the video dialog.
        replaceImageDialog.setMediaInfo(mediaResourceInfo);
        replaceImageDialog.setDialogType("splicing_replace");
        if (replaceImageDialog.isAdded()) {
            replaceImageDialog.dismiss();
        }
        replaceImageDialog.show(getSupportFragmentManager(), "dialog_image");
        getSupportFragmentManager().executePendingTransactions();
    }

}
