/*
 * A base activity that runs a fixed setup sequence in onCreate. It registers itself in the
 * activity stack, sets the layout, binds views, injects route extras, then calls the four init
 * hooks in order. If a subclass sets stopStreamingEnabled before onCreate runs, the shared
 * streaming context is stopped on create, and again in onStop when ActivityUtils.shouldRelease
 * agrees.
 */
package com.cydalin.lib_common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import shared.lib.common.engine.timeline.TimelineSyncHelper;
import app.common.ActivityStackManager;
import com.engine.core.utils.ActivityUtils;
import com.meicam.sdk.NvsStreamingContext;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity  implements View.OnClickListener {
    public NvsStreamingContext streamingContext;
    public boolean stopStreamingEnabled = false; // 是否停止push流

    public void setStopStreamingEnabled(boolean stopStreamingEnabled) {
        this.stopStreamingEnabled = stopStreamingEnabled;
    }

    //布局资源
    public abstract int getLayoutResId();
    //初始化控件
    public abstract void initViews();
    //设置监听
    public abstract void initListeners();

    public abstract void initData();

    public abstract void loadData();
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance launched with the brought-to-front flag finishes at once, skipping the
        // layout, the hooks and stack registration.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // The flag is read here, so setting it after onCreate has no effect on this step, and
        // streamingContext then stays null.
        if (stopStreamingEnabled) {
            streamingContext = TimelineSyncHelper.getInstance().getStreamingContext();
            streamingContext.stop();
        }

        ActivityStackManager.getInstance().addActivity(this);
        setContentView(getLayoutResId());
        // Binding and injection come after setContentView and before initViews, so the hooks see
        // bound views and injected fields.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        initViews();
        initListeners();
        initData();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().removeActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ActivityUtils.shouldRelease(this) && stopStreamingEnabled && streamingContext != null) {
            streamingContext.stop();
        }
    }
}
