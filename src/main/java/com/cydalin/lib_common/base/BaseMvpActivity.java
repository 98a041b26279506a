package com.cydalin.lib_common.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.common.mvp.base.BasePresenter;
import app.common.mvp.base.MvpView;
import app.common.ui.statusbar.StatusBarUtils;

import butterknife.ButterKnife;

/**
 * Base MVP activity. Each lifecycle callback pushes its event to lifecycleSubject after calling
 * super, and the presenter is attached before the layout is set.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity implements MvpView {
    public P presenter;

    public final l.a.z.a<h.m.a.e.a> lifecycleSubject = l.a.z.a.f();

    public void setupStatusBar() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        StatusBarUtils.applyWindowStyle(getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If isReady() is false, the activity finishes before the CREATE event, presenter or
        // layout exist. onDestroy still runs, with presenter null.
        if (!isReady()) {
            finish();
            return;
        }
        lifecycleSubject.a(h.m.a.e.a.CREATE);

        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }

        setContentView(getLayoutResId());
        setupStatusBar();
        // Binding must follow setContentView so the views exist. initViews and initData run last,
        // with views bound.
        ButterKnife.bind(this);
        h.b.a.a.d.a.b().a(this);
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleSubject.a(h.m.a.e.a.DESTROY);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleSubject.a(h.m.a.e.a.PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.a(h.m.a.e.a.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.a(h.m.a.e.a.START);
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleSubject.a(h.m.a.e.a.STOP);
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
