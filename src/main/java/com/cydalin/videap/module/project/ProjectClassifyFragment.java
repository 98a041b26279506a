/*
 * Shows one list of projects, either drafts in progress or finished works, in a two-column
 * staggered grid; the fragment_type argument picks which. The lists come from a
 * ProjectListViewModel scoped to the host activity, which this fragment shares with its siblings;
 * it also observes edit mode, delete requests and the selected tab there. Row actions go through
 * ProjectPresenter, which reports back through the ProjectClassifyView callbacks. Each callback
 * updates projectList and the adapter and posts a LiveEventBus event. projectList is the same
 * instance handed to the adapter, so it is always changed in place and never reassigned.
 */
package com.cydalin.videap.module.project;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.libcommon.utils.PreferenceUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.helper.view.click.ClickThrottle;
import com.cydalin.videap.module.dialog.ConfirmDialog;
import com.cydalin.videap.module.project.adapter.ProjectClassifyAdapter;
import com.cydalin.videap.module.project.view.ProjectClassifyView;
import com.cydalin.videap.module.project.project.Project;
import com.cydalin.videap.module.project.presenter.ProjectListViewModel;
import com.cydalin.videap.module.project.presenter.ProjectPresenter;
import com.cydalin.videap.module.resource.AddResourceActivity;
import com.cydalin.videap.module.resource.base.BaseMvpFragment;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectClassifyFragment extends BaseMvpFragment<ProjectPresenter> implements ProjectClassifyView {
    private static final String TAG = ProjectClassifyFragment.class.getSimpleName();
    public static final int TYPE_EDITING = 1;
    public static final int TYPE_WORKS = 2;
    private static final String FRAGMENT_TYPE = "fragment_type";
    /**
     * Stays 0 when no arguments were set; 0 matches neither type, so no list is observed and the
     * create text is left unset.
     */
    private int currentFragment;
    private ProjectClassifyAdapter projectClassifyAdapter;
    private ProjectListViewModel projectViewModel;
    private Context mContext;
    private RenameProjectDialog mRenameProjectDialog;
    private ArrayList<Project> projectList;
    private MorePopupWindow mPopupWindow;

    RecyclerView rv_classify_project;
    RelativeLayout rl_create_project;
    TextView tv_create_project;

    /**
     * Defaults to the editing tab until the shared model reports a selection.
     */
    private int selectFragment = TYPE_EDITING;

    /**
     * Only the fragment whose type matches the selected tab writes hideIcon, so a hidden tab
     * cannot overwrite it. The value is true when this list is empty and false otherwise.
     */
    private void needNotifyHideIcon() {
        if (selectFragment == currentFragment) {
            if (projectList.size() > 0) {
                projectViewModel.getHideIcon().setValue(false);
            } else {
                projectViewModel.getHideIcon().setValue(true);
            }
        }
    }

    /**
     * Pass TYPE_EDITING or TYPE_WORKS; the value is read back in initData.
     */
    public static ProjectClassifyFragment newInstance(int currentFragment) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, currentFragment);
        ProjectClassifyFragment fragment = new ProjectClassifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initContentView(View inflate) {
        // projectList and the adapter must exist before any observer set up in initData delivers
        // data, since those observers use both.
        projectList = new ArrayList<>();
        mContext = getActivity();
        // Change animations are turned off when the animator is a SimpleItemAnimator.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rv_classify_project.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_classify_project.setLayoutManager(staggeredGridLayoutManager);
        projectClassifyAdapter = new ProjectClassifyAdapter(mContext, projectList);
        rv_classify_project.setAdapter(projectClassifyAdapter);
        projectClassifyAdapter.setOnItemListener(new ProjectClassifyAdapter.ProjectClassifyAdapterListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks that ClickThrottle reports as too fast are dropped.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                Project project = projectList.get(position);
                String projectId = project.getProjectId();
                // The project id is stored under "project_id" in preferences and also passed to
                // the /edit/main route, with from_type "script".
                PreferenceUtil.putString("project_id", project.getProjectId());
                ARouter.getInstance().build("/edit/main")
                        .withString("project_id", projectId)
                        .withString("from_type", "script")
                        .navigation();
                TrackEventUtil.trackClick("main_script", "script_list_click", null, null);
            }

            @Override
            public void onMoreClick(ImageView imageView, int position) {
                shenceTrack("detail");//add analytics
                showMorePop(imageView, position);
            }

            @Override
            public void onSelectAllChanged(boolean allSelect) {
                projectViewModel.getSelectAll().setValue(allSelect);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentFragment = bundle.getInt(FRAGMENT_TYPE);
        }
        // The provider is given the activity, so every fragment in it gets the same model instance
        // and sees the same events.
        projectViewModel = new ViewModelProvider(requireActivity()).get(ProjectListViewModel.class);

        if (currentFragment == TYPE_EDITING) {
            // Each new list replaces the contents of projectList in place, keeping the adapter's
            // reference valid.
            projectViewModel.getEditingProjects().observe(this, arrayList -> {
                projectList.clear();
                projectList.addAll(arrayList);
                projectClassifyAdapter.e();
                showCreateView();
            });
            String value1 = getResources().getString(R.string.homepage_new_project);
            tv_create_project.setText(value1);
        } else if (currentFragment == TYPE_WORKS) {
            projectViewModel.getWorksProjects().observe(this, arrayList -> {
                projectList.clear();
                projectList.addAll(arrayList);
                projectClassifyAdapter.e();
                showCreateView();
            });
            String value = getResources().getString(R.string.works);
            tv_create_project.setText(value);
        }

        projectViewModel.getEditMode().observe(this, isEdit -> projectClassifyAdapter.setEditMode(isEdit));

        // Every instance observing this runs it, each with its own selection; a copy of the list
        // is passed, and the result comes back through callDeleteSetProject.
        projectViewModel.getDeleteEvent().observe(this, aBoolean -> {
            HashSet<String> hashSet = projectClassifyAdapter.getSelectedIds();
            ArrayList<Project> tempArrayList = new ArrayList<>(projectList);
            mPresenter.deleteProjects(tempArrayList, hashSet);
        });

        // A tab change lets the newly selected fragment update the hide-icon state from its own
        // list.
        projectViewModel.getSelectedFragment().observe(this, integer -> {
            selectFragment = integer;
            needNotifyHideIcon();
        });
    }

    /**
     * Sends a "draft_library" event with a body such as {"button":"rename"}; a JSONException is
     * only printed.
     */
    private void shenceTrack(String button) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("button", button);
            TrackEventUtil.trackSensorsEvent("draft_library", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The create panel shows only when the list is empty, and the hide-icon state is refreshed
     * after every list change.
     */
    private void showCreateView() {
        if (projectList.size() > 0) {
            rl_create_project.setVisibility(View.GONE);
        } else {
            rl_create_project.setVisibility(View.VISIBLE);
        }
        needNotifyHideIcon();
    }

    /**
     * Bound to iv_create_project by the view binding; only the editing type acts, so a click in
     * the works list does nothing.
     */
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_create_project:
                if (currentFragment == TYPE_EDITING) {
                    AddResourceActivity.c(getActivity());
                }
                break;
            default:
                break;
        }
    }

    private void showDeleteConfirmDialog(int position) {
        ConfirmDialog.ConfirmDialogBuilder builder =
                new ConfirmDialog.ConfirmDialogBuilder(mContext);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_project_tip);
        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
            // The presenter receives the live list and the row position; it answers through
            // callDeleteProject.
            mPresenter.deleteProject(projectList, position);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setNegativeButton(R.string.cancel);
        builder.create().show();
    }

    /**
     * A dialog that is still showing is dismissed and replaced, so only one rename dialog exists
     * at a time.
     */
    private void showRenameDialog(Project project, int position) {
        if (mRenameProjectDialog != null && mRenameProjectDialog.isShowing()) {
            mRenameProjectDialog.dismiss();
            mRenameProjectDialog = null;
        }
        mRenameProjectDialog = new RenameProjectDialog(mContext);
        mRenameProjectDialog.setProjectName(project.getName());
        mRenameProjectDialog.setOnRenameListener(name -> {
            mPresenter.renameProject(name, project, position);
            // The local name changes as soon as the user confirms; the adapter is refreshed later
            // in callRenameProject.
            projectList.get(position).setName(name);
            mRenameProjectDialog.dismiss();
        });
        mRenameProjectDialog.show();
    }


    private void showMorePop(View view, int position) {
        Project project = projectList.get(position);
        // One popup is created lazily and reused; an existing one is dismissed before being shown
        // again at the new anchor.
        if (mPopupWindow == null) {
            mPopupWindow = new MorePopupWindow(mContext, 1);
        } else {
            mPopupWindow.dismiss();
        }
        mPopupWindow.setPosition(position);
        // The listener is replaced on every call, so the captured project is always the row just
        // tapped. popupType 1 renames, 2 deletes and 3 duplicates; other values are ignored.
        mPopupWindow.setOnPopItemClickListener(new MorePopupWindow.PopItemClickListener() {
            @Override
            public void onPopItemClick(int popupType, int position) {
                switch (popupType) {
                    case 1:
                        showRenameDialog(project, position);
                        TrackEventUtil.trackClick("main_script", "script_list_rename", null, null);
                        shenceTrack("rename");
                        break;
                    case 2:
                        showDeleteConfirmDialog(position);
                        TrackEventUtil.trackClick("main_script", "script_list_delete", null, null);
                        shenceTrack("detaildelete");
                        break;
                    case 3:
                        mPresenter.duplicateProject(project, position);
                        TrackEventUtil.trackClick("main_script", "script_list_copy", null, null);
                        shenceTrack("duplicate");
                        break;
                }
            }
        });
        mPopupWindow.showAt(view);
    }

    @Override
    protected ProjectPresenter initPresenter() {
        return new ProjectPresenter();
    }

    @Override
    public void callDeleteProject(int position) {
        // The removed project is read and posted before remove below, while the position is still
        // valid.
        LiveEventBus.get("delete_project_success").post(projectList.get(position));

        projectClassifyAdapter.e(position);
        projectClassifyAdapter.c(position, projectList.size());
        projectList.remove(position);
        showCreateView();
    }

    @Override
    public void callDeleteSetProject(HashSet<String> hashSet, List<Project> tempList) {
        // An empty selection changes nothing and posts no event; otherwise the list is replaced by
        // the presenter's result and null is posted.
        if (hashSet.size() > 0) {
            projectList.clear();
            projectList.addAll(tempList);
            projectClassifyAdapter.e();
            LiveEventBus.get("delete_project_success").post(null);
            showCreateView();
        }
    }

    @Override
    public void callRenameProject(Project project, int position) {
        LiveEventBus.get("rename_project_success").post(project);
        projectClassifyAdapter.c(position);
    }

    @Override
    public void callDuplicateProject(int position, Project project) {
        LiveEventBus.get("copy_project_success").post(project);

        // The copy is inserted at index 0, so it appears first in the list.
        projectList.add(0, project);
        projectClassifyAdapter.d(0);
        projectClassifyAdapter.c(0, projectList.size());
        rv_classify_project.h(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_project_classify;
    }

}
