/*
 * Base MVP fragment that creates and attaches a presenter in onCreate, then on each view creation
 * inflates the layout, binds ButterKnife and calls initContentView and initData. Each lifecycle
 * callback publishes a FragmentEvent on a BehaviorSubject, and bindToLifecycle and bindUntilEvent
 * build RxLifecycle transformers from it, so a subscriber gets the latest event at once. Resume,
 * hidden, view-created and visibility callbacks are also passed to the SensorsData tracker.
 * goActivity turns a map of extras into a Bundle and starts an activity.
 */
package com.cydalin.lib_common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.base2.BasePresenter;
import app.base2.BaseView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.FragmentEvent;
import com.trello.rxlifecycle4.android.RxLifecycleAndroid;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import com.trello.rxlifecycle4.LifecycleTransformer;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements BaseView {
    public P mPresenter;
    public Activity mActivity;
    public Unbinder unbinder;
    /**
     * Defaults to an empty string and is not written by this class.
     */
    public String tabName = "";

    public BaseMvpFragment mFragment;

    public final BehaviorSubject<FragmentEvent> lifecycle = BehaviorSubject.create();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.onNext(FragmentEvent.CREATE);
        // Captured once at creation; it is not cleared when the fragment detaches.
        mActivity = getActivity();
        mFragment = this;

        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the root's layout_ attributes from XML are applied.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Published after inflation and before binding, so streams bound here can already
        // reference the view hierarchy.
        lifecycle.onNext(FragmentEvent.CREATE_VIEW);
        unbinder = ButterKnife.bind(this, view);
        initContentView(view);
        // Runs on every view creation, such as returning from the back stack, not once per
        // fragment instance.
        initData();
        return view;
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
    public void onDestroyView() {
        super.onDestroyView();
        lifecycle.onNext(FragmentEvent.DESTROY_VIEW);
        // The unbinder is set only in onCreateView, so this relies on a view having been created.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycle.onNext(FragmentEvent.PAUSE);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        lifecycle.onNext(FragmentEvent.RESUME);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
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

    public abstract P initPresenter();

    public abstract int getLayoutId();

    public abstract void initContentView(View contentView);

    public abstract void initData();


    public void showDialog() {
    }

    public void dismissDialog() {
    }

    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycleAndroid ends the stream at the event that matches the latest one, for example
        // CREATE_VIEW to DESTROY_VIEW or RESUME to PAUSE.
        return RxLifecycleAndroid.bindFragment(lifecycle);
    }

    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    public void goActivity(Class<? extends Activity> cls) {
        goActivity(cls, null);
    }

    public void goActivity(Class<? extends Activity> cls, Map<String, Object> map) {
        Bundle bundle = null;
        // A null or empty map produces no bundle, so the intent carries no extras.
        if (map != null && map.size() > 0) {
            bundle = new Bundle();
            Set<Map.Entry<String, Object>> entries = map.entrySet();
            for (Map.Entry<String, Object> next : entries) {
                String key = next.getKey();
                Object value = next.getValue();
                // Types not listed, such as Short or Character, fall through to the Serializable
                // cast; a null value also goes there and is stored as null.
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
        // Uses the current host activity, not the cached mActivity.
        intent.setClass(getActivity(), cls);
        if (bundle != null && !bundle.isEmpty()) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


}
