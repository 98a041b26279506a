/*
 * Shows one page of projects in a RecyclerView, either drafts or exported works as chosen by the
 * FRAGMENT_TYPE argument, and handles the per-item actions. initData reads the page type, gets the
 * ProjectViewModel it shares with the host activity and observes the matching list; each update
 * refills projectList, sorts it newest-modified first and refreshes the empty state. The item menu
 * starts rename, delete and duplicate through the presenter, whose callbacks update the list and
 * post events on LiveEventBus. The view model also carries batch-selection state and which page is
 * on top. initContentView must run before initData, because the observers use the list and adapter
 * it creates.
 */
package com.cydalin.project;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.lib_common.base.BaseMvpFragment;
import com.cydalin.lib_common.module.project.project.Project;

import app.shared.analytics.EventTracker;
import app.shared.core.util.SpUtils;
import app.shared.project.RenameProjectDialog;
import app.shared.project.adapter.ProjectClassifyAdapter;
import app.shared.project.contract.ProjectClassifyView;
import app.shared.project.presenter.ProjectClassifyPresenter;
import app.shared.project.presenter.ProjectViewModel;
import app.shared.project.track.ProjectTracker;
import app.shared.ui.helper.click.FastClickUtils;
import app.shared.ui.widget.dialog.CommonDialog;
import app.shared.ui.widget.popup.MorePopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectClassifyFragment extends BaseMvpFragment<ProjectClassifyPresenter> implements ProjectClassifyView {

    public static final String TAG = ProjectClassifyFragment.class.getSimpleName();
    public Context mContext;
    public ProjectViewModel projectViewModel;
    /**
     * The adapter is built on this same list instance, so updates change it in place with clear
     * and addAll; assigning a new list would leave the adapter showing the old one.
     */
    public ArrayList<Project> projectList;
    public RenameProjectDialog mRenameProjectDialog;
    public static final String FRAGMENT_TYPE = "fragment_type";
    public RecyclerView mRvClassifyProject;
    public RelativeLayout mRlCreateProject;
    public TextView mTvCreateProject;
    public ProjectClassifyAdapter projectClassifyAdapter;

    public MorePopupWindow mPopupWindow;
    /**
     * Page types as passed by the host to newInstance: 1 for drafts, 2 for exported works.
     */
    private static final int FLAG_PROJECT_PAGE = 1;
    private static final int FLAG_WORKS_PAGE = 2;
    /**
     * This instance's page type from its arguments; it stays 0 if there are no arguments, and then
     * no project list is observed.
     */
    public int currentFragment;
    /**
     * Page the host currently shows, updated from getCurrentPage; it starts at 1 to match the
     * host's default tab.
     */
    public int selectFragment = 1;

    /**
     * 是否显示 创建脚本入口
     */
    private void showCreateView() {
        // The create entry is visible only when the list is empty, for example after the last
        // project is deleted.
        if (projectList.size() > 0) {
            mRlCreateProject.setVisibility(View.GONE);
        } else {
            mRlCreateProject.setVisibility(View.VISIBLE);
        }
        //控制顶部图标显示
        needNotifyHideIcon();
    }

    /**
     * 如果顶部是当前的fragment，才会改变图标
     */
    private void needNotifyHideIcon() {
        // Both pages share one view model, so without this check a hidden page could overwrite the
        // icon state. For example, with drafts empty and works showing, only the works fragment
        // writes, and it writes false.
        if (selectFragment == currentFragment) {
            if (projectList.size() > 0) {
                projectViewModel.getHideBatchIcon().setValue(false);
            } else {
                projectViewModel.getHideBatchIcon().setValue(true);
            }
        }
    }

    /**
     * The page type goes into the arguments bundle rather than a field, so it is still there when
     * the framework recreates the fragment.
     */
    public static ProjectClassifyFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_TYPE, pageType);
        ProjectClassifyFragment fragment = new ProjectClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If building the JSON fails, the stack trace is printed and no event is sent.
     */
    private void shenceTrack(String type) {
        try {
            JSONObject pro = new JSONObject();
            pro.put("button", type);//按钮名称
            EventTracker.track("draft_library", pro);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_project_classify;
    }

    @Override
    public ProjectClassifyPresenter initPresenter() {
        return new ProjectClassifyPresenter();
    }

    @Override
    public void initContentView(View view) {
        projectList = new ArrayList<>();
        mContext = getActivity();
        // Turning off change animations lets a row that is updated in place, such as after a
        // rename, redraw without a cross-fade.
        SimpleItemAnimator itemAnim = (SimpleItemAnimator) mRvClassifyProject.getItemAnimator();
        if (itemAnim != null) {
            itemAnim.setSupportsChangeAnimations(false);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.k(LinearLayoutManager.VERTICAL);
        mRvClassifyProject.setLayoutManager(layoutManager);
        projectClassifyAdapter = new ProjectClassifyAdapter(mContext, projectList);
        mRvClassifyProject.setAdapter(projectClassifyAdapter);
        projectClassifyAdapter.setOnItemClickListener(new ProjectClassifyAdapter.OnItemClickListener() {

            @Override
            public void onMoreClick(ImageView more, int position) {
                shenceTrack("detail");
                showMorePop(more, position);
            }

            @Override
            public void onItemClick(int position) {
                // A second tap in quick succession is ignored, so the editor is not opened twice.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                Project project = projectList.get(position);
                String projectId = project.getProjectId();
                // The id is stored in preferences and also passed in the route to the edit screen.
                SpUtils.putString("project_id", project.getProjectId());
                ARouter.getInstance().build("/module_edit/main")
                        .withString("project_id", projectId).withString("from_type", "script").navigation();
                EventTracker.trackEvent("main_script", "script_list_click",null,null);
            }

            @Override
            public void onSelectChanged(boolean isAllSelected) {
                // The host adds one to its count for each true and subtracts one for each false,
                // so this must fire exactly once per toggled item.
                projectViewModel.getItemSelected().setValue(isAllSelected);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Bundle.getInt returns 0 when the key is missing, which matches neither page type.
            currentFragment = bundle.getInt(FRAGMENT_TYPE);
        }
        // Scoping to the activity gives both fragments and the host the same view model instance.
        projectViewModel = new ViewModelProvider(requireActivity()).get(ProjectViewModel.class);
        if (currentFragment == FLAG_PROJECT_PAGE) {
            projectViewModel.getDraftProjects().observe(this, projects -> {
                projectList.clear();
                projectList.addAll(projects);
                // o2 is compared before o1, so the order is descending: modify times 100 and 200
                // sort to 200 first.
                Collections.sort(projectList, (o1, o2) -> Long.compare(o2.getModifyTime(), o1.getModifyTime()));
                projectClassifyAdapter.e();
                /**
                 *  是否显示创建脚本
                 */
                showCreateView();
            });
            String cn = getResources().getString(R.string.homepage_new_project);
            mTvCreateProject.setText(cn);
        } else if (currentFragment == FLAG_WORKS_PAGE) {
            projectViewModel.getWorkProjects().observe(this, projects -> {
                projectList.clear();
                projectList.addAll(projects);
                Collections.sort(projectList, (o1, o2) -> Long.compare(o2.getModifyTime(), o1.getModifyTime()));
                projectClassifyAdapter.e();
                /**
                 *  是否显示创建脚本
                 */
                showCreateView();
            });
            String cn = getResources().getString(R.string.works);
            mTvCreateProject.setText(cn);
        }
        //批量删除时
        projectViewModel.getSelectMode().observe(this, isSelectStatus -> projectClassifyAdapter.setSelectMode(isSelectStatus));
        // Both pages observe this signal. Each one sends its own adapter's selected ids together
        // with a copy of its list, so the presenter works on a snapshot.
        projectViewModel.getBatchDelete().observe(this, unused -> {
            HashSet<String> deleteProjectList = projectClassifyAdapter.getSelectedIds();
            ArrayList<Project> projectList = new ArrayList<>(this.projectList);
            mPresenter.deleteProjects(projectList, deleteProjectList);//遍历删除
        });

        // Recomputes the header icon whenever the host changes tabs, since only the page on top
        // may set it.
        projectViewModel.getCurrentPage().observe(this, type -> {
            selectFragment = type;
            //通知图标 变化
            needNotifyHideIcon();

        });
    }

    @Override
    public void callDeleteSetProject(HashSet<String> setPosition, List<Project> bean) {
        // The list is replaced with the presenter's result only when ids were requested; with an
        // empty set, nothing changes and no event is posted.
        if (setPosition.size() > 0) {
            projectList.clear();
            projectList.addAll(bean);
            Collections.sort(projectList, (o1, o2) -> Long.compare(o2.getModifyTime(), o1.getModifyTime()));
            projectClassifyAdapter.e();
            LiveEventBus.get("delete_project_success").post(null);
            showCreateView();
        }
    }

    @Override
    public void callDuplicateProject(int position, Project bean) {
        // The copy is broadcast, inserted at index 0 without re-sorting, and the list is scrolled
        // back to the top.
        LiveEventBus.get("copy_project_success").post(bean);
        projectList.add(0, bean);
        projectClassifyAdapter.d(0);
        projectClassifyAdapter.b(0, projectList.size());
        mRvClassifyProject.h(0);

    }

    @Override
    public void callRenameProject(Project bean, int position) {
        // The new name was already written into the list in showRenameDialog, so here only the row
        // at that position is refreshed.
        LiveEventBus.get("rename_project_success").post(bean);
        projectClassifyAdapter.c(position);
    }

    @Override
    public void callDeleteProject(int position) {
        // The deleted project is read for the event before it is removed; afterwards that index
        // would hold the next item.
        LiveEventBus.get("delete_project_success").post(projectList.get(position));
        projectClassifyAdapter.e(position);
        projectClassifyAdapter.b(position, projectList.size());
        projectList.remove(position);
        // Recomputes the empty state and header icon, since this may have removed the last item.
        showCreateView();
    }

    public void onClickEvent(View v) {
        // The create action navigates only on the drafts page; on the works page the click does
        // nothing.
        if (v.getId() == R.id.iv_create_project) {
            if (currentFragment == FLAG_PROJECT_PAGE) {
                ARouter.getInstance()
                        .build("/module_resource/add_resource")
                        .withString("im_scene", "project_new")
                        .withInt("add_resource_from", 1).navigation();
            }
        }
    }

    private void showMorePop(View more, final int position) {
        Project project = projectList.get(position);
        // One popup is created and reused, and an open one is dismissed before it is reshown for
        // the new position.
        if (null == mPopupWindow) {
            mPopupWindow = new MorePopupWindow(mContext, 1);
        } else {
            mPopupWindow.dismiss();
        }
        mPopupWindow.setPosition(position);
        mPopupWindow.setOnPopItemClickListener(new MorePopupWindow.OnPopItemClickListener() {

            @Override
            public void onPopItemClick(int menu, int position) {
                // Menu codes are 1 for rename, 2 for delete and 3 for duplicate; any other code
                // does nothing.
                switch (menu) {
                    case 1:
                        showRenameDialog(project, position);
                        ProjectTracker.trackButtonClick("\u91cd\u547d\u540d");
                        break;
                    case 2:
                        showDeleteConfirmDialog(position);
                        ProjectTracker.trackButtonClick("\u5220\u9664");
                        break;
                    case 3:
                        mPresenter.duplicateProject(project, position);
                        ProjectTracker.trackButtonClick("\u590d\u5236");
                        break;
                }
            }
        });
        mPopupWindow.show(more);//跟随具体的点击弹框
    }

    private void showDeleteConfirmDialog(int position) {

        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(mContext);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_project_tip);
        builder.setPositiveButton(R.string.delete, (dialog, whichButton) -> {
            // The presenter gets the live list and the position, and reports back through
            // callDeleteProject.
            mPresenter.deleteProject(projectList, position);
            SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);

        });
        builder.setCancelButton(R.string.cancel);
        builder.create().show();
    }

    private void showRenameDialog(Project project, int position) {
        // An open dialog is closed and a new one is built, so the confirm listener captures the
        // project and position for this click.
        if (null != mRenameProjectDialog && mRenameProjectDialog.isShowing()) {
            mRenameProjectDialog.dismiss();
            mRenameProjectDialog = null;
        }
        mRenameProjectDialog = new RenameProjectDialog(mContext);
        mRenameProjectDialog.setProjectName(project.getName());
        mRenameProjectDialog.setOnConfirmListener(newName -> {
            mPresenter.renameProject(newName, project, position);
            // The list entry takes the new name at once, so the row is correct when
            // callRenameProject refreshes it.
            projectList.get(position).setName(newName);//提前记录 名字
            mRenameProjectDialog.dismiss();
        });
        mRenameProjectDialog.show();
    }

}
