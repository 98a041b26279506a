/*
 * Shows the user's video projects in two tabs, drafts and exported works, and lets the user select
 * and delete several at once in a batch mode. The presenter loads the project list and hands it
 * back through onProjectsLoaded, which splits it and pushes each half into the shared
 * ProjectListViewModel. The tab fragments and this activity talk only through that view model's
 * live values: current tab, batch mode, selection changes, empty state and a delete request.
 * Events on the bus for a saved or exported project trigger a fresh load.
 */
package com.cydalin.videap.module.project;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.module.base.BaseActivity;
import com.cydalin.videap.module.dialog.ConfirmDialog;
import com.cydalin.videap.module.project.view.ProjectListView;
import com.cydalin.videap.module.project.project.Project;
import com.cydalin.videap.module.project.presenter.ProjectListPresenter;
import com.cydalin.videap.module.project.presenter.ProjectListViewModel;
import com.cydalin.videap.module.resource.adapter.ResourcePagerAdapter;
import com.cydalin.videap.module.resource.resource.PageBean;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectListActivity extends BaseActivity implements ProjectListView {
  private ProjectListPresenter presenter;
  /**
   * Running total of selected items, raised or lowered by one for each selection change and reset
   * to zero whenever batch mode is entered or left.
   */
  private int selectedCount;

  private boolean batchMode;

  //本地化字串缓存
  private String deleteLabel;
  private String draftTabTitle;
  private String exportedTabTitle;
  TabLayout tabLayout;
  ViewPager viewPager;
  ImageView iv_batch_item;
  Button btn_batch_delete;
  private ProjectListViewModel viewModel;
  private ArrayList<PageBean> tabItems;
  /**
   * 1 means the draft tab and 2 the exported tab, the same codes passed to
   * ProjectClassifyFragment.newInstance.
   */
  private int currentTab = 1;

  @Override
  protected void initExtras() {

  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_my_project_list;
  }

  @Override
  protected void initListener() {

  }

  @Override
  public void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      // Only the value 2 switches to the exported tab; any other value, or a missing extra, keeps
      // the draft tab (1).
      int select_fragment = intent.getIntExtra("select_fragment", 0);
      if (select_fragment == 2) {
        currentTab = 2;
      }
    }

    this.presenter = new ProjectListPresenter(this);
    this.viewModel = new ViewModelProvider(this).get(ProjectListViewModel.class);
    // The result does not come back here; it arrives later through onProjectsLoaded.
    this.presenter.loadProjects();

    this.viewModel.getSelectChanged().observe(this, selected->{
      // Each true adds one and each false takes one away, so two selections and one deselection
      // leave 1 and the button reads the delete label followed by "(1)".
      selectedCount = selected ? ++selectedCount : --selectedCount;
      if (selectedCount > 0) {
        btn_batch_delete.setEnabled(true);
        btn_batch_delete.setText(deleteLabel + "(" + selectedCount + ")");
      } else {
        btn_batch_delete.setEnabled(false);
        btn_batch_delete.setText(deleteLabel);
      }
    });
    // A true value hides the batch icon and leaves batch mode if it is on; a false value shows the
    // icon.
    this.viewModel.getEmptyState().observe(this, haveData->{
      iv_batch_item.setVisibility(haveData ? View.GONE : View.VISIBLE);
      if (haveData && batchMode) {
        batchMode = false;
        setBatchMode(batchMode);
      }
    });

    // Both events only reload the whole list; the Project they carry is not used.
    LiveEventBus.get("save_project_success", Project.class).observe(this, this::onProjectSaved);
    LiveEventBus.get("project_export_success", Project.class).observe(this, this::onProjectSaved);
  }

  /**
   * Entering or leaving batch mode always starts from a disabled button with the plain label and
   * zero selected items, then publishes the mode through the view model.
   */
  private void setBatchMode(boolean batchMode) {
    iv_batch_item.setSelected(batchMode);
    btn_batch_delete.setVisibility(batchMode ? View.VISIBLE : View.GONE);
    btn_batch_delete.setEnabled(false);
    btn_batch_delete.setText(deleteLabel);
    selectedCount = 0;
    viewModel.getBatchMode().setValue(batchMode);
  }

  @Override
  protected void initView() {
    deleteLabel = ResourceUtils.getString(R.string.delete);
    tabItems = new ArrayList<>();

    draftTabTitle = ResourceUtils.getString(R.string.draft);
    // The order matters: drafts sit at page index 0 and exported works at index 1, which
    // onProjectsLoaded relies on when it calls setCurrentItem(1).
    tabItems.add(new PageBean(draftTabTitle, ProjectClassifyFragment.newInstance(1)));
    exportedTabTitle = ResourceUtils.getString(R.string.works);
    tabItems.add(new PageBean(exportedTabTitle, ProjectClassifyFragment.newInstance(2)));
    initViewPager();
  }

  private void initViewPager() {
    ResourcePagerAdapter resourcePagerAdapter = new ResourcePagerAdapter(getSupportFragmentManager(),
      1, tabItems);
    viewPager.setAdapter(resourcePagerAdapter);
    // A limit of 2 keeps both tab fragments alive, so each one keeps observing the view model
    // while it is off screen.
    viewPager.setOffscreenPageLimit(2);
    tabLayout.setupWithViewPager(viewPager);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int i) {
        String pageTitle = tabItems.get(i).getTitle();
        // The page is mapped back to a tab code by comparing its title, so if both localized
        // titles were equal, the draft tab would win.
        if (pageTitle.equals(draftTabTitle)) {
          currentTab = 1;
        } else if (pageTitle.equals(exportedTabTitle)) {
          currentTab = 2;
        }
        viewModel.getCurrentTab().setValue(currentTab);
      }

      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    });
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    // Only records the click for analytics; the buttons are actually handled in onClickEvent,
    // which the view binding class wires up.
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  public void onClickEvent(View view) {
    switch (view.getId()) {
      case R.id.iv_list_close:
        // The close button first leaves batch mode and only closes the screen when batch mode is
        // already off.
        if(batchMode) {
          batchMode = false;
          setBatchMode(batchMode);
        } else {
          onBackPressed();
        }

        break;
      case R.id.btn_batch_delete:
        showDeleteConfirm();
        TrackEventUtil.trackEvent("main_script", "script_list_batch_delete", null, null);
        trackButtonClick("managedelete");
        break;
      case R.id.iv_batch_item:
        batchMode = !batchMode;
        setBatchMode(batchMode);
        TrackEventUtil.trackEvent("main_script", "script_list_batch", null, null);
        trackButtonClick("manage");
        break;
    }
  }

  private void showDeleteConfirm() {
    ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
    dialogBuilder.setTitle(R.string.delete);
    dialogBuilder.setMessage(R.string.delete_project_tip);
    // The delete request is posted to the view model before batch mode is switched off.
    dialogBuilder.setPositiveButton(R.string.delete, (dialog, which) -> {
      viewModel.getDeleteSelected().setValue(true);
      batchMode = false;
      setBatchMode(batchMode);
      trackButtonClick("deleteconfirm");
      SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    });
    dialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
      trackButtonClick("deletecancelled");
      SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    });
    dialogBuilder.create().show();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back works like the close button: in batch mode it is consumed to leave batch mode, and
      // the event is neither tracked nor passed on.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        if(batchMode) {
          batchMode = false;
          setBatchMode(batchMode);
          return true;
        }
        trackButtonClick("back");
      }
      return super.onKeyDown(keyCode, event);
    }

  //为按钮点击添加流水埋点
  private void trackButtonClick(String clickType) {
    try {
      JSONObject properties = new JSONObject();
      properties.put("button", clickType);
      TrackEventUtil.trackProperties("draft_library", properties);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Passing 2 opens the screen on the exported tab; initData reads this same extra key.
   */
  public static void start(Context context, int selectFragment) {
    Intent starter = new Intent(context, ProjectListActivity.class);
    starter.putExtra("select_fragment", selectFragment);
    context.startActivity(starter);
  }

  private void onProjectSaved(Project project) {
    presenter.loadProjects();
  }

  @Override
  public void onProjectsLoaded(List<Project> projects) {
    ArrayList<Project> exportProjects = new ArrayList<>();
    ArrayList<Project> notExportProjects = new ArrayList<>();
    for (Project project : projects) {
      if (project.isExported()) {
        exportProjects.add(project);
      } else {
        notExportProjects.add(project);
      }
    }
    viewModel.getExportedProjects().setValue(exportProjects);
    viewModel.getDraftProjects().setValue(notExportProjects);
    // Example: 0 drafts and 3 exported projects move to the exported page even if the drafts tab
    // was requested. Nothing here ever moves back to page 0.
    if ((notExportProjects.size() <= 0 && exportProjects.size() > 0) || currentTab == 2) {
      viewPager.setCurrentItem(1);
    }
  }

}
