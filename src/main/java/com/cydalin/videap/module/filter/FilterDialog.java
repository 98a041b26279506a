/*
 * Shows filters in a horizontal RecyclerView grouped under tabs, applies the chosen filter to the
 * current clip, and lets a seek bar change its intensity. onLazyLoad starts a chain: preset assets
 * form the Featured group, then a network category list adds hot placeholders to Featured and one
 * group per other category, and per-category requests fill the placeholders in. mFilterDataList
 * and the adapter are fed the same groups in the same order, so tab indices and adapter positions
 * convert into each other by summing group sizes. Applied filters, apply-to-all and finished
 * seek-bar drags record an UndoInfo, and onUndoRedo reselects the item that matches the clip's
 * stored effect.
 */
package com.cydalin.videap.module.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.sdk.base.BaseFragment;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.timeline.TimelineClip;
import com.cydalin.videap.R;
import com.cydalin.videap.core.data.manager.EditManager;
import com.cydalin.videap.core.asset.AssetsDownloadTask;
import com.cydalin.videap.core.asset.AssetsRequest;
import com.cydalin.videap.core.util.ClipFxUtil;
import com.cydalin.videap.core.util.FilterTypeUtil;
import com.cydalin.videap.core.util.TimelineRefresher;
import com.cydalin.videap.module.common.helper.FilterHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.edit.view.EditActivity;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import download.core.task.DownloadListener;
import download.core.task.DownloadTask;

public class FilterDialog extends BaseFragment<EditActivity> implements View.OnClickListener, UndoManager.UndoListener {
    /**
     * Held by the preset and network load callbacks and by initCartoonFilter while they change
     * mFilterDataList, so group lists are not appended and rebuilt at the same time.
     */
    private final Object mFilterLock = new Object();
    private TabLayout mTabLayout;
    private RecyclerView mRvFilter;
    private ImageView mImgBack;
    private ShowValueSeekBar mAdjustSeekBar;
    private ImageView mImgApplyAll;
    private ImageView mImgCompare;

    private FilterAdapter mAdapter;
    /**
     * Groups in display order; tab i corresponds to mFilterDataList.get(i), and each group's items
     * occupy a run of adapter positions.
     */
    private List<FilterGroup> mFilterDataList;
    private OnFilterListener mOnFilterListener;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Tab and filter names are only read in onDestroy, where they are sent as analytics values.
     */
    private String currentTabName = "Featured";
    private String currentFilterName = ResourceUtils.getString(R.string.bottom_filter_original);
    private boolean isNeedScrollAgain = false;
    /**
     * Target adapter position, kept so the idle scroll callback can call moveToPosition again when
     * the first attempt could not reach it.
     */
    private int mPosition = 0;
    /**
     * Stays true until mAdapter.initSelect() returns false, so each later load retries the initial
     * selection until it succeeds.
     */
    private boolean isNeedInitSelect = true;

    /**
     * Set by a tab click so that onScrolled does not re-pick the tab while that programmatic
     * scroll runs; cleared when the user starts dragging.
     */
    boolean fromTabClick;

    private FilterAdapter.FilterItemListener mFilterItemClickListener = new FilterAdapter.FilterItemListener() {
        @Override
        public void onItemApplied(FilterItem filterItem, float intensity) {
            String fromFilterName = "";
            if (filterItem == null) {
                FilterHelper.removeFilter(EditManager.getInstance().getCurrentClipId());
                // Any type other than 0 hides the seek bar, because Original has no intensity.
                updateSeekBar(8, 0f);
                fromFilterName = ResourceUtils.getString(R.string.bottom_filter_original);
                currentFilterName = fromFilterName;
            } else {
                fromFilterName = "";
            }
            if (filterItem != null && filterItem.isEffect()) {
                FilterHelper.addFilter(EditManager.getInstance().getCurrentClipId(), filterItem, intensity);
                updateSeekBar(0, intensity);
                fromFilterName = filterItem.getName();
                currentFilterName = filterItem.getName();
                currentTabName = filterItem.getTabName();
            }
            // Refresh and undo happen only when one of the two branches above actually changed the
            // clip.
            if (!TextUtils.isEmpty(fromFilterName)) {
                TimelineRefresher.refresh();
                EditManager.getInstance().refresh();
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_filter_clip_mod_add",
                        EditManager.getInstance().getCurrentClipId(),
                        ResourceUtils.getString(R.string.edit_operation_filter, new Object[]{fromFilterName})));
            }
        }

        @Override
        public void onItemDownload(int position, String id, String url) {
            downloadFilter(position, id, url);
        }

        @Override
        public void onIntensityChanged(int mode, float intensity) {
            updateSeekBar(mode, intensity);
        }

        @Override
        public void onItemSelected(int position) {
            // Remembering the position lets the scroll listener retry if the item lies past the
            // visible range.
            mPosition = position;
            moveToPosition(position);
            initScrollToTab(position);
        }
    };


    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fromTabClick = true;
            // The tag is the group index that initTab stored on each tab view.
            int tabIndex = (int) v.getTag();
            TabLayout.Tab tab = mTabLayout.getTabAt(tabIndex);
            // Converts the group index to the adapter position of that group's first item, e.g.
            // sizes [5, 3, 4] and tab 2 give position 8.
            mPosition = getFilterGroupItemPosition(tabIndex);
            setTabLayoutSelect(tab);
            moveToPosition(mPosition);

        }
    };
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged( RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastVisibleItemPosition = mLinearLayoutManager.J();
            int firstVisibleItemPosition = mLinearLayoutManager.H();
            // A user drag hands tab syncing back to onScrolled.
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                fromTabClick = false;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // When moveToPosition could not reach its target in one pass, it retries from
                // mPosition once scrolling stops; otherwise the visible range is checked for
                // placeholders that still need data.
                if (isNeedScrollAgain) {
                    moveToPosition(mPosition);
                } else {
                    loadFilterItem(firstVisibleItemPosition, lastVisibleItemPosition);
                }
            }
        }

        @Override
        public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!fromTabClick) {
                int lastVisibleItemPosition = mLinearLayoutManager.J();
                int firstVisibleItemPosition = mLinearLayoutManager.H();
                // Once the final adapter item is visible, the last tab is chosen; otherwise the
                // tab is the group of firstVisibleItemPosition.
                if (lastVisibleItemPosition >= mAdapter.getItemCount() - 1) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getTabCount() - 1);
                    setTabLayoutSelect(tab);
                } else {
                    TabLayout.Tab tab = mTabLayout.getTabAt(getFilterGroupIndex(firstVisibleItemPosition));
                    setTabLayoutSelect(tab);
                }
            }
        }
    };

    @Override
    protected void initArguments(Bundle arguments) {
    }

    @Override
    protected int initRootView() {
        return R.layout.fragment_filter;
    }

    @Override public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mTabLayout = (TabLayout)findViewById(R.id.filter_tab);
        mRvFilter = (RecyclerView) findViewById(R.id.rv_filter_list);
        mImgBack = (ImageView) findViewById(R.id.iv_back);
        mAdjustSeekBar = (ShowValueSeekBar) findViewById(R.id.sb_adjust);
        mImgApplyAll = (ImageView) findViewById(R.id.iv_apply_all);
        mImgCompare = (ImageView) findViewById(R.id.iv_compare);
        // The list starts empty and is filled by the load callbacks; initTab therefore builds no
        // tabs at this point.
        mFilterDataList = new ArrayList<>();
        initFilterRecyclerView();
        initTab();
    }

    @Override @SuppressLint("ClickableViewAccessibility")
    protected void initListener() {
        mImgBack.setOnClickListener(this);
        mImgApplyAll.setOnClickListener(this);
        // Press-and-hold comparison: the effect is removed on down and re-added on up or cancel
        // with the seek bar's current value, so the preview shows the original while pressed.
        mImgCompare.setOnTouchListener((v, event) -> {
            FilterItem filterItem = mAdapter.getSelectedItem();
            if (filterItem != null && filterItem.isEffect()) {
                // Returning true for the down event is what makes Android deliver the matching up
                // or cancel to this listener.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    FilterHelper.removeFilter(ClipFxUtil.getFx(EditManager.getInstance().getCurrentClipId()), filterItem);
                    TimelineRefresher.refresh();
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    float textProgress = mAdjustSeekBar.getCurrentValueFloat();
                    // The seek bar value is a percentage, so 75 becomes an intensity of 0.75.
                    float textFilterIntensity = textProgress / 100f;
                    FilterHelper.addFilter(EditManager.getInstance().getCurrentClipId(), filterItem, textFilterIntensity);
                    TimelineRefresher.refresh();

                    boolean isOverlayFilter = false;
                    if (EditManager.getInstance().getTrack() != null) {
                        TimelineClip clip = EditManager.getInstance().getTrack().getClip();
                        // clip types 9 and 14 are overlay clips
                        if (clip != null && (clip.getType() == 9 || clip.getType() == 14)) {
                            isOverlayFilter = true;
                        }
                    }

                    if (isOverlayFilter) {
                        TrackEventUtil.track("overlay_data", "overlay_filter_contrast", null, null);
                    }
                }
                // Events are only consumed while an effect is selected; otherwise the touch is
                // left to the view.
                return true;
            }
            return false;
        });
        mAdjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser) {
                FilterItem filterItem = mAdapter.getSelectedItem();
                // Only user drags change the live intensity, so setProgress calls from
                // updateSeekBar do not write back into the clip.
                if (fromUser && filterItem != null && filterItem.isEffect()) {
                    float filterIntensity = progress / 100f;
                    FilterHelper.updateFilterIntensity(EditManager.getInstance().getCurrentClipId(), filterIntensity);
                    TimelineRefresher.refresh();
                }

            }

            @Override
            public void onStartTrackingTouch( SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch( SeekBar seekBar) {
                FilterItem filterItem = mAdapter.getSelectedItem();
                // The intensity is stored in the data source and one undo step is recorded when
                // the drag ends, not for every progress step.
                if (filterItem != null && filterItem.isEffect()) {
                    float textProgress = mAdjustSeekBar.getCurrentValueFloat();
                    float textFilterIntensity = textProgress / 100f;
                    String clipId = EditManager.getInstance().getCurrentClipId();
                    EditManager.getInstance().getDataSource().setVideoClipFxIntensity(clipId, textFilterIntensity);
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_filter_clip_mod_intensity", clipId,
                            ResourceUtils.getString(R.string.edit_operation_filter, new Object[]{filterItem.getName()})));
                }
            }
        });

    }

    public void initSelect() {
        if (mAdapter != null) {
            mAdapter.initSelect();
        }
    }

    @Override
    protected void onLazyLoad() {
        // The listener registered here is removed in onDestroy.
        loadFilterData();
        UndoManager.getInstance().addUndoRedoListener(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        boolean isOverlayFilter = false;
        if (EditManager.getInstance().getTrack() != null) {
            TimelineClip clip = EditManager.getInstance().getTrack().getClip();
            // clip types 9 and 14 are overlay clips
            if (clip != null && (clip.getType() == 9 || clip.getType() == 14)) {
                isOverlayFilter = true;
            }
        }

        // The Preset tab is reported as Featured in the analytics event.
        if (TextUtils.equals("Preset", currentTabName)) {
            currentTabName = "Featured";
        }

        if (isOverlayFilter) {
            TrackEventUtil.track("overlay_data", "overlay_filter_tab", "overlay_filter_tab_name",
                    TextUtils.isEmpty(currentTabName) ? "Featured" : currentTabName);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("clips_filter_tab_name", TextUtils.isEmpty(currentTabName) ? "Featured" : currentTabName);
            map.put("clips_filter_name", currentFilterName);
            TrackEventUtil.track("clip_data", "clips_filter", map);
        }

        // Released after the analytics, which read currentTabName and currentFilterName but not
        // these views.
        if (mFilterDataList != null) {
            mFilterDataList.clear();
            mFilterDataList = null;
        }
        if (mRvFilter != null) {
            mRvFilter.removeOnScrollListener(mOnScrollListener);
            mRvFilter = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        if (mOnFilterListener != null) {
            mOnFilterListener.onDialogClosed(this);
        }
        UndoManager.getInstance().removeUndoRedoListener(this);
    }

    @Override
    public void onUndoRedo(UndoInfo undoInfo, boolean isUndo) {
        // No data source means there is nothing to sync, so the UI is left as is.
        TimelineDataSource dataSource = EditManager.getInstance().getDataSource();
        if ( null == dataSource) {
            return;
        }
        VideoClipFxInfo videoClipFxInfo = dataSource
                .getVideoClipFxById(EditManager.getInstance().getCurrentClipId());
        // No stored effect for the clip means Original, which is position 0 in the first tab, and
        // the seek bar is hidden.
        if (null == videoClipFxInfo) {
            moveToPosition(0);
            mAdapter.setSelectedPosition(0);
            setTabLayoutSelect(mTabLayout.getTabAt(0));
            updateSeekBar(4, 0f);
            return;
        }
        int position = getFilterItemPosition(videoClipFxInfo);
        int selectedIndex = getFilterGroupIndex(position);
        moveToPosition(position);
        mAdapter.setSelectedPosition(position);
        setTabLayoutSelect(mTabLayout.getTabAt(selectedIndex));
        // Position 0 is Original, so the seek bar is hidden there and shown with the stored
        // intensity otherwise.
        updateSeekBar(position != 0 ? 0 : 4, videoClipFxInfo.getFxIntensity());

    }

    @Override
    public void onUndoStackChange(int undoCount, int redoCount) {
    }

    private void initFilterRecyclerView() {
        // Without a context mAdapter stays null, which every load callback checks before touching
        // the list.
        if (getContext() == null) {
            return;
        }
        mAdapter = new FilterAdapter(getContext());
        mAdapter.setFilterItemListener(mFilterItemClickListener);
        // mFilterDataList is still empty here; groups are added later by the load callbacks.
        mAdapter.addGroups(mFilterDataList);
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false);
        mRvFilter.setLayoutManager(mLinearLayoutManager);
        mRvFilter.setAdapter(mAdapter);
        if (mRvFilter.getItemAnimator() != null) {
            mRvFilter.getItemAnimator().a(0L);
        }
        // Drives tab syncing while scrolling and the placeholder checks when scrolling stops;
        // removed in onDestroy.
        mRvFilter.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Scrolls so that the given adapter position ends up at the left edge, choosing a path from
     * how position compares with firstItemPosition and lastItemPosition.
     */
    private void moveToPosition( int position) {
        if (mRvFilter == null || mLinearLayoutManager == null) {
            return;
        }
        int firstItemPosition = mLinearLayoutManager.H();
        int lastItemPosition = mLinearLayoutManager.J();
        // A value of -1 from either call aborts without moving.
        if (firstItemPosition == -1 || lastItemPosition == -1) {
            return;
        }
        isNeedScrollAgain = false;
        // At or before firstItemPosition, the position is passed straight to h.
        if (position <= firstItemPosition) {
            mRvFilter.h(position);
        } else if (position <= lastItemPosition) {
            // Inside the range, the child's left offset is the distance to scroll so that it lands
            // at the start.
            View childView = mRvFilter.getChildAt(position - firstItemPosition);
            int leftPos = childView.getLeft();
            mRvFilter.i(leftPos, 0);
        } else {
            // Past lastItemPosition, one call may not place the item at the left edge, so the idle
            // scroll callback calls this method again with mPosition.
            isNeedScrollAgain = true;
            mRvFilter.h(position);
        }
    }

    /**
     * Builds one custom tab per group in mFilterDataList, tagging each view with its group index,
     * which mTabClickListener reads back; it is called again after each batch of groups is added.
     */
    private void initTab() {
        mTabLayout.d();
        int tabIndex = 0;
        for (FilterGroup filterGroup : mFilterDataList) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.a(R.layout.common_tab_layout);
            TextView titleTv = tab.getCustomView().findViewById(R.id.tv_title);
            titleTv.setText(filterGroup.getName());
            // The Cartoon tab starts in the highlighted text color used by setTabLayoutSelect.
            if (filterGroup.getName().equals("Cartoon")) {
                titleTv.setTextColor(getResources().getColor(R.color.public_color_white));
            } else {
                titleTv.setTextColor(getResources().getColor(R.color.color_5e5d63));
            }
            Log.d("---------DBG","initTab");
            tab.getCustomView().findViewById(R.id.view_indicator).setSelected(false);
            tab.getCustomView().setTag(tabIndex++);
            tab.getCustomView().setOnClickListener(mTabClickListener);
            mTabLayout.a(tab);
        }
    }

    private void loadFilterData() {
        AssetsLoadManager.getInstance().loadPreset(2,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess( int requestCode, String msg, int code,
                                                     List<AssetsItem> body) {
                        synchronized (mFilterLock) {
                            // The preset list becomes a single Featured group that starts with an
                            // Original item.
                            List<FilterGroup> filterGroups = convertPresetItemData(body);
                            if (mAdapter == null || filterGroups == null || filterGroups.isEmpty()) {
                                return;
                            }
                            mFilterDataList.addAll(filterGroups);
                            initTab();
                            mAdapter.addGroups(filterGroups);
                            mAdapter.notifyDataSetChanged();
                            if (isNeedInitSelect) {
                                // Selection is tried as soon as the first items exist and retried
                                // by later loads while it keeps returning true.
                                isNeedInitSelect = mAdapter.initSelect();
                            }
                            FilterItem filterItem = mAdapter.getItem(mAdapter.getSelectedPosition());
                            if (filterItem != null) {
                                currentTabName = filterItem.getTabName();
                                currentFilterName = filterItem.getName();
                            }
                            // Network categories are requested only after presets succeed, so
                            // Featured is already group 0 when hot placeholders are appended to
                            // it.
                            loadNetworkData();
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure( int requestCode, String msg, int code,
                                                     Throwable e) {
                    }
                });
    }

    private void loadNetworkData() {
        AssetsRequest request = new AssetsRequest();
        request.setType(2);
        AssetsLoadManager.getInstance().loadNetwork(2, request,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
                    @Override
                    public void onLoadAssetsSuccess( int requestCode, String msg, int code,
                                                     List<AssetsCategory> body) {
                        synchronized (mFilterLock) {
                            convertResource(body);
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure( int requestCode, String msg, int code,
                                                     Throwable e) {
                    }
                });
    }

    /**
     * The hot category is handled first, so its placeholders join the Featured group before the
     * remaining categories become groups of their own.
     */
    private void convertResource(List<AssetsCategory> assetsCategoryList) {
        if (assetsCategoryList == null || mAdapter == null) {
            return;
        }
        AssetsCategory hotCategory = getGroupFromAssetsCategory("hot", assetsCategoryList);
        if (hotCategory != null) {
            // placeholders for the "hot" category go into the featured group
            for (int i = 0; i < hotCategory.getTotal(); i++) {
                FilterItem filterItem = new FilterItem();
                filterItem.setPreset(false);
                filterItem.setCategoryId(String.valueOf(hotCategory.getSlug()));
                filterItem.setCategoryName("Featured");
                filterItem.setFilterType(FilterTypeUtil.getType(2));
                List<FilterItem> filterItems = new ArrayList<>();
                filterItems.add(filterItem);
                if (mFilterDataList != null && !mFilterDataList.isEmpty()) {
                    mFilterDataList.get(0).addItem(filterItem);
                } else {
                    mFilterDataList = new ArrayList<>();
                    mFilterDataList.add(new FilterGroup("Featured", filterItems));
                }
                if (mAdapter != null) {
                    mAdapter.addItems(filterItems);
                }
            }
            // Loads the real hot items, which the adapter uses to replace the placeholders matched
            // by this category.
            requestFilterData(String.valueOf(hotCategory.getSlug()));
        }
        convertNetworkResource(assetsCategoryList);
    }

    private void convertNetworkResource( List<AssetsCategory> assetsCategoryList) {

        // Builds groups for all non-hot categories with a positive total, from their item lists or
        // as placeholders.
        List<FilterGroup> filterList = convertAssetsCategoryData(assetsCategoryList);
        if (mAdapter != null && filterList != null && !filterList.isEmpty()) {
            mFilterDataList.addAll(filterList);
            initTab();
            mAdapter.addGroups(filterList);
            mAdapter.notifyDataSetChanged();
            FilterItem filterItem = mAdapter.getItem(mAdapter.getSelectedPosition());
            if (filterItem != null) {
                currentTabName = filterItem.getTabName();
                currentFilterName = filterItem.getName();
            }
        }

        // Hot items were already requested in convertResource, so they are skipped here; every
        // other category, including those with a total of zero, gets a request.
        for (AssetsCategory assetsCategory : assetsCategoryList) {
            if (assetsCategory.getName().toLowerCase().equals("hot")) {
                continue;

            }
            requestFilterData(String.valueOf(assetsCategory.getSlug()));
        }
    }

    /**
     * Returns the first category whose lower-cased name equals groupName, so the caller must pass
     * a lower-case name; returns null for an empty list or no match.
     */
    private AssetsCategory getGroupFromAssetsCategory( String groupName,
                                                       List<AssetsCategory> assetsCategoryList) {
        if (assetsCategoryList == null || assetsCategoryList.isEmpty()) {
            return null;
        }
        for (AssetsCategory category : assetsCategoryList) {
            if (category != null && category.getName().toLowerCase().equals(groupName)) { return category; }
        }
        return null;
    }

    /**
     * Fetches one category's items and hands them to the adapter, which matches them by category
     * string; the callback does not take mFilterLock.
     */
    private void requestFilterData( final String category) {
        AssetsRequest request = new AssetsRequest();
        request.setType(2);
        request.setCategory(category);
        AssetsLoadManager.getInstance().loadAssetsByCategory(2, request,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess( int requestCode, String msg, int code,
                                                     List<AssetsItem> body) {
                        if (mAdapter != null) {
                            mAdapter.updateCategoryItems(body, category);
                            if (isNeedInitSelect) {
                                isNeedInitSelect = mAdapter.initSelect();
                            }
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure( int requestCode, String msg, int code,
                                                     Throwable e) {
                    }
                });
    }

    /**
     * Each kept category gets the next color type starting at 3, e.g. the first three kept
     * categories get types 3, 4 and 5; skipped categories do not advance the counter.
     */
    private List<FilterGroup> convertAssetsCategoryData(
            List<AssetsCategory> assetsCategoryList) {
        if (assetsCategoryList == null || assetsCategoryList.isEmpty()) {
            return null;
        }
        List<FilterGroup> filterGroups = new ArrayList<>();
        int colorType = 3;
        for (AssetsCategory category : assetsCategoryList) {
            List<FilterItem> filterItems = new ArrayList<>();
            if (category == null || category.getTotal() <= 0 || category.getName().toLowerCase().equals("hot")) {
                continue;
            }

            // Categories that arrive with items are converted directly; the others get getTotal()
            // placeholders with no filter id, which loadFilterItem later detects to request the
            // real items.
            if (category.getList() != null && !category.getList().isEmpty()) {
                for (int i = 0; i < category.getList().size(); i++) {
                    FilterItem filterItem = new FilterItem();
                    AssetsItem item = category.getList().get(i);
                    filterItem.setVersion(item.getRemoteVersion());
                    filterItem.setRemoteVersion(item.getRemoteVersion());
                    filterItem.setPreset(item.isPreset());
                    filterItem.setCategoryId(item.getCategoryId());
                    filterItem.setCategoryName(item.getCategoryName());
                    filterItem.setType(FilterItem.TYPE_REMOTE);
                    filterItem.setName(item.getName());
                    filterItem.setFilterId(item.getId());
                    filterItem.setLocalPath(item.getLocalPath());
                    filterItem.setCoverUrl(item.getCoverUrl());
                    filterItem.setFilterType(FilterTypeUtil.getType(colorType));
                    filterItems.add(filterItem);
                }
            } else {
                // placeholders until the category's items are loaded
                for (int i = 0; i < category.getTotal(); i++) {
                    FilterItem filterItem = new FilterItem();
                    filterItem.setPreset(false);
                    filterItem.setCategoryId(category.getSlug());
                    filterItem.setCategoryName(category.getName());
                    filterItem.setFilterType(FilterTypeUtil.getType(colorType));
                    filterItems.add(filterItem);
                }

            }
            colorType++;
            FilterGroup filterGroup = new FilterGroup(category.getName(), filterItems);
            filterGroups.add(filterGroup);
        }
        return filterGroups;
    }


    /**
     * Every item is tagged with the first item's category id, and the group is always named
     * Featured, with an Original entry at position 0.
     */
    private List<FilterGroup> convertPresetItemData( List<AssetsItem> assetsInfoList) {
        if (assetsInfoList == null || assetsInfoList.isEmpty()) {
            return null;
        }
        List<FilterItem> filterItems = new ArrayList<>();
        List<FilterGroup> filterGroups = new ArrayList<>();
        String groupName = assetsInfoList.get(0).getCategoryId();
        FilterItem none = new FilterItem();
        none.setOriginal(true);
        none.setName(ResourceUtils.getString(R.string.bottom_filter_original));
        none.setFilterType(FilterTypeUtil.getType(1));
        filterItems.add(none);
        for (AssetsItem item : assetsInfoList) {
            FilterItem filterItem = new FilterItem();
            filterItem.setPreset(true);
            filterItem.setCategoryId(groupName);
            filterItem.setCategoryName(groupName);
            filterItem.setType(FilterItem.TYPE_REMOTE);
            filterItem.setName(item.getName());
            filterItem.setFilterId(item.getId());
            filterItem.setLocalPath(item.getLocalPath());
            filterItem.setCoverUrl(item.getCoverUrl());
            filterItem.setFilterType(FilterTypeUtil.getType(2));
            filterItems.add(filterItem);
        }
        filterGroups.add(new FilterGroup("Featured", filterItems));
        return filterGroups;
    }

    /**
     * Splits the list into runs of equal category id, one group per run; e.g. ids [a, a, b] give
     * groups of two and one items. Only the first run falls back to its id when its name is empty.
     */
    private List<FilterGroup> convertAssetsItemData(
            List<AssetsItem> assetsInfoList) {
        if (assetsInfoList == null || assetsInfoList.isEmpty()) {
            return null;
        }
        List<FilterItem> filterItems = new ArrayList<>();
        List<FilterGroup> filterGroups = new ArrayList<>();
        String categoryId = assetsInfoList.get(0).getCategoryId();
        String categoryName = assetsInfoList.get(0).getCategoryName();
        categoryName = TextUtils.isEmpty(categoryName) ? categoryId : categoryName;
        for (AssetsItem item : assetsInfoList) {
            if (!item.getCategoryId().equals(categoryId)) {
                filterGroups.add(new FilterGroup(categoryName, filterItems));
                categoryId = item.getCategoryId();
                categoryName = item.getCategoryName();
                filterItems = new ArrayList<>();
            }

            FilterItem filterItem = new FilterItem();
            filterItem.setPreset(true);

            filterItem.setCategoryId(categoryId);
            filterItem.setCategoryName(categoryName);
            filterItem.setType(FilterItem.TYPE_REMOTE);
            filterItem.setName(item.getName());
            filterItem.setFilterId(item.getId());
            filterItem.setLocalPath(item.getLocalPath());
            filterItem.setCoverUrl(item.getCoverUrl());
            filterItem.setFilterType(FilterTypeUtil.getType(0));
            filterItems.add(filterItem);
        }
        filterGroups.add(new FilterGroup(categoryName, filterItems));
        return filterGroups;
    }

    /**
     * Every callback updates the adapter item at the position captured when the download started
     * and redraws only that row; the numbers passed to setDownloadState are kept as given.
     */
    private void downloadFilter(final int position, String id, String url) {
        AssetsDownloadTask task = new AssetsDownloadTask(2, id, url, new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                if (mAdapter != null) {
                    FilterItem downloadItem = mAdapter.getItem(position);
                    downloadItem.setDownloadState(2);
                    mAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem result) {
                if (mAdapter != null) {
                    FilterItem downloadItem = mAdapter.getItem(position);
                    // The result supplies the id and local path that make the item usable as a
                    // filter.
                    downloadItem.setFilterId(result.getId());
                    downloadItem.setDownloadState(8);
                    downloadItem.setProgress(100);
                    downloadItem.setLocalPath(result.getLocalPath());
                    mAdapter.notifyItemChanged( position);
                }
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable t) {
                if (mAdapter != null) {
                    FilterItem downloadItem = mAdapter.getItem(position);
                    downloadItem.setDownloadState(1);
                    downloadItem.setProgress(0);
                    mAdapter.notifyItemChanged( position);
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (mAdapter != null) {
                    FilterItem downloadItem = mAdapter.getItem(position);
                    downloadItem.setDownloadState(1);
                    downloadItem.setProgress(0);
                    mAdapter.notifyItemChanged( position);
                }
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                if (mAdapter != null) {
                    FilterItem downloadItem = mAdapter.getItem(position);
                    downloadItem.setDownloadState(2);
                    downloadItem.setProgress(progress);
                    mAdapter.notifyItemChanged( position);
                }
            }
        });
        AssetsLoadManager.getInstance().download(2, task);
    }

    /**
     * Selects the tab of the group that contains the given adapter position.
     */
    private void initScrollToTab( int position) {
        TabLayout.Tab tab = mTabLayout.getTabAt(getFilterGroupIndex(position));
        setTabLayoutSelect(tab);
    }

    /**
     * Sums the sizes of all groups before groupIndex, giving the adapter position of that group's
     * first item; null groups add nothing.
     */
    private int getFilterGroupItemPosition( int groupIndex) {
        if (groupIndex == 0) {
            return 0;
        }
        int position = 0;
        for (int i = 0; i < groupIndex; i++) {
            FilterGroup filterGroup = mFilterDataList.get(i);
            if (filterGroup != null) {
                position += filterGroup.getSize();
            }
        }
        return position;
    }

    /**
     * Converts a 0-based adapter position to the index of its group. E.g. sizes [5, 3, 4] and
     * position 6: position becomes 7, running totals 5 then 8, so index 1. A position past the
     * total returns 0.
     */
    private int getFilterGroupIndex( int position) {
        if (mFilterDataList == null || mFilterDataList.isEmpty()) {
            return 0;
        }
        int groupIndex = 0;
        int itemCount = 0;
        position++;
        for (FilterGroup group : mFilterDataList) {
            itemCount = itemCount + group.getSize();
            if (position <= itemCount) {
                groupIndex = mFilterDataList.indexOf(group);
                break;
            }
        }
        return groupIndex;
    }

    /**
     * Highlights the given tab and resets the others.
     */
    private void setTabLayoutSelect( TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }
        Log.d("-----------DBG","setTabLayoutSelect");
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabLayout = mTabLayout.getTabAt(i);
            if (tabLayout.equals(tab)) {
                ((TextView) tabLayout.getCustomView().findViewById(R.id.tv_title))
                        .setTextColor(getResources().getColor(R.color.public_color_white));
                tabLayout.getCustomView().findViewById(R.id.view_indicator).setSelected(true);
                mTabLayout.c(tab);
            } else {
                ((TextView) tabLayout.getCustomView().findViewById(R.id.tv_title))
                        .setTextColor(getResources().getColor(R.color.color_5e5d63));
                tabLayout.getCustomView().findViewById(R.id.view_indicator).setSelected(false);
            }
        }
    }

    /**
     * Cartoon effects map to fixed positions 1 to 3 in the order initCartoonFilter adds them after
     * Original: grayscale with stroke-only, neither flag, grayscale only. Stroke-only without
     * grayscale gives 0; other effects are looked up by package id.
     */
    private int getFilterItemPosition(VideoClipFxInfo videoClipFxInfo) {
        if (videoClipFxInfo.isCartoon()) {
            if (videoClipFxInfo.isGrayScale() && videoClipFxInfo.isStrokeOnly()) {
                return 1;
            } else if (!videoClipFxInfo.isStrokeOnly() && !videoClipFxInfo.isGrayScale()) {
                return 2;
            } else if (!videoClipFxInfo.isStrokeOnly() && videoClipFxInfo.isGrayScale()) {
                return 3;
            }
            return 0;
        }
       return mAdapter.getPositionByPackageId(videoClipFxInfo.getFxPackageId());
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (listener != null) {
                    ((EditActivity) listener).hideBottomDialog();
                }
                break;
            case R.id.iv_apply_all:
                FilterItem filterItem = mAdapter.getSelectedItem();
                if (filterItem != null) {
                    // Original removes the filter from every clip; any other item is added to
                    // every clip at the seek bar's intensity.
                    if (filterItem.isOriginal()) {
                        FilterHelper.removeFilterFromAll();
                    } else {
                        float intensity = mAdjustSeekBar.getCurrentValueFloat() / 100f;
                        filterItem.setIntensity(intensity);
                        FilterHelper.addFilterToAll(filterItem);
                    }

                    if (mOnFilterListener != null) {
                        mOnFilterListener.onFilterApplied();
                    }

                    TimelineRefresher.refresh();
                    EditManager.getInstance().refresh();
                    // A null clip id is recorded because the change covers all clips.
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_filter_clip_mod_apply_all", null,
                            ResourceUtils.getString(R.string.edit_operation_filter,
                                    new Object[]{ResourceUtils.getString(R.string.apply_to_all)})));

                    boolean isOverlayFilter = false;
                    if (EditManager.getInstance().getTrack() != null) {
                        TimelineClip clip = EditManager.getInstance().getTrack().getClip();
                        // clip types 9 and 14 are overlay clips
                        if (clip != null && (clip.getType() == 9 || clip.getType() == 14)) {
                            isOverlayFilter = true;
                        }
                    }

                    if (isOverlayFilter) {
                        TrackEventUtil.track("overlay_data", "overlay_filter_apply_all", null, null);
                    }
                }
                break;
        }
    }
    /**
     * Type 0 shows the bar with intensity scaled to percent, e.g. 0.6 gives progress 60; any other
     * type hides it.
     */
    private void updateSeekBar( int type, float intensity) {
        if (type == 0) {
            mAdjustSeekBar.setVisibility(View.VISIBLE);
            mAdjustSeekBar.setProgress((int) (intensity * 100f));
        } else {
            mAdjustSeekBar.setVisibility(View.GONE);
        }
    }

    public void setOnFilterListener( OnFilterListener listener) {
        mOnFilterListener = listener;
    }

    /**
     * Called when scrolling stops: if the first visible item is a placeholder, meaning no filter
     * id and not Original, its category is requested, and the last visible item's category is
     * requested too when it differs.
     */
    private void loadFilterItem( int firstItemPosition, int lastItemPosition) {
        FilterItem first = mAdapter.getItem(firstItemPosition);
        FilterItem last = mAdapter.getItem(lastItemPosition);
        if (first == null || last == null) {
            return;
        }

        if (!first.isOriginal() && TextUtils.isEmpty(first.getFilterId())) {
            requestFilterData(first.getCategoryId());
        }
        if ( TextUtils.isEmpty(last.getFilterId()) && !(last.getCategoryId().equals(first.getCategoryId()))) {
            requestFilterData(last.getCategoryId());
        }
    }

    /**
     * Builds a single Cartoon group of Original plus three built-in effects whose stroke-only and
     * grayscale flags are what getFilterItemPosition maps back to positions 1 to 3.
     */
    private void initCartoonFilter() {
        synchronized (mFilterLock) {
            List<FilterItem> filterItemList = new ArrayList<>();
            FilterItem none = new FilterItem();
            none.setOriginal(true);
            none.setName(getResources().getString(R.string.bottom_filter_original));
            none.setFilterType(FilterTypeUtil.getType(1));
            filterItemList.add(none);

            FilterItem cartoon1 = new FilterItem();
            cartoon1.setCartoon(true);
            // Each built-in name is chosen by isZh, with an English name otherwise.
            if (isZh(getContext())) {
                cartoon1.setName("水墨");
            } else {
                cartoon1.setName("Ink painting");
            }
            cartoon1.setPreset(true);
            cartoon1.setCoverResId(R.mipmap.filter_ink);
            cartoon1.setType(FilterItem.TYPE_CARTOON);
            cartoon1.setStrokeOnly(true);
            cartoon1.setGrayScale(true);
            cartoon1.setDownloaded(true);
            cartoon1.setFilterType(FilterTypeUtil.getType(1));
            cartoon1.setCategoryName("Cartoon");
            filterItemList.add(cartoon1);

            FilterItem cartoon2 = new FilterItem();
            cartoon2.setCartoon(true);
            if (isZh(getContext())) {
                cartoon2.setName("漫画书");
            } else {
                cartoon2.setName("The comic book");
            }
            cartoon2.setPreset(true);
            cartoon2.setCoverResId(R.mipmap.filter_comic);
            cartoon2.setType(FilterItem.TYPE_CARTOON);
            cartoon2.setStrokeOnly(false);
            cartoon2.setGrayScale(false);
            cartoon2.setDownloaded(true);
            cartoon2.setFilterType(FilterTypeUtil.getType(1));
            cartoon2.setCategoryName("Cartoon");
            filterItemList.add(cartoon2);

            FilterItem cartoon3 = new FilterItem();
            cartoon3.setCartoon(true);
            if (isZh(getContext())) {
                cartoon3.setName("单色");
            } else {
                cartoon3.setName("Single");
            }
            cartoon3.setPreset(true);
            cartoon3.setCoverResId(R.mipmap.filter_single);
            cartoon3.setType(FilterItem.TYPE_CARTOON);
            cartoon3.setStrokeOnly(false);
            cartoon3.setGrayScale(true);
            cartoon3.setDownloaded(true);
            cartoon3.setFilterType(FilterTypeUtil.getType(1));
            cartoon3.setCategoryName("Cartoon");
            filterItemList.add(cartoon3);
            mFilterDataList = new ArrayList<>();
            mFilterDataList.add(new FilterGroup("Cartoon", filterItemList));
        }

    }

    /**
     * True when the configured locale's language code ends with "zh"; false with no context.
     */
    private boolean isZh(Context context) {
        if (context == null) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.endsWith("zh");
    }

    /**
     * onFilterApplied fires after apply-to-all, and onDialogClosed fires from onDestroy with this
     * fragment.
     */
    public interface OnFilterListener {
        void onFilterApplied();

        void onDialogClosed(Object dialog);
    }

    public void release() {
    }

}
