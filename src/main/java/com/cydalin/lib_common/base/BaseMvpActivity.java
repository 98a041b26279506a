/*
 * Base MVP activity that creates and attaches a presenter, inflates the layout, and applies status
 * bar styling, ButterKnife binding and ARouter injection before calling the subclass hooks
 * initViews and initData in that order. Each lifecycle callback also publishes an ActivityEvent on
 * a BehaviorSubject, so subscribers get the latest event at once. If isReady returns false, the
 * activity finishes before any event, presenter or view is created.
 */
package com.cydalin.lib_common.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.base2.BasePresenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.trello.rxlifecycle4.android.ActivityEvent;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import app.base2.BaseView;
import app.core.foundation.utils.StatusBarUtils;
import butterknife.ButterKnife;

public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {
    public P presenter;

    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public void setupStatusBar() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        StatusBarUtils.applyWindowStyle(getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this returns false, onDestroy later still emits DESTROY, even though no CREATE was
        // ever published.
        if (!isReady()) {
            finish();
            return;
        }
        lifecycleSubject.onNext(ActivityEvent.CREATE);

        // The presenter is attached before the content view exists, so it must not touch views
        // from attachView.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }

        // The status bar setup needs the window content in place. The layout must exist before
        // ButterKnife binds it and before ARouter fills the injected fields read by initViews and
        // initData.
        setContentView(getLayoutResId());
        setupStatusBar();
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        if (presenter != null) {
            // Detached after DESTROY is published, so streams bound to DESTROY end before the view
            // reference is dropped.
            presenter.detachView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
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

    /**
     * 布局id
     */
    public abstract int getLayoutResId();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void initData();

    public abstract P createPresenter();

    public boolean isReady() {
        return true;
    }
}
