/*
 * Shows the saved projects in a vertical RecyclerView and lets the user open, duplicate, rename or
 * delete them, one at a time or in a multi-select batch mode. User actions go to
 * ProjectListPresenter, which answers through the ProjectListView callbacks
 * (callLoadProjectListSuccess, callDuplicateProject, callRenameProject, callDeleteProject,
 * callDeleteSetProject). mProjectList is the same list instance the adapter renders, so every
 * callback changes it in place and then notifies the adapter. Batch mode is tracked by isBatch and
 * batchCount and is entered or left only through setBatchState. LiveEventBus events trigger a full
 * reload and announce the changes made here, and page and dialog views are timed with paired
 * start/report tracking calls.
 */
package com.cydalin.project;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.mid.project.Project;

import app.assets.AssetsCopier;
import app.assets.AssetsCopyWaiter;
import app.common.FeatureFlags;
import app.common.ClickGuard;
import app.common.PermissionUtils;
import app.common.ResourceUtils;
import app.ui.ProjectMenuPopup;
import app.ui.RenameProjectDialog;
import app.project.view.ProjectListView;
import app.project.presenter.ProjectListPresenter;
import app.track.page.DraftTracker;
import app.track2.TrackEvents;
import com.cydalin.mid.utils.CollectionUtils;
import app.storage.AppConstants;
import app.ui.ConfirmDialog;
import ui.project.list.ProjectAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@Route(path = "/module_project/project_list_fragment")
public class ProjectListFragment extends BaseMvpFragment<ProjectListPresenter> implements ProjectListView, AssetsCopyWaiter.AssetsCopyCallback, View.OnClickListener {
    public static final String TAG = ProjectListFragment.class.getSimpleName();
    /**
     * Built in initContentView over mProjectList itself, so the adapter always draws whatever that
     * list currently holds.
     */
    public ProjectAdapter mProjectListAdapter;
    public RecyclerView mRvProjectList;

    public ConstraintLayout mClEmptyList;
    public LottieAnimationView mLavBatch;
    public TextView mTvBatchDeleteText;
    public ProjectMenuPopup mPopupWindow;
    public RenameProjectDialog mRenameProjectDialog;
    public Context mContext;
    /**
     * True while multi-select mode is on; flipped by the lav_batch click and cleared by
     * onBackPressed, each time followed by setBatchState.
     */
    public boolean isBatch;

    /**
     * Never reassigned after initContentView; loads and deletes use clear() and addAll() so the
     * adapter keeps reading the same instance.
     */
    public ArrayList<Project> mProjectList;

    @Override
    public void initContentView(View rootView) {
        mContext = getActivity();
        mClEmptyList = rootView.findViewById(R.id.cl_empty_list);
        // Starts hidden; only checkPermission (missing permissions) or updateViewByProjectNum
        // (empty list) makes it visible.
        mClEmptyList.setVisibility(View.GONE);
        mProjectList = new ArrayList<>();
        mProjectListAdapter = new ProjectAdapter(mContext, mProjectList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvProjectList = rootView.findViewById(R.id.rv_project_list);
        mTvBatchDeleteText = rootView.findViewById(R.id.tv_batch_delete_text);
        mLavBatch = rootView.findViewById(R.id.lav_batch);
        // The delete button starts disabled because nothing is selected yet; this color is the one
        // used in every disabled state below.
        mTvBatchDeleteText.setEnabled(false);
        mTvBatchDeleteText.setTextColor(0xFF7F7E83);
        mRvProjectList.setLayoutManager(layoutManager);
        mRvProjectList.setAdapter(mProjectListAdapter);

        // With change animations off, notifyItemChanged (such as after a rename) rebinds the row
        // in place instead of cross-fading it; the null check skips this when the RecyclerView has
        // no item animator.
        SimpleItemAnimator mRecycleItemAnim = (SimpleItemAnimator) mRvProjectList.getItemAnimator();
        if (mRecycleItemAnim != null) {
            mRecycleItemAnim.setSupportsChangeAnimations(false);
        }
        initEvent();
    }

    @Override
    public void initData() {
        // Each of these events reloads the whole list through the presenter; the posted Project
        // itself is not used.
        LiveEventBus.get("save_project_success", Project.class).observe(this, project -> {
            handleProjectDataChanged(project);
        });
        LiveEventBus.get("project_export_success", Project.class).observe(this, project -> {
            handleProjectDataChanged(project);
        });
        LiveEventBus.get("project_export_success", Project.class).observe(this, project -> {
            handleProjectDataChanged(project);
        });
    }

    private void handleProjectDataChanged(Project project) {
        // The presenter's result comes back through callLoadProjectListSuccess, which replaces the
        // list contents.
        mPresenter.loadProjectList();
    }

    private void initEvent() {
        mLavBatch.setOnClickListener(this);
        mTvBatchDeleteText.setOnClickListener(this);
        mProjectListAdapter.setListener(new ProjectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores taps on a position the list no longer holds, for example after rows were
                // removed.
                if (position >= mProjectList.size()) {
                    return;
                }
                Project project = mProjectList.get(position);
                String selectPrjId = project.getProjectId();
                // The flag chooses between two editor routes; both pass the project id, but under
                // different extra keys and with different extra arguments.
                if (FeatureFlags.isEnabled()) {
                    ARouter.getInstance().build("/module_edit/template_main")
                            .withString("extra_project_id", selectPrjId)
                            .withBoolean("new_project", false)
                            .withInt("from_type_tag", 0)
                            .navigation();
                } else {
                    ARouter.getInstance().build("/module_edit/main")
                            .withInt("edit_resource_from", 9)
                            .withString("add_project_id", selectPrjId)
                            .navigation();
                }
            }

            @Override
            public void onMoreClick(ImageView view, int position) {
                showMorePop(view, position);
            }

            @Override
            public void onSelectionChanged(boolean selected) {
                // Keeps a running selection count from the adapter's callbacks; for example,
                // selecting two rows and then clearing one gives 1, 2, then 1.
                batchCount = selected ? ++batchCount : --batchCount;
                // With at least one selected, the button is enabled and its label becomes the
                // delete string with the count in parentheses, such as "(1)"; at zero it goes back
                // to the plain disabled label.
                if (batchCount > 0) {
                    mTvBatchDeleteText.setBackgroundResource(R.drawable.module_project_bg_batch_delete_enable);
                    String tvBatchDelete = ResourceUtils.getString(R.string.module_project_common_delete) + "(" + batchCount + ")";
                    mTvBatchDeleteText.setText(tvBatchDelete);
                    mTvBatchDeleteText.setEnabled(true);
                    mTvBatchDeleteText.setTextColor(0xffffffff);
                } else {
                    mTvBatchDeleteText.setEnabled(false);
                    mTvBatchDeleteText.setTextColor(0xff7f7e83);
                    mTvBatchDeleteText.setBackgroundResource(R.drawable.module_project_bg_batch_delete_disable);
                    mTvBatchDeleteText.setText(ResourceUtils.getString(R.string.module_project_common_delete));
                }
            }
        });
    }

    /**
     * Number of rows selected in batch mode; it depends on every selection change reaching
     * onSelectionChanged and is reset to 0 by setBatchState.
     */
    public int batchCount;

    /**
     * Enters or leaves batch mode: it broadcasts the state on LiveEventBus, switches the adapter's
     * selection mode, plays the Lottie toggle forward or backward, and slides the delete button in
     * or out, then resets the button and count.
     */
    private void setBatchState(boolean state) {
        isBatch = state;
        LiveEventBus.get("project_list_page_batch_select", Boolean.class).post(state);
        mProjectListAdapter.setSelectionMode(state);
        // The running animation is cancelled first so the new speed and direction take effect from
        // a clean start.
        mLavBatch.cancelAnimation();
        if (state) {
            // A positive speed plays the toggle animation forward when entering; the -2 below
            // plays it in reverse when leaving.
            mLavBatch.setSpeed(2);
            // The slide-in runs only if the button is not already visible, so repeated calls with
            // the same state do not replay it.
            if (mTvBatchDeleteText.getVisibility() != View.VISIBLE) {
                // Posted to the view's message queue, so the animation and visibility change run
                // after the current work on the main thread finishes.
                mTvBatchDeleteText.post(() -> {
                    Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.module_project_bottom_in);
                    mTvBatchDeleteText.startAnimation(animIn);
                    mTvBatchDeleteText.setVisibility(View.VISIBLE);
                });
            }
        } else {
            mLavBatch.setSpeed(-2);
            if (mTvBatchDeleteText.getVisibility() == View.VISIBLE) {
                mTvBatchDeleteText.post(() -> {
                    Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.module_project_bottom_out);
                    mTvBatchDeleteText.startAnimation(animOut);
                    mTvBatchDeleteText.setVisibility(View.GONE);
                });
            }
        }
        mLavBatch.playAnimation();
        // Whichever way the mode changes, the button ends disabled with the plain label and the
        // count at zero, so a new selection counts from an empty state.
        mTvBatchDeleteText.setText(ResourceUtils.getString(R.string.module_project_common_delete));
        mTvBatchDeleteText.setEnabled(false);
        mTvBatchDeleteText.setTextColor(0xff7f7e83);
        mTvBatchDeleteText.setBackgroundResource(R.drawable.module_project_bg_batch_delete_disable);
        batchCount = 0;
    }

    @Override
    public ProjectListPresenter initPresenter() {
        return new ProjectListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_project_list;
    }

    /**
     * When no permission in perms is missing (zero-length result), preset assets are copied and
     * the list is loaded; otherwise only the empty-list view is shown and nothing is loaded.
     */
    public void checkPermission(String[] perms) {
        if (PermissionUtils.getMissingPermissions(mContext, perms).length < 1) {
            AssetsCopier.prepare();
            AssetsCopier.copyPresetProject();
            mPresenter.loadProjectList();
        } else {
            mClEmptyList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void callLoadProjectListSuccess(List<Project> projectList) {
        // Replaces the contents in place instead of assigning a new list, because the adapter
        // holds this instance.
        mProjectList.clear();
        mProjectList.addAll(projectList);
        mProjectListAdapter.notifyDataSetChanged();
        updateViewByProjectNum();
    }

    @Override
    public void callDuplicateProject(int position, Project project) {
        LiveEventBus.get("copy_project_success").post(project);
        mProjectList.add(0, project);
        mProjectListAdapter.notifyItemInserted(0);
        mProjectListAdapter.notifyItemRangeChanged(0, mProjectList.size());
        mRvProjectList.smoothScrollToPosition(0);
        updateViewByProjectNum();
    }

    @Override
    public void callRenameProject(Project project, int position) {
        // The new name was already written into the Project in onRename, so only this row needs
        // rebinding.
        LiveEventBus.get("rename_project_success").post(project);
        mProjectListAdapter.notifyItemChanged(position);
    }

    @Override
    public void callDeleteSetProject(HashSet<String> ids, List<Project> projectList) {
        // The list is replaced with the presenter's result only when ids is non-empty; batch mode
        // is left and the empty view is updated in both cases.
        if (ids.size() > 0) {
            mProjectList.clear();
            mProjectList.addAll(projectList);
            LiveEventBus.get("delete_project_success").post(null);
        }
        setBatchState(false);
        updateViewByProjectNum();
    }

    @Override
    public void callDeleteProject(int position) {
        // The event is posted while the project is still in the list, since get(position) needs it
        // there.
        LiveEventBus.get("delete_project_success").post(mProjectList.get(position));
        mProjectListAdapter.notifyItemRemoved(position);
        mProjectListAdapter.notifyItemRangeChanged(position, mProjectList.size());
        mProjectList.remove(position);
        updateViewByProjectNum();
    }

    @Override
    public void onAssetsCopyCallback(boolean success, SparseArray<Object> extras) {

    }

    @Override
    public boolean onBackPressed() {
        // In batch mode, back only leaves that mode and returns true to consume the press;
        // otherwise false leaves the press to the host.
        if (isBatch) {
            isBatch = false;
            setBatchState(isBatch);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Page-view timing starts when the fragment becomes visible and is reported when it is
        // hidden, mirroring onResume and onPause.
        if (!hidden) {
            TrackEvents.startPageView("草稿列表页");
        } else {
            TrackEvents.reportPageView("草稿列表页");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading only on an empty list limits reloads to the first display or after everything
        // was deleted; later changes arrive through the LiveEventBus observers in initData.
        if (CollectionUtils.isEmpty(mProjectList)) {
            checkPermission(AppConstants.STORAGE_PERMISSIONS);
        }
        TrackEvents.startPageView("草稿列表页");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackEvents.reportPageView("草稿列表页");
    }


    /**
     * Fades the empty-list view in or out, but only when its visibility actually has to change, so
     * repeated calls do not restart the animation.
     */
    private void updateViewByProjectNum() {
        // 显示没有草稿的图标和文字
        if (CollectionUtils.isEmpty(mProjectList)) {
            if (mClEmptyList.getVisibility() != View.VISIBLE) {
                Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.module_project_alpha_in);
                mClEmptyList.setVisibility(View.VISIBLE);
                mClEmptyList.startAnimation(animIn);
            }
        } else {
            if (mClEmptyList.getVisibility() == View.VISIBLE) {
                Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.module_project_alpha_out);
                mClEmptyList.setVisibility(View.GONE);
                mClEmptyList.startAnimation(animOut);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The click goes on only when ClickGuard.isClickAccepted returns true. Otherwise the click is
        // tracked and nothing else happens.
        if (!ClickGuard.isClickAccepted(id)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Each tap on the Lottie toggle flips batch mode; the tracking label records whether the
        // tap entered or left it.
        if (id == R.id.lav_batch) {
            isBatch = !isBatch;
            if (!isBatch) {
                DraftTracker.trackDraftClick("返回");
            } else {
                DraftTracker.trackDraftClick("多选");
            }
            setBatchState(isBatch);
        } else if (id == R.id.tv_batch_delete_text) {
            showBatchDeleteConfirmDialog();
            DraftTracker.trackDraftClick("批量删除");
        }
        // Reached on both accepted branches, so every accepted click is also tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showMorePop(View v, int position) {
        // Rejects out-of-range positions and null entries before anything reads the row.
        if (position < 0 || position >= mProjectList.size() || mProjectList.get(position) == null) {
            return;
        }
        int index = position;
        // One popup is created and then reused; an already shown one is dismissed before being
        // re-targeted at the new row.
        if (mPopupWindow == null) {
            mPopupWindow = new ProjectMenuPopup(mContext, index);
        } else {
            mPopupWindow.dismiss();
        }
        mPopupWindow.setItemPosition(index);
        // The name is read when the popup opens and is the value the rename dialog starts with.
        String name = mProjectList.get(index).getName();
        mPopupWindow.setOnPopItemClickListener((optionId, itemPosition) -> {
            // Option 3 duplicates through the presenter, 1 opens the rename dialog and 2 opens the
            // single-delete confirmation; any other id does nothing.
            switch (optionId) {
                case 3:
                    mPresenter.duplicateProject(mProjectList.get(itemPosition), itemPosition);
                    DraftTracker.trackMoreMenuDialog("复制");
                    DraftTracker.trackDraftClick("复制");
                    break;
                case 1:
                    showRenameDialog(name, itemPosition);
                    DraftTracker.trackMoreMenuDialog("重命名");
                    DraftTracker.trackDraftClick("重命名");
                    break;
                case 2:
                    showDeleteConfirmDialog(itemPosition);
                    DraftTracker.trackMoreMenuDialog("删除");
                    DraftTracker.trackDraftClick("删除");
                    break;
                default:
                    break;
            }
        });
        // The dialog-view report on dismiss pairs with the startDialogView call made right after
        // the popup is shown.
        mPopupWindow.setOnDismissListener(() -> {
            TrackEvents.reportDialogView("草稿列表页", "更多菜单弹窗");

        });
        mPopupWindow.showPopup(v);
        TrackEvents.startDialogView("草稿列表页", "更多菜单弹窗");

    }

    private void showRenameDialog(final String name, final int position) {
        // Any open rename dialog is closed and replaced, so the new dialog's listener refers to
        // the current position.
        if (mRenameProjectDialog != null && mRenameProjectDialog.isShowing()) {
            mRenameProjectDialog.dismiss();
            mRenameProjectDialog = null;
        }
        mRenameProjectDialog = new RenameProjectDialog(mContext);
        mRenameProjectDialog.setName(name);
        mRenameProjectDialog.setOnRenameListener(new RenameProjectDialog.OnRenameListener() {
            @Override
            public void onRename(String newName) {
                // The presenter is asked to rename first, then the in-memory Project gets the new
                // name so the row rebound by callRenameProject shows it.
                mPresenter.renameProject(newName, mProjectList.get(position), position);
                mProjectList.get(position).setName(newName);
                mRenameProjectDialog.dismiss();
                DraftTracker.trackRenameDialog("重命名");
            }

            @Override
            public void onClose() {
                DraftTracker.trackRenameDialog("取消");
            }
        });
        mRenameProjectDialog.setOnDismissListener(dialog -> TrackEvents.reportDialogView("草稿列表页", "重命名弹窗"));
        mRenameProjectDialog.show();
        TrackEvents.startDialogView("草稿列表页", "重命名弹窗");

    }

    private void showDeleteConfirmDialog(int position) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
        builder.setTitleRes(R.string.module_project_menu_delete_tip);
        builder.setTitleRes(R.string.module_project_whether_to_delete_project_tip);
        builder.setConfirmButton(R.string.module_project_common_delete, (dialog, which) -> {
            // Receives the live list plus the position; the removal itself happens in
            // callDeleteProject once the presenter calls back.
            mPresenter.deleteProject(mProjectList, position);
            DraftTracker.trackSingleDeleteDialog("删除");
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setCancelButton(R.string.module_project_common_cancel, (dialog, which) -> {
            DraftTracker.trackSingleDeleteDialog("取消");
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setNoOp(true);
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface -> TrackEvents.reportDialogView("草稿列表页", "草稿单删除确认弹窗"));
        dialog.show();
        TrackEvents.startDialogView("草稿列表页", "草稿单删除确认弹窗");
    }

    private void showBatchDeleteConfirmDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
        builder.setTitleRes(R.string.module_project_menu_delete_tip);
        builder.setTitleRes(R.string.module_project_whether_to_delete_project_tip);
        builder.setConfirmButton(R.string.module_project_common_delete, (dialog, which) -> {
            // The adapter supplies the selected project ids, and the presenter gets a shallow copy
            // of the list, so mProjectList changes only when callDeleteSetProject replaces it.
            HashSet<String> ids = mProjectListAdapter.getSelectedIds();
            ArrayList<Project> projectList = new ArrayList<>(this.mProjectList);
            mPresenter.deleteSetProject(projectList, ids);
            DraftTracker.trackBatchDeleteDialog("删除");
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setCancelButton(R.string.module_project_common_cancel, (dialog, which) -> {
            DraftTracker.trackBatchDeleteDialog("取消");
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setNoOp(true);
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface -> TrackEvents.reportDialogView("草稿列表页", "草稿批量删除确认弹窗"));
        dialog.show();
        TrackEvents.startDialogView("草稿列表页", "草稿批量删除确认弹窗");
    }
}
