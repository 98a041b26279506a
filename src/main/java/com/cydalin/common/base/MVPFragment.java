/*
 * Base fragment that exposes itself as a BaseView through mViewLiveData only while its view
 * exists, and passes resume, visibility and view-creation callbacks to SensorsDataAutoTrackHelper.
 * onAttach starts watching the view-lifecycle-owner LiveData, and each new owner receives
 * mLifecycleEventObserver. That observer publishes the fragment on ON_CREATE and clears it on
 * ON_DESTROY, so the cycle repeats for every view created between attach and detach.
 */
package com.cydalin.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.base2.BaseView;

public abstract class MVPFragment extends Fragment implements BaseView {

    /**
     * Holds this fragment from the view's ON_CREATE to its ON_DESTROY and null otherwise; writes
     * use setValue, so they must run on the main thread.
     */
    public final MutableLiveData<BaseView> mViewLiveData = new MutableLiveData<>();

    /**
     * Fragment的生命周期观察者在onCreateView 和 onDestroyView 之间
     */
    public final LifecycleEventObserver mLifecycleEventObserver
            = (owner, event) -> MVPFragment.this.onLifecycleOwnerStateChanged(owner, event);

    /**
     * A null owner arrives after each view is destroyed; onLifecycleOwnerChanged ignores it.
     */
    public final Observer<LifecycleOwner> mLifecycleOwnerObserver
            = owner -> MVPFragment.this.onLifecycleOwnerChanged(owner);

    public MVPFragment() {
        super();
    }

    public MVPFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    private void onLifecycleOwnerChanged(LifecycleOwner owner) {
        if (owner != null) {
            owner.getLifecycle().addObserver(this.mLifecycleEventObserver);
        }
    }

    private void onLifecycleOwnerStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                // The fragment is published before the hook runs, so onLifecycleCreate overrides
                // already see it in mViewLiveData.
                this.mViewLiveData.setValue(this);
                this.onLifecycleCreate();
                break;
            case ON_DESTROY:
                // The hook runs while the value is still set; removing the observer detaches it
                // from the dead lifecycle, and the next owner adds it again.
                this.onLifecycleDestroy();
                this.mViewLiveData.setValue(null);
                owner.getLifecycle().removeObserver(this.mLifecycleEventObserver);
                break;
            default:
                break;
        }
    }

    /**
     * Throws before the view exists or after it is gone; the unchecked cast means a wrong V fails
     * with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public final <V extends View> V findViewById(int id) {
        final View view = this.getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has not created its view yet.");
        }
        return view.findViewById(id);
    }

    public LiveData<? extends BaseView> getViewLiveData() {
        return this.mViewLiveData;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // observeForever keeps the owner LiveData watched whatever this fragment's own state is;
        // onDetach removes it.
        this.getViewLifecycleOwnerLiveData().observeForever(this.mLifecycleOwnerObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.getViewLifecycleOwnerLiveData().removeObserver(this.mLifecycleOwnerObserver);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public void onLifecycleCreate() {
        // nop
    }

    public void onLifecycleDestroy() {
        // nop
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

    /**
     * Overwrites the value outside the lifecycle pairing; the next ON_CREATE or ON_DESTROY
     * replaces it.
     */
    public void setView(BaseView view) {
        this.mViewLiveData.setValue(view);
    }
}
