/*
 * Base RxAppCompatActivity that fixes the onCreate order for subclasses. It registers the activity
 * in ActivityStackManager, sets the layout, binds ButterKnife, injects ARouter, and only then
 * calls initListener, initView, initData and initObserver. onDestroy hands the activity back to
 * the stack manager.
 */
package com.cydalin.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.common.ActivityStackManager;

import com.alibaba.android.arouter.launcher.ARouter;

public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener {


    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    public abstract int getLayoutId();

    public abstract void initObserver();



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int flag = getIntent().getFlags();
        // An activity launched with this flag finishes before setContentView, so none of the init
        // hooks run and it is never pushed; onDestroy still calls finishActivity for it.
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        ActivityStackManager.getInstance().push(this);
        int layoutId = getLayoutId();
        setContentView(layoutId);
        // Binding must follow setContentView so ButterKnife finds the inflated views.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        // Listeners are set up before initView and initData, so those hooks can already trigger
        // them.
        initListener();
        initView();
        initData();
        initObserver();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().finishActivity(this);
    }

}
