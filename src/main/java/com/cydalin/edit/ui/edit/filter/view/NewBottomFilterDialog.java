/*
 * Hosts the filter panel. It reads the selected clip id from its arguments and shows one
 * NewFilterFragment in its container through the child fragment manager, sliding it up when it is
 * first shown. When attached to a TimelineView context it also exposes the timeline's live
 * selection. It forwards dismiss requests to a registered listener and starts and reports the
 * filter page view for tracking.
 */
package com.cydalin.edit.ui.edit.filter.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import app.timeline.core.view.TimelineView;
import app.track2.TrackEvents;

public class NewBottomFilterDialog extends Fragment {
    public static final String SELECT_ID = "select_id";
    public static final String BOTTOM_FILTER_FRAGMENT_TAG = "bottom_filter_fragment_tag";

    public NewFilterFragment mNewFilterFragment;
    public OnFilterDialogListener mOnFilterListener;
    public FrameLayout mFragmentContainerView;
    public FragmentManager mFragmentManager;
    public TimelineView mInterface;
    /**
     * Taken from the arguments; stays -1 when no arguments or no SELECT_ID are present.
     */
    public int mCurrentSelectClipId = -1;   //当前选中素材ID

    public static final int TYPE_FILTER_PAGE = 0;
    public static final int TYPE_ADJUST_PAGE = 1;

    public NewBottomFilterDialog() {

    }

    /**
     * The clip id is passed through the arguments so that it is restored when the fragment is
     * recreated.
     */
    public static NewBottomFilterDialog newInstance(int clipId) {
        Bundle args = new Bundle();
        args.putInt(SELECT_ID, clipId);
        NewBottomFilterDialog fragment = new NewBottomFilterDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a context implementing TimelineView is kept; otherwise getSelectedClipId returns
        // -1.
        if (context instanceof TimelineView) {
            mInterface = (TimelineView) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_filter2, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private void initView(View view) {
        if (getArguments() != null) {
            mCurrentSelectClipId = getArguments().getInt(SELECT_ID, -1);
        }

        mFragmentManager = getChildFragmentManager();
        mFragmentContainerView = view.findViewById(R.id.layout_filter_root);
        switchFragment();
    }

    public void switchFragment() {
        // Created once and reused, so repeated calls show the same instance.
        if (mNewFilterFragment == null) {
            mNewFilterFragment = new NewFilterFragment();
        }
        final Fragment mConsultFragment = mFragmentManager.findFragmentByTag(BOTTOM_FILTER_FRAGMENT_TAG);
        // Skips the transaction when this same instance is already shown under the tag.
        if (mConsultFragment != null && mConsultFragment.equals(mNewFilterFragment)) {
            return;
        }
        //设置自适应高度
        mFragmentContainerView.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Enter animation only; 0 means no exit animation for the replaced fragment.
        transaction.setCustomAnimations(R.anim.dialog_bottom_up, 0);
        transaction.replace(mFragmentContainerView.getId(), mNewFilterFragment, BOTTOM_FILTER_FRAGMENT_TAG);
        transaction.commit();
    }

    /**
     * Returns the id given at creation, whereas getSelectedClipId asks the timeline for its
     * current selection.
     */
    public int getCurrentSelectClipId() {
        return mCurrentSelectClipId;
    }

    public void clear() {
    }


    public void onShowTrack() {
        // Starts timing the page view that onHideTrack reports under the same page name, so the
        // two are called as a pair.
        TrackEvents.startPageView("滤镜添加页");

    }

    public void onHideTrack() {
        TrackEvents.reportPageView("滤镜添加页");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void dismiss() {
        // Does nothing when no listener has been registered.
        if (mOnFilterListener != null) {
            mOnFilterListener.dismiss();
        }
    }

    public interface OnFilterDialogListener {
        void dismiss();
    }

    public void setOnFilterDialogListener(OnFilterDialogListener onFilterDialogListener) {
        this.mOnFilterListener = onFilterDialogListener;
    }

    public int getSelectedClipId() {
        if (mInterface != null) {
            return mInterface.getSelectedClipId();
        }
        return -1;
    }
}
