/*
 * A bottom panel fragment in the video editor that lists filter assets grouped under tabs, applies
 * the chosen one to the current clip and lets the user tune its intensity. Data arrives in stages:
 * onLazyLoad loads preset assets into a leading "Featured" group, and that success starts a
 * network category load, whose categories then fetch their own items, with mFilterDataList and the
 * adapter growing at each step. The horizontal list and the tab row are kept in step through
 * mPosition, fromTabClick and isNeedScrollAgain, with group offsets derived from item counts.
 * Filter changes go through FilterHelper, refresh the preview and push undo entries, and undo/redo
 * callbacks move the selection to whatever filter the data source reports. onDestroy sends
 * tracking events and releases the list, the adapter and the listeners.
 */
package com.cydalin.videap.module.edit.filter;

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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.TagHelper;
import com.cydalin.timeline.TimelineClip;
import com.cydalin.timeline.TimelineModel;
import com.cydalin.videap.R;
import com.cydalin.videap.core.edit.editor.EditManager;
import com.cydalin.videap.core.assets.AssetsDownloadTask;
import com.cydalin.videap.core.assets.AssetsQuery;
import com.cydalin.videap.core.helper.ClipCounter;
import com.cydalin.videap.core.helper.PreviewRefresher;
import com.cydalin.videap.module.common.helper.FilterHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.edit.view.EditActivity;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import download.core.task.DownloadCallback;
import download.core.task.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Hosted by EditActivity; it registers itself as an undo listener in onLazyLoad and removes itself
 * in onDestroy.
 */
public class FilterDialog extends BaseFragment<EditActivity> implements View.OnClickListener, UndoManager.UndoListener {
    /**
     * Monitor held by the preset and network load callbacks while they convert data and append to
     * mFilterDataList and the adapter, so those two stages don't interleave.
     */
    private final Object mFilterLock = new Object();
    private RecyclerView mRvFilter;
    private ImageView mImgApplyAll;
    private ImageView mImgBack;
    private ImageView mImgCompare;
    private TabLayout mTabLayout;
    private FilterListener mOnFilterListener;
    private ShowValueSeekBar mAdjustSeekBar;
    private FilterAdapter mAdapter;
    /**
     * Category and filter names last applied or selected; onDestroy reads them for its tracking
     * event, reporting "Preset" or an empty tab name as "Featured".
     */
    private String currentTabName = "Featured";
    private String currentFilterName = ResourceUtils.getString(R.string.bottom_filter_original);
    /**
     * Groups in tab order: tab i is mFilterDataList.get(i), and an item's flat adapter position is
     * the sum of the earlier groups' item counts plus its offset, which getFilterGroupIndex and
     * getFilterGroupItemPosition rely on.
     */
    private List<FilterGroup> mFilterDataList;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set by moveToPosition when the target lies past the last visible item; the scroll listener
     * checks it when scrolling goes idle and repeats the move.
     */
    private boolean isNeedScrollAgain = false;
    /**
     * Adapter position of the last item or tab start the user picked; reused when a move has to be
     * repeated.
     */
    private int mPosition = 0;
    /**
     * Holds the value returned by selectInitialItem, so each later data callback retries the
     * initial selection while it is true.
     */
    private boolean isNeedInitSelect = true;

    /**
     * True from a tab click until the user starts dragging; while true, onScrolled doesn't
     * re-derive the tab from the scroll position, so the clicked tab isn't overwritten while the
     * list moves.
     */
    boolean fromTabClick;

    private FilterAdapter.FilterItemListener mFilterItemClickListener = new FilterAdapter.FilterItemListener() {
        @Override
        public void onItemSelected(int position) {
            // Item tapped: remember it, scroll to it and highlight its group's tab.
            mPosition = position;
            moveToPosition(position);
            initScrollToTab(position);
        }

        @Override
        public void onFilterSelected(FilterInfo info, float oldIntensity) {
            // description stays empty when info is non-null but has no effect; then nothing is
            // refreshed and no undo entry is added.
            String description = "";
            if (info == null) {
                // A null info stands for the original image: drop the clip's filter and hide the
                // seek bar, since any mode other than 0 hides it.
                FilterHelper.removeFilter(EditManager.getInstance().getCurrentClipId());
                updateSeekBar(8, 0);
                description = ResourceUtils.getString(R.string.bottom_filter_original);
                // 原画tab 统计时更新
                currentFilterName = description;
            }

            if (info != null && info.hasEffect()) {
                // oldIntensity is on a 0 to 1 scale; updateSeekBar multiplies it by 100, so 0.75
                // shows progress 75.
                FilterHelper.addFilter(EditManager.getInstance().getCurrentClipId(), info, oldIntensity);
                updateSeekBar(0, oldIntensity);
                description = info.getName();
                currentFilterName = info.getName();
                currentTabName = info.getCategoryName();

            }

            if (!TextUtils.isEmpty(description)) {
                PreviewRefresher.refresh();
                EditManager.getInstance().refreshTimeline();
                // One undo entry per applied change, keyed to the current clip id.
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_filter_clip_mod_add", EditManager.getInstance().getCurrentClipId(), ResourceUtils.getString(R.string.edit_operation_filter, description)));

            }
        }

        @Override
        public void onIntensityChanged(int mode, float intensity) {
            updateSeekBar(mode, intensity);
        }

        @Override
        public void onFilterDownload(final int position, String id, String categorySlug) {
            // Passes the adapter position and the two strings on to downloadFilter, whose
            // callbacks update the item at that position.
            downloadFilter(position, id, categorySlug);
        }

    };
    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Marks the scroll as tab-driven so onScrolled won't switch the tab back while the
            // list moves.
            fromTabClick = true;
            Object tag = view.getTag();
            // The tag is the group index stored on the tab view in initTab.
            int tabPosition = (int) tag;
            TabLayout.Tab tab = mTabLayout.a(tabPosition);
            // Start position of that group: with groups of 5 and 3 items, tab 2 starts at position
            // 8.
            mPosition = getFilterGroupItemPosition(tabPosition);
            setTabLayoutSelect(tab);
            moveToPosition(mPosition);

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * RV滚动监听
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastVisibleItem = mLinearLayoutManager.J();
            int firstVisibleItem = mLinearLayoutManager.H();
            // State 1 is RecyclerView's dragging state; once the user drags, the tab follows the
            // scroll again.
            if (1 == newState) {// 用户开始拖动时 fromTabClick应为false
                fromTabClick = false;
            }
            // When scrolling settles, either finish a move that targeted an item beyond the
            // visible range, or load details for the categories at both visible ends.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isNeedScrollAgain) {
                    moveToPosition(mPosition);
                } else {
                    loadFilterItem(firstVisibleItem, lastVisibleItem);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The tab follows the first visible item's group, but once lastVisibleItem reaches the
            // final adapter item the last tab is chosen instead, so the last group can be
            // highlighted even if its first item never becomes the first visible one.
            if (!fromTabClick) {
                int lastVisibleItem = mLinearLayoutManager.J();
                int firstVisibleItem = mLinearLayoutManager.H();
                if (lastVisibleItem >= mAdapter.getItemCount() - 1) {
                    TabLayout.Tab tab = mTabLayout.a(mTabLayout.getTabCount() - 1);
                    setTabLayoutSelect(tab);
                } else {
                    TabLayout.Tab tab = mTabLayout.a(getFilterGroupIndex(firstVisibleItem));
                    setTabLayoutSelect(tab);
                }
            }
        }
    };


    @Override
    protected int initRootView() {
        return R.layout.fragment_filter;
    }

    @Override
    protected void initArguments(Bundle bundle) {
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.filter_tab);
        mRvFilter = findViewById(R.id.rv_filter_list);
        mImgBack = findViewById(R.id.iv_back);
        mAdjustSeekBar = findViewById(R.id.sb_adjust);
        mImgApplyAll = findViewById(R.id.iv_apply_all);
        mImgCompare = findViewById(R.id.iv_compare);

        // Starts empty, so the initTab call just below builds no tabs; tabs are rebuilt each time
        // a load stage adds groups.
        mFilterDataList = new ArrayList<>();
        // Must run after mFilterDataList is created because the adapter is handed that list.
        initFilterRecyclerView();
        initTab();
    }

    @Override
    protected void initListener() {
        mImgBack.setOnClickListener(this);
        mImgApplyAll.setOnClickListener(this);
        // 按住对比原画，松开恢复滤镜
        @SuppressLint("ClickableViewAccessibility") View.OnTouchListener touchListener = (view1, motionEvent) -> {

            // Compare acts only while the selected item has an effect; returning false otherwise
            // leaves the down event unconsumed, so Android delivers no further events of that
            // gesture here.
            FilterInfo info = mAdapter.getSelectedItem();
            if (info != null && info.hasEffect()) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Press: remove the filter, addressing the clip by its ClipCounter index, so
                    // the preview shows the unfiltered clip.
                    FilterHelper.removeFilter(ClipCounter.getIndex(EditManager.getInstance().getCurrentClipId()), info);
                    PreviewRefresher.refresh();
                }

                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP
                        || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    // Release or cancel: reapply using the seek bar value, so 60 becomes an
                    // intensity of 0.6.
                    float curIntensity = mAdjustSeekBar.getCurrentValueFloat() / 100f;
                    FilterHelper.addFilter(EditManager.getInstance().getCurrentClipId(), info, curIntensity);
                    PreviewRefresher.refresh();
                    boolean isSupportUrlInfo = false;
                    if (EditManager.getInstance().getTimelineModel() != null) {
                        TimelineClip hovered = EditManager.getInstance().getTimelineModel().getSelectedClip();
                        // Clip types 9 and 14 route tracking to the overlay events; onClick and
                        // onDestroy use the same test.
                        isSupportUrlInfo = (hovered != null && (hovered.getType() == 9 || hovered.getType() == 14));
                    }
                    if (isSupportUrlInfo) {
                        TrackEventUtil.trackEvent("overlay_data", "overlay_filter_contrast", null, null);
                    }
                }
                // Consuming the down event keeps the matching up or cancel coming to this
                // listener, so the filter is always put back.
                return true;
            }
            return false;
        };

        mImgCompare.setOnTouchListener(touchListener);


        mAdjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                FilterInfo info = mAdapter.getSelectedItem();
                // Only user drags change the live intensity, so setProgress calls from
                // updateSeekBar don't reapply the filter; this updates the preview without writing
                // to the data source.
                if (fromUser && info != null && info.hasEffect()) {
                    FilterHelper.updateFilterIntensity(EditManager.getInstance().getCurrentClipId(), progress / 100F);
                    PreviewRefresher.refresh();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                FilterInfo info = mAdapter.getSelectedItem();
                // Commits the final value to the data source and records one undo entry per drag
                // rather than per progress tick.
                if (info != null && info.hasEffect()) {
                    float intensity = mAdjustSeekBar.getCurrentValueFloat() / 100f;
                    String clipId = EditManager.getInstance().getCurrentClipId();
                    EditManager.getInstance().getDataSource().setVideoClipFxIntensity(clipId, intensity);
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_filter_clip_mod_intensity", clipId, ResourceUtils.getString(R.string.edit_operation_filter, info.getName())));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onLazyLoad() {
        // Starts the staged load; the undo listener registered here is removed in onDestroy.
        loadFilterData();
        UndoManager.getInstance().addUndoRedoListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_apply_all:
                FilterInfo filterInfo = mAdapter.getSelectedItem();
                if (filterInfo != null) {
                    // The original item clears filters from every clip instead of applying one.
                    if (filterInfo.isOriginal()) {
                        FilterHelper.removeFilterFromAll();
                    } else {
                        // The seek bar's current value is written into the selected FilterInfo
                        // before it is applied to all clips.
                        filterInfo.setIntensity(mAdjustSeekBar.getCurrentValueFloat() / 100f);
                        FilterHelper.addFilterToAll(filterInfo);
                    }
                    if (mOnFilterListener != null) {
                        mOnFilterListener.onApplyAll();
                    }
                    PreviewRefresher.refresh();
                    EditManager.getInstance().refreshTimeline();
                    // Recorded without a clip id, unlike the per-clip entries in this class.
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_filter_clip_mod_apply_all", null, ResourceUtils.getString(R.string.edit_operation_filter, ResourceUtils.getString(R.string.apply_to_all))));

                    boolean isSupportUrlInfo = false;
                    if (EditManager.getInstance().getTimelineModel() != null) {
                        TimelineClip hovered = EditManager.getInstance().getTimelineModel().getSelectedClip();
                        isSupportUrlInfo = (hovered != null && (hovered.getType() == 9 || hovered.getType() == 14));
                    }
                    if (isSupportUrlInfo) {
                        TrackEventUtil.trackEvent("overlay_data", "overlay_filter_apply_all", null, null);
                    }
                }
                break;
            case R.id.iv_back:
                if (null != listener) {
                    listener.hideBottomSetting();
                }
                break;
            default:
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the tab and filter the user ended on before any state is torn down, because the
        // event reads currentTabName and currentFilterName.
        boolean isSupportUrlInfo = false;
        TimelineModel timelineModel = EditManager.getInstance().getTimelineModel();
        if (timelineModel != null) {
            TimelineClip hovered = EditManager.getInstance().getTimelineModel().getSelectedClip();
            isSupportUrlInfo = (hovered != null && (hovered.getType() == 9 || hovered.getType() == 14));
        }
        // 打点
        if (TextUtils.equals("Preset", currentTabName)) {
            currentTabName = "Featured";
        }
        if (isSupportUrlInfo) {
            TrackEventUtil.trackEvent("overlay_data", "overlay_filter_tab", "overlay_filter_tab_name", !TextUtils.isEmpty(this.currentTabName) ? this.currentTabName : "Featured");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("clips_filter_tab_name", !TextUtils.isEmpty(currentTabName) ? currentTabName : "Featured");
            map.put("clips_filter_name", currentFilterName);
            TrackEventUtil.trackEvent("clip_data", "clips_filter", map);

        }

        // Nulling mAdapter here makes pending load and download callbacks, which all check
        // mAdapter, skip their work.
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
            // Notifies the owner with this fragment instance.
            mOnFilterListener.onDialogClosed(this);
        }
        UndoManager.getInstance().removeUndoRedoListener(this);
    }


    /**
     * 初始化RecyclerView
     */
    private void initFilterRecyclerView() {
        // Without a context nothing is built and mAdapter stays null; the null checks in the load
        // and download callbacks cover that case.
        if (getContext() == null) {
            return;
        }

        mAdapter = new FilterAdapter(getContext());
        mAdapter.setFilterItemListener(mFilterItemClickListener);
        mAdapter.setData(mFilterDataList);
        // Horizontal list; the scroll listener and moveToPosition both read the visible range from
        // this manager.
        mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRvFilter.setLayoutManager(mLinearLayoutManager);
        mRvFilter.setAdapter(mAdapter);
        if (mRvFilter.getItemAnimator() != null) {
            mRvFilter.getItemAnimator().a(0);
        }
        mRvFilter.addOnScrollListener(mOnScrollListener);

    }

    private void initScrollToTab(int mPosition) {
        // Highlights the tab of the group that contains the given adapter position.
        TabLayout.Tab tab = mTabLayout.a(getFilterGroupIndex(mPosition));
        setTabLayoutSelect(tab);
    }

    private void initTab() {
        // Rebuilds the whole tab row from mFilterDataList; each tab's custom view carries its
        // group index as a tag, which mTabClickListener reads back.
        mTabLayout.d();

        int index = 0;
        for (FilterGroup filterGroup : mFilterDataList) {

            TabLayout.Tab tab = mTabLayout.b();
            tab.setCustomView(R.layout.common_tab_layout);
            TextView title = tab.getCustomView().findViewById(R.id.tv_title);
            title.setText(filterGroup.getName());
            // The "Cartoon" group title starts white and the rest gray; setTabLayoutSelect later
            // recolors all tabs by selection.
            if (filterGroup.getName().equals("Cartoon")) {
                title.setTextColor(getResources().getColor(R.color.public_color_white));
            } else {
                title.setTextColor(getResources().getColor(R.color.color_5e5d63));
            }
            Log.d("---------LXD", "initTab");
            tab.getCustomView().findViewById(R.id.view_indicator).setSelected(false);
            tab.getCustomView().setTag(index);
            tab.getCustomView().setOnClickListener(mTabClickListener);
            mTabLayout.a(tab);
            index++;
        }
    }

    private void loadFilterData() {
        // Stage one: preset filters of asset type 2. Failures are ignored, leaving the list empty
        // and starting no network stage.
        AssetsLoadManager.getInstance().loadPreset(2, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int type, String action, int pages, List<AssetsItem> data) {
                synchronized (mFilterLock) {

                    List<FilterGroup> groups = convertPresetItemData(data);
                    // The network stage starts only after the presets convert to a non-empty group
                    // list and the adapter exists.
                    if (mAdapter != null && groups != null && !groups.isEmpty()) {
                        mFilterDataList.addAll(groups);
                        initTab();
                        // The adapter receives just the new groups, while mFilterDataList gets
                        // them appended to what it already holds.
                        mAdapter.setData(groups);
                        mAdapter.notifyDataChanged();
                        if (isNeedInitSelect) {
                            isNeedInitSelect = mAdapter.selectInitialItem();
                        }
                        // The names of the item at the adapter's selected position seed the
                        // tracking values.
                        FilterInfo info = mAdapter.getItem(mAdapter.getSelectedPosition());
                        if (info != null) {
                            currentTabName = info.getCategoryName();
                            currentFilterName = info.getName();
                        }
                        loadNetworkData();
                    }
                }

            }

            @Override
            public void onLoadAssetsFailure(int type, String action, int index, Throwable data) {
            }
        });
    }

    public void initSelect() {
        // Unlike the load callbacks, this ignores the result of selectInitialItem and leaves
        // isNeedInitSelect unchanged.
        if (mAdapter == null) return;
        mAdapter.selectInitialItem();
    }

    private void loadNetworkData() {
        // Stage two: category list for asset type 2; conversion runs under the same lock as stage
        // one.
        AssetsQuery query = new AssetsQuery();
        query.setAssetType(2);

        AssetsLoadManager.getInstance().loadNetwork(2, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
            @Override
            public void onLoadAssetsSuccess(int type, String action, int pages, List<AssetsCategory> data) {
                synchronized (mFilterLock) {
                    convertResource(data);
                }
            }

            @Override
            public void onLoadAssetsFailure(int type, String action, int index, Throwable data) {
            }
        });
    }

    // 加载滑动时，可见范围的item信息
    private void loadFilterItem(final int firstVisibleItem, int lastVisibleItem) {
        // Only the two ends of the visible range are checked: the first item's category is
        // requested unless it is the original item or already has a local path, and the last
        // item's category is requested when it has no local path and differs from the first's, so
        // one category isn't requested twice.
        FilterInfo info = mAdapter.getItem(firstVisibleItem);
        FilterInfo info1 = mAdapter.getItem(lastVisibleItem);
        if (info == null || info1 == null) {
            return;
        }
        if (!info.isOriginal() && TextUtils.isEmpty(info.getLocalPath())) {
            requestFilterData(info.getCategorySlug());
        }
        if (TextUtils.isEmpty(info1.getLocalPath()) && !info1.getCategorySlug().equals(info.getCategorySlug())) {
            requestFilterData(info1.getCategorySlug());
        }
    }


    private void requestFilterData(final String categorySlug) {
        // Loads the items of one category and passes them with its slug to the adapter; each
        // response also retries the initial selection while isNeedInitSelect is true.
        AssetsQuery query = new AssetsQuery();
        query.setAssetType(2);
        query.setCategorySlug(categorySlug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(2, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int type, String action, int pages, List<AssetsItem> data) {
                if (mAdapter != null) {
                    mAdapter.updateCategory(data, categorySlug);
                    if (isNeedInitSelect) {
                        isNeedInitSelect = mAdapter.selectInitialItem();
                    }
                }
            }

            @Override
            public void onLoadAssetsFailure(int type, String action, int index, Throwable data) {
            }
        });
    }

    /**
     * 初始化默认的几种可以叠加的特效滤镜
     */
    private void initCartoonFilter() {
        // Builds a single "Cartoon" group of the original item followed by three cartoon presets
        // with fixed covers, names picked by isZh and per-item downloadable and selectable flags,
        // and replaces mFilterDataList with it.
        synchronized (mFilterLock) {
            List<FilterInfo> filterInfos = new ArrayList<>();

            FilterInfo normal = new FilterInfo();
            normal.setOriginal(true);
            normal.setName(getResources().getString(R.string.bottom_filter_original));
            normal.setTag(TagHelper.tagFor(1));
            filterInfos.add(normal);

            FilterInfo cartoonFilter = new FilterInfo();
            cartoonFilter.setCartoon(true);
            if (isZh(getContext())) {
                cartoonFilter.setName("水墨");
            } else {
                cartoonFilter.setName("Ink painting");
            }
            cartoonFilter.setPreset(true);
            cartoonFilter.setCoverResId(R.mipmap.filter_ink);
            cartoonFilter.setType(FilterInfo.TYPE_CARTOON);
            cartoonFilter.setDownloadable(true);
            cartoonFilter.setSelectable(true);
            cartoonFilter.setRecommended(true);
            cartoonFilter.setTag(TagHelper.tagFor(1));
            cartoonFilter.setCategoryName("Cartoon");
            filterInfos.add(cartoonFilter);

            FilterInfo comicFilter = new FilterInfo();
            comicFilter.setCartoon(true);
            if (isZh(getContext())) {
                comicFilter.setName("漫画书");
            } else {
                comicFilter.setName("The comic book");
            }
            comicFilter.setPreset(true);
            comicFilter.setCoverResId(R.mipmap.filter_comic);
            comicFilter.setType(FilterInfo.TYPE_CARTOON);
            comicFilter.setDownloadable(false);
            comicFilter.setSelectable(false);
            comicFilter.setRecommended(true);
            comicFilter.setTag(TagHelper.tagFor(1));
            comicFilter.setCategoryName("Cartoon");
            filterInfos.add(comicFilter);

            FilterInfo singleFilter = new FilterInfo();
            singleFilter.setCartoon(true);
            if (isZh(getContext())) {
                singleFilter.setName("单色");
            } else {
                singleFilter.setName("Single");
            }
            singleFilter.setPreset(true);
            singleFilter.setCoverResId(R.mipmap.filter_single);
            singleFilter.setType(FilterInfo.TYPE_CARTOON);
            singleFilter.setDownloadable(false);
            singleFilter.setSelectable(true);
            singleFilter.setRecommended(true);
            singleFilter.setTag(TagHelper.tagFor(1));
            singleFilter.setCategoryName("Cartoon");
            filterInfos.add(singleFilter);

            mFilterDataList = new ArrayList<>();
            mFilterDataList.add(new FilterGroup("Cartoon", filterInfos));
        }
    }

    public void release() {

    }

    public void setOnFilterListener(FilterListener mOnFilterListener) {
        this.mOnFilterListener = mOnFilterListener;
    }

    @Override
    public void onUndoStackChange(int undoCount, int redoCount) {
    }

    @Override
    public void onUndoRedo(UndoInfo info, boolean isRedo) {
        // After an undo or redo, reads the current clip's filter from the data source and moves
        // the list, selection, tab and seek bar to match it.
        TimelineDataSource dataSource = EditManager.getInstance().getDataSource();
        if (dataSource == null) {
            return;
        }
        VideoClipFxInfo fxInfo = dataSource.getVideoClipFxById(EditManager.getInstance().getCurrentClipId());
        if (fxInfo == null) {
            // No filter on the clip: reset to position 0 and the first tab, and hide the seek bar.
            moveToPosition(0);
            mAdapter.setSelectedPosition(0);
            setTabLayoutSelect(mTabLayout.a(0));
            updateSeekBar(4, 0);
        } else {
            int position = getFilterItemPosition(fxInfo);
            int index = getFilterGroupIndex(position);
            moveToPosition(position);
            mAdapter.setSelectedPosition(position);
            setTabLayoutSelect(mTabLayout.a(index));
            // Position 0 hides the seek bar with mode 4; any other position shows the stored
            // intensity.
            updateSeekBar(position == 0 ? 4 : 0, fxInfo.getFxIntensity());
        }
    }

    // 卡通滤镜按灰度/描边组合对应固定位置，其余按特效包id查找
    private int getFilterItemPosition(VideoClipFxInfo fxInfo) {
        if (fxInfo.isCartoon()) {
            // Flag combinations: gray and stroke-only give 1, neither gives 2, gray without
            // stroke-only gives 3, and stroke-only without gray falls to 0.
            if (fxInfo.isGrayScale() && fxInfo.isStrokeOnly()) {
                return 1;
            } else if (!fxInfo.isStrokeOnly() && !fxInfo.isGrayScale()) {
                return 2;
            } else if (!fxInfo.isStrokeOnly() && fxInfo.isGrayScale()) {
                return 3;
            } else {
                return 0;
            }
        } else {
            return mAdapter.findPosition(fxInfo.getFxPackageId());
        }
    }

    private void moveToPosition(int index) {

        if (mRvFilter == null || mLinearLayoutManager == null) {
            return;
        }
        int firstVisibleItem = mLinearLayoutManager.H();
        int lastVisibleItem = mLinearLayoutManager.J();
        // Before layout there is no visible range, so nothing moves and isNeedScrollAgain keeps
        // its previous value.
        if (firstVisibleItem == -1 || lastVisibleItem == -1) {
            return;
        }
        isNeedScrollAgain = false;
        // Three cases by target index: at or before the first visible item takes one call; inside
        // the visible range uses the left edge of its child view at offset index minus
        // firstVisibleItem (first 3, index 5 gives child 2); beyond the last visible item sets
        // isNeedScrollAgain so the idle scroll state repeats the move.
        if (index <= firstVisibleItem) {
            mRvFilter.h(index);
        } else if (index <= lastVisibleItem) {
            int top = mRvFilter.getChildAt(index - firstVisibleItem).getLeft();
            mRvFilter.i(top, 0);
        } else {
            // 目标不在可见范围内，滚动停止后需再次定位
            isNeedScrollAgain = true;
            mRvFilter.h(index);
        }
    }

    private void setTabLayoutSelect(TabLayout.Tab tab) {
        if (null == tab) {
            return;
        }
        Log.d("-----------LXD", "setTabLayoutSelect");
        // Visits every tab so that only the matched one shows white text and a selected indicator,
        // and all others are gray and unselected; a null tab changes nothing.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab1 = mTabLayout.a(i);
            if (tab1.equals(tab)) {
                TextView title = tab1.getCustomView().findViewById(R.id.tv_title);
                title.setTextColor(getResources().getColor(R.color.public_color_white));
                tab1.getCustomView().findViewById(R.id.view_indicator).setSelected(true);
                mTabLayout.c(tab);
            } else {
                TextView title = tab1.getCustomView().findViewById(R.id.tv_title);
                title.setTextColor(getResources().getColor(R.color.color_5e5d63));
                tab1.getCustomView().findViewById(R.id.view_indicator).setSelected(false);
            }

        }
    }

    // 根据item位置计算所属分组下标
    private int getFilterGroupIndex(int pos) {
        int index = 0;
        if (mFilterDataList == null || mFilterDataList.isEmpty()) {
            return index;
        }

        // temp is a 1-based count compared with running totals: groups of 5, 3 and 4 items and pos
        // 6 give temp 7, totals 5 then 8, so index 1; a position beyond all groups, or an empty
        // list, returns 0.
        int temp = pos + 1;
        int total = 0;
        for (FilterGroup group : mFilterDataList) {
            total += group.getItemCount();
            if (temp <= total) {
                index = mFilterDataList.indexOf(group);
                break;
            }
        }
        return index;
    }

    private int getFilterGroupItemPosition(int pos) {
        // Inverse of getFilterGroupIndex: sums the item counts of the groups before tab pos, so
        // sizes 5 and 3 put tab 2 at position 8; null groups count as zero.
        if (pos == 0) {
            return 0;
        }
        int position = 0;
        for (int i = 0; i < pos; i++) {
            FilterGroup group = mFilterDataList.get(i);
            if (group != null) {
                position += group.getItemCount();
            }
        }
        return position;
    }

    private void updateSeekBar(int mode, float intensity) {
        // Mode 0 shows the bar with the intensity times 100, truncated, so 0.456 gives 45; callers
        // pass 4 or 8 to hide it.
        if (mode == 0) {
            mAdjustSeekBar.setVisibility(View.VISIBLE);
            mAdjustSeekBar.setProgress((int) (intensity * 100));
        } else {
            mAdjustSeekBar.setVisibility(View.GONE);
        }
    }

    private boolean isZh(Context context) {
        // Reads the configured locale's language code; a null context counts as not Chinese.
        if (context == null) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    private void downloadFilter(final int position, String localPath, String id) {
        // Downloads one asset of type 2 and mirrors its progress into the FilterInfo at the
        // captured adapter position; every callback skips its work once mAdapter is null.
        AssetsDownloadTask downloadTask = new AssetsDownloadTask(2, localPath, id, new DownloadCallback<AssetsItem>() {

            @Override
            public void onDownloadStart(DownloadTask task) {

                if (mAdapter != null) {
                    FilterInfo tempBean = mAdapter.getItem(position);
                    // Status 2 is set on start and again on each progress tick along with the
                    // percentage.
                    tempBean.setStatus(2);
                    mAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onDownloading(DownloadTask task, int percent) {
                if (mAdapter != null) {
                    FilterInfo tempBean = mAdapter.getItem(position);
                    tempBean.setStatus(2);
                    tempBean.setProgress(percent);
                    mAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem data) {
                if (mAdapter != null) {
                    FilterInfo tempBean = mAdapter.getItem(position);
                    // On completion the item takes the downloaded id and local paths, status 8 and
                    // 100 percent.
                    tempBean.setId(data.getId());
                    tempBean.setStatus(8);
                    tempBean.setProgress(100);
                    tempBean.setLocalPath(data.getLocalPath());
                    tempBean.setLocalCoverPath(data.getLocalCoverPath());
                    mAdapter.notifyItemChanged(position);
                    VideoClipFxInfo fxInfo = EditManager.getInstance().getDataSource().getVideoClipFxById(EditManager.getInstance().getCurrentClipId());
                    // Applies the filter at once only if the focused item is still this one and
                    // the fragment manager check passes; the intensity comes from the clip's
                    // existing filter, or 1.0 when it has none.
                    if ((mAdapter.getFocusedPosition() == position) && (getFragmentManager() != null && !getFragmentManager().w())) {
                        mFilterItemClickListener.onFilterSelected(tempBean, fxInfo == null ? 1.0f : fxInfo.getFxIntensity());
                        mAdapter.setSelectedPosition(position);
                    }
                }
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable e) {
                if (mAdapter != null) {
                    FilterInfo tempBean = mAdapter.getItem(position);
                    // Error and cancel both reset the item to status 1 with zero progress.
                    tempBean.setStatus(1);
                    tempBean.setProgress(0);
                    mAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (mAdapter != null) {
                    FilterInfo tempBean = mAdapter.getItem(position);
                    tempBean.setStatus(1);
                    tempBean.setProgress(0);
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
        AssetsLoadManager.getInstance().download(2, downloadTask);
    }

    private List<FilterGroup> convertPresetItemData(List<AssetsItem> data) {
        // Presets become one "Featured" group with the original item first; every preset takes the
        // first item's category slug as both its slug and its category name, and tag 2.
        if (data == null || data.isEmpty()) {
            return null;
        }

        List<FilterInfo> groupInfo = new ArrayList<>();
        List<FilterGroup> groupList = new ArrayList<>();
        String categorySlug = data.get(0).getCategorySlug();

        // 第一项为原画
        FilterInfo normal = new FilterInfo();
        normal.setOriginal(true);
        normal.setName(ResourceUtils.getString(R.string.bottom_filter_original));
        normal.setTag(TagHelper.tagFor(1));
        groupInfo.add(normal);

        for (AssetsItem item : data) {
            FilterInfo info = new FilterInfo();
            info.setPreset(true);
            info.setCategorySlug(categorySlug);
            info.setCategoryName(categorySlug);
            info.setType(FilterInfo.TYPE_ASSET);
            info.setName(item.getName());
            info.setId(item.getId());
            info.setLocalPath(item.getLocalPath());
            info.setCoverUrl(item.getCoverUrl());
            info.setLocalCoverPath(item.getLocalCoverPath());
            info.setLockMode(item.getLockMode());
            info.setTag(TagHelper.tagFor(2));
            groupInfo.add(info);
        }
        groupList.add(new FilterGroup("Featured", groupInfo));
        return groupList;
    }

    // 按分类将素材拆分成分组
    private List<FilterGroup> convertAssetsItemData(List<AssetsItem> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        List<FilterInfo> groupInfo = new ArrayList<>();
        List<FilterGroup> groupList = new ArrayList<>();
        String categorySlug = data.get(0).getCategorySlug();
        String categoryName = data.get(0).getCategoryName();
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = categorySlug;
        }
        // Splits whenever the slug changes between neighbours, so slugs a, a, b, a give three
        // groups of 2, 1 and 1 items; only the first group's empty name falls back to its slug.
        for (AssetsItem item : data) {
            if (!item.getCategorySlug().equals(categorySlug)) {
                groupList.add(new FilterGroup(categoryName, groupInfo));
                categorySlug = item.getCategorySlug();
                categoryName = item.getCategoryName();
                groupInfo = new ArrayList<>();
            }
            FilterInfo info = new FilterInfo();
            info.setPreset(true);
            info.setCategorySlug(categorySlug);
            info.setCategoryName(categoryName);
            info.setType(FilterInfo.TYPE_ASSET);
            info.setName(item.getName());
            info.setId(item.getId());
            info.setLocalPath(item.getLocalPath());
            info.setCoverUrl(item.getCoverUrl());
            info.setLocalCoverPath(item.getLocalCoverPath());
            info.setLockMode(item.getLockMode());
            info.setTag(TagHelper.tagFor(0));
            groupInfo.add(info);
        }
        groupList.add(new FilterGroup(categoryName, groupInfo));
        return groupList;
    }

    private List<FilterGroup> convertAssetsCategoryData(List<AssetsCategory> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        List<FilterGroup> groupList = new ArrayList<>();
        // Tags start at 3 and rise once per kept category, so categories hot, A and B give A tag 3
        // and B tag 4.
        int tag = 3;
        for (AssetsCategory queryCategory : data) {
            List<FilterInfo> itemInfo = new ArrayList<>();
            // Skips null categories, categories with no items, and the "hot" category, matched
            // case-insensitively, which convertResource handles separately.
            if (queryCategory == null || queryCategory.getTotal() <= 0 || queryCategory.getName().toLowerCase().equals("hot")) {
                continue;
            }
            if (queryCategory.getList() == null || queryCategory.getList().isEmpty()) {
                // 分类详情未加载时先用占位项
                for (int i = 0; i < queryCategory.getTotal(); i++) {
                    FilterInfo info = new FilterInfo();
                    info.setPreset(false);
                    info.setCategorySlug(queryCategory.getSlug());
                    info.setCategoryName(queryCategory.getName());
                    info.setTag(TagHelper.tagFor(tag));
                    itemInfo.add(info);
                }
            } else {
                for (int i = 0; i < queryCategory.getList().size(); i++) {
                    FilterInfo info = new FilterInfo();
                    AssetsItem item = queryCategory.getList().get(i);
                    info.setLocalPath(item.getRemoteVersion());
                    info.setId(item.getRemoteVersion());
                    info.setPreset(item.isPreset());
                    info.setCategorySlug(item.getCategorySlug());
                    info.setCategoryName(item.getCategoryName());
                    info.setType(FilterInfo.TYPE_ASSET);
                    info.setName(item.getName());
                    info.setId(item.getId());
                    info.setLocalPath(item.getLocalPath());
                    info.setCoverUrl(item.getCoverUrl());
                    info.setLocalCoverPath(item.getLocalCoverPath());
                    info.setLockMode(item.getLockMode());
                    info.setTag(TagHelper.tagFor(tag));
                    itemInfo.add(info);
                }

            }
            tag++;
            groupList.add(new FilterGroup(queryCategory.getName(), itemInfo));
        }
        return groupList;
    }

    private void convertNetworkResource(List<AssetsCategory> data) {
        // Appends the category groups after the existing ones and rebuilds the tabs, then requests
        // each non-hot category's items; the hot category's request is made in convertResource.
        List<FilterGroup> groups = convertAssetsCategoryData(data);
        if (mAdapter != null && groups != null && !groups.isEmpty()) {
            mFilterDataList.addAll(groups);
            initTab();
            mAdapter.setData(groups);
            mAdapter.notifyDataChanged();
            FilterInfo info = mAdapter.getItem(mAdapter.getSelectedPosition());
            if (info != null) {
                currentTabName = info.getCategoryName();
                //current filter in tab
                currentFilterName = info.getName();
            }
        }
        for (AssetsCategory queryCategory : data) {
            if (queryCategory.getName().toLowerCase().equals("hot")) {
                continue;
            }
            requestFilterData(String.valueOf(queryCategory.getSlug()));
        }
    }

    private void convertResource(List<AssetsCategory> data) {

        if (data == null || mAdapter == null) {
            return;
        }
// 这里增加featured
        AssetsCategory category = getGroupFromAssetsCategory("hot", data);
        if (category != null) {
            for (int i = 0; i < category.getTotal(); i++) {
                FilterInfo info = new FilterInfo();
                info.setPreset(false);
                info.setCategorySlug(String.valueOf(category.getSlug()));
                info.setCategoryName("Featured");
                info.setTag(TagHelper.tagFor(2));
                List<FilterInfo> itemInfo = new ArrayList<>();
                itemInfo.add(info);
                if (mFilterDataList == null || mFilterDataList.isEmpty()) {
                    mFilterDataList = new ArrayList<>();
                    mFilterDataList.add(new FilterGroup("Featured", itemInfo));
                } else {

                    mFilterDataList.get(0).addItem(info);
                }
                if (mAdapter != null) {
                    mAdapter.addData(itemInfo);
                }
            }
            // Requests the hot category's items once, after all its placeholders are added.
            requestFilterData(String.valueOf(category.getSlug()));
        }

        // Runs after the hot placeholders so the other category groups follow them.
        convertNetworkResource(data);
    }

    private AssetsCategory getGroupFromAssetsCategory(String name, List<AssetsCategory> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        // Returns the first category whose lowercased name equals name, so callers must pass name
        // in lowercase.
        for (AssetsCategory category : data) {
            if (category != null && category.getName().toLowerCase().equals(name)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Callbacks to the owner: onApplyAll after an apply-to-all, and onDialogClosed from onDestroy
     * with this fragment.
     */
    public interface FilterListener {
        void onApplyAll();

        void onDialogClosed(Object dialog);
    }
}
