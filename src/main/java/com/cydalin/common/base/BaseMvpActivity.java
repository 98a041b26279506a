/*
 * AppCompatActivity base for MVP screens that emits its lifecycle into a BehaviorSubject so Rx
 * streams can be bound to it. onCreate may finish early through isCreatable. Otherwise it creates
 * and attaches the presenter, then sets the layout and status bar, binds ButterKnife, injects
 * ARouter and calls initView and initData. onDestroy detaches the presenter.
 */
package com.cydalin.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import app.base2.BasePresenter;
import app.base2.BaseView;
import app.common.ScreenUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    public BaseMvpActivity currentActivity;
    public P presenter;
    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    
    public abstract int getLayoutId();
    public abstract void initView();
    public abstract void initData();

    public abstract P createPresenter();

    public boolean isCreatable() {
        return true;
    }

    public void setStatusBar(){
        ScreenUtils.makeStatusBarTransparent(this);
    }

    /**
     * RxLifecycle ends the stream at the event matching the latest one, e.g. bound after CREATE it
     * completes on DESTROY, after RESUME on PAUSE.
     */
    public final <T> ObservableTransformer<T, T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning false finishes before CREATE is emitted and before a presenter exists, so
        // onDestroy finds presenter null and skips detachView.
        if (!isCreatable()) {
            finish();
            return;
        }
        // CREATE is emitted before attachView, so streams the presenter binds while attaching
        // already have a current event.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        this.currentActivity = this;
        this.presenter = createPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
        setContentView(getLayoutId());
        // Status bar styling follows setContentView and precedes initView.
        setStatusBar();
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        initView();
        initData();
    }



    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleSubject.onNext(ActivityEvent.STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // Presenter may be null if createPresenter returned null or creation stopped early.
        if (null != presenter) {
            presenter.detachView();
        }
    }

}
