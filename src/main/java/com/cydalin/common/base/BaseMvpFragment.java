/*
 * Fragment base for MVP pages that mirrors each lifecycle callback into a BehaviorSubject for
 * RxLifecycle bindings. In onCreate it creates and attaches the presenter and injects ARouter.
 * onCreateView inflates the layout, binds ButterKnife and runs initContentView and initData.
 * Matching teardown comes in onDestroyView, which unbinds, and onDestroy, which detaches the
 * presenter. It also tracks visibility between resume and pause, reports events to Sensors
 * analytics, and builds activity launches from a parameter map.
 */
package com.cydalin.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.alibaba.android.arouter.launcher.ARouter;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import app.base2.BasePresenter;
import app.base2.BaseView;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

import java.io.Serializable;
import java.util.Map;

public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements BaseView {

    public abstract int getLayoutId();
    public abstract void initContentView(View mContentView);
    public abstract void initData();

    public abstract P initPresenter();

    public String tabName="";
    public Activity mActivity;
    public BaseMvpFragment mFragment;
    /**
     * True only between onResume and onPause.
     */
    public boolean isVisible;


    public Unbinder unbinder;
    public P mPresenter;

    public final BehaviorSubject<FragmentEvent> lifecycle = BehaviorSubject.create();

    /**
     * The returned transformer completes the stream when the given event is emitted, e.g.
     * DESTROY_VIEW.
     */
    public final <T> ObservableTransformer<T, T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    /**
     * Ends streams at the counterpart of the latest event, such as CREATE_VIEW to DESTROY_VIEW or
     * RESUME to PAUSE.
     */
    public final <T> ObservableTransformer<T, T> bindToLifecycle() {
        return RxLifecycleAndroid.bindFragment(lifecycle);
    }

    public boolean onBackPress(){
        return false;
    }

    public boolean onBackPressed(){
        return false;
    }

    /**
     * super.onCreate在第一句执行,
     * <p>
     * 将Presenter和子页面联系起来
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.onNext(FragmentEvent.CREATE);
        // Captured at onCreate and kept; it is not refreshed if the fragment is later attached
        // elsewhere.
        mActivity = getActivity();
        mFragment = this;
        // The presenter is created before ARouter injection, so initPresenter cannot yet read
        // injected fields.
        mPresenter = initPresenter();
        ARouter.getInstance().inject(this);
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, so layout_* attributes on the layout's
        // root view are applied.
        View contentView = inflater.inflate(getLayoutId(), container,false);
        // Emitted before the init hooks, so streams bound with bindToLifecycle inside
        // initContentView or initData end at DESTROY_VIEW.
        lifecycle.onNext(FragmentEvent.CREATE_VIEW);
        // Kept so onDestroyView can release the view bindings.
        unbinder = ButterKnife.bind(this, contentView);
        initContentView(contentView);
        initData();
        return contentView;

    }


    @Override
    public void onStart() {
        super.onStart();
        lifecycle.onNext(FragmentEvent.START);
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycle.onNext(FragmentEvent.STOP);
    }





    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifecycle.onNext(FragmentEvent.DESTROY_VIEW);
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.onNext(FragmentEvent.DESTROY);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        lifecycle.onNext(FragmentEvent.RESUME);
        isVisible = true;
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycle.onNext(FragmentEvent.PAUSE);
        isVisible = false;
    }




    /**
     * Empty hooks for subclasses to fill.
     */
    public void showDialog() {

    }

    public void dismissDialog() {

    }




    public void goActivity(Class<? extends Activity> target) {
        goActivity(target, null);
    }

    /**
     * Copies each map entry with the matching Bundle setter: {"id": 5, "name": "a"} gives
     * putInt("id", 5) and putString("name", "a"). A type not listed, such as Short, falls to the
     * Serializable branch. A value that is not Serializable throws ClassCastException, and a null
     * value is stored as a null Serializable.
     */
    public void goActivity(Class<? extends Activity> target, Map<String, Object> paramsMap) {
        Bundle bundle = null;
        if (paramsMap != null && paramsMap.size() > 0) {
            bundle = new Bundle();
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                } else {
                    bundle.putSerializable(key, (Serializable) value);
                }
            }
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), target);
        // A null or empty map adds no extras.
        if (bundle != null && !bundle.isEmpty()) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
