/*
 * Hosts the effect panel as a fragment with two panes, a list container and a frame for an adjust
 * fragment, shown one at a time. Which pane is visible is the state the other methods read.
 * showEffectAdjustFragment swaps a new SollaRenAdjustFragment into the frame and hides the list.
 * dismissAdjustDialog and showEffectListFragment bring the list back. onBackPress closes the
 * adjust pane before offering the press to the list fragment, which is found in the child fragment
 * manager by a string-resource tag. Each switch ends the page view of the pane being left and
 * starts one for the pane being shown.
 */
package com.cydalin.edit.ui.edit.sollaren.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;

import app.timeline.core.view.TimelineView;
import app.track2.TrackEvents;

/**
 * 特效
 */
public class BottomSollaRenDialog extends Fragment {

    /**
     * Set in onAttach only when the host context implements TimelineView; otherwise it stays null
     * and getSelectedClipId returns -1.
     */
    public TimelineView mInterface;
    public FragmentManager mFragmentManager;
    /**
     * The adjust fragment now in the frame, or null while the list pane is showing.
     */
    public SollaRenAdjustFragment mSollaRenAdjustFragment;

    public EffectDialogListener mOnEffectDialogListener;

    public FrameLayout mSollaRenAdjustFrameLayout;
    public FragmentContainerView mSollaRenListFragmentContainer;

    public BottomSollaRenDialog() {
    }

    private void initView(View view) {
        // A child manager, so the adjust and list fragments are nested inside this fragment.
        mFragmentManager = getChildFragmentManager();
        mSollaRenAdjustFrameLayout = view.findViewById(R.id.layout_template_adjust_root);
        mSollaRenListFragmentContainer = view.findViewById(R.id.layout_template_effect_root);

        // Runs during onCreateView once both views are found, because showEffectListFragment uses
        // them without null checks.
        showEffectListFragment();
    }

    public static BottomSollaRenDialog newInstance() {
        // The arguments are an empty Bundle, and nothing here reads them.
        Bundle args = new Bundle();
        BottomSollaRenDialog dialog = new BottomSollaRenDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private void onHideTrack() {
        // All three page names are reported, whichever pane was open.
        TrackEvents.reportPageView("特效调节页");
        TrackEvents.reportPageView("特效列表页");
        TrackEvents.reportPageView("特效添加页");

    }

    private void onShowTrack() {
        // The adjust frame's visibility decides which page view is restarted.
        if (mSollaRenAdjustFrameLayout != null && mSollaRenAdjustFrameLayout.getVisibility() == View.VISIBLE) {
            TrackEvents.startPageView("特效调节页");
        }else {
            TrackEvents.startPageView("特效列表页");
        }
    }

    public int getSelectedClipId() {
        if (mInterface != null) {
            return mInterface.getSelectedClipId();
        }
        return -1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TimelineView) {
            mInterface = (TimelineView) context;
        }
    }

    public void dismiss() {
        // Only forwards to the listener; this fragment does not remove itself here.
        if (mOnEffectDialogListener != null){
            mOnEffectDialogListener.dismiss();
        }
    }

    public void clear() {
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 如果使用统计SDK 需要加入以下代码 否则 无法统计SDK的页面
        super.onViewCreated(view, savedInstanceState);
        // Hands the created view to the analytics helper, which the comment above says its page
        // statistics need.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_effect2, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Only an enter animation is set, so the replaced fragment leaves without one.
        transaction.setCustomAnimations(R.anim.dialog_bottom_up, 0);
        transaction.replace(mSollaRenAdjustFrameLayout.getId(), fragment);
        transaction.commit();
    }

    private void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(0, R.anim.dialog_alpha_hide);
        transaction.remove(fragment);
        // Unlike commit() in showFragment, which throws once state is saved, this removal still
        // goes through after onSaveInstanceState.
        transaction.commitAllowingStateLoss();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public void onVisibleChange(int visibility) {
        if(visibility == View.VISIBLE) {
            onShowTrack();
        } else {
            onHideTrack();
        }
        // Visibility changes reach the list fragment only while its container is showing.
        if (mSollaRenListFragmentContainer != null && mSollaRenListFragmentContainer.getVisibility() == View.VISIBLE){
            SollaRenListFragment sollaRenListFragment =
                    (SollaRenListFragment) mFragmentManager.findFragmentByTag(getResources().getString(R.string.module_edit_tag_template_list_fragment));
            if (sollaRenListFragment != null) {
                sollaRenListFragment.onVisibleChange(visibility);
            }
        }
    }

    public void onProResourceRemove() {
        if (mSollaRenListFragmentContainer != null && mSollaRenListFragmentContainer.getVisibility() == View.VISIBLE) {
            SollaRenListFragment sollaRenListFragment =
                    (SollaRenListFragment) mFragmentManager.findFragmentByTag(getResources().getString(R.string.module_edit_tag_template_list_fragment));
            if (sollaRenListFragment != null) {
                sollaRenListFragment.onProResourceRemove();
            }
        }
    }

    public void setOnEffectDialogListener(EffectDialogListener dialogListener){
        this.mOnEffectDialogListener = dialogListener;
    }

    /**
     * 显示调节界面
     */
    public void showEffectAdjustFragment(SollaRenItem item) {
        // Any previous adjust fragment is removed first, so each item gets a new fragment.
        if (mSollaRenAdjustFragment != null) {
            removeFragment(mSollaRenAdjustFragment);
            mSollaRenAdjustFragment = null;
        }
        mSollaRenAdjustFragment = new SollaRenAdjustFragment();
        mSollaRenAdjustFragment.setSollaRenItem(item);
        mSollaRenAdjustFrameLayout.setVisibility(View.VISIBLE);
        mSollaRenListFragmentContainer.setVisibility(View.GONE);

        showFragment(mSollaRenAdjustFragment);

        TrackEvents.reportPageView("特效列表页");
        TrackEvents.startPageView("特效调节页");
    }

    public void dismissAdjustDialog() {
        // Does nothing unless the adjust frame is visible, so a repeated call changes nothing.
        if (mSollaRenAdjustFrameLayout != null && mSollaRenAdjustFrameLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_alpha_hide);
            mSollaRenAdjustFrameLayout.startAnimation(animation);
            mSollaRenAdjustFrameLayout.setVisibility(View.GONE);
            mSollaRenListFragmentContainer.setVisibility(View.VISIBLE);
            removeFragment(mSollaRenAdjustFragment);
            mSollaRenAdjustFragment = null;
            // Posts true on the show_time_line channel once the list pane is back.
            LiveEventBus.get("show_time_line").post(true);

            TrackEvents.reportPageView("特效调节页");
            TrackEvents.startPageView("特效列表页");
        }
    }

    public void showEffectListFragment() {
        mSollaRenAdjustFrameLayout.setVisibility(View.GONE);
        mSollaRenListFragmentContainer.setVisibility(View.VISIBLE);

        TrackEvents.reportPageView("特效调节页");
        TrackEvents.startPageView("特效列表页");
    }

    public boolean onBackPress() {
        // Before attachment getResources would throw, so the press is declined.
        if (!isAdded()) {
            return false;
        }
        if (mSollaRenAdjustFrameLayout != null && mSollaRenAdjustFrameLayout.getVisibility() == View.VISIBLE && mSollaRenAdjustFragment != null) {
            // The adjust fragment sees the press first; then the pane closes and the press counts
            // as handled.
            mSollaRenAdjustFragment.onBackPress();
            dismissAdjustDialog();
            return true;
        }
        SollaRenListFragment sollaRenListFragment =
                (SollaRenListFragment) mFragmentManager.findFragmentByTag(getResources().getString(R.string.module_edit_tag_template_list_fragment));
        // Otherwise the list fragment decides, and false leaves the press to the caller.
        if(sollaRenListFragment!=null && sollaRenListFragment.onBackPress()) {
            return true;
        }
        return false;
    }

    public interface EffectDialogListener {
        void dismiss();
    }
}
