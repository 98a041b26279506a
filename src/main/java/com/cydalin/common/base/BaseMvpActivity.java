package com.cydalin.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import app.base2.BasePresenter;
import app.base2.BaseView;
import app.common.ScreenUtils;

import f.a.l_2;
import f.a.y.a_2;

public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    public BaseMvpActivity currentActivity;
    public P presenter;
    public final a_2<d.p.a.f.a_2> lifecycleSubject = a_2.h();
    
    public abstract int getLayoutId2();
    public abstract void initView();
    public abstract void initData2();

    public abstract P createPresenter();

    /**
     * Returning false makes onCreate finish the activity before the CREATE event, presenter or
     * layout.
     */
    public boolean isCreatable() {
        return true;
    }

    public void setStatusBar(){
        ScreenUtils.makeStatusBarTransparent(this);
    }

    public final <T> l_2<T, T> bindToLifecycle() {
        return d.p.a.f.c_2.a(lifecycleSubject);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isCreatable()) {
            finish();
            return;
        }
        lifecycleSubject.a(d.p.a.f.a_2.CREATE);
        this.currentActivity = this;
        // The presenter is attached before the layout and initView, so the init hooks can use it.
        // A null presenter is allowed.
        this.presenter = createPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
        setContentView(getLayoutId2());
        setStatusBar();
        ButterKnife.a(this);
        d.b.a.a.d.a_2.b().a(this);
        initView();
        initData2();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle event is emitted after the matching super call.
        lifecycleSubject.a(d.p.a.f.a_2.RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleSubject.a(d.p.a.f.a_2.PAUSE);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.a(d.p.a.f.a_2.START);
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleSubject.a(d.p.a.f.a_2.STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleSubject.a(d.p.a.f.a_2.DESTROY);
        // The presenter is detached only after DESTROY has been emitted.
        if (null != presenter) {
            presenter.detachView();
        }
    }

}
