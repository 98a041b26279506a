/*
 * BaseActivity variant that obtains a ViewModel before super.onCreate, so every init hook can
 * already use it. It also makes the status bar transparent after creation, reports clicks to
 * analytics, and clears the ViewModel's disposables on destroy.
 */
package com.cydalin.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.base2.BaseViewModel;
import app.common.ScreenUtils;

public abstract class BaseViewModelActivity<M extends BaseViewModel> extends BaseActivity {

    public M viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // ViewModelProvider keyed to this activity returns the same instance across configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
        super.onCreate(savedInstanceState);
        // Runs after all BaseActivity init hooks, and also when BaseActivity has already finished
        // the activity early.
        setStatusBar();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initObserver() {
    }

    public void setStatusBar(){
        ScreenUtils.makeStatusBarTransparent(this);
    }

    public abstract Class<M> getViewModelClass();


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onDestroy() {
        // viewModel is set before super.onCreate, so it exists here even when BaseActivity
        // finished early.
        viewModel.clearDisposables();
        super.onDestroy();
    }

}
