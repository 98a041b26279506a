/*
 * Base activity for every screen. In onCreate it skips launches that only bring an existing task
 * forward, stops the shared streaming context, registers with the activity stack, sets the layout
 * and then runs the subclass init hooks in a fixed order. onDestroy removes the activity from the
 * stack, and onStop stops streaming only when the whole app has gone to the background.
 */
package com.cydalin.videap.module.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.engine.streaming.StreamingContextManager;
import com.veltatix.sdk.utils.ActivityStackManager;
import com.veltatix.sdk.utils.AppStateUtils;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

/**
 * 所有activity的基类
 * Base activity
 */
public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener {
    /**
     * The shared instance from StreamingContextManager. It is assigned only when onCreate gets
     * past the bring-to-front check.
     */
    public NvsStreamingContext streamingContext;

    /**
     * 获取Activity的布局Id ，用于setContentView
     * Get the activity layout ID for setContentView
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     * Init views
     */
    protected abstract void initView();

    /**
     * 初始化监听器
     * Init listeners
     */
    protected abstract void initListener();

    /**
     * 初始化数据
     * Init data
     */
    protected abstract void initData();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected abstract void initExtras();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch intent only brought an existing task forward, the activity finishes
        // before any setup. It is never added to the stack and streamingContext is left unset.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        streamingContext = StreamingContextManager.getInstance().getStreamingContext();
        // Each newly created screen stops whatever the shared context was playing.
        streamingContext.stop();
        ActivityStackManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        ButterKnife.a(this);
        // initExtras runs last, so anything it sets is not yet available in initView, initListener
        // or initData.
        initView();
        initListener();
        initData();
        initExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Moving between this app's own activities leaves playback running. Streaming stops only
        // when the app as a whole is in the background.
        if (AppStateUtils.isAppInBackground(this)) {
            streamingContext.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
