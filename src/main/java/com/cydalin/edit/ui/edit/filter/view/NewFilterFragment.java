/*
 * Shows a horizontal, tab-grouped list of filters for the clip selected on the timeline, and
 * applies, adjusts or removes the chosen filter on that clip. When the edit manager reports a
 * human media clip, the same change is also made on that clip. The presenter loads preset groups
 * first, then remote categories, then each category's items, and reports back through the
 * AssetsView callbacks. Those callbacks fill mFilterDataList and the adapter in the same order, so
 * that group item counts map tab indexes to list positions. Scroll and tab-click listeners keep
 * the highlighted tab and the scroll position in step. Download callbacks update an item and apply
 * it when the download completes, and applying, removing or finishing an adjustment each push an
 * undo step.
 */
package com.cydalin.edit.ui.edit.filter.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.download.asset.AssetsCategory;
import com.cydalin.download.asset.AssetsItem;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.filter.bean.FilterGroupItem;
import com.cydalin.edit.ui.edit.filter.bean.FilterItem;
import com.cydalin.edit.ui.edit.filter.helper.NewFilterClipHelper;
import com.cydalin.edit.ui.edit.view.ShowValueSeekBar;

import app.log.LogManager;
import app.network.NetworkUtils2;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.tracking.TrackEvents;
import app.clip.edit.ClipEditManager;
import app.timeline.core.view.TimelineView;
import filter.adapter.FilterAdapter2;
import asset.contract.AssetsView;
import asset.presenter.AssetsPresenterImpl;
import app.dialog.SpacingItemDecoration;
import app.core.edit.main.widget.anim.AnimatorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view side of AssetsPresenterImpl and handles clicks on the back and network-retry
 * buttons.
 */
public class NewFilterFragment extends BaseMvpFragment<AssetsPresenterImpl> implements AssetsView, View.OnClickListener {

    public static final String TAG = "NewFilterFragment";
    /**
     * Duration in milliseconds of one full turn of the retry icon. The animator repeats the turn
     * until it is cancelled.
     */
    public static final int ROTATE_ANIMATION_TIME = 500;
    public RecyclerView mRvFilter;
    public TabLayout mTabLayout;
    public ImageView mImgBack;
    public ShowValueSeekBar mAdjustSeekBar;
    public ConstraintLayout mSeekBarRootCl;
    public ObjectAnimator mRotateObjectAnimator;
    public AppCompatImageView mRetryNetIv;
    public ConstraintLayout mNetWorkTipsCL;
    /**
     * Set by moveToPosition when the target lies past the last visible item. When scrolling goes
     * idle, the scroll listener calls moveToPosition again so the item lands at the start.
     */
    public boolean isNeedScrollAgain = false;
    /**
     * Holds the last value returned by selectFilterFromClip. While it is true, the clip's current
     * filter is selected again each time presets or category items arrive, because that filter may
     * sit in a category that has not loaded yet.
     */
    public boolean isNeedInitSelect = true;

    public TimelineView mInterface;
    public FilterAdapter2 mAdapter;

    public int mSelectedClipId;
    /**
     * Set to -1 when the edit manager has no human media clip. Otherwise every add, remove and
     * strength change is repeated on this clip id.
     */
    public int mPipClipId;
    public int mPosition = 0;
    /**
     * Must list the groups in the same order and with the same item counts as the adapter.
     * getFilterGroupItemPosition and getFilterGroupIndex both walk it to convert between tab
     * indexes and adapter positions.
     */
    public List<FilterGroupItem> mFilterDataList = new ArrayList<>();
    public LinearLayoutManager mLinearLayoutManager;

    //true需要重新加载数据
    public boolean mIsNeedLoadData = true;
    /**
     * Kept in a field so that unregisterEvent can remove the same instance. observeForever is not
     * bound to a lifecycle.
     */
    public Observer<Object> observerUndoRedo;

    /**
     * Updated when a filter is applied and after each list load. onDestroy turns "Preset" back
     * into "Featured".
     */
    public String currentTabName = "Featured";
    public String currentFilterName = ResourceUtils.getString(R.string.bottom_filter_original);

    /**
     * Bridges the adapter's item events to clip changes, downloads, scrolling, tab selection and
     * the seek bar.
     */
    public FilterAdapter2.FilterItemListener mFilterItemClickListener = new FilterAdapter2.FilterItemListener() {
        @Override
        public void onFilterItemClicked(FilterItem item, int pos) {
            if (item == null) {
                return;
            }
            // Only reports the click. Applying the filter happens in onFilterItemSelected.
            app.track2.TrackEvents.reportSourceClick("滤镜", item.getFilterName(), String.valueOf(pos), " ", item.getGroupName(), "滤镜添加页");
        }

        @Override
        public void onFilterItemSelected(FilterItem item, int pos) {
            //应用滤镜
            applyFilter(item, pos);
            // A null item is still passed to applyFilter, which treats it as a reset, but only
            // non-null items are tracked.
            if (item != null) {
                TrackEvents.trackFilterAdd(item.getFilterName());
            }
        }

        @Override
        public void onAssetDownloadRequested(int pos, String assetId, String filterName) {
            // The adapter hands the filter's name, not a destination: the package goes to the
            // filters' folder.
            mPresenter.downloadAsset(pos, assetId, null, mAdapter.getItem(pos).getFilterName());
        }

        @Override
        public void onFilterSelected(int pos) {
            // Stores the position so the idle scroll callback can finish an off-screen scroll. It
            // then scrolls the list and highlights the tab that owns the position.
            LogManager.debug(TAG, "onScrollToSelectPos(), position: " + pos);
            mPosition = pos;
            moveToPosition(pos);

            initScrollToTab(pos);
            // Position 0 hides the seek bar. Any other position shows it at the strength stored
            // for the selected clip.
            if (pos != 0) {
                updateSeekBar(View.VISIBLE, NewFilterClipHelper.getSelectFilterValue(mSelectedClipId));

            } else {
                updateSeekBar(View.GONE, 0);
            }
        }
    };

    /**
     * 选中position所属分组对应的tab
     */
    private void initScrollToTab(int pos) {
        LogManager.debug(TAG, "initScrollToTab(), position: " + pos);
        // Converts the adapter position to the index of the group that contains it.
        TabLayout.Tab tab = mTabLayout.getTabAt(getFilterGroupIndex(pos));
        setTabLayoutSelect(tab);
    }

    /**
     * 分类的起始位置
     *
     * @param index tab位置
     * @return position在RecyclerView中的位置
     */
    private int getFilterGroupItemPosition(int index) {
        // For index > 0, sums the item counts of the groups before the tab; null groups count as
        // zero. For example, with groups of 5, 8 and 4 items, index 2 gives 13.
        if (index == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < index; i++) {
            FilterGroupItem group = mFilterDataList.get(i);
            if (group != null) {
                count += group.getItemCount();
            }
        }
        return count;
    }

    public View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Stops onScrolled from re-highlighting tabs during this programmatic scroll. A user
            // drag clears the flag again.
            isFromTabClick = true;
            int position = (int) v.getTag();
            TabLayout.Tab tab = mTabLayout.getTabAt(position);
            // Aims one past the group's first position. With a first group of 5 items, tab 1 gives
            // 6.
            mPosition = getFilterGroupItemPosition(position) + 1;
            setTabLayoutSelect(tab);
            moveToPosition(mPosition);
            TrackEvents.trackEffectAddPage("tab分类");
            // Reports the click to the analytics helper.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * RecyclerView移动
     */
    private void moveToPosition(int position) {
        // Returns early when the view or layout manager is absent, for example after onDestroy has
        // cleared mRvFilter.
        if (mRvFilter == null || mLinearLayoutManager == null) {
            return;
        }
        int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastPosWithoutPadding = mLinearLayoutManager.findLastVisibleItemPosition();

        // The layout manager reports -1 when no children are laid out, so there is nothing to
        // measure against.
        if (firstPosition == -1 || lastPosWithoutPadding == -1) {
            return;
        }

        isNeedScrollAgain = false;
        // A target at or before the first visible item is scrolled into view directly. A visible
        // target is scrolled by its left offset so it lands at the start. A target past the end
        // needs a second pass.
        if (position <= firstPosition) {
            mRvFilter.smoothScrollToPosition(position);
        } else if (position <= lastPosWithoutPadding) {
            // Child views are indexed from the first visible item. With firstPosition 3 and
            // position 5, child 2 is measured, and scrolling by its left edge moves it to the
            // start.
            int scrollX = mRvFilter.getChildAt(position - firstPosition).getLeft();
            mRvFilter.smoothScrollBy(scrollX, 0);
        } else {
            isNeedScrollAgain = true;//滚动到屏幕外，标记一下，在状态监听中，再次滚动
            mRvFilter.smoothScrollToPosition(position);
        }
    }

    /**
     * Adds group counts in order until the running total passes the position. With groups of 5 and
     * 8 items, position 4 gives group 0 (4+1 ≤ 5) and position 5 gives group 1 (6 ≤ 13). Positions
     * beyond the total, and an empty list, give 0.
     */
    private int getFilterGroupIndex(int position) {
        if (mFilterDataList == null || mFilterDataList.isEmpty()) {
            return 0;
        }
        int index = 0;
        int count = 0;
        for (FilterGroupItem group : mFilterDataList) {
            count = count + group.getItemCount();
            if (position + 1 <= count) {
                index = mFilterDataList.indexOf(group);
                break;
            }
        }
        return index;
    }

    /**
     * 应用滤镜
     */
    private void applyFilter(FilterItem item, int pos) {

        // An empty tip means the clip was not changed, and then no undo step is pushed.
        String tip = "";
        // A null item removes the filter from the selected clip, and from the human media clip if
        // there is one.
        if (item == null) {

            NewFilterClipHelper.remove(mSelectedClipId);
            if (mPipClipId != -1) {
                NewFilterClipHelper.remove(mPipClipId);
            }

            updateSeekBar(View.GONE, 0);
            tip = ResourceUtils.getString(R.string.module_edit_filter_none_tips);

            currentFilterName = tip;
            TrackEvents.trackEffectAddPage("重置");
        }
        // An item that is not yet downloaded changes nothing here. callDownloadComplete calls this
        // method again once the package is local.
        if (item != null && item.isDownloaded()) {

            // Every newly applied filter starts at strength 50, and the seek bar is set to match.
            NewFilterClipHelper.add(item, pos, mSelectedClipId, 50);

            if (mPipClipId != -1) {
                NewFilterClipHelper.add(item, pos, mPipClipId, 50);
            }

            updateSeekBar(View.VISIBLE, 50);
            tip = ResourceUtils.getString(R.string.module_edit_filter_add_tips);

            currentFilterName = item.getFilterName();
            currentTabName = item.getGroupName();
        }
        // The timeline is synced before the undo item is pushed, so the undo step captures the
        // change just made.
        if (!TextUtils.isEmpty(tip)) {
            ClipEditManager.getInstance().syncTimelineNow();
            ClipEditManager.getInstance().pushUndoItem(tip);
        }

    }

    /**
     * 检查网络并切换网络提示布局
     */
    private boolean checkNetwork() {
        // Shows the network tip layout and returns false when no network is available. Otherwise
        // it hides the tip, which also stops the retry spin, and returns true.
        if (!NetworkUtils2.isNetworkAvailable(getActivity().getApplicationContext())) {
            showNetWorkTipsLayout(true);
            return false;
        }
        showNetWorkTipsLayout(false);
        return true;
    }

    /**
     * True from a tab click until the user drags the list.
     */
    public boolean isFromTabClick;

    public final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
            int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            // State 1 is RecyclerView.SCROLL_STATE_DRAGGING. A user drag hands tab highlighting
            // back to onScrolled.
            if (1 == newState) {//拖动
                isFromTabClick = false;
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Completes a scroll that moveToPosition started toward an off-screen target. Lazy
                // loading waits for the following idle state.
                if (isNeedScrollAgain) {
                    moveToPosition(mPosition);
                } else {
                    // Requests the categories of the first and last visible items once the list
                    // settles.
                    loadFilterItem(firstItem, lastItem);
                }

            }
        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!isFromTabClick) {
                LogManager.debug(TAG, "onScrolled");
                int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                // When the last item is visible, the last tab is highlighted. A short last group
                // may never become the first visible position, so the first-visible rule alone
                // would not reach it.
                if (lastPosition >= mAdapter.getItemCount() - 1) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getTabCount() - 1);
                    setTabLayoutSelect(tab);
                } else {
                    TabLayout.Tab tab = mTabLayout.getTabAt(getFilterGroupIndex(firstPosition));
                    setTabLayoutSelect(tab);
                }


            }
        }
    };

    /**
     * An empty package id marks an item whose category contents are not loaded yet. The start item
     * is requested unless it is the origin entry. The end item is requested only when its group
     * differs from the start item's group, so one group is never requested twice in one pass.
     * Groups lying between the two are not requested here.
     */
    private void loadFilterItem(int startIndex, int endIndex) {
        FilterItem startItem = mAdapter.getItem(startIndex);
        FilterItem endItem = mAdapter.getItem(endIndex);
        if (startItem == null || endItem == null) {
            return;
        }

        if (!startItem.isOrigin() && TextUtils.isEmpty(startItem.getPackageId())) {
            mPresenter.loadCategoryItems(startItem.getGroupId());
        }

        if (TextUtils.isEmpty(endItem.getPackageId()) && !endItem.getGroupId().equals(startItem.getGroupId())) {
            mPresenter.loadCategoryItems(endItem.getGroupId());
        }

    }

    /**
     * Restyles every tab's custom view by hand and selects only the matching tab. This relies on
     * each tab having the custom layout that initTab gives it.
     */
    private void setTabLayoutSelect(TabLayout.Tab tab) {

        if (tab == null) {
            return;
        }
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab candidate = mTabLayout.getTabAt(i);
            if (candidate.equals(tab)) {
                TextView text = candidate.getCustomView().findViewById(R.id.tv_title);
                text.setTextColor(getResources().getColor(R.color.public_color_white));
                text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                candidate.getCustomView().findViewById(R.id.view_indicator).setSelected(true);
                mTabLayout.selectTab(tab);
            } else {
                TextView text = candidate.getCustomView().findViewById(R.id.tv_title);
                text.setTextColor(getResources().getColor(R.color.color_5e5d63));
                text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                candidate.getCustomView().findViewById(R.id.view_indicator).setSelected(false);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_filter_new;
    }

    @Override
    public void initContentView(View view) {
        mTabLayout = view.findViewById(R.id.filter_tab);
        mRvFilter = view.findViewById(R.id.rv_filter_list);
        mImgBack = view.findViewById(R.id.iv_back);
        mAdjustSeekBar = view.findViewById(R.id.sb_adjust);
        mSeekBarRootCl = view.findViewById(R.id.cl_seekbar_root);
        mNetWorkTipsCL = view.findViewById(R.id.cl_net_tips);
        mRetryNetIv = view.findViewById(R.id.iv_refresh_network);

        // The animator outlives the view, so on a recreated view it is only retargeted to the new
        // retry icon.
        if (mRotateObjectAnimator == null) {
            mRotateObjectAnimator = ObjectAnimator.ofFloat(mRetryNetIv, "rotation", 0, 360);
            mRotateObjectAnimator.setDuration(ROTATE_ANIMATION_TIME);
            mRotateObjectAnimator.setInterpolator(new LinearInterpolator());
            mRotateObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            mRotateObjectAnimator.setTarget(mRetryNetIv);
        }

        // mInterface is set in onAttach only when the host implements TimelineView.
        mSelectedClipId = mInterface.getSelectedClipId();
        isNeedInitSelect = true;
        mPipClipId = ClipEditManager.getInstance().getHumanMediaClip() != null ? ClipEditManager.getInstance().getHumanMediaClip().getMid() : -1;
        // initFilterRecyclerView runs before initTab because it may replace an empty list and sets
        // mIsNeedLoadData, which initTab and initData then use.
        initFilterRecyclerView();
        initTab();
        initListener();
        registerEvent();


    }

    @Override
    public void initData() {
        if (mIsNeedLoadData) {
            // The preset load, and after it the category load, is delayed by 300 ms and runs only
            // when no earlier list exists.
            mRvFilter.postDelayed(() -> {
                mPresenter.loadPresets();
            }, 300);
        }
    }

    @Override
    public AssetsPresenterImpl initPresenter() {
        return new AssetsPresenterImpl();
    }

    /**
     * Returns before creating the adapter when the fragment has no context.
     */
    private void initFilterRecyclerView() {
        if (getContext() == null) {
            return;
        }
        mAdapter = new FilterAdapter2(getContext());
        mAdapter.setFilterItemListener(mFilterItemClickListener);
        // A list that is still filled from an earlier view is reused, and mIsNeedLoadData turns
        // false so initData skips the reload.
        if (CollectionUtils.isEmpty(mFilterDataList)) {
            mFilterDataList = new ArrayList<>();

            mIsNeedLoadData = true;
        } else {
            mIsNeedLoadData = false;
        }
        mAdapter.addFilterGroups(mFilterDataList);


        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvFilter.setLayoutManager(mLinearLayoutManager);
        int spaceVer = ScreenUtils.dpToPxInt(getContext(), 6);
        //设置列间距
        mRvFilter.addItemDecoration(new SpacingItemDecoration(spaceVer, spaceVer, spaceVer));
        mRvFilter.setAdapter(mAdapter);
        // A zero change duration makes progress updates from notifyItemChanged redraw without a
        // fade.
        if (mRvFilter.getItemAnimator() != null) {
            mRvFilter.getItemAnimator().setChangeDuration(0L);
        }
        mRvFilter.addOnScrollListener(mOnScrollListener);
        // Runs after layout, and only when the list already has data. Otherwise the preset and
        // category callbacks perform the selection.
        mRvFilter.post(() -> {
            if (isNeedInitSelect && !mIsNeedLoadData) {
                isNeedInitSelect = mAdapter.selectFilterFromClip(mSelectedClipId);
            }
        });

    }

    /**
     * 初始化tab布局
     */
    private void initTab() {
        // Rebuilds every tab from mFilterDataList, so it is called again after each batch of
        // groups is added.
        mTabLayout.removeAllTabs();
        int tabIndex = 0;
        for (FilterGroupItem groupItem : mFilterDataList) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.common_tab_layout);
            TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
            textView.setText(groupItem.getGroupName());

            // "Cartoon" starts white. setTabLayoutSelect later restyles all tabs.
            if (groupItem.getGroupName().equals("Cartoon")) {
                textView.setTextColor(getResources().getColor(R.color.public_color_white));
            } else {
                textView.setTextColor(getResources().getColor(R.color.color_5e5d63));
            }

            tab.getCustomView().findViewById(R.id.view_indicator).setSelected(false);
            // The tab index stored here is what mTabClickListener reads back with getTag.
            tab.getCustomView().setTag(tabIndex);
            tab.getCustomView().setOnClickListener(mTabClickListener);
            mTabLayout.addTab(tab);
            tabIndex++;
        }
    }

    private void registerEvent() {
        // Each undo or redo event re-reads the selected clip's filter into the list and seek bar.
        observerUndoRedo = o -> updateValue();

        LiveEventBus.get("undo_redo", Object.class).observeForever(observerUndoRedo);
    }

    /**
     * 撤销重做后刷新对应UI
     */
    private void updateValue() {
        if (mAdapter != null) {
            mAdapter.selectFilterFromClip(mSelectedClipId);
        }
        int selectedIndex = mAdapter.getSelectedIndex();
        // When the selected index is 0, the seek bar is left as it was.
        if (selectedIndex != 0) {
            updateSeekBar(View.VISIBLE, NewFilterClipHelper.getSelectFilterValue(mSelectedClipId));
        }
    }

    /**
     * 获取滤镜分组数据
     */
    private void convertCategoryResource(List<AssetsCategory> list) {
        if (list == null || mAdapter == null) {
            return;
        }

        // For the "hot" category, creates one empty placeholder item per reported total and adds
        // it to the first group, or to a new "Featured" group when the list is empty. A single
        // category request then fills all of them.
        AssetsCategory hotCategory = mPresenter.findCategoryByName("hot", list);
        if (hotCategory != null) {
            for (int i = 0; i < hotCategory.getTotal(); i++) {
                FilterItem it = new FilterItem();
                it.setIsPreset(false);
                it.setGroupId(String.valueOf(hotCategory.getSlug()));
                it.setGroupName("Featured");

                ArrayList<FilterItem> items = new ArrayList<>();
                items.add(it);

                if (mFilterDataList == null || mFilterDataList.isEmpty()) {
                    mFilterDataList = new ArrayList<>();
                    FilterGroupItem groupItem = new FilterGroupItem("Featured", items);
                    mFilterDataList.add(groupItem);
                } else {
                    // The placeholder is added to both the first group and the adapter, keeping
                    // group counts aligned with adapter positions.
                    mFilterDataList.get(0).addFilterItem(it);
                }
                if (mAdapter != null) {
                    mAdapter.addFilterItems(items);
                }

            }

            mPresenter.loadCategoryItems(String.valueOf(hotCategory.getSlug()));
        }
        convertRequestRemoteCategoryList(list);
    }

    private void convertRequestRemoteCategoryList(List<AssetsCategory> list) {
        // Groups built from the remote categories are appended after the existing ones. The tabs
        // are then rebuilt to include them.
        List<FilterGroupItem> groupLst = mPresenter.buildFilterGroups(list);
        if (mAdapter != null && groupLst != null && !groupLst.isEmpty()) {
            mFilterDataList.addAll(groupLst);
            initTab();
            mAdapter.addFilterGroups(groupLst);
            mAdapter.notifyDataSetChanged();
            FilterItem selectItem = mAdapter.getItem(mAdapter.getSelectedIndex());
            if (selectItem != null) {
                currentTabName = selectItem.getGroupName();
                currentFilterName = selectItem.getFilterName();
            }
        }
        for (AssetsCategory category : list) {
            // The match lowercases the category name, so any letter case of "hot" is skipped here.
            if (category.getName().toLowerCase().equals("hot")) {
                //热门数据此处请求会导致重复
                continue;
            }
            mPresenter.loadCategoryItems(String.valueOf(category.getSlug()));
        }
    }

    private void initListener() {
        mImgBack.setOnClickListener(this);
        mRetryNetIv.setOnClickListener(this);
        mAdjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user-driven changes on a downloaded, selected filter reach the clips.
                FilterItem selectFilter = mAdapter.getSelectedItem();
                if (fromUser && selectFilter != null && selectFilter.isDownloaded()) {
                    NewFilterClipHelper.updateFilterValue(mSelectedClipId, progress, false);
                    if (mPipClipId != -1) {
                        NewFilterClipHelper.updateFilterValue(mPipClipId, progress, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The undo step is pushed once when the drag ends, not on each progress change.
                ClipEditManager.getInstance().syncTimelineNow();
                ClipEditManager.getInstance().pushUndoItem(getString(R.string.module_edit_filter_adjust_tips));
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement TimelineView, mInterface stays null.
        if (context instanceof TimelineView) {
            mInterface = (TimelineView) context;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        if (v.getId() == R.id.iv_back) {
            dismiss();
            TrackEvents.trackFilterAddPage("关闭");
        } else if (v.getId() == R.id.iv_refresh_network) {
            // The retry icon toggles its own spin. A second tap cancels the spin without
            // reloading. showNetWorkTipsLayout(false) and the failure callback also stop it.
            if (AnimatorUtils.isRunning(mRotateObjectAnimator)) {
                AnimatorUtils.cancelAnimator(mRotateObjectAnimator);
            } else {
                AnimatorUtils.startAnimator(mRotateObjectAnimator);
                mPresenter.loadCategories();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showNetWorkTipsLayout(boolean isShow) {
        if (isShow) {
            mNetWorkTipsCL.setVisibility(View.VISIBLE);
            mRvFilter.setVisibility(View.GONE);
        } else {
            // Hiding the tip always stops the retry spin, whichever path succeeded.
            AnimatorUtils.cancelAnimator(mRotateObjectAnimator);
            mNetWorkTipsCL.setVisibility(View.GONE);
            mRvFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when the parent is not a NewBottomFilterDialog, and then dismiss does nothing.
     */
    private NewBottomFilterDialog getParent() {

        Fragment parent = getParentFragment();
        if (parent instanceof NewBottomFilterDialog) {
            return (NewBottomFilterDialog) parent;
        }
        return null;
    }

    private void dismiss() {
        if (getParent() == null) {
            return;
        }
        getParent().dismiss();
    }

    /**
     * 展示seekBar UI
     */
    private void updateSeekBar(int visibility, int progressValue) {
        // Showing the bar starts the adjustment page view, and hiding it reports that page view.
        if (visibility == View.VISIBLE) {
            mSeekBarRootCl.setVisibility(View.VISIBLE);
            mAdjustSeekBar.setProgress(progressValue);
            app.track2.TrackEvents.startPageView("滤镜调节页");
            TrackEvents.trackEffectAddPage("调节");
        } else {
            mSeekBarRootCl.setVisibility(View.GONE);
            app.track2.TrackEvents.reportPageView("滤镜调节页");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps a remembered "Preset" tab from being restored.
        if (TextUtils.equals("Preset", currentTabName)) {
            currentTabName = "Featured";
        }
        // Both the list and the adapter become null here. Later callbacks then return early or
        // skip their adapter work.
        if (mFilterDataList != null) {
            mFilterDataList.clear();
            mFilterDataList = null;
        }

        if (mRvFilter != null) {
            mRvFilter.removeOnScrollListener(mOnScrollListener);
            mRvFilter = null;
        }

        if (mAdapter != null) {
            mAdapter.removeFilterItemListener();
            mAdapter = null;
        }


    }

    @Override
    public void onDestroyView() {
        // Removes the undo/redo observer with the view, matching its registration in
        // initContentView.
        super.onDestroyView();
        unregisterEvent();
    }

    private void unregisterEvent() {
        if (observerUndoRedo != null) {
            LiveEventBus.get("undo_redo", Object.class).removeObserver(observerUndoRedo);
        }
    }

    @Override
    public void callQueryRemoteCategorySuccess(List<AssetsCategory> categoryList) {
        // A successful reply hides the network tip and stops the retry spin before the groups are
        // built.
        showNetWorkTipsLayout(false);
        convertCategoryResource(categoryList);

    }

    @Override
    public void callQueryPresetListSuccess(List<FilterGroupItem> groupLst) {
        // Returns when onDestroy has already cleared the list or the adapter.
        if (mFilterDataList == null || mAdapter == null) {
            return;
        }
        // The preset reply replaces all previous data. Remote categories are appended later
        // through callQueryRemoteCategorySuccess.
        mFilterDataList.clear();
        mAdapter.clearItems();
        if (mAdapter != null && groupLst != null && !groupLst.isEmpty()) {
            mFilterDataList.addAll(groupLst);
            initTab();
            mAdapter.addFilterGroups(groupLst);
            mAdapter.notifyDataSetChanged();

            // Selection is posted so it runs after the data change has been laid out.
            mRvFilter.post(new Runnable() {
                @Override
                public void run() {
                    if (isNeedInitSelect) {
                        isNeedInitSelect = mAdapter.selectFilterFromClip(mSelectedClipId);
                    }
                }
            });

            FilterItem selectItem = mAdapter.getItem(mAdapter.getSelectedIndex());
            if (selectItem != null) {
                currentTabName = selectItem.getGroupName();
                currentFilterName = selectItem.getFilterName();
            }

        }

        // Categories are requested after every preset reply, even an empty one.
        mPresenter.loadCategories();
    }

    @Override
    public void callQueryRemoteCategoryListByCategoryIdSuccess(List<AssetsItem> itemLst, String category) {
        if (mAdapter != null) {

            // Fills the placeholders of the given category with real assets, then retries the
            // pending selection.
            mAdapter.bindAssetItems(itemLst, category);
            if (isNeedInitSelect) {
                isNeedInitSelect = mAdapter.selectFilterFromClip(mSelectedClipId);
            }

            if (mAdapter.getItems() != null && mAdapter.getItems().size() > 0)
                TrackEvents.trackFilterExposure(mRvFilter, this, mAdapter.getItems());
        }
    }

    @Override
    public void callQueryRemoteCategoryFailed(String message) {
        LogManager.error(TAG, "callQueryGroupListFailed(), msg: " + message);
        // Stops the retry spin so the next tap on the icon starts a new request.
        AnimatorUtils.cancelAnimator(mRotateObjectAnimator);
        showNetWorkTipsLayout(true);
    }

    @Override
    public void callDownloadStart(int position) {
        if (mAdapter != null) {
            FilterItem item = mAdapter.getItem(position);
            // Status 2 is also set by callDownloading. Canceled and error callbacks reset the
            // status to 1 and the progress to 0.
            item.setDownloadStatus(2);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void callDownloading(int position, int progress) {
        if (mAdapter != null) {
            FilterItem item = mAdapter.getItem(position);
            item.setDownloadStatus(2);
            item.setDownloadProgress(progress);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void callDownloadCanceled(int position) {
        if (mAdapter != null) {
            FilterItem item = mAdapter.getItem(position);
            item.setDownloadStatus(1);
            item.setDownloadProgress(0);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void callDownloadError(int position, Throwable throwable) {
        if (mAdapter != null) {
            FilterItem item = mAdapter.getItem(position);
            item.setDownloadStatus(1);
            item.setDownloadProgress(0);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void callDownloadComplete(int position, AssetsItem assetsItem) {


        if (mAdapter != null) {
            FilterItem item = mAdapter.getItem(position);
            // Stores the package id and local paths, then applies the filter at once. This adds it
            // to the clips and pushes an undo step.
            item.setPackageId(assetsItem.getId());
            item.setDownloadStatus(8);
            item.setDownloadProgress(100);
            item.setLocalPath(assetsItem.getLocalPath());
            item.setLocalImagePath(assetsItem.getLocalCoverPath());

            applyFilter(item, position);

            mAdapter.notifyItemChanged(position);
            // The item becomes selected only if it is the one the user clicked and the fragment
            // state has not been saved yet.
            if (mAdapter.getClickedPosition() == position) {
                FragmentManager fragmentManager = getParentFragmentManager();
                if (fragmentManager != null && !fragmentManager.isStateSaved())
                    mAdapter.setSelectedIndex(position);
            }

        }

        int filterGroupIndex = getFilterGroupIndex(position);
        // Falls back to an empty group name when the list is gone or the index is out of range.
        String name = mFilterDataList != null && filterGroupIndex >= 0 && filterGroupIndex < mFilterDataList.size() ? mFilterDataList.get(filterGroupIndex).getGroupName() : "";
        app.track2.TrackEvents.reportSourceDownload("滤镜", assetsItem.getName(), String.valueOf(position), " ", name, "滤镜添加页");

    }
}
