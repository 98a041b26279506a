/*
 * Hosts the filter and adjust pages of the clip editor as two tabs and turns the user's confirm or
 * apply-to-all tap into an edit that can be undone. Each tab page implements ApplyPage, and the
 * dialog only coordinates them. It asks each page to apply, records one undo step with a title
 * built from the result, syncs the edit, and then asks the host to dismiss through
 * OnFilterListener. mPageType and mSelectedBean can be set before the view exists, and initView
 * applies them once the pages are built.
 */
package com.cydalin.edit.ui.edit.filter.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.business.market.bean.MarketSelectedBean;
import com.cydalin.edit.ui.edit.filter.helper.FilterClipHelper;
import com.cydalin.edit.ui.view.TabPageLayout;
import com.cydalin.mid.base.Clip;

import app.common.ResourceUtils;
import app.event.IdTextEvent;
import app.clip.edit.ClipEditManager;
import app.timeline.core.view.TimelineView;
import app.project.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomFilterDialog extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    public static final String KEY_ID = "select_id";

    public static final int TYPE_FILTER_PAGE = 0;
    public static final int TYPE_ADJUST_PAGE = 1;

    /**
     * Filled only by initPages, in a fixed order: filter tab at index 0, adjust tab at index 1.
     * updateSelectFilter casts by these indexes, so reordering the tabs here would break it.
     */
    public final List<TabPageLayout.TabInfo> mFilterAdjustPages = new ArrayList<>(2);

    public TextView btnApplyAll;
    public TabLayout tlFilterAdjust;
    public ImageView ivComplete;

    public TabPageLayout mTabPageLayout;

    public OnFilterListener mOnFilterListener;
    public TimelineView mInterface;
    public MarketSelectedBean mSelectedBean;

    public int mPageType = TYPE_FILTER_PAGE;
    /**
     * Stays -1 until the fragment arguments or setCurrentSelectClipId supply a clip id.
     */
    public int mCurrentSelectClipId = -1;

    /**
     * Applies the current page first, with a toast, then every other ApplyPage without one. Using
     * |= still calls handleApply on each page, because the right side is always evaluated. One
     * undo step covers all pages, and its title is the "none" text if any page had no-state
     * selected.
     */
    private void clickApplyAll() {
        Fragment fragment = mTabPageLayout.getCurrentFragment();
        if (!(fragment instanceof ApplyPage))
            return;

        ApplyPage applyPage = (ApplyPage) mTabPageLayout.getCurrentFragment();
        boolean isNoState = applyPage.isSelectNoState();
        boolean isApply = applyPage.handleApply(true, true);

        for (int i = 0; i < mTabPageLayout.getSize(); i++) {
            fragment = mTabPageLayout.findFragment(i);
            if (fragment instanceof ApplyPage && i != mTabPageLayout.getCurrentItem()) {
                applyPage = (ApplyPage) fragment;
                isNoState |= applyPage.isSelectNoState();
                isApply |= applyPage.handleApply(true, false);
            }
        }

        if (isApply) {
            String title = isNoState ? ResourceUtils.getString(R.string.bottom_filter_none)
                    : ResourceUtils.getString(R.string.apply_to_all);
            ClipEditManager.getInstance().pushUndoItem(title);
            ClipEditManager.getInstance().syncToNle(false);
            LiveEventBus.get(IdTextEvent.class).post(new IdTextEvent(R.drawable.ic_apply_to_all,
                    getString(R.string.apply_to_all)));
        }

        // Dismisses even when nothing was applied.
        if (null != mOnFilterListener) mOnFilterListener.dismiss();
    }

    /**
     * Applies only the current page to the selected clip. If that succeeds, it records one undo
     * step, titled with the filter name, the adjust label, or the "none" text when no-state was
     * chosen.
     */
    private void clickApplyOnly() {
        Fragment fragment = mTabPageLayout.getCurrentFragment();
        if (!(fragment instanceof ApplyPage)) return;

        ApplyPage applyPage = (ApplyPage) mTabPageLayout.getCurrentFragment();

        boolean isNoState = applyPage.isSelectNoState();
        if (applyPage.handleApply(false, true)) {
            String title = ResourceUtils.getString(R.string.bottom_filter_none);
            if (!isNoState) {
                title = fragment instanceof FilterFragment ? ResourceUtils.formatString(R.string
                                .edit_operation_filter, ((FilterFragment) fragment).getSelectedFilterResource().getName()) :
                        ResourceUtils.getString(R.string.bottom_toolbar_adjust);
            }

            ClipEditManager.getInstance().pushUndoItem(title);
            ClipEditManager.getInstance().syncToNle(false);
        }

        if (null != mOnFilterListener) mOnFilterListener.dismiss();
    }

    /**
     * Rounds value down to a bucket of width maxVaule and returns "start~end". For example, value
     * 37 with max 10 gives start 30 and returns "30~40". A max of 0 falls back to 10, which avoids
     * division by zero.
     */
    public static String getProgressRange(int value, int maxVaule) {
        if (0 == maxVaule) maxVaule = 10;

        int start = (value / maxVaule) * maxVaule;
        return start + "~" + (maxVaule + start);
    }

    private void initListener() {
        btnApplyAll.setOnClickListener(this);
        ivComplete.setOnClickListener(this);
        tlFilterAdjust.addOnTabSelectedListener(this);
    }

    /**
     * A clip id in the arguments overrides one set earlier through setCurrentSelectClipId. The
     * pages must exist before setData, and the tab chosen by mPageType must be current before the
     * selected bean is passed to the filter page.
     */
    private void initView(View view) {
        if (getArguments() != null) {
            mCurrentSelectClipId = getArguments().getInt(KEY_ID, -1);
        }

        btnApplyAll = view.findViewById(R.id.btn_apply_all);
        tlFilterAdjust = view.findViewById(R.id.tl_filter_adjust);
        ivComplete = view.findViewById(R.id.iv_complete);
        mTabPageLayout = view.findViewById(R.id.tab_page_layout);

        initPages();
        mTabPageLayout.setData(getChildFragmentManager(), mFilterAdjustPages);
        mTabPageLayout.setupWithTabLayout(tlFilterAdjust);
        if (mPageType == TYPE_FILTER_PAGE) {
            mTabPageLayout.setCurrentItem(0);
        } else {
            mTabPageLayout.setCurrentItem(1);
        }

        updateFragmentSelectedBean();
    }

    /**
     * The index is read back in initView as mCurrentSelectClipId.
     */
    public static BottomFilterDialog newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, index);
        BottomFilterDialog dialog = new BottomFilterDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Only the filter page takes the bean. If the adjust tab is current, the bean stays stored but
     * is not passed on.
     */
    private void updateFragmentSelectedBean() {
        if (mSelectedBean == null) return;
        Fragment fragment = mTabPageLayout.getCurrentFragment();
        if (fragment instanceof FilterFragment) {
            ((FilterFragment) fragment).updateSelectedBean(mSelectedBean);
        }
    }

    public void clear() {
        if (null == mTabPageLayout) return;

        mTabPageLayout.findFragment(0);
    }

    public int getCurrentSelectClipId() {
        return mCurrentSelectClipId;
    }

    /**
     * Returns -1 when the host activity is not a TimelineView.
     */
    public int getSelectedClipId() {
        return null != mInterface ? mInterface.getSelectedClipId() : -1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TimelineView) {
            mInterface = (TimelineView) context;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A repeated fast tap is ignored, but it is still reported to the analytics helper, as
        // every other exit path is.
        if (ClickUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        int position = mTabPageLayout.getCurrentItem();
        // If the current tab index does not match a known page, the dialog just closes.
        if (mFilterAdjustPages.isEmpty() || position < 0 || position >= mFilterAdjustPages.size()) {
            if (null != mOnFilterListener) mOnFilterListener.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (v.getId() == R.id.btn_apply_all) {
            clickApplyAll();
        } else if (v.getId() == R.id.iv_complete) {
            clickApplyOnly();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter, container, false);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the view is torn down, so a dead TabLayout does not keep
        // calling back into this fragment.
        if (null != tlFilterAdjust) {
            tlFilterAdjust.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        // Records which tab is showing, so that a recreated view reopens on the same tab. An
        // unknown tab id leaves mPageType unchanged.
        int index = tab.getPosition();
        int tabId = mFilterAdjustPages.get(index).getTabId();

        // 1005: filter tab, 1008: adjust tab
        if (1005 == tabId) {
            mPageType = TYPE_FILTER_PAGE;
        } else if (1008 == tabId) {
            mPageType = TYPE_ADJUST_PAGE;
        }
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Asks every page to go back to its original state. It needs the view to have been created,
     * because mTabPageLayout is dereferenced without a check.
     */
    public void resetAllToNormal() {
        for (int i = 0; i < mTabPageLayout.getSize(); i++) {
            Fragment fragment = mTabPageLayout.findFragment(i);
            if (fragment instanceof ApplyPage) {
                ((ApplyPage) fragment).resetNormal();
            }
        }
    }

    public void setCurrentSelectClipId(int curClipId) {
        mCurrentSelectClipId = curClipId;
    }

    /**
     * If the fragment is not yet added, the bean is only stored, and initView applies it later.
     */
    public void setMarketSelectedBean(MarketSelectedBean selectedBean) {
        mSelectedBean = selectedBean;
        if (isAdded()) {
            updateFragmentSelectedBean();
        }
    }

    public void setOnFilterDialogListener(OnFilterListener listener) {
        mOnFilterListener = listener;
    }

    public void setPageType(int pageType) {
        mPageType = pageType;
    }

    public void showText(String text) {
        if (null != mOnFilterListener) {
            mOnFilterListener.showMessage(text);
        }
    }

    public void toggleApplyButton(boolean hasCreateProject) {
        btnApplyAll.setEnabled(hasCreateProject);
    }

    /**
     * 更新 滤镜选中项
     *
     * @param clip 片段
     */
    public void updateSelectFilter(Clip clip) {
        // Stores the clip id, then refreshes both pages. The filter page gets the clip's current
        // filter path and the adjust page gets the clip itself. A page that has not been created
        // yet is null and is skipped.
        setCurrentSelectClipId(clip.getMid());
        FilterFragment f0 = (FilterFragment) mTabPageLayout.findFragment(0);
        AdjustFragment f1 = (AdjustFragment) mTabPageLayout.findFragment(1);
        if (null != f0) {
            f0.updateSelect(FilterClipHelper.getSelectFilterPath(clip.getMid()));
        }
        if (null != f1) {
            f1.updateSelect(clip);
        }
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

    /**
     * Contract each tab page meets so the dialog can apply, reset, or inspect it without knowing
     * its type. A true result from handleApply is what makes the dialog record an undo step and
     * sync.
     */
    public interface ApplyPage {
        /**
         * 选择无调色
         */
        boolean isSelectNoState();

        /**
         * 重置为原始状态
         */
        void resetNormal();

        /**
         * @param isApplyAll 是否应用到片段
         * @param isToast    是否显示toast
         */
        boolean handleApply(boolean isApplyAll, boolean isToast);
    }

    public void initPages() {
        // The empty check keeps a recreated view from adding the two tabs a second time.
        if (mFilterAdjustPages.isEmpty()) {
            // 滤镜
            mFilterAdjustPages.add(TabPageLayout.newTab(1005, FilterFragment.class,
                    getString(R.string.bottom_toolbar_filter)));

            // 调节
            mFilterAdjustPages.add(TabPageLayout.newTab(1008, AdjustFragment.class,
                    getString(R.string.bottom_toolbar_adjust)));
        }
    }

    /**
     * Implemented by the host. dismiss is called after every confirm or apply-to-all tap, and
     * showMessage receives text from showText.
     */
    public interface OnFilterListener {
        void showMessage(String message);

        void dismiss();
    }
}
