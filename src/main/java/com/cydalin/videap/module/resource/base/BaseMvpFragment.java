/*
 * Ties a presenter, view binding and analytics reporting to the fragment lifecycle, and starts
 * activities with extras built from a map. onCreate asks the subclass for a presenter and attaches
 * this view to it. onCreateView inflates getLayoutId(), binds views, then calls initContentView
 * and initData in that order. onDestroyView releases the bindings, while onDestroy detaches the
 * presenter, so the presenter outlives a destroyed and recreated view. Each analytics-instrumented
 * override calls super first and then reports the event.
 */
package com.cydalin.videap.module.resource.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseMvpFragment<P extends MvpPresenter> extends Fragment implements MvpView {
    /**
     * May be null, since initPresenter may return null; the lifecycle code checks for null before
     * each use.
     */
    public P mPresenter;
    public BaseMvpFragment mFragment;
    /**
     * Set in onCreateView and released in onDestroyView, so it only holds bindings for the current
     * view.
     */
    private Unbinder unbinder;

    public void goActivity(Class<? extends Activity> clz) {
        goActivity(clz, null);
    }

    /**
     * Each map value becomes the matching typed extra, and any other type is cast to Serializable.
     * For example, {"id"=5, "name"="a"} gives putInt("id", 5) and putString("name", "a"), while a
     * Short goes through putSerializable. A value that is not Serializable throws
     * ClassCastException at the cast.
     */
    public void goActivity(Class<? extends Activity> clz, Map<String, Object> map){
        Bundle bundle = null;
        // A null or empty map leaves bundle null, and the intent is started without extras.
        if(map != null && map.size() > 0) {
            bundle = new Bundle();
            Iterator<Map.Entry<String, Object>> entries = map.entrySet().iterator();
            while(entries.hasNext()) {
                Map.Entry<String, Object> entry = entries.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                if(value instanceof String) {
                    bundle.putString(key, (String) value);
                    continue;
                }
                if(value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                    continue;
                }
                if(value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                    continue;
                }
                if(value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                    continue;
                }
                if(value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                    continue;
                }
                if(value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                    continue;
                }
                // A null value fails every instanceof test and is stored here as a null
                // Serializable.
                bundle.putSerializable(key, (Serializable) value);
            }
        }
        Intent intent = new Intent();
        // getActivity() supplies the context, so this must be called while the fragment is
        // attached.
        intent.setClass(getActivity(), clz);
        if(bundle != null && !bundle.isEmpty()) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = this;
        // The presenter is created after super.onCreate and before any view exists, so
        // initContentView and initData can already use it.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so layout_* attributes on the layout
        // root are resolved against it.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding happens before initContentView so that bound fields are set when subclasses read
        // them.
        unbinder = ButterKnife.bind(this, view);

        initContentView(view);
        // initData runs before onCreateView returns, which is before onViewCreated and its
        // analytics call.
        initData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPresenter != null)
            mPresenter.detachView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so subclasses must not touch them until onCreateView runs
        // again.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Empty hooks; subclasses override them to show or hide a progress dialog.
     */
    public void showDialog(){
    }

    public void dismissDialog(){
    }

    /**
     * May return null when the fragment needs no presenter.
     */
    protected abstract P initPresenter();

    /**
     * The layout resource that onCreateView inflates.
     */
    public abstract int getLayoutId();

    public abstract void initContentView(View layoutView);

    public abstract void initData();

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the hidden state after super has updated the fragment.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
