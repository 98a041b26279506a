/*
 * Shows the filter picker for one clip inside a BottomFilterDialog: a category tab row, a
 * horizontal filter list and a 0–70 strength seek bar. onCreate reads the clip's current filter
 * path and value from FilterClipHelper and keeps them as the origin. onViewCreated wires the views
 * and starts queryResList, whose callback builds the tabs and adapter items and reselects the
 * origin filter or a pending MarketSelectedBean. Tapping an item removes the filter, previews a
 * downloaded one, or downloads it first through queryResPackage and then queryResItemDownload. Tab
 * selection and list scrolling drive each other through selectTab, moveToPosition and
 * onFilterListScrolled, and handleApply finally writes the choice to one clip or to every clip.
 */
package com.cydalin.edit.ui.edit.filter.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.edit.business.market.bean.MarketDetailPreviewsBean;
import com.cydalin.edit.business.market.bean.MarketSelectedBean;
import com.cydalin.edit.ui.edit.filter.helper.FilterClipHelper;
import com.cydalin.edit.ui.market.list.MarketListActivity;
import com.cydalin.edit.ui.view.CalibrationSeekBar;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.ResourceUtils;
import app.common.ScreenUtils;
import filter.adapter.FilterAdapter;
import app.market.filter2.MarketDownloadItem;
import app.market.filter2.MarketFilterJob;
import app.market.filter2.MarketItemHolder;
import app.dialog.SpacingItemDecoration;
import resource.ResourceHelper;
import app.resource.bundle.BundleGroup;
import app.resource.bundle.BundleItem;
import app.locale.BaseResourceGroup;
import app.locale.ResourceConfig;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment implements TabLayout.OnTabSelectedListener, BottomFilterDialog.BottomFilterCallback {

    public ImageView ivCompare;
    public CalibrationSeekBar sbFilter;
    public TextView tvProgress;
    public TabLayout tlFilterCategory;
    public RecyclerView rvFilterList;
    public FilterAdapter mFilterAdapter;
    /**
     * Category holders merged from every list callback. Tabs follow this order, leaving out
     * holders without a bean or name. updateSelectedBean clears it before a reload.
     */
    public List<MarketItemHolder> groupItems;

    /**
     * Read once in onCreate; it is -1 when the parent is not a BottomFilterDialog. Every
     * FilterClipHelper call in this class targets this id.
     */
    public int mOriginClipId;
    /**
     * Origin values capture the clip as it was when the fragment was created, for resetNormal and
     * the change test in handleApply. Selected values follow the user's current choice.
     */
    public String mOriginFilterPath, mSelectedFilterPath;
    public MarketDownloadItem mOriginFilterResource, mSelectedFilterResource;
    /**
     * The 50 default is also the strength that preview gives a newly picked filter. onCreate
     * replaces it with the clip's stored value.
     */
    public int mOriginFilterValue, mSelectedFilterValue = 50;
    /**
     * Adapter position of the origin filter, which is its list index plus one. It is set when the
     * list loads.
     */
    public int mOriginPos;

    /**
     * Item to jump to after a list reload, set by updateSelectedBean. Its show-id flag stops
     * updateSelectedTab from acting on it twice.
     */
    public MarketSelectedBean mSelectedBean;

    /**
     * Deferred scroll: when moveToPosition targets an item past lastItemPosition it stores the
     * target here and sets mCanScroll. The scroll listener then calls moveToPosition again on the
     * next scroll state change.
     */
    public int mTargetPosition = 0;
    public boolean mCanScroll = false;

    /**
     * This runs before any view exists, so the origin snapshot comes from FilterClipHelper. Origin
     * and selected start equal, so an untouched dialog reports no adjustment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOriginClipId = getSelectedClipId();
        mSelectedFilterPath = FilterClipHelper.getSelectFilterPath(mOriginClipId);
        mSelectedFilterValue = FilterClipHelper.getSelectFilterValue(mOriginClipId);
        mOriginFilterPath = mSelectedFilterPath;
        mOriginFilterValue = mSelectedFilterValue;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    /**
     * queryResList runs last because its callback fills mFilterAdapter and the tab layout, and
     * both must already be bound. initSeekBar needs sbFilter and tvProgress found first.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivCompare = view.findViewById(R.id.iv_compare);
        tvProgress = view.findViewById(R.id.tv_progress);
        sbFilter = view.findViewById(R.id.sb_filter);
        tlFilterCategory = view.findViewById(R.id.tl_filter_category);
        rvFilterList = view.findViewById(R.id.rv_filter_list);

        // Returning true consumes every touch, so onCompareTouched receives the full down, up and
        // cancel sequence.
        ivCompare.setOnTouchListener((v, event) -> {
            onCompareTouched(event);
            return true;
        });

        tlFilterCategory.addOnTabSelectedListener(this);

        mFilterAdapter = new FilterAdapter(getContext());
        // Position 0 is the remove-filter entry. A downloaded item is previewed at once. An item
        // that is not downloaded shows progress 0, and when it has no item id yet it first goes
        // through queryResPackage, which fills the id that queryResItemDownload sends.
        mFilterAdapter.setOnItemClickListener((position, filter) -> {
            if (position == 0) {
                removeFilter();
            } else {
                if (filter.isDownloaded()) {
                    preview(position);
                } else {
                    mFilterAdapter.bindProgress(position, Integer.valueOf(0));
                    if (TextUtils.isEmpty(filter.getItemId())) {
                        queryResPackage(filter, position);
                    } else {
                        queryResItemDownload(filter, position);
                    }
                }

            }
        });
        rvFilterList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The same 6dp value, converted to pixels, is passed for all three SpacingItemDecoration
        // arguments.
        int padding = ScreenUtils.dpToPxInt(getContext(), 6);
        rvFilterList.a(new SpacingItemDecoration(padding, padding, padding));
        rvFilterList.setAdapter(mFilterAdapter);
        // The listener is removed again in onDestroyView.
        rvFilterList.addOnScrollListener(mOnScrollListener);

        initSeekBar();
        // 初始化滤镜类型
        queryResList();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * This override and the visibility overrides below only forward events to the analytics
     * auto-track helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onDestroyView() {
        // Detaches the inner listener object, which holds this fragment, before the list view is
        // destroyed.
        if (rvFilterList != null) {
            rvFilterList.removeOnScrollListener(mOnScrollListener);
        }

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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * 是否需要重置
     */
    public void checkIsNeedReset() {
        if (getIsNeedBuyRes()) {
            resetNormal();
        }
    }

    /**
     * Returns false when nothing is selected, and true only when a selected resource fails
     * checkFilterUsable.
     */
    public boolean getIsNeedBuyRes() {
        MarketDownloadItem item = getSelectedFilterResource();
        return (item != null && !FilterClipHelper.checkFilterUsable(item));
    }

    /**
     * Returns null under any other parent, so callers must handle a missing dialog.
     */
    @Nullable
    private BottomFilterDialog getParent() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof BottomFilterDialog) {
            return ((BottomFilterDialog) fragment);
        }
        return null;
    }

    /**
     * The -1 fallback is passed unchanged into FilterClipHelper calls.
     */
    private int getSelectedClipId() {
        if (getParent() == null) {
            return -1;
        }
        return getParent().getSelectedClipId();
    }

    /**
     * Passes the current bar value, or 0 before sbFilter is bound, to
     * BottomFilterDialog.getProgressRange together with 10.
     */
    private String getProgressRange() {
        return BottomFilterDialog.getProgressRange(sbFilter != null ? sbFilter.getProgress() : 0, 10);
    }

    /**
     * Returns the selected tab's text. It returns an empty string when no valid tab is selected or
     * the tab's text is empty.
     */
    private String getTabTitle(int position) {
        int selectedTabPosition = tlFilterCategory.getSelectedTabPosition();
        String title = "";
        if (selectedTabPosition >= 0 && selectedTabPosition < tlFilterCategory.getTabCount()) {
            CharSequence text = tlFilterCategory.getTabAt(selectedTabPosition).getText();
            if (!TextUtils.isEmpty(text)) {
                title = text.toString();
            }
        }
        return title;
    }

    /**
     * True when either the path or the resource is missing. handleApply uses the same test to
     * choose between removing and applying.
     */
    @Override
    public boolean isSelectNoState() {
        if (TextUtils.isEmpty(mSelectedFilterPath) || mSelectedFilterResource == null) {
            return true;
        }
        return false;
    }

    /**
     * Restores the origin filter and strength only while the origin resource is still usable. It
     * then re-adds the filter to the clip and refreshes the selected row and mOriginPos. Otherwise
     * the clip falls back to no filter through removeFilter.
     */
    @Override
    public void resetNormal() {
        if (mOriginFilterResource != null && FilterClipHelper.checkFilterUsable(mOriginFilterResource)) {
            setSelectedFilterResource(mOriginFilterResource);
            sbFilter.setProgress(mOriginFilterValue);
            sbFilter.setEnabled(true);
            tvProgress.setEnabled(true);
            changePosition(mOriginFilterValue);
            FilterClipHelper.add(mOriginFilterResource, mFilterAdapter.getSelectedPosition(), mOriginClipId, mOriginFilterValue);
            mFilterAdapter.setSelectedPath(mOriginFilterResource.getPath());
            int pos = mFilterAdapter.getSelectedPosition();
            if (pos >= 0) {
                mFilterAdapter.notifyItemChanged(pos);
            }
            mFilterAdapter.notifyItemChanged(mOriginPos);
        } else {
            removeFilter();
        }
    }

    /**
     * 初始化滤镜分类，添加商店tab
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initFilterCategoryTab() {
        if (CollectionUtils.isEmpty(groupItems)) {
            return;
        }
        tlFilterCategory.removeAllTabs();  // 清除tab
        for (MarketItemHolder holder : groupItems) {
            if (holder.getMarketBean() == null) {
                continue;
            }
            if (holder.getMarketBean().getName() == null) {
                continue;
            }
            TabLayout.Tab tab = tlFilterCategory.newTab();
            // Every category tab uses the sticker tab icon margin as its left and right padding.
            int tabIconMargin = ResourceUtils.getDimensionPx(R.dimen.bottom_sticker_tab_icon_margin);
            tab.view.setPadding(tabIconMargin, 0, tabIconMargin, 0);
            tlFilterCategory.addTab(tab.setText(holder.getMarketBean().getName()));
        }
        // 添加商店tab
        TabLayout.Tab tab = tlFilterCategory.newTab();
        ImageView ivStore = new ImageView(getContext());
        ivStore.setImageResource(R.drawable.ic_store);
        ivStore.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivStore.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tab.setCustomView(ivStore);
        // The store icon consumes every touch. It opens MarketListActivity only on ACTION_UP and
        // only while an activity is attached.
        ivStore.setOnTouchListener((v, event) -> {
            if ((event.getActionMasked() == MotionEvent.ACTION_UP) && getActivity() != null) {
                MarketListActivity.start(getActivity(), 1, true);
            }
            return true;
        });
        tlFilterCategory.addTab(tab);
    }

    /**
     * Max is 70, so the calibration marks are 0, 17 (70>>2), 35 (70>>1), 52 (70*0.75 = 52.5
     * truncated) and 70.
     */
    private void initSeekBar() {
        sbFilter.setMax(70);
        sbFilter.setCalibrationProgresses(0, sbFilter.getMax() >> 2, sbFilter.getMax() >> 1, (int) (sbFilter.getMax() * 0.75), sbFilter.getMax());
        // With no current filter the bar is disabled at 0, the same state removeFilter leaves.
        if (!TextUtils.isEmpty(mSelectedFilterPath)) {
            sbFilter.setEnabled(true);
            sbFilter.setProgress(mSelectedFilterValue);
            tvProgress.setEnabled(true);
            changePosition(mSelectedFilterValue);
        } else {
            sbFilter.setEnabled(false);
            sbFilter.setProgress(0);
            tvProgress.setEnabled(false);
            changePosition(0);
        }
        // Every change, by the user or by code, updates mSelectedFilterValue and the label. Only
        // user drags push the value to the clip, because preview and resetNormal pass their value
        // to FilterClipHelper.add themselves.
        sbFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSelectedFilterValue = progress;
                changePosition(progress);
                if (fromUser) {
                    FilterClipHelper.updateFilterValue(mOriginClipId, progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

    }


    /**
     * Adjusted when exactly one of origin and selected is null, or when both exist and differ in
     * group key, path or strength. Both null counts as unchanged. For example, if the origin is
     * path A at 50 and the user drags the same item to 60, keys and paths match but 50 != 60, so
     * the method returns true.
     */
    @Override
    public boolean handleApply(boolean isApplyAllClip, boolean isNeedShowAdjustDialog) {
        // 判断是否进行过调整
        boolean isAdjusted = false;
        if (mOriginFilterResource != null || mSelectedFilterResource != null) {
            if (mOriginFilterResource == null || mSelectedFilterResource == null) {
                isAdjusted = true;
            } else if (!mOriginFilterResource.getGroupOnlyKey().equals(mSelectedFilterResource.getGroupOnlyKey())
                    || !TextUtils.equals(mOriginFilterResource.getPath(), mSelectedFilterResource.getPath())
                    || mOriginFilterValue != mSelectedFilterValue) {
                isAdjusted = true;
            }
        }
        // 应用
        if (TextUtils.isEmpty(mSelectedFilterPath) || mSelectedFilterResource == null) {
            if (isApplyAllClip) {
                FilterClipHelper.removeAll();
            } else {
                FilterClipHelper.remove(mOriginClipId);
            }
        } else {
            if (isApplyAllClip) {
                FilterClipHelper.applyAll(mSelectedFilterResource, mFilterAdapter.getSelectedPosition(), mSelectedFilterValue);
            } else {
                FilterClipHelper.add(mSelectedFilterResource, mFilterAdapter.getSelectedPosition(), mOriginClipId, mSelectedFilterValue);
            }
        }

        return isAdjusted;
    }

    /**
     * Sets the label text and stores progress divided by the bar's max in the label's constraint
     * params; 35 of 70 stores 0.5. sbFilter must already have its max set.
     */
    private void changePosition(int progress) {
        tvProgress.setText(String.valueOf(progress));
        ConstraintLayout.LayoutParams ll = (ConstraintLayout.LayoutParams) tvProgress.getLayoutParams();
        ll.D = progress * 1.0f / sbFilter.getMax();
        tvProgress.setLayoutParams(ll);
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        // Scrolls the list to the first filter of the tapped category.
        selectTab(tab.getPosition());
        if (tab.getPosition() < groupItems.size()) {
            MarketItemHolder item = groupItems.get(tab.getPosition());
        }
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    private String menuTypeToGroupOnlyKey(MarketItemHolder item) {
        String groupKey = item.getMarketBean().getOnlyKey();
        return groupKey;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the current tab again scrolls back to that category's first filter.
        selectTab(tab.getPosition());
    }

    /**
     * Takes the group key of groupItems at the tab position and moves to the first adapter item
     * with that key. The loop starts at 1 to skip the remove entry. Positions at or beyond
     * groupItems.size() do nothing.
     */
    private void selectTab(int selectPos) {
        if (CollectionUtils.isEmpty(groupItems) || selectPos < 0 || selectPos >= groupItems.size()) {
            return;
        }
        String selectedGroupKey = menuTypeToGroupOnlyKey(groupItems.get(selectPos));
        for (int i = 1; i < mFilterAdapter.getItemCount(); i++) {
            MarketDownloadItem item = mFilterAdapter.getItem(i);
            if (selectedGroupKey != null && selectedGroupKey.equals(item.getGroupOnlyKey())) {
                moveToPosition(i);
                return;
            }
        }
    }

    /**
     * Handles three cases against firstItemPosition and lastItemPosition. At or before the first
     * position, the target goes to rvFilterList.i. Inside the range, the target child's left edge
     * goes to rvFilterList.j. Past the last position, it calls i and arms mTargetPosition and
     * mCanScroll for a second call from the scroll listener.
     */
    private void moveToPosition(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvFilterList.getLayoutManager();
        int firstItemPosition = layoutManager.I();
        int lastItemPosition = layoutManager.L();
        String positionInfo = "firstPosition:" + firstItemPosition + "  lastPosition:" + lastItemPosition + "  position:" + position;
        if (position <= firstItemPosition) {
            // 移动到顶部item
            rvFilterList.i(position);
        } else if (position <= lastItemPosition) {
            // position在可见范围内
            int top = rvFilterList.getChildAt(position - firstItemPosition).getLeft();
            rvFilterList.j(top, 0);
        } else {
            // 移动到底部item
            rvFilterList.i(position);
            mTargetPosition = position;
            mCanScroll = true;
        }
    }

    /**
     * The first state change after a deferred move replays moveToPosition. The flag is cleared
     * before the call, so the call can set it again if the target is still past lastItemPosition.
     * Tab highlighting refreshes when scrolling goes idle, and on every scroll step while the user
     * drags.
     */
    public final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (mCanScroll) {
                mCanScroll = false;
                moveToPosition(mTargetPosition);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onFilterListScrolled();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                onFilterListScrolled();
            }
        }
    };

    /**
     * Takes the item halfway between the values from I() and L(); for example, 4 and 10 give 7. It
     * then selects the first tab whose group key equals that item's group key.
     */
    private void onFilterListScrolled() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvFilterList.getLayoutManager();
        int firstItem = layoutManager.I();
        int middleItem = (layoutManager.L() - firstItem) / 2 + firstItem;
        int tabCount = tlFilterCategory.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tlFilterCategory.getTabAt(i);
            if (tab == null || tab.getPosition() >= groupItems.size()) {
                continue;
            }
            String groupKey = groupItems.get(tab.getPosition()).getMarketBean().getOnlyKey();
            if (TextUtils.isEmpty(groupKey)) {
                continue;
            }
            MarketDownloadItem item = mFilterAdapter.getItem(middleItem);
            if (item != null && !TextUtils.isEmpty(item.getGroupOnlyKey()) && TextUtils.equals(groupKey, item.getGroupOnlyKey())) {
                // The tab listener is detached around the selection so that onTabSelected does not
                // call selectTab and scroll the list again.
                tlFilterCategory.removeOnTabSelectedListener(this);
                tlFilterCategory.selectTab(tab);
                tlFilterCategory.addOnTabSelectedListener(this);
                break;
            }
        }
    }

    /**
     * The callback merges holders into groupItems, rebuilds the tabs and the whole item list, then
     * reselects either the stored path or mSelectedBean.
     */
    private void queryResList() {
        MarketFilterJob.enqueueFilterList(new MarketFilterJob.JobCallbackAdapter() {
            @Override
            public void onListLoaded(int source, boolean isOnline, List<MarketItemHolder> holders) {
                // Callbacks that arrive after the view is gone, or with no holders, are dropped.
                if (getView() == null || mFilterAdapter == null || CollectionUtils.isEmpty(holders)) {
                    return;
                }
                // 处理分类
                if (groupItems == null) {
                    groupItems = new ArrayList<>();
                }
                for (MarketItemHolder holder : holders) {
                    // Matching uses MarketItemHolder equality. A known holder keeps its slot and
                    // is replaced only when source is 2.
                    int index = groupItems.indexOf(holder);
                    if (index < 0) {
                        groupItems.add(holder);
                    } else if (source == 2) {
                        groupItems.set(index, holder);
                    }
                }
                // 初始化滤镜分类，添加商店tab
                initFilterCategoryTab();

                // 处理滤镜
                List<MarketDownloadItem> items = new ArrayList<>();
                for (int i = 0; i < groupItems.size(); i++) {
                    MarketItemHolder holder = groupItems.get(i);
                    MarketCommonBean mMarketCommonBean = holder.getMarketBean();
                    // 错误
                    if (mMarketCommonBean == null) {
                        continue;
                    }
                    // 处理滤镜资源
                    BundleGroup bundleGroup = ((BundleGroup) holder.getResourceGroup());
                    List<BundleItem> bundleItems = (bundleGroup) != null ? bundleGroup.getBundleItems() : null;
                    ArrayList<MarketDetailPreviewsBean> filters = mMarketCommonBean.getPreviews();
                    // Without preview beans, items come straight from the group's bundle items and
                    // carry their paths. With previews, each preview yields one item whose path is
                    // the preview URL.
                    if (CollectionUtils.isEmpty(filters)) {
                        if (CollectionUtils.isEmpty(bundleItems)) {
                            continue;
                        }
                        for (BundleItem bundleItem : bundleItems) {
                            MarketDownloadItem item = new MarketDownloadItem(mMarketCommonBean.getOnlyKey(), bundleItem.getKey(),
                                    bundleItem.getId(), mMarketCommonBean.getId(), bundleItem.getTitle(), mMarketCommonBean.getName(),
                                    bundleItem.getItemOnlyKey(), bundleItem.getPath()
                            );
                            item.setBundleItem(bundleItem);
                            items.add(item);
                        }
                    } else {
                        for (int j = 0; j < filters.size(); j++) {
                            MarketDetailPreviewsBean data = filters.get(j);
                            MarketDownloadItem item = new MarketDownloadItem(mMarketCommonBean.getOnlyKey(),
                                    null, null, mMarketCommonBean.getId(), data.getTitle(), mMarketCommonBean.getName(),
                                    null, data.getUrl()
                            );
                            item.setMarketBean(mMarketCommonBean);
                            // A bundle link is only made when the group is a BaseResourceGroup
                            // with bundle items and config item j exists. If several bundle items
                            // match that config's item name, the last match wins.
                            if ((bundleGroup instanceof BaseResourceGroup) && !CollectionUtils.isEmpty(bundleItems)) {
                                BaseResourceGroup gp = (BaseResourceGroup) bundleGroup;
                                List<ResourceConfig.ResourceConfigItem> items4ResCfg = gp.getConfigItems();
                                if (items4ResCfg != null && items4ResCfg.size() > j) {
                                    ResourceConfig.ResourceConfigItem resourceConfigItem = items4ResCfg.get(j);
                                    if (resourceConfigItem != null) {
                                        // 基于资源返回，找到当前对应item
                                        for (BundleItem bundleItem : bundleItems) {
                                            if (TextUtils.equals(bundleItem.getItem(), resourceConfigItem.getItemName())) {
                                                item.setBundleItem(bundleItem);
                                                item.setItemOnlyKey(bundleItem.getItemOnlyKey());
                                            }
                                        }
                                    }
                                }
                            }
                            items.add(item);
                        }
                    }
                }
                // 应用本地路径
                mFilterAdapter.setSelectedPath(mSelectedFilterPath);
                mFilterAdapter.setItems(items);
                // 更新选中
                if (!TextUtils.isEmpty(mSelectedFilterPath)) {
                    for (int i = 0, size = items.size(); i < size; i++) {
                        MarketDownloadItem item = items.get(i);
                        if (item == null) {
                            continue;
                        }
                        if (ResourceHelper.isSameParentDir(item.getPath(), mSelectedFilterPath)) {
                            mOriginFilterResource = item;
                            setSelectedFilterResource(item);
                            mOriginPos = i + 1;
                            setSelectedFilterPosition(mOriginPos);
                            break;
                        }
                    }
                } else {
                    // Without a path, a pending mSelectedBean from updateSelectedBean decides the
                    // selection.
                    updateSelectedTab();
                }
            }
        });
    }


    /**
     * 查询资源包
     */
    private void queryResPackage(final MarketDownloadItem item, final int pos) {
        MarketFilterJob.enqueueResPackage(item.getMarketBean().getPackageId(), new MarketFilterJob.JobCallbackAdapter() {
            @Override
            public void onPackageLoaded(boolean isPackageOk, MarkCloudPackageBean info) {
                // Stale callbacks and empty packages stop here, and the row keeps the progress 0
                // set on click.
                if (getView() == null || info == null || CollectionUtils.isEmpty(info.items)
                        || CollectionUtils.isEmpty(groupItems)) {
                    return;
                }
                List<MarketDownloadItem> items = mFilterAdapter.getItems();
                int dataIndex = 0;
                String groupKey = item.getGroupOnlyKey();
                MarketCommonBean mMarketCommonBean = null;
                for (MarketItemHolder holder : groupItems) {
                    if (TextUtils.equals(holder.getOnlyKey(), groupKey)) {
                        mMarketCommonBean = holder.getMarketBean();
                        break;
                    }
                }
                // Stops without downloading when no holder owns the item's group key.
                if (mMarketCommonBean == null) {
                    return;
                }
                for (int i = 0; i < items.size(); i++) {
                    MarketDownloadItem dataItem = items.get(i);
                    if (!TextUtils.equals(dataItem.getGroupOnlyKey(), groupKey)) {
                        continue;
                    }
                    // For example, if the group has 5 items and the package has 3 entries, the
                    // first three get data, the last two keep their old fields, and dataIndex
                    // still counts all five.
                    if (info.items.size() > dataIndex) {
                        MarkCloudPackageBean.MarkCloudPackageItemBean rItem = info.items.get(dataIndex);
                        dataItem.setItemOnlyKey(rItem.itemOnlyKey);
                        dataItem.setItemId(String.valueOf(rItem.itemId));
                        dataItem.setVersion(rItem.attributes.version);
                        dataItem.setResourceKey(rItem.itemOnlyKey);
                        // 当前分类详情页
                        dataItem.setMarketBean(mMarketCommonBean);
                        // 当前资源包详情页
                        dataItem.setPackageBean(info);
                    }
                    dataIndex++;
                }
                queryResItemDownload(item, pos);
            }
        });
    }

    /**
     * 查询资源下载
     */
    private void queryResItemDownload(final MarketDownloadItem item, final int pos) {
        // Uses the first download entry's URL. Progress is observed with the view lifecycle owner,
        // so updates stop with the view. Each value updates row pos, and a value of 1.0 or more
        // previews that row.
        MarketFilterJob.enqueueDownloadList(item.getResourceKey(), item.getItemId(), new MarketFilterJob.JobCallbackAdapter() {
            @Override
            public void onDownloadListLoaded(boolean isDownloadListOk, MarkCloudDownListBean downListInfo) {
                // 资源下载
                if (getView() == null || downListInfo == null || CollectionUtils.isEmpty(downListInfo.items)) {
                    return;
                }
                item.setDownloadUrl(downListInfo.items.get(0).download_url);
                item.getDownloadProgress().observe(getViewLifecycleOwner(), progress -> {
                    mFilterAdapter.bindProgress(pos, progress);
                    if (progress >= 1.0f) {
                        preview(pos);
                    }
                });
                item.startDownload();
            }
        });
    }

    /**
     * 更新选中的tab
     */
    private void updateSelectedTab() {
        // Does nothing without a pending bean, or when the bean was already shown.
        if (tlFilterCategory == null) {
            return;
        }
        if (mSelectedBean == null || mSelectedBean.isShowId()) {
            return;
        }
        // Posted to the tab layout's queue, so it runs after the current callback returns. Its
        // index i starts at 1 to match adapter positions. The first item whose group key matches,
        // and whose item key or name matches, is previewed if downloaded, then scrolled to and
        // selected.
        tlFilterCategory.post(() -> {
            if (CollectionUtils.isEmpty(mFilterAdapter.getItems())) {
                return;
            }
            if (mSelectedBean == null) {
                return;
            }
            int i = 1;
            for (MarketDownloadItem item : mFilterAdapter.getItems()) {
                if (item == null) {
                    // Null entries still advance i, so the index stays aligned with adapter
                    // positions.
                    i++;
                    continue;
                }
                boolean onlyKeyEquals = !TextUtils.isEmpty(item.getGroupOnlyKey())
                        && item.getGroupOnlyKey().equals(mSelectedBean.getGroupOnlyKey());
                boolean itemOnlyKEyEquals = !TextUtils.isEmpty(item.getItemOnlyKey())
                        && item.getItemOnlyKey().equals(mSelectedBean.getItemOnlyKey());
                boolean itemTitleEquals = !TextUtils.isEmpty(item.getName())
                        && item.getName().equals(mSelectedBean.getItemName());
                if (onlyKeyEquals && (itemOnlyKEyEquals || itemTitleEquals)) {
                    mSelectedBean.setShowId(true);
                    MarketDownloadItem data = mFilterAdapter.getItem(i);
                    if (data != null && data.isDownloaded()) {
                        preview(i);
                    }
                    moveToPosition(i);
                    mFilterAdapter.setSelectedPosition(i);
                    return;
                }
                i++;
            }
        });
    }


    /**
     * 预览资源
     */
    private void preview(int pos) {
        // Skipped while the fragment is hidden or before the list is bound.
        if (!isVisible() || rvFilterList == null) {
            return;
        }
        final MarketDownloadItem item = mFilterAdapter.getItem(pos);
        if (item == null) {
            return;
        }
        setSelectedFilterResource(item);

        // Any newly picked filter starts at strength 50. setProgress also updates
        // mSelectedFilterValue through the bar listener, keeping it in step with the 50 passed to
        // FilterClipHelper.add.
        sbFilter.setProgress(50);
        sbFilter.setEnabled(true);
        tvProgress.setEnabled(true);
        changePosition(50);

        // 滤镜丢给视频
        BottomFilterDialog parent = getParent();
        if (parent != null) {
            parent.showText(item.getName());
        }
        FilterClipHelper.add(item, pos, mOriginClipId, 50);
        mFilterAdapter.setSelectedPath(item.getPath());
        int prevPos = mFilterAdapter.getSelectedPosition();
        if (prevPos >= 0) {
            mFilterAdapter.notifyItemChanged(prevPos);
        }
        mFilterAdapter.notifyItemChanged(pos);
    }

    /**
     * 移除
     */
    public void removeFilter() {
        // Returns early when the adapter has no selected path, so repeated taps on row 0 do
        // nothing.
        if (mFilterAdapter.getSelectedPath() == null) {
            return;
        }

        mFilterAdapter.setSelectedPath((String) null);
        int prevPos = mFilterAdapter.getSelectedPosition();
        mFilterAdapter.notifyItemChanged(prevPos);
        mFilterAdapter.notifyItemChanged(0);

        sbFilter.setProgress(0);
        sbFilter.setEnabled(false);
        tvProgress.setEnabled(false);
        changePosition(0);
        // Clears the clip and all selected fields, so isSelectNoState and handleApply then see no
        // filter.
        FilterClipHelper.remove(mOriginClipId);
        mSelectedFilterPath = null;
        mSelectedFilterValue = 0;
        mSelectedFilterResource = null;
    }

    /**
     * While the compare button is held, the clip's filter is removed on ACTION_DOWN. The current
     * selection and strength are added back on ACTION_UP or ACTION_CANCEL. Nothing happens when
     * there is no selection.
     */
    private void onCompareTouched(MotionEvent event) {
        if (mSelectedFilterResource == null) {
            return;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            FilterClipHelper.remove(mOriginClipId);
        } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            FilterClipHelper.add(mSelectedFilterResource, mFilterAdapter.getSelectedPosition(), mOriginClipId, mSelectedFilterValue);
        }
    }

    //region Public
    public MarketDownloadItem getSelectedFilterResource() {
        return mSelectedFilterResource;
    }

    public void setSelectedFilterPath(String selectedFilterPath) {
        mSelectedFilterPath = selectedFilterPath;
    }

    public String getSelectedFilterPath() {
        return mSelectedFilterPath;
    }

    /**
     * Keeps path and resource in step. The argument must not be null because getPath is called on
     * it.
     */
    public void setSelectedFilterResource(MarketDownloadItem filterResource) {
        mSelectedFilterPath = filterResource.getPath();
        mSelectedFilterResource = filterResource;
    }

    /**
     * Marks the adapter position now. A runnable posted to the list then scrolls to it and selects
     * its tab with the listener detached, so selectTab is not triggered. Position 0, no filter,
     * selects the first tab.
     */
    public void setSelectedFilterPosition(int pos) {
        mFilterAdapter.setSelectedPosition(pos);
        rvFilterList.post(() -> {
            moveToPosition(pos);
            if (pos > 0) {
                tlFilterCategory.removeOnTabSelectedListener(this);
                tlFilterCategory.selectTab(tlFilterCategory.getTabAt(tabIndexOfItem(pos)));
                tlFilterCategory.addOnTabSelectedListener(this);
            } else {
                tlFilterCategory.removeOnTabSelectedListener(this);
                tlFilterCategory.selectTab(tlFilterCategory.getTabAt(0));
                tlFilterCategory.addOnTabSelectedListener(this);
            }
        });
    }


    /**
     * Returns the category tab index of the group owning the adapter item at pos, counting tabs the
     * same way initFilterCategoryTab adds them. Falls back to 0.
     */
    private int tabIndexOfItem(int pos) {
        MarketDownloadItem item = mFilterAdapter.getItem(pos);
        if (item == null || groupItems == null) {
            return 0;
        }
        int tabIndex = 0;
        for (MarketItemHolder holder : groupItems) {
            MarketCommonBean bean = holder.getMarketBean();
            if (bean == null || bean.getName() == null) {
                continue;
            }
            if (TextUtils.equals(bean.getOnlyKey(), item.getGroupOnlyKey())) {
                return tabIndex;
            }
            tabIndex++;
        }
        return 0;
    }

    /**
     * An empty path clears origin and selection and selects row 0, so a later pick counts as
     * adjusted in handleApply. Otherwise the adapter item for the path becomes both origin and
     * selection. A path the adapter does not know changes nothing.
     */
    public void updateSelect(String selectPath) {
        if (TextUtils.isEmpty(selectPath)) {
            mOriginFilterResource = null;
            mSelectedFilterPath = null;
            mSelectedFilterResource = null;
            mFilterAdapter.setSelectedPath((String) null);
            mFilterAdapter.selectItem(0);
            setSelectedFilterPosition(0);
        } else {
            MarketDownloadItem item = mFilterAdapter.findItemByPath(selectPath);
            if (item == null) {
                return;
            }
            mOriginFilterResource = item;
            setSelectedFilterResource(item);
            setSelectedFilterPosition(mFilterAdapter.indexOfPath(selectPath));
        }
    }

    /**
     * 更新选中到item对象
     */
    public void updateSelectedBean(MarketSelectedBean selectedBean) {
        // Clearing the path sends the list callback into its mSelectedBean branch. Before the tab
        // layout is bound, only the fields are set and no reload starts here.
        mSelectedFilterPath = null;
        mSelectedBean = selectedBean;
        if (tlFilterCategory != null) {
            if (groupItems != null) {
                groupItems.clear();
            }
            queryResList();
        }
    }
}
