/*
 * Hosts two ProjectClassifyFragment pages, drafts and exported works, in a ViewPager with tabs. It
 * loads all projects through ProjectListPresenter and splits them by isExported into the shared
 * ProjectViewModel. It also runs batch-delete mode: toggling it shows a delete button and sends
 * select mode to the fragments, counts selections reported through getItemSelected, and on
 * confirmation signals getBatchDelete for the fragments to act on. The close button, the back key
 * and a page with nothing to select all leave batch mode the same way. Saved or exported projects
 * posted on LiveEventBus start a full reload.
 */
package com.cydalin.project;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.lib_common.base.BaseActivity;
import com.cydalin.lib_common.module.project.project.Project;
import com.cydalin.lib_common.module.resource.bean.PageBean;

import app.shared.analytics.PageTracker;
import app.shared.core.util.ResourceUtils;
import app.shared.project.contract.ProjectListView;
import app.shared.project.presenter.ProjectListPresenter;
import app.shared.project.presenter.ProjectViewModel;
import app.shared.project.track.ProjectTracker;
import app.shared.ui.widget.dialog.CommonDialog;
import app.shared.ui.widget.pager.adapter.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/project/project_list")
// 这一层切换 未导出，导出布局
public class ProjectListActivity extends BaseActivity implements ProjectListView {

    /**
     * 1 means drafts and 2 means works, the same values as the fragment page types; this is the
     * value published to getCurrentPage.
     */
    public int currentTab = 1;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ArrayList<PageBean> pages;
    public ProjectViewModel projectViewModel;
    public ProjectListPresenter projectLoader;
    public String draftTitle;
    public String worksTitle;
    public Button btn_batch_delete;
    /**
     * Running count of selected items; setBatchMode resets it to 0.
     */
    public int selectedCount;
    public String deleteLabel;
    public ImageView iv_batch_item;
    public boolean batchMode;


    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only 2 changes the starting tab; any other value, including 0 when the extra is
            // missing, keeps drafts.
            int select = intent.getIntExtra("select_fragment", 0);
            if (select == 2) {
                currentTab = 2;
            }
        }
        projectLoader = new ProjectListPresenter(this);
        projectViewModel = new ViewModelProvider(this).get(ProjectViewModel.class);
        projectLoader.loadProjects();
        projectViewModel.getItemSelected().observe(this, isSelected -> {
            // The count is not clamped: two trues and then one false give 1 and the label
            // deleteLabel plus "(1)"; an equal number of each brings it back to 0 and disables the
            // button.
            selectedCount = (isSelected) ? selectedCount + 1 : selectedCount - 1;
            if (selectedCount > 0) {
                btn_batch_delete.setEnabled(true);
                btn_batch_delete.setText(deleteLabel + "(" + selectedCount + ")");
            } else {
                btn_batch_delete.setEnabled(false);
                btn_batch_delete.setText(deleteLabel);
            }
        });
        //顶部图标是否显示
        projectViewModel.getHideBatchIcon().observe(this, isHideIcon -> {
            // Hiding the icon while in batch mode forces an exit, since the visible page has
            // nothing left to select.
            iv_batch_item.setVisibility((isHideIcon) ? View.GONE : View.VISIBLE);
            if (isHideIcon) {
                if (batchMode) {
                    batchMode = false;
                    setBatchMode(false);
                    ProjectTracker.endSelectPage();
                    PageTracker.startPage();
                }
            }
        });

        // Any save or export reloads all projects, so both pages are split and refreshed again.
        LiveEventBus.get("save_project_success", Project.class).observe(this, project -> {
            reloadProjects(project);
        });
        LiveEventBus.get("project_export_success", Project.class).observe(this, project -> {
            reloadProjects(project);
        });
    }


    public final void setupViewPager() {
        PageFragmentAdapter fragmentAdapter = new PageFragmentAdapter(v(), 1, pages);
        viewPager.setAdapter(fragmentAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed and both stay
        // subscribed to the view model.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tab is identified by comparing its title with the stored strings; a title
                // matching neither keeps currentTab but still publishes it.
                String title = ((PageBean) getPages(ProjectListActivity.this).get(position)).getTitle();
                if (title.equals(getDraftTitle(ProjectListActivity.this))) {
                    currentTab = 1;
                } else if (title.equals(getWorksTitle(ProjectListActivity.this))) {
                    currentTab = 2;
                }
                // Publishing makes each fragment update selectFragment and recheck the header
                // icon.
                getProjectViewModel(ProjectListActivity.this).getCurrentPage().setValue(currentTab);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_project_list;
    }

    @Override
    public void initViews() {
        deleteLabel = ResourceUtils.getString(R.string.delete);
        pages = new ArrayList<>();
        draftTitle = ResourceUtils.getString(R.string.draft);
        // Drafts are added at index 0 and works at index 1; onProjectsLoaded relies on this order
        // when it calls setCurrentItem(1).
        pages.add(new PageBean(draftTitle, ProjectClassifyFragment.newInstance(1)));
        worksTitle = ResourceUtils.getString(R.string.works);
        pages.add(new PageBean(worksTitle, ProjectClassifyFragment.newInstance(2)));
        setupViewPager();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onProjectsLoaded(List<Project> data) {
        ArrayList<Project> worksList = new ArrayList<>();
        ArrayList<Project> projectList = new ArrayList<>();
        for (Project project : data) {
            if (project.isExported()) {
                worksList.add(project);
            } else {
                projectList.add(project);
            }
        }
        //两个集合刷新控制不同界面 子Fragment是公用同一个Activity的ViewModel的
        projectViewModel.getWorkProjects().setValue(worksList);
        projectViewModel.getDraftProjects().setValue(projectList);
        // The pager switches to works when there are no drafts but some works, or when works was
        // requested: 0 drafts and 3 works go to index 1, while 0 and 0 stay put.
        if ((projectList.size() <= 0 && worksList.size() > 0) || currentTab == 2) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * These static accessors give the anonymous page listener in setupViewPager access to the
     * activity's state.
     */
    public static ArrayList getPages(ProjectListActivity activity) {
        return activity.pages;
    }

    public static String getDraftTitle(ProjectListActivity activity) {
        return activity.draftTitle;
    }



    public static int getCurrentTab(ProjectListActivity activity) {
        return activity.currentTab;
    }

    public static int setCurrentTab(ProjectListActivity activity, int type) {
        activity.currentTab = type;
        return type;
    }

    public static String getWorksTitle(ProjectListActivity activity) {
        return activity.worksTitle;
    }

    public static ProjectViewModel getProjectViewModel(ProjectListActivity activity) {
        return activity.projectViewModel;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // This only records the click for analytics; the actions are handled in onClickEvent.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.iv_list_close) {
            // In batch mode, close only leaves that mode; it goes back only when batch mode is
            // off.
            if (batchMode) {
                batchMode = false;
                setBatchMode(false);
                ProjectTracker.endSelectPage();
                PageTracker.startPage();
            } else {
                onBackPressed();
            }
            ProjectTracker.trackButtonClick("\u8fd4\u56de");
        } else if (id == R.id.iv_batch_item) {
            // The same button switches the mode on and off, and setBatchMode clears any earlier
            // selection count both times.
            batchMode = !batchMode;
            //切换多选状态，同步批量删除按钮和多选图标
            setBatchMode(batchMode);
            if (batchMode){
                ProjectTracker.endNormalPage();
                ProjectTracker.trackButtonClick("\u591a\u9009");
            }else{
                ProjectTracker.endSelectPage();
            }
            PageTracker.startPage();
        } else if (id == R.id.btn_batch_delete) {
            showBatchDeleteDialog();
            ProjectTracker.trackButtonClick("\u6279\u91cf\u5220\u9664");
        }
    }

    public final void showBatchDeleteDialog() {
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_project_tip);
        builder.setPositiveButton(R.string.delete, (dialog, whichButton) -> {
            // Setting the signal starts each fragment's batch-delete observer; leaving batch mode
            // then resets the count and label.
            projectViewModel.getBatchDelete().setValue(true);
            batchMode = false;
            setBatchMode(false);
            SensorsDataAutoTrackHelper.trackDialog(dialog,whichButton);
        });
        builder.setNegativeButton(R.string.cancel, (dialog,whichButton) -> {
            SensorsDataAutoTrackHelper.trackDialog(dialog,whichButton);
        });
        builder.create().show();
    }

    /**
     * On both entry and exit, the button is disabled, its label reset and the count set to 0, so
     * each selection session starts from zero.
     */
    public final void setBatchMode(boolean batchMode) {
        btn_batch_delete.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        btn_batch_delete.setEnabled(false);
        btn_batch_delete.setText(deleteLabel);
        selectedCount = 0;
        iv_batch_item.setSelected(batchMode);
        projectViewModel.getSelectMode().setValue(batchMode);
    }

    public final void reloadProjects(Project project) {
        projectLoader.loadProjects();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true uses up the back press, so it only leaves batch mode and does not
            // close the activity.
            if (batchMode) {
                batchMode = false;
                setBatchMode(false);
                ProjectTracker.endSelectPage();
                PageTracker.startPage();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tracking session that ends depends on the mode; onResume starts a new one.
        if (batchMode) {
            ProjectTracker.endSelectPage();
        } else {
            ProjectTracker.endNormalPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.startPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
