package com.cydalin.lib_common.base;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.base2.BaseViewModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseViewModelActivity<M extends BaseViewModel> extends BaseActivity {
    public M viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewModel is assigned before super.onCreate, so it is non-null during BaseActivity's
        // onCreate. Stop-streaming is disabled first.
        setStopStreamingEnabled(false);
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Released before super.onDestroy runs, unless the activity is being recreated for a
        // configuration change: the new instance gets the same retained view model back.
        if (!isChangingConfigurations()) viewModel.release();
        super.onDestroy();
    }

    public abstract Class<M> getViewModelClass();


    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
