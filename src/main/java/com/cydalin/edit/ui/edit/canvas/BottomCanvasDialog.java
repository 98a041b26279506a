/*
 * Hosts the canvas editing panel as a child fragment with a tab layout and pager; the pager's only
 * page is a CanvasFormatFragment for choosing the canvas proportion. That page reads its option
 * list back through getCanvasMenuList, so setCanvasMenuList must be called before the page's view
 * is created. The confirm button asks the page to apply its choice, and the close button and
 * onBackPress ask it to revert. Both buttons then leave closing to OnCanvasDialogListener, because
 * this fragment never removes itself. Lifecycle callbacks and clicks are also reported to
 * analytics tracking.
 */
package com.cydalin.edit.ui.edit.canvas;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.tracking.TrackEvents;
import app.timeline.core.view.TimelineView;
import d.q.h.d.b.editmenu.EditPagerAdapter;
import app.project.ProjectManager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.edit.ui.edit.bean.PageBean;
import com.cydalin.edit.ui.view.TabChangeViewPager;
import com.cydalin.mid.project.Project;

import java.util.ArrayList;
import java.util.List;

public class BottomCanvasDialog extends Fragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Argument key for the clip id stored by newInstance and read in initView; the id stays -1
     * when the arguments or the key are absent.
     */
    public static final String SELECT_ID = "select_id";

    public AppCompatImageView mCompleteIv;
    public AppCompatImageView mDownIv;
    public TabLayout mTabLayout;
    public TabChangeViewPager mViewPager;

    public int mCurrentSelectClipId = -1;

    /**
     * Pages persist across view recreation: initPageLayout adds the format page only while this
     * list is empty, so a rebuilt view reuses the same page fragment under a fresh adapter.
     */
    public List<PageBean> mPageBeans = new ArrayList<>();
    public EditPagerAdapter mPageAdapter;
    public List<BottomMenu> mCanvasMenuList = new ArrayList<>();
    /**
     * Set in onAttach only when the host implements TimelineView; otherwise it stays null and
     * getSelectedClipId returns -1.
     */
    public TimelineView mInterface;

    public CanvasFormatFragment mCanvasFormatFragment;
    public Project mProject;
    public OnCanvasDialogListener mOnCanvasDialogListener;

    /**
     * The id goes into the arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static BottomCanvasDialog newInstance(int selectClipId) {
        Bundle bundle = new Bundle();
        bundle.putInt(SELECT_ID, selectClipId);
        BottomCanvasDialog dialog = new BottomCanvasDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TimelineView) {
            mInterface = (TimelineView) context;
        }
    }

    /**
     * Reverts the format page to the proportion it had on entry but keeps the panel open; it does
     * nothing until onCreateView has built the pager and adapter.
     */
    public void onBackPress() {
        if (mViewPager == null
                || mPageAdapter == null
                || mViewPager.getCurrentItem() < 0)
            return;
        Fragment fragment = mPageAdapter.getItem(mViewPager.getCurrentItem());
        if (fragment instanceof CanvasFormatFragment) {
            ((CanvasFormatFragment) fragment).resetEnter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_canvas, container, false);
        initView(view);
        initListener();
        // The project is fetched only after initView has run, so on the first view creation
        // initPageLayout sees a null project and the format page loads the current project itself.
        mProject = ProjectManager.getInstance().getCurrentProject();
        return view;
    }

    private void initListener() {
        mCompleteIv.setOnClickListener(this);
        mDownIv.setOnClickListener(this);
        mTabLayout.addOnTabSelectedListener(this);
    }

    public void initView(View view) {

        if (getArguments() != null) {
            mCurrentSelectClipId = getArguments().getInt(SELECT_ID, -1);
        }
        mCompleteIv = view.findViewById(R.id.iv_complete);
        mDownIv = view.findViewById(R.id.iv_canvas_down);

        mTabLayout = view.findViewById(R.id.tl_canvas);
        mViewPager = view.findViewById(R.id.view_pager);
        initPageLayout();
    }

    /**
     * onShowTrack starts and onHideTrack reports the page view under the same page name, so
     * callers need to pair them.
     */
    public void onHideTrack() {
        app.track2.TrackEvents.reportPageView("画幅页");
    }

    public void onShowTrack() {
        app.track2.TrackEvents.startPageView("画幅页");
    }

    /**
     * 初始化页面布局
     */
    public void initPageLayout() {
        if (mPageBeans.isEmpty()) {
            mCanvasFormatFragment = new CanvasFormatFragment();
            if (mProject != null) {
                mCanvasFormatFragment.setProject(mProject);
            }
            mPageBeans.add(new PageBean(getString(R.string.bottom_canvas_format), mCanvasFormatFragment));
        }

        mPageAdapter = new EditPagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                mPageBeans);
        // The tab layout is linked to the pager before the adapter is set, so it fills its tabs
        // from the adapter once setAdapter runs.
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.getTabAt(0);
    }

    private void setCustomTabView() {
        mTabLayout.removeAllTabs();

        for (int i = 0; i < mPageBeans.size(); i++) {
            PageBean pageBean = mPageBeans.get(i);
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.common_tab_layout);
            TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
            textView.setText(pageBean.getTitle());
            textView.setTextColor(getResources().getColor(R.color.color_tab_item));
            tab.getCustomView().findViewById(R.id.view_indicator).setSelected(false);
            tab.getCustomView().setTag(i);
            tab.getCustomView().setOnClickListener(mTabClickListener);
            mTabLayout.addTab(tab);
        }
    }

    private void setTabLayoutSelect(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabLayout = mTabLayout.getTabAt(i);
            if (tabLayout.equals(tab)) {
                TextView textView = tabLayout.getCustomView().findViewById(R.id.tv_title);
                textView.setTextColor(getResources().getColor(R.color.public_color_white));
                tabLayout.getCustomView().findViewById(R.id.view_indicator).setSelected(true);
                mTabLayout.selectTab(tab);
            } else {
                TextView textView = tabLayout.getCustomView().findViewById(R.id.tv_title);
                textView.setTextColor(getResources().getColor(R.color.color_5e5d63));
                tabLayout.getCustomView().findViewById(R.id.view_indicator).setSelected(false);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Asks the host timeline for its live selection each time, unlike getCurrentSelectClipId,
     * which returns the id fixed at creation.
     */
    public int getSelectedClipId() {
        if (mInterface != null) {
            return mInterface.getSelectedClipId();
        }
        return -1;
    }


    /**
     * 清除
     */
    public void clear() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * 监听点击事件
     */
    public View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            int position = (int) view.getTag();
            mViewPager.setCurrentItem(position);
            mTabLayout.getTabAt(position);

            TrackEvents.trackCanvasPage("尺寸（Format）");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm: the format page commits its proportion and undo entry before the listener
            // is told to close the panel.
            case R.id.iv_complete:
                Fragment fragment = mPageAdapter.getItem(mViewPager.getCurrentItem());
                if (fragment instanceof CanvasFormatFragment) {
                    ((CanvasFormatFragment) fragment).apply();
                }
                dismiss();
                TrackEvents.trackCanvasPage("应用");
                break;
            // Close: the format page restores the proportion captured when it opened, and then the
            // panel is closed the same way as on confirm.
            case R.id.iv_canvas_down:
                Fragment currentPage = mPageAdapter.getItem(mViewPager.getCurrentItem());
                if (currentPage instanceof CanvasFormatFragment) {
                    ((CanvasFormatFragment) currentPage).resetEnter();
                }
                dismiss();
                TrackEvents.trackCanvasPage("关闭");
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The list is handed out and stored by reference, so a caller's later changes to it are seen
     * by the format page that reads it.
     */
    public List<BottomMenu> getCanvasMenuList() {
        return mCanvasMenuList;
    }

    public void setCanvasMenuList(List<BottomMenu> canvasMenuList) {
        mCanvasMenuList = canvasMenuList;
    }

    /**
     * Needs onCreateView to have run, since mPageAdapter and mViewPager are used without a null
     * check; it refreshes the page's highlighted option from the project.
     */
    public void updateValue() {
        Fragment fragment = mPageAdapter.getItem(mViewPager.getCurrentItem());
        if (fragment != null && fragment instanceof CanvasFormatFragment) {
            ((CanvasFormatFragment) fragment).updateValue();
        }
    }

    public void setOnCanvasDialogListener(OnCanvasDialogListener onCanvasDialogListener) {
        mOnCanvasDialogListener = onCanvasDialogListener;
    }

    /**
     * Closing depends entirely on the listener; with none set, confirm and close still apply or
     * reset the page but leave the panel showing.
     */
    private void dismiss() {
        if (mOnCanvasDialogListener != null) {
            mOnCanvasDialogListener.dismiss();
        }
    }

    public int getCurrentSelectClipId() {
        return mCurrentSelectClipId;
    }

    public interface OnCanvasDialogListener {
        void dismiss();
    }
}
