/*
 * Demo screen that binds the activity_demo layout to a ProjectPresenter through BaseMvpActivity.
 * initData obtains a ProjectViewModel scoped to this activity, and click handling only reports the
 * tapped view to Sensors Data analytics.
 */
package com.cydalin.project;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;

import app.project.presenter.ProjectPresenter;
import app.project.presenter.ProjectViewModel;
import app.project.view.ProjectBaseView;

public class DemoActivity extends BaseMvpActivity<ProjectPresenter> implements ProjectBaseView, View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_demo;
    }

    @Override
    public void initView() {


    }

    @Override
    public void initData() {

        // ViewModelProvider returns the same instance across configuration changes, but here it is
        // only held in a local variable.
        ProjectViewModel mViewModel = new ViewModelProvider(this).get(ProjectViewModel.class);

    }

    @Override
    public ProjectPresenter createPresenter() {
        return new ProjectPresenter();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only reports the click for auto-tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
