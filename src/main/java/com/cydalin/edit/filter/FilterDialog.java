/*
 * Shows the filters for the clip being edited as a horizontal list split into tabbed groups,
 * applies the chosen filter at an adjustable intensity, and records each change on the undo stack.
 * onLazyLoad starts a chain of loads: the preset items first, then the network categories once
 * presets arrive, then the items of each category as the list scrolls. Each step appends groups to
 * mFilterDataList under mFilterLock and rebuilds the tabs. The list and the tab strip follow each
 * other both ways: scrolling highlights the tab of the first visible item, and a tab click scrolls
 * to that group's first item. Item taps, the compare button, the intensity bar and apply-all go
 * through FilterHelper, TimelineRefresher and EditManager.commitChanges, and undo or redo moves
 * the selection back to whatever filter the clip then holds.
 */
package com.cydalin.edit.filter;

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
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.view.EditActivity;
import com.cydalin.lib_common.base.BaseFragment;
import com.cydalin.lib_common.module.common.helper.FilterHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.view.ShowValueSeekBar;

import app.download.DownloadListener;
import app.download.DownloadTask;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ResourceUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.filter.FilterInfo;
import app.editor.module.edit.data.manager.EditManager;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.core.edit.engine.assets.AssetsQuery;
import app.editor.module.edit.helper.CanvasClipUpdater;
import app.core.editor.filter.FilterKind;
import app.core.ui.filter.FilterAdapter;
import app.core.ui.filter.FilterGroup;
import com.app.edit.track.EditTrackUtils;
import com.cydalin.timeline.TimelineClip;
import app.core.track.EventTracker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FilterDialog extends BaseFragment<EditActivity> implements View.OnClickListener, UndoManager.UndoListener {

    /**
     * Last tab the user saw or picked; it is reported to analytics in onDestroy, where "Preset" or
     * an empty value is reported as "Featured".
     */
    public String currentTabName = "Featured";

    /**
     * Name of the last applied filter, reported alongside the tab name when the fragment is
     * destroyed.
     */
    public String currentFilterName = ResourceUtils.getString(R.string.bottom_filter_original);
    public OnFilterListener mOnFilterListener;
    public FilterAdapter mAdapter;
    public RecyclerView mRvFilter;
    public ImageView mImgBack;

    public ShowValueSeekBar mAdjustSeekBar;
    public ImageView mImgApplyAll;
    public ImageView mImgCompare;
    public List<FilterGroup> mFilterDataList;
    /**
     * Held by the load callbacks and the cartoon builder while they change mFilterDataList, so two
     * loads that finish together do not interleave their appends.
     */
    public final Object mFilterLock = new Object();
    public TabLayout mTabLayout;
    public LinearLayoutManager mLinearLayoutManager;

    /**
     * Set by moveToPosition when the target was beyond the visible range; the scroll listener then
     * runs moveToPosition again when scrolling stops, to align the target to the start.
     */
    public boolean isNeedScrollAgain = false;
    /**
     * Adapter position that the last tab click or item position change asked the list to scroll
     * to.
     */
    public int mPosition = 0;

    public EditTrackUtils editTrackUtils;

    /**
     * Holds the result of the last mAdapter.initSelection call, so later category loads keep
     * retrying the initial selection only while it is still true.
     */
    public boolean isNeedInitSelect = true;

    /**
     * Set by a tab click and cleared when the user starts dragging; while it is set, onScrolled
     * leaves the tab highlight alone so a programmatic scroll does not move the highlight off the
     * clicked tab.
     */
    public boolean fromTabClick;

    /**
     * Receives item events from FilterAdapter: selection, download request, position change and
     * intensity change.
     */
    public FilterAdapter.FilterItemClickListener mFilterItemClickListener = new FilterAdapter.FilterItemClickListener() {
        @Override
        public void onItemSelected(FilterInfo itemInfo, float intensity) {
            // opDesc stays empty when the item is neither null nor available, so nothing is
            // committed or pushed to the undo stack in that case.
            String opDesc = "";
            // A null item stands for the original entry: the clip's filter is removed and the
            // intensity bar is hidden, since any non-zero first argument hides it.
            if (itemInfo == null) {
                FilterHelper.removeFilter(EditManager.getInstance().getCurrentClipId());
                updateSeekBar(8, 0);
                opDesc = ResourceUtils.getString(R.string.bottom_filter_original);
                currentFilterName = opDesc;
                editTrackUtils.trackFilterSelect("\u6ee4\u955c", currentFilterName, mAdapter.getCurrentPosition() + "", "Featured");
            }
            // Only an available item is applied; the "use" event is reported only when addFilter
            // returns true.
            if (itemInfo != null && itemInfo.isAvailable()) {
                editTrackUtils.trackFilterSelect("\u6ee4\u955c", itemInfo.getName(), mAdapter.getCurrentPosition() + "", itemInfo.getTabName());
                if (FilterHelper.addFilter(EditManager.getInstance().getCurrentClipId(), itemInfo, intensity)) {
                    editTrackUtils.trackFilterUse(itemInfo.getName());
                }
                updateSeekBar(0, intensity);
                opDesc = itemInfo.getName();
                currentFilterName = itemInfo.getName();

                currentTabName = itemInfo.getTabName();
            }
            // Refresh, commit and the undo entry happen only after one of the two branches above
            // has set a description, so the undo label names the applied filter or the original
            // entry.
            if (!TextUtils.isEmpty(opDesc)) {
                TimelineRefresher.refresh();
                EditManager.getInstance().commitChanges();
                UndoManager.getInstance().addUndoInfo(new UndoInfo(
                        "opt_filter_clip_mod_add",
                        EditManager.getInstance().getCurrentClipId(),
                        ResourceUtils.getFormattedString(R.string.edit_operation_filter, opDesc)));
            }
        }

        @Override
        public void onItemDownload(int pos, String id, String category) {
            downloadFilter(pos, id, category);
        }

        @Override
        public void onItemPositionChanged(int pos) {
            // Stores the target before scrolling so that a deferred realignment after the scroll
            // ends uses the same position.
            mPosition = pos;
            moveToPosition(mPosition);

            // Moves the tab highlight to the group that contains the new position.
            initScrollToTab(pos);
        }

        @Override
        public void onItemIntensityChanged(int pos, float intensity) {
            updateSeekBar(pos, intensity);
        }
    };

    /**
     * Downloads one filter asset and mirrors its progress on the adapter item at the captured
     * position. Each callback looks the item up again and checks mAdapter, so callbacks that
     * arrive after onDestroy has cleared the adapter are ignored.
     */
    private void downloadFilter(final int position, String id, String category) {
        AssetsDownloadRequest request = new AssetsDownloadRequest(AssetsType.ASSET_FILTER, id, category, new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                if (mAdapter != null) {
                    FilterInfo filterInfo = mAdapter.getItem(position);
                    filterInfo.setProgress(2);
                    mAdapter.refreshItem(position);
                }
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                if (mAdapter != null) {
                    FilterInfo filterInfo = mAdapter.getItem(position);
                    filterInfo.setProgress(2);
                    filterInfo.setDownloadProgress(progress);
                    mAdapter.refreshItem(position);
                }
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable e) {
                if (mAdapter != null) {
                    FilterInfo filterInfo = mAdapter.getItem(position);
                    // Error and cancel both reset the item to the same state with zero progress.
                    filterInfo.setProgress(1);
                    filterInfo.setDownloadProgress(0);
                    mAdapter.refreshItem(position);
                }
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem item) {
                if (mAdapter != null) {
                    FilterInfo filterInfo = mAdapter.getItem(position);
                    // Copies the id and local paths of the downloaded asset onto the list item, so
                    // that later selection and the loadFilterItem check (which looks at the local
                    // path) see it as present.
                    filterInfo.setId(item.getId());
                    filterInfo.setProgress(8);
                    filterInfo.setDownloadProgress(100);
                    filterInfo.setLocalPath(item.getLocalPath());
                    filterInfo.setLocalCoverPath(item.getLocalCoverPath());
                    mAdapter.refreshItem(position);

                    // The clip's current intensity is read before reapplying, so a redownloaded
                    // filter keeps its strength; with no filter info on the clip the value 1.0 is
                    // used.
                    VideoClipFxInfo clipFxInfo = EditManager.getInstance().getDataSource().getVideoClipFxById(EditManager.getInstance().getCurrentClipId());
                    if (mAdapter.getCurrentPosition() == position) {
                        // Apply the downloaded filter only if it is still the selected item
                        if (getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                            mFilterItemClickListener.onItemSelected(filterInfo, clipFxInfo != null ? clipFxInfo.getFxIntensity() : 1.0f);
                            mAdapter.setSelectedPosition(position);
                        }
                    }

                    editTrackUtils.trackFilterDownload("\u6ee4\u955c", filterInfo.getName(), mAdapter.getCurrentPosition() + "", filterInfo.getTabName());
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (mAdapter != null) {
                    FilterInfo filterInfo = mAdapter.getItem(position);
                    filterInfo.setProgress(1);
                    filterInfo.setDownloadProgress(0);
                    mAdapter.refreshItem(position);
                }
            }
        });

        // The request carries the listener above; the manager drives its callbacks.
        AssetsLoadManager.getInstance().download(AssetsType.ASSET_FILTER, request);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener() {
        mImgBack.setOnClickListener(this);
        mImgApplyAll.setOnClickListener(this);
        // Press-and-hold compare: on press the selected filter is removed from the clip so the
        // preview shows the unfiltered frame, and on release or cancel it is applied again at the
        // bar's current value.
        mImgCompare.setOnTouchListener((v, event) -> {
            FilterInfo info = mAdapter.getSelectedItem();
            // Returning false when there is no usable selection leaves the gesture unconsumed, so
            // no release step runs later.
            if (info == null || !info.isAvailable()) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                FilterHelper.removeFilter(
                        CanvasClipUpdater.getClip(
                                EditManager.getInstance().getCurrentClipId()), info);
                TimelineRefresher.refresh();
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // The bar works in 0 to 100, and the filter takes 0 to 1; for example 65 becomes
                // 0.65.
                float intensity = mAdjustSeekBar.getCurrentValueFloat() / 100f;
                if (FilterHelper.addFilter(EditManager.getInstance().getCurrentClipId(), info, intensity)) {
                    editTrackUtils.trackFilterUse(info.getName());
                }
                TimelineRefresher.refresh();

                // Clip types 9 and 14 are reported as overlay clips
                boolean isOverlay = isOverlaySelected();
                if (isOverlay) {
                    EventTracker.track("overlay_data", "overlay_filter_contrast", null, null);
                }
            }

            // Consuming the press is what makes the later ACTION_UP or ACTION_CANCEL arrive here,
            // so the filter is always put back after a press.
            return true;
        });

        mAdjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                FilterInfo info = mAdapter.getSelectedItem();
                // Programmatic changes from updateSeekBar pass fromUser false and are ignored, so
                // showing a saved value does not write it back to the clip.
                if (!fromUser || info == null || !info.isAvailable()) {
                    return;
                }
                float intensity = progress / 100f;
                // During a drag only the live filter is updated; the value is stored in the data
                // source and an undo entry is made once, in onStopTrackingTouch.
                FilterHelper.updateFilterIntensity(EditManager.getInstance()
                        .getCurrentClipId(), intensity);
                TimelineRefresher.refresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                FilterInfo info = mAdapter.getSelectedItem();
                if (info != null && info.isAvailable()) {
                    // The intensity is stored in the timeline data source and recorded as one undo
                    // step per drag, whatever the number of progress events.
                    float intensity = mAdjustSeekBar.getCurrentValueFloat() / 100f;
                    String currentId = EditManager.getInstance().getCurrentClipId();
                    EditManager.getInstance().getDataSource().setVideoClipFxIntensity(currentId, intensity);
                    UndoManager.getInstance().addUndoInfo(new UndoInfo(
                            "opt_filter_clip_mod_intensity",
                            currentId,
                            ResourceUtils.getFormattedString(R.string.edit_operation_filter, info.getName())));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_filter;
    }

    /**
     * Asks the adapter to pick its initial selection, when the list has been built.
     */
    public void initSelect() {
        if (mAdapter != null) {
            mAdapter.initSelection();
        }
    }

    @Override
    public void initView() {
        mTabLayout = findViewById(R.id.filter_tab);
        mRvFilter = findViewById(R.id.rv_filter_list);
        mImgBack = findViewById(R.id.iv_back);
        mAdjustSeekBar = findViewById(R.id.sb_adjust);
        mImgApplyAll = findViewById(R.id.iv_apply_all);
        mImgCompare = findViewById(R.id.iv_compare);
        mFilterDataList = new ArrayList<>();
        editTrackUtils = new EditTrackUtils(this);
        trackFilterSourceExposureEvent();
        initFilterRecyclerView();
        initTab();
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initFilterRecyclerView() {
        // Without a context no adapter is made, so later code that checks mAdapter for null skips
        // its work.
        if (getContext() == null) {
            return;
        }
        mAdapter = new FilterAdapter(getContext());
        mAdapter.setFilterItemListener(mFilterItemClickListener);
        mAdapter.setGroups(mFilterDataList);
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvFilter.setLayoutManager(mLinearLayoutManager);
        mRvFilter.setAdapter(mAdapter);
        // A zero change duration stops the item fade that would otherwise run on each progress
        // refresh during a download.
        if (mRvFilter.getItemAnimator() != null) {
            mRvFilter.getItemAnimator().setChangeDuration(0L);
        }
        mRvFilter.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Loads the preset filters and, only when they come back non-empty, starts the network
     * category load, so network groups are always appended after the "Featured" group.
     */
    private void loadFilterData() {
        AssetsLoadManager.getInstance().loadPreset(2, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int status,
                                            String message, int page, List<AssetsItem> data) {
                synchronized (mFilterLock) {
                    List<FilterGroup> filterGroups = convertPresetItemData(data);
                    if (mAdapter != null && filterGroups != null && !filterGroups.isEmpty()) {
                        // The full list gains the new groups for the tab strip, while the adapter
                        // is given only the new groups through setGroups.
                        mFilterDataList.addAll(filterGroups);
                        initTab();
                        mAdapter.setGroups(filterGroups);
                        mAdapter.refresh();
                        if (isNeedInitSelect) {
                            isNeedInitSelect = mAdapter.initSelection();
                        }
                        // Syncs the analytics names with whatever the adapter selected, so
                        // onDestroy reports it even if the user makes no choice.
                        FilterInfo selectedItem = mAdapter.getItem(mAdapter.getSelectedPosition());
                        if (selectedItem != null) {
                            currentTabName = selectedItem.getTabName();
                            currentFilterName = selectedItem.getName();
                        }
                        loadNetworkData();
                    }
                }
            }

            @Override
            public void onLoadAssetsFailure(int status,
                                            String message, int page, Throwable error) {

            }
        });

    }

    /**
     * Fetches the filter categories from the network; the result is converted under the same lock
     * as the preset load.
     */
    private void loadNetworkData() {
        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setType(AssetsType.ASSET_FILTER);
        AssetsLoadManager.getInstance().loadNetwork(AssetsType.ASSET_FILTER,
                assetsQuery, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
                    @Override
                    public void onLoadAssetsSuccess(int status, String message, int page, List<AssetsCategory> data) {
                        synchronized (mFilterLock) {
                            convertResource(data);
                        }
                    }
                    @Override
                    public void onLoadAssetsFailure(int status, String message, int page, Throwable error) {

                    }
                });
    }

    /**
     * Called when scrolling stops: for the first and last visible items that have no local file,
     * it requests the items of their category. The two requests are merged when both items share a
     * category.
     */
    private void loadFilterItem(int firstPosition, int lastPosition) {
        FilterInfo firstItem = mAdapter.getItem(firstPosition);
        FilterInfo lastItem = mAdapter.getItem(lastPosition);
        if (firstItem == null || lastItem == null) {
            return;
        }

        // An apply-all entry at the first position is not loaded.
        if (!firstItem.isApplyAll()) {
            if (TextUtils.isEmpty(firstItem.getLocalPath())) {
                requestFilterData(firstItem.getCategorySlug());
            }
        }
        if (TextUtils.isEmpty(lastItem.getLocalPath())) {
            if (!lastItem.getCategorySlug().equals(firstItem.getCategorySlug()))
                requestFilterData(lastItem.getCategorySlug());
        }
    }


    /**
     * Builds a single "Cartoon" group of four fixed entries: the original entry first, then three
     * cartoon styles. Their order matches the fixed positions 1 to 3 returned by
     * getFilterItemPosition.
     */
    private void initCartoonFilter() {
        synchronized (mFilterLock) {
            List<FilterInfo> list = new ArrayList<>();
            FilterInfo item = new FilterInfo();
            item.setOriginal(true);
            item.setPreset(true);
            item.setName(getResources().getString(R.string.bottom_filter_original));
            item.setKind(FilterKind.of(1));
            list.add(item);
            item = new FilterInfo();
            item.setCartoon(true);
            // Entry names follow the device language, using the isZh check.
            if (isZh(getContext())) {
                item.setName("\u6c34\u58a8");
            } else {
                item.setName("Ink painting");
            }

            item.setPreset(true);
            item.setCoverRes(R.mipmap.filter_ink);
            item.setCoverUrl(FilterInfo.SOURCE_CARTOON);
            item.setAdjustable(true);
            item.setSelectable(true);
            item.setHidden(true);
            item.setKind(FilterKind.of(1));
            item.setCategoryName("Cartoon");
            list.add(item);
            item = new FilterInfo();
            item.setCartoon(true);
            if (isZh(getContext())) {
                item.setName("\u6f2b\u753b\u4e66");
            } else {
                item.setName("The comic book");
            }

            item.setPreset(true);
            item.setCoverRes(R.mipmap.filter_comic);
            item.setCoverUrl(FilterInfo.SOURCE_CARTOON);
            // Of the three cartoon styles, only the first is both adjustable and selectable; the
            // second is neither, and the third is selectable but not adjustable.
            item.setAdjustable(false);
            item.setSelectable(false);
            item.setHidden(true);
            item.setKind(FilterKind.of(1));
            item.setCategoryName("Cartoon");
            list.add(item);
            item = new FilterInfo();
            item.setCartoon(true);
            if (isZh(getContext())) {
                item.setName("\u5355\u8272");
            } else {
                item.setName("Single");
            }

            item.setPreset(true);
            item.setCoverRes(R.mipmap.filter_single);
            item.setCoverUrl(FilterInfo.SOURCE_CARTOON);
            item.setAdjustable(false);
            item.setSelectable(true);
            item.setHidden(true);
            item.setKind(FilterKind.of(1));
            item.setCategoryName("Cartoon");
            list.add(item);
            // Replaces any existing group list rather than appending to it.
            mFilterDataList = new ArrayList<>();
            mFilterDataList.add(new FilterGroup("Cartoon", list));
        }
    }

    /**
     * Requests the items of one category and lets the adapter fill the matching entries. It is
     * used for placeholders and for entries not yet on disk; initial selection is retried while
     * isNeedInitSelect is true.
     */
    private void requestFilterData(String categorySlug) {
        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setType(AssetsType.ASSET_FILTER);
        assetsQuery.setCategorySlug(categorySlug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(AssetsType.ASSET_FILTER,
                assetsQuery, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess(int status, String message,
                                                    int page, List<AssetsItem> data) {
                        if (mAdapter != null) {
                            mAdapter.updateCategory(data, categorySlug);
                            if (isNeedInitSelect) {
                                isNeedInitSelect = mAdapter.initSelection();
                            }
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int status, String message,
                                                    int page, Throwable error) {
                    }
                });
    }

    /**
     * Turns the preset assets into one "Featured" group: an original entry, then one entry per
     * asset. Every entry takes the category slug of the first asset; for example 3 assets give a
     * group of 4 entries. Returns null for null or empty input.
     */
    private List<FilterGroup> convertPresetItemData(List<AssetsItem> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        List<FilterInfo> infoList = new ArrayList<>();
        List<FilterGroup> groupList = new ArrayList<>();

        String categorySlug = data.get(0).getCategorySlug();
        FilterInfo info = new FilterInfo();
        info.setOriginal(true);
        info.setPreset(true);
        info.setName(ResourceUtils.getString(R.string.bottom_filter_original));
        info.setKind(FilterKind.of(1));
        infoList.add(info);
        for (AssetsItem item : data) {
            FilterInfo i = new FilterInfo();
            i.setPreset(true);
            i.setCategorySlug(categorySlug);
            i.setCategoryName(categorySlug);
            i.setCoverUrl(FilterInfo.SOURCE_DEFAULT);
            i.setName(item.getName());
            i.setId(item.getId());
            i.setLocalPath(item.getLocalPath());
            i.setCoverUrl(item.getCoverUrl());
            i.setLocalCoverPath(item.getLocalCoverPath());
            i.setLockMode(item.getLockMode());
            i.setKind(FilterKind.of(2));
            infoList.add(i);
        }
        groupList.add(new FilterGroup("Featured", infoList));

        return groupList;
    }

    /**
     * Splits assets into groups at each change of category slug, so the input must be ordered by
     * category. For slugs a, a, b you get groups of 2 and 1, while a, b, a gives three groups.
     * Only the first group falls back to the slug when its name is empty.
     */
    private List<FilterGroup> convertAssetsItemData(List<AssetsItem> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        List<FilterInfo> infoList = new ArrayList<>();
        List<FilterGroup> groupList = new ArrayList<>();
        String categorySlug = data.get(0).getCategorySlug();
        String categoryName = data.get(0).getCategoryName();
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = categorySlug;
        }
        for (AssetsItem item : data) {
            boolean preset = true;
            // A new slug closes the current group and starts a fresh list for the following items.
            if (!item.getCategorySlug().equals(categorySlug)) {
                groupList.add(new FilterGroup(categoryName, infoList));
                categorySlug = item.getCategorySlug();
                categoryName = item.getCategoryName();
                infoList = new ArrayList<>();

            }
            FilterInfo i = new FilterInfo();
            i.setPreset(preset);
            i.setCategorySlug(categorySlug);
            i.setCategoryName(categoryName);
            i.setCoverUrl(FilterInfo.SOURCE_DEFAULT);
            i.setName(item.getName());
            i.setId(item.getId());
            i.setLocalPath(item.getLocalPath());
            i.setCoverUrl(item.getCoverUrl());
            i.setLocalCoverPath(item.getLocalCoverPath());
            i.setLockMode(item.getLockMode());
            i.setKind(FilterKind.of(0));
            infoList.add(i);
        }
        // The last run is added after the loop, since no slug change follows it.
        groupList.add(new FilterGroup(categoryName, infoList));
        return groupList;
    }

    /**
     * Adds the "hot" category as empty placeholders appended to the first group and the adapter,
     * one per item in its total, then requests its items to fill them. After that it turns the
     * remaining categories into their own groups.
     */
    private void convertResource(List<AssetsCategory> assetsCategories) {
        if (assetsCategories == null || mAdapter == null) {
            return;
        }

        // The "hot" category is shown as placeholders in the first group
        AssetsCategory hotGroup = getGroupFromAssetsCategory("hot", assetsCategories);
        if (hotGroup != null) {
            for (int j = 0; j < hotGroup.getTotal(); j++) {
                FilterInfo filterInfo = new FilterInfo();
                filterInfo.setPreset(false);
                filterInfo.setCategorySlug(hotGroup.getSlug() + "");
                filterInfo.setCategoryName("Featured");
                filterInfo.setKind(FilterKind.of(2));

                List<FilterInfo> infoList = new ArrayList<>();
                infoList.add(filterInfo);

                // With no groups yet, a "Featured" group is made from this first placeholder;
                // later placeholders are appended to it.
                if (mFilterDataList == null || mFilterDataList.isEmpty()) {
                    mFilterDataList = new ArrayList<>();
                    mFilterDataList.add(new FilterGroup("Featured", infoList));
                } else {
                    mFilterDataList.get(0).addItem(filterInfo);
                }
                if (mAdapter != null) {
                    mAdapter.addItems(infoList);
                }
            }
            requestFilterData(hotGroup.getSlug() + "");
        }

        convertNetworkResource(assetsCategories);
    }

    /**
     * Appends one group per remaining category, rebuilds the tabs, and syncs the analytics names
     * with the adapter's selection. It then requests the items of each category except "hot",
     * which convertResource has already requested.
     */
    private void convertNetworkResource(List<AssetsCategory> assetsCategories) {
        List<FilterGroup> filterGroups = convertAssetsCategoryData(assetsCategories);
        if (mAdapter != null && filterGroups != null && !filterGroups.isEmpty()) {
            mFilterDataList.addAll(filterGroups);
            initTab();
            mAdapter.setGroups(filterGroups);
            mAdapter.refresh();
            FilterInfo selectedItem = mAdapter.getItem(mAdapter.getSelectedPosition());
            if (selectedItem != null) {
                currentTabName = selectedItem.getTabName();
                currentFilterName = selectedItem.getName();
            }
        }
        for (AssetsCategory group : assetsCategories) {
            // The category name is compared after lower-casing, so "Hot" and "HOT" are skipped as
            // well.
            if (group.getName().toLowerCase().equals("hot")) {
                continue;
            }
            requestFilterData(group.getSlug() + "");
        }
    }

    /**
     * Returns the first non-null category whose lower-cased name equals the given name, or null
     * when none matches or the list is empty.
     */
    private AssetsCategory getGroupFromAssetsCategory(String name, List<AssetsCategory> datas) {
        if (datas == null || datas.isEmpty()) {
            return null;
        }
        for (AssetsCategory group : datas) {
            if (group != null && group.getName().toLowerCase().equals(name)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Builds one group per non-null category that has a positive total and is not "hot". A
     * category with no item list gets one placeholder per item in its total. The kind number
     * starts at 3 and grows only for categories that are kept: for [hot, A(4), B(0), C(2)], A gets
     * 3 and C gets 4.
     */
    private List<FilterGroup> convertAssetsCategoryData(List<AssetsCategory> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        List<FilterGroup> groupList = new ArrayList<>();
        int kind = 3;
        for (AssetsCategory category : data) {
            if (category == null) {
                continue;
            }
            List<FilterInfo> infoList = new ArrayList<>();
            if (category.getTotal() <= 0 || category.getName().toLowerCase().equals("hot")) {
                continue;
            }
            List<AssetsItem> itemList = category.getList();
            if (itemList == null || category.getList().isEmpty()) {
                for (int i = 0; i < category.getTotal(); i++) {
                    FilterInfo info = new FilterInfo();
                    info.setPreset(false);
                    info.setCategorySlug(category.getSlug());
                    info.setCategoryName(category.getName());
                    info.setKind(FilterKind.of(kind));
                    infoList.add(info);
                }
            } else {
                for (int i = 0; i < category.getList().size(); i++) {
                    FilterInfo info = new FilterInfo();
                    AssetsItem item = category.getList().get(i);
                    info.setLocalPath(String.valueOf(item.getRemoteVersion()));
                    info.setId(String.valueOf(item.getRemoteVersion()));
                    info.setPreset(item.isPreset());
                    info.setCategorySlug(item.getCategorySlug());
                    info.setCategoryName(item.getCategoryName());
                    info.setCoverUrl(FilterInfo.SOURCE_DEFAULT);
                    info.setName(item.getName());
                    info.setId(item.getId());
                    info.setLocalPath(item.getLocalPath());
                    info.setCoverUrl(item.getCoverUrl());
                    info.setLocalCoverPath(item.getLocalCoverPath());
                    info.setLockMode(item.getLockMode());
                    info.setKind(FilterKind.of(kind));
                    infoList.add(info);
                }
            }
            kind++;
            groupList.add(new FilterGroup(category.getName(), infoList));
        }
        return groupList;
    }

    /**
     * Rebuilds every tab from mFilterDataList, so the strip must be rebuilt after each change to
     * the group list. Each tab's view is tagged with its index, which the click listener uses to
     * find the group.
     */
    private void initTab() {
        mTabLayout.removeAllTabs();
        int position = 0;
        for (FilterGroup group : mFilterDataList) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.common_tab_layout);

            TextView mTextView = tab.getCustomView().findViewById(R.id.tv_title);
            mTextView.setText(group.getTitle());
            // The "Cartoon" title starts in the selected colour; every other title starts grey and
            // all indicators start off.
            if (group.getTitle().equals("Cartoon")) {
                mTextView.setTextColor(getResources().getColor(R.color.public_color_white));
            } else {
                mTextView.setTextColor(getResources().getColor(R.color.color_5e5d63));
            }

            Log.d("---------KMV","initTab");
            View indicator = tab.getCustomView().findViewById(R.id.view_indicator);
            indicator.setSelected(false);
            tab.getCustomView().setTag(position);
            // The click listener is set on the custom view, so tab clicks reach mTabClickListener
            // rather than TabLayout's own selection.
            tab.getCustomView().setOnClickListener(mTabClickListener);
            mTabLayout.addTab(tab);

            position++;
        }
    }

    public View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Set before scrolling so onScrolled does not move the highlight to a different tab
            // while the list travels to the group.
            fromTabClick = true;
            int position = (int) v.getTag();
            TabLayout.Tab tab = mTabLayout.getTabAt(position);

            // Turns the tab index into the adapter position of the group's first item; for group
            // sizes 5 and 3, tab 1 maps to position 5.
            mPosition = getFilterGroupItemPosition(position);
            setTabLayoutSelect(tab);
            moveToPosition(mPosition);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Highlights the tab of the group that holds the given adapter position.
     */
    private void initScrollToTab(int position) {
        setTabLayoutSelect(mTabLayout.getTabAt(getFilterGroupIndex(position)));
    }

    /**
     * Returns the index of the group (tab) that contains the item at the given position,
     * or 0 if no group contains it.
     */
    private int getFilterGroupIndex(int pos) {
        int index = 0;
        if (mFilterDataList != null && !mFilterDataList.isEmpty()) {
            // The position is made 1-based and compared with running totals. For group sizes 5 and
            // 3, position 4 becomes 5, which is at most 5, giving group 0; position 5 becomes 6,
            // which passes 5 but is at most 8, giving group 1.
            pos += 1;
            int position = 0;
            for (FilterGroup group : mFilterDataList) {
                position += group.getItemCount();
                if (pos <= position) {
                    return mFilterDataList.indexOf(group);
                }
            }
        }
        return index;
    }

    /**
     * Returns the position of the first item of the group at the given index.
     */
    private int getFilterGroupItemPosition(int index) {
        // Adds up the item counts of the groups before the given index, so the index may not
        // exceed the number of groups. For sizes 5, 3 and 4, index 2 gives 8.
        int itemIndex = 0;
        if (index == 0) {
            return 0;
        }
        for (int i = 0; i < index; i++) {
            FilterGroup group = mFilterDataList.get(i);
            if (group != null) {
                itemIndex += group.getItemCount();
            }
        }
        return itemIndex;
    }

    /**
     * Marks one tab as selected and resets the others: it sets the white title colour and the
     * indicator for the match and grey for the rest. currentTabName takes the selected title text;
     * a null tab changes nothing.
     */
    private void setTabLayoutSelect(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }
        Log.d("-----------KMV","setTabLayoutSelect");
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab1 = mTabLayout.getTabAt(i);
            if (tab1 != null) {
                if (tab1.equals(tab)) {
                    if (tab1.getCustomView() != null) {
                        TextView textView = tab1.getCustomView().findViewById(R.id.tv_title);
                        textView.setTextColor(getResources().getColor(R.color.public_color_white));
                        View indicator = tab1.getCustomView().findViewById(R.id.view_indicator);
                        indicator.setSelected(true);
                        currentTabName = textView.getText().toString();
                    }
                    mTabLayout.selectTab(tab);
                } else {
                    if (tab1.getCustomView() != null) {
                        TextView textView = tab1.getCustomView().findViewById(R.id.tv_title);
                        textView.setTextColor(getResources().getColor(R.color.color_5e5d63));
                        View indicator = tab1.getCustomView().findViewById(R.id.view_indicator);
                        indicator.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Keeps the tab strip in step with manual scrolling, and loads the visible categories or
     * finishes a deferred alignment when scrolling stops.
     */
    public final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
            int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                // A user drag ends the tab-click mode, so the highlight follows the list again.
                fromTabClick = false;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The second pass of a long moveToPosition: the target is now on screen, so it is
                // aligned, and category loading waits for that scroll to end.
                if (isNeedScrollAgain) {
                    moveToPosition(mPosition);
                } else {
                    loadFilterItem(firstItem, lastItem);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (fromTabClick) {
                return;
            }
            int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
            int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            // Once the last item is visible the last tab is selected, because a short final group
            // may never become the first visible group.
            if (lastItem >= mAdapter.getItemCount() - 1) {
                if (mTabLayout.getSelectedTabPosition() != mTabLayout.getTabCount() - 1) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getTabCount() - 1);
                    setTabLayoutSelect(tab);
                }
            } else if (mTabLayout.getSelectedTabPosition() != getFilterGroupIndex(firstItem)) {
                TabLayout.Tab tab = mTabLayout.getTabAt(getFilterGroupIndex(firstItem));
                setTabLayoutSelect(tab);
            }
        }
    };

    /**
     * Scrolls so that item n sits at the start of the list; it does nothing while no item is laid
     * out. For a visible range of 3 to 7: target 2 jumps at once, target 5 smooth-scrolls by the
     * left edge of the third child, and target 10 scrolls into view and sets the flag for a second
     * alignment pass.
     */
    private void moveToPosition(int n) {
        if (mRvFilter == null || mLinearLayoutManager == null) return;
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (firstItem == -1 || lastItem == -1) {
            return;
        }
        isNeedScrollAgain = false;
        if (n <= firstItem) {
            // Target lies before the visible range: jump to it directly
            mRvFilter.scrollToPosition(n);
        } else if (n <= lastItem) {
            // Target is visible: scroll it to the start of the list
            int top = mRvFilter.getChildAt(n - firstItem).getLeft();
            mRvFilter.smoothScrollBy(top, 0);
        } else {
            // Target lies after the visible range: bring it into view, then align once scrolling stops
            isNeedScrollAgain = true;
            mRvFilter.smoothScrollToPosition(n);
        }
    }

    /**
     * True when the language code of the current locale ends with "zh"; false with no context.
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
     * Registers exposure tracking on the list. The callback checks the child index against the
     * adapter's items, because exposures can be reported before the items load or after they
     * change.
     */
    private void trackFilterSourceExposureEvent() {
        editTrackUtils.trackExposure(mRvFilter, this, childPos -> {
            if (mAdapter != null && !CollectionUtils.isEmpty(mAdapter.getItems()) && childPos < mAdapter.getItems().size()) {
                editTrackUtils.trackEffectExposure("\u7279\u6548", mAdapter.getItems().get(childPos).getName(), childPos + "", currentTabName);
            }
        });
    }

    /**
     * Shows the intensity seek bar with the given value when the first argument is 0, otherwise hides it.
     */
    private void updateSeekBar(int progress, float value) {
        // Any non-zero first argument hides the bar. A value of 0.8 shows as 80 on the 0 to 100
        // bar.
        if (progress == 0) {
            mAdjustSeekBar.setVisibility(View.VISIBLE);
            mAdjustSeekBar.setProgress((int) (value * 100f));
        } else {
            mAdjustSeekBar.setVisibility(View.GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        // Back asks the host activity to close the bottom panel, when a listener is attached.
        if (viewId == R.id.iv_back) {
            if (listener != null) {
                ((EditActivity)listener).hideBottomSetting();
            }
        } else if (viewId == R.id.iv_apply_all) {
            FilterInfo item = mAdapter.getSelectedItem();
            if (item == null) {
                // With no selection the click is still reported to analytics before returning, as
                // at the end of the method.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // An apply-all entry clears the filter from every clip; any other entry is copied to
            // every clip at the bar's current intensity.
            if (item.isApplyAll()) {
                FilterHelper.removeFilterFromAll();
            } else {
                float intensity = mAdjustSeekBar.getCurrentValueFloat() / 100f;
                item.setIntensity(intensity);
                if (FilterHelper.addFilterToAll(item)) {
                    editTrackUtils.trackApplyAll(item.getName(), true);
                }
            }
            if (mOnFilterListener != null) {
                mOnFilterListener.onFilterChanged();
            }
            TimelineRefresher.refresh();
            EditManager.getInstance().commitChanges();
            // The undo entry has no clip id, since the change covers every clip.
            UndoManager.getInstance().addUndoInfo(new UndoInfo(
                    "opt_filter_clip_mod_apply_all",
                    null,
                    ResourceUtils.getFormattedString(R.string.edit_operation_filter, ResourceUtils.getString(R.string.apply_to_all))));

            boolean isOverlay = isOverlaySelected();
            if (isOverlay) {
                EventTracker.track("overlay_data", "overlay_filter_apply_all", null, null);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read before the references below are cleared, so the clip type is known for the report.
        boolean isOverlay = isOverlaySelected();

        if (TextUtils.equals("Preset", currentTabName)) {
            currentTabName = "Featured";
        }
        if (isOverlay) {
            EventTracker.track("overlay_data", "overlay_filter_tab", "overlay_filter_tab_name", !TextUtils.isEmpty(currentTabName) ? currentTabName : "Featured");
        } else {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("clips_filter_tab_name", !TextUtils.isEmpty(currentTabName) ? currentTabName : "Featured");
            eventParams.put("clips_filter_name", currentFilterName);
            EventTracker.track("clip_data", "clips_filter", eventParams);
        }

        // Clears the groups, detaches the scroll listener and releases the adapter. The download
        // and load callbacks check these references for null, so late callbacks do nothing.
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
            mOnFilterListener.onDestroyed(this);
        }
        // Pairs with the registration in onLazyLoad.
        UndoManager.getInstance().removeUndoRedoListener(this);
    }

    /** Whether the clip being edited is an overlay (picture-in-picture, clip types 9 and 14). */
    private static boolean isOverlaySelected() {
        // The overlay list is searched first; the main clip list is used only when the id is not
        // found there.
        TimelineDataSource data = EditManager.getInstance().getTimelineDataSource();
        String clipId = EditManager.getInstance().getCurrentClipId();
        if (data == null || TextUtils.isEmpty(clipId)) {
            return false;
        }
        TimelineClip clip = data.getPipClipInfoById(clipId);
        if (clip == null) {
            clip = data.getClipInfoById(clipId);
        }
        return clip != null && (clip.getType() == ClipType.TYPE_CLIP_PIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_PIP_IMAGE);
    }

    /**
     * Lets the host learn when a filter was applied to all clips and when this fragment has been
     * destroyed.
     */
    public interface OnFilterListener {
        void onDestroyed(Object obj);

        void onFilterChanged();
    }

    public void release() {

    }

    /**
     * Must be set before apply-all or destruction for the host to be told.
     */
    public void setOnFilterListener(OnFilterListener filterListener) {
        mOnFilterListener = filterListener;
    }

    @Override
    public void onLazyLoad() {
        loadFilterData();

        UndoManager.getInstance().addUndoRedoListener(this);
    }

    @Override
    public void onUndoRedo(UndoInfo undoInfo, boolean undo) {
        TimelineDataSource dataSource = EditManager.getInstance().getDataSource();
        if (dataSource == null) {
            return;
        }
        VideoClipFxInfo clipFxInfo = dataSource.getVideoClipFxById(EditManager.getInstance().getCurrentClipId());
        if (clipFxInfo == null) {
            moveToPosition(0);
            mAdapter.setSelectedPosition(0);
            setTabLayoutSelect(mTabLayout.getTabAt(0));
            updateSeekBar(4, 0);
        } else {
            // The tab follows from the item position through the group running totals, so it
            // matches the group that holds the restored filter.
            int position = getFilterItemPosition(clipFxInfo);
            int tabPosition = getFilterGroupIndex(position);
            moveToPosition(position);
            mAdapter.setSelectedPosition(position);
            setTabLayoutSelect(mTabLayout.getTabAt(tabPosition));
            // Position 0 is the original entry, which has no intensity, so the bar is hidden there
            // and shown with the stored value for any other filter.
            updateSeekBar(position == 0 ? 4 : 0, clipFxInfo.getFxIntensity());
        }
    }

    /**
     * Cartoon filters map to the fixed positions of the cartoon group by their two flags: gray and
     * stroke-only give 1, neither gives 2, gray alone gives 3, and stroke-only alone gives 0. Any
     * other filter is located in the adapter by its package id.
     */
    private int getFilterItemPosition(VideoClipFxInfo clipFxInfo) {
        if (clipFxInfo.isCartoon()) {
            if (clipFxInfo.isGrayScale() && clipFxInfo.isStrokeOnly()) {
                return 1;
            }
            if (!clipFxInfo.isStrokeOnly() && !clipFxInfo.isGrayScale()) {
                return 2;
            }
            if (!clipFxInfo.isStrokeOnly() && clipFxInfo.isGrayScale()) {
                return 3;
            }
            return 0;
        }
        return mAdapter.findPosition(clipFxInfo.getFxPackageId());
    }

    @Override
    public void onUndoStackChange(int undoSize, int redoSize) {

    }
}
