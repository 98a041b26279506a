/*
 * Bottom panel for choosing and timing the transition between the selected clip and the next clip
 * on video track 0. Assets arrive in stages: preset items first, then the network category list,
 * then each category's items. These are merged into one flat items list behind a single adapter,
 * and categoryMap records where each category starts so the tabs and the list can follow each
 * other. Picking an item (after a download when needed) or releasing the duration seek bar builds
 * a TransitionInfo, applies it through PreviewRefresher, pushes an undo entry and replays the
 * transition range. Undo and redo reload the panel state from the timeline.
 */
package com.cydalin.videap.module.edit.transition.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTransition;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.TransitionInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.ColorUtils;
import com.cydalin.libcommon.utils.NumberUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.timeline.TransitionMarker;
import com.cydalin.videap.R;
import com.cydalin.videap.business.subscribe.SubscribeActivity;
import com.cydalin.videap.engine.assets.AssetsDownloadTask;
import com.cydalin.videap.engine.assets.AssetsQuery;
import com.cydalin.videap.engine.editor.manager.EditManager;
import com.cydalin.videap.engine.player.PreviewRefresher;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.common.helper.EffectHelper;
import com.cydalin.videap.module.common.helper.ProAssertHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import downloader.core.task.DownloadCallback;
import downloader.core.task.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 转场面板
 */
public class TransitionDialogFragment extends BaseBottomPopView implements View.OnClickListener, UndoManager.UndoListener, TabLayout.OnTabSelectedListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TransitionAdapter transitionAdapter;
    /**
     * Index on video track 0 of the clip whose outgoing transition is edited; -1 means none, and
     * applyTransitionChange then does nothing.
     */
    private int selectedIndex = -1;
    /**
     * Transition currently shown in the panel; null means no transition. It is replaced by a clone
     * before any change so the object held by the clip info is not edited in place.
     */
    private List<AssetsItem> selectedAssetsItems =  new ArrayList<>();
    private ShowValueSeekBar valueSeekBar; //拖动条
    /**
     * Upper bound of the duration seek bar in seconds, recomputed in updateTransitionInfo from the
     * two adjacent clips and capped at 5.
     */
    private float maxTransitionSeconds;
    private TransitionInfo transitionInfo;

    /**
     * Playback range in timeline units around the clip's out point. If a later call has no
     * transition, the previous range is kept.
     */
    private long transitionStart;
    private long transitionEnd;
    private ConstraintLayout seekTopLayout;
    private TabLayout transitionTabLayout;
    private String selectedTabName;

    private TabLayout categoryTabLayout;
    /**
     * Key is the index in items of a category's first item, value is the category; key 0 is the
     * built-in category that holds the preset items. Tab positions follow the order of this array.
     */
    private SparseArray<AssetsCategory> categoryMap = new SparseArray<>();
    private List<AssetsItem> items = new ArrayList<>();
    /**
     * Number of preset items; items from the hot category are inserted at this index, directly
     * after the presets.
     */
    private int loadedItemCount = 0;

    private Context context;

    /**
     * 创建转场面板
     *
     * @param context context
     */
    public TransitionDialogFragment(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getBottomMargin() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_transition;
    }

    @Override
    protected void onAfterShow() {
        // Items are loaded only after showing, because the load callback fills transitionAdapter,
        // which onBeforeShow creates.
        loadPresetItems();
        updateTransitionInfo();
    }

    @Override
    protected void onBeforeShow() {
        super.onBeforeShow();
        seekTopLayout = findViewById(R.id.layout_seek_top);
        transitionTabLayout = findViewById(R.id.tabLayout_transition);
        ViewPager2 viewPager2Transition = findViewById(R.id.pager_transition_fragment);

        valueSeekBar = findViewById(R.id.seek_value);
        findViewById(R.id.iv_ok).setOnClickListener(this);
        findViewById(R.id.ib_apply_all).setOnClickListener(this);

        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (transitionInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                    return;
                }
                // Cloned first because transitionInfo may be the same object the clip holds;
                // editing that object in place would make applyTransitionChange see equal values
                // and skip the change.
                transitionInfo = transitionInfo.clone();

                // Maps the bar position onto 0.1 s to maxTransitionSeconds, then converts to
                // microseconds, so 1.5 s becomes 1,500,000.
                float value = NumberUtils.progressToValue(seekBar.getProgress(), 0.1f, maxTransitionSeconds, seekBar.getMax(), 2);
                transitionInfo.setTransitionInterval((long) (value * 1000000.0f));
                applyTransitionChange();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        categoryTabLayout = findViewById(R.id.tab_layout);
        recyclerView = findViewById(R.id.rv_view);
        //设置分类
        setupRecyclerView();
        //清除适配器选中
        clearAdapterSelection();

        // Registered here and removed in onDetachedFromWindow, so undo and redo refresh this panel
        // only while it is attached.
        UndoManager.getInstance().addUndoRedoListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UndoManager.getInstance().removeUndoRedoListener(this);
        transitionTabLayout.removeOnTabSelectedListener(this);
        if (transitionInfo != null) {
            //埋点上报
            Map<String, String> values = new HashMap<>(2);
            values.put("clips_transition_click_name", transitionInfo.getTransitionName());
            // Interval is stored in microseconds; dividing by 1,000,000 reports seconds, so
            // 1,500,000 is sent as "1.5".
            float time = transitionInfo.getTransitionInterval() * 1.0f / 1000000.0f;
            String timeStr = String.valueOf(time);
            values.put("clips_transition_time_value", timeStr);
            TrackEventUtil.trackEvent("clip_data", "clips_transition", values);
        }
    }

    @Override
    public void onUndoStackChange(int opCount, int redoCount) {

    }

    @Override
    public void onUndoRedo(UndoInfo undoInfo, boolean isUndo) {
        // Undo or redo may have replaced the clip's transition, so the info, the preview range and
        // the highlighted item are all read again from the timeline.
        updateTransitionInfo();
        seekToTransition();
        syncTransitionSelection();
    }


    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        if (layoutManager == null) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }
        if (tab == null) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }
        // Takes the key of the tab's category, which is the index of its first element in items.
        // For any tab but the first, one is added because adapter position 0 is the "none" entry;
        // a key of 12 gives adapter position 13. The first tab keeps 0, the "none" entry.
        int categoryIndex = categoryMap.keyAt(tab.getPosition());
        if (categoryIndex < 0) {
            categoryIndex = 0;
        }
        //首个分类之后的位置需偏移一位
        if (tab.getPosition() != 0) {
            categoryIndex += 1;
        }
        selectedTabName = tab.getText().toString();
        layoutManager.f(categoryIndex, 0);
        //上报分类名字
        TrackEventUtil.trackSingleEvent("clips_transition_tab", "clips_transition_tab_name", tab.getText().toString());
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 将转场应用到用户全部素材
     */
    public void applyToAll() {
        ToastUtils.showShort(getContext(), R.string.apply_to_all);
        // Applies the current transition to all clips, then records one undo entry keyed by
        // selectedIndex, the same operation name applyTransitionChange uses.
        PreviewRefresher.applyTransitionToAll(EditManager.getInstance().getTimeline(), transitionInfo);
        PreviewRefresher.refresh();

        UndoManager.getInstance().addUndoInfo(
                new UndoInfo(
                        "opt_transition_clip_mod",
                        String.valueOf(selectedIndex),
                        ResourceUtils.getString(R.string.apply_to_all)));
        Map<String, String> values = new HashMap<>(2);
        values.put("clips_transition_apply_all_type", selectedTabName);
        TransitionInfo transitionInfo = this.transitionInfo;
        values.put("clips_transition_apply_all_name",
                transitionInfo == null ? "NONE" : transitionInfo.getTransitionName());
        TrackEventUtil.trackEvent("clip_data", "clips_transition_apply_all", values);
    }

    /**
     * 设置应用转场的 index
     *
     * @param selectedIndex selectedIndex
     */
    public void setSelectedTransitionIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // When not attached, onAfterShow reads the info later, so only the index is stored here.
        if (isAttachedToActivity()) {
            updateTransitionInfo();
        }
    }

    /**
     * 根据当前时间线 转场 选中相对应条目
     */
    public void syncTransitionSelection() {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        // With no timeline, no track 0 or no transition after the selected clip, adapter position
        // 0, the "none" entry, is used.
        if (timeline == null || timeline.getVideoTrackByIndex(0) == null) {
            if (transitionAdapter != null && recyclerView != null) {
                transitionAdapter.setSelectedPosition(0);
                recyclerView.h(0);
            }
            return;
        }
        NvsVideoTransition transition = EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getTransitionBySourceClipIndex(selectedIndex);
        if (transition == null) {
            if (transitionAdapter != null && recyclerView != null) {
                transitionAdapter.setSelectedPosition(0);
                recyclerView.h(0);
            }
            return;
        }
        int type = transition.getVideoTransitionType();
        String transitionId = "";
        // Built-in transitions are matched by name and package transitions by package id; any
        // other type keeps an empty id.
        if (type == TransitionInfo.TRANSITIONMODE_BUILTIN) {
            transitionId = transition.getBuiltinVideoTransitionName();
        } else if (type == TransitionInfo.TRANSITIONMODE_PACKAGE) {
            transitionId = transition.getVideoTransitionPackageId();
        }
        // The id is compared with each item's slug and id. A match at index 3 gives adapter
        // position 4; no match returns -1, which gives position 0, the "none" entry.
        int tag = indexOfItem(items, transitionId);
        if (recyclerView != null && transitionAdapter != null) {
            if (tag + 1 >= 0) {
                recyclerView.h(tag + 1);
            }
            transitionAdapter.setSelectedPosition(tag + 1);
        }

    }

    /**
     * 清除适配器选中
     */
    public void clearAdapterSelection() {
        if (transitionAdapter != null) {
            transitionAdapter.setSelectedPosition(-1);
        }
    }

    private void loadPresetItems() {
        // Failure is passed to the success path with null, so the built-in category, the tabs and
        // the network category load still happen when the preset load fails.
        AssetsLoadManager.getInstance().loadPreset(5, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int i, String s, int i1, List<AssetsItem> assetsItems) {
                addBuiltinCategory();
                synchronized (items) {
                    if (assetsItems != null) {
                        for (AssetsItem item : assetsItems) {
                            item.setBackgroundColor(ColorUtils.getColor(1));
                        }
                        items.addAll(assetsItems);
                    }
                    // Fixed before any network items are added, so it marks the end of the preset
                    // block where hot items are inserted later.
                    loadedItemCount = items.size();
                    transitionAdapter.setData(items);
                    transitionAdapter.e();
                    refreshTabs();
                    loadCategories();
                }
            }

            @Override
            public void onLoadAssetsFailure(int i, String s, int i1, Throwable e) {
                onLoadAssetsSuccess(i, s, i1, null);
            }
        });
    }

    /**
     * Color index per category block: preset and hot items use 1, and each network category added
     * by loadCategoryItems takes the next value.
     */
    int colorIndex = 1;

    private void addBuiltinCategory() {
        AssetsCategory item = getBuiltinCategory();
        if (item == null) {
            return;
        }

        // Key 0 because the preset items start at index 0 of items.
        categoryMap.append(0, item);
    }

    public AssetsCategory getBuiltinCategory() {
        AssetsCategory category = new AssetsCategory();
        category.setName(context.getString(R.string.featured));
        return category;
    }

    private void loadCategories() {
        AssetsQuery query = new AssetsQuery();
        query.setType(5);
        AssetsLoadManager.getInstance().loadNetwork(5, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
            @Override
            public void onLoadAssetsSuccess(int i, String s, int i1, List<AssetsCategory> assetsCategories) {
                if (assetsCategories == null) {
                    return;
                }
                // Stored by server order so loadCategoryItems can append categories to items in
                // that order, whatever order their item requests finish in.
                for (int k = 0; k < assetsCategories.size(); k++) {
                    networkCategories.append(k, assetsCategories.get(k));
                }
                // Resets the chain before one item request is started per category; the requests
                // run independently and their results are joined by loadCategoryItems.
                categoryLoadIndex = 0;
                for (AssetsCategory category : assetsCategories) {
                    loadAssetsForCategory(category.getSlug());
                }
            }

            @Override
            public void onLoadAssetsFailure(int i, String s, int i1, Throwable e) {

            }
        });
    }

    private void setupRecyclerView() {
        categoryTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        transitionAdapter = new TransitionAdapter(getContext());
        recyclerView.setAdapter(transitionAdapter);

        // The tab listener is this class; the scroll listener below detaches it while syncing the
        // tabs, so that sync does not call onTabSelected.
        categoryTabLayout.addOnTabSelectedListener(this);

        transitionAdapter.setOnItemClickListener(new TransitionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AssetsItem item, int position) {
                // A null item or position -1 stands for "no transition": it clears the clip's
                // transition, hides the seek bar and cancels applying any pending download.
                if (item == null || position == -1) {
                    //点击无附加效果
                    applyAfterDownload = false;
                    clearSelection();
                    return;
                }
                // Locked items open the subscription screen and leave the current transition
                // unchanged.
                if (ProAssertHelper.needGoPro(item.getLockMode())) {
                    SubscribeActivity.start(getContext());
                    return;
                }
                if (item.isCoverLoading()) {
                    return;
                }
                if (item.isDownloaded()) {

                    applyAfterDownload = false;
                    showSeekPanel();
                    applyItem(item);
                } else {
                    // Only the last item clicked for download is remembered, so a slower download
                    // of an earlier item finishes without being applied.
                    hideSeekPanel();
                    applyAfterDownload = true;
                    pendingDownloadItem = item;
                    downloadItem(position, item);
                }
            }
        });

        // 滚动监听器
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (layoutManager == null) {
                    return;
                }
                if (items == null) {
                    return;
                }
                if (categoryMap == null) {
                    return;
                }
                // The result is used as an adapter position; dropping one skips the leading "none"
                // entry to get an index into items.
                int position = layoutManager.H();
                // Adapter position 0 is the "none" entry, so the item index is one less
                if (position > 0) {
                    position--;
                }
                //防止下标溢出导致的闪退
                if (position < 0 || items.size() <= position) {
                    return;
                }
                String tabSlug = items.get(position).getCategorySlug();
                if (TextUtils.isEmpty(tabSlug)) {
                    return;
                }
                // Gives the position of the item's category in categoryMap, which matches the tab
                // position because refreshTabs adds tabs in the same order.
                int categoryIndex = indexOfCategory(categoryMap, tabSlug);
                if (categoryIndex < 0) {
                    categoryIndex = 0;
                }
                // The listener is detached around the call on the tab layout so onTabSelected does
                // not run from a change caused by scrolling, which would also overwrite
                // selectedTabName and send a tab event.
                categoryTabLayout.removeOnTabSelectedListener(TransitionDialogFragment.this);
                categoryTabLayout.c(categoryTabLayout.a(categoryIndex));
                categoryTabLayout.addOnTabSelectedListener(TransitionDialogFragment.this);
            }
        });
    }


    private void refreshTabs() {
        if (categoryTabLayout == null) {
            return;
        }
        if (categoryMap == null) {
            return;
        }
        categoryTabLayout.d();
        for (int i = 0; i < categoryMap.size(); i++) {
            AssetsCategory category = categoryMap.valueAt(i);
            // Names already present as tabs are skipped, so calling this again after categoryMap
            // grows adds only the new categories.
            if (category != null && findTabIndex(category.getName()) < 0) {
                TabLayout.Tab tab = categoryTabLayout.b();
                tab.setCustomView(R.layout.common_tab_layout);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setText(category.getName());
                // Text is set on the tab as well as on its custom view because findTabIndex
                // compares against the tab's own text.
                tab.setText(category.getName());
                categoryTabLayout.a(tab);
            }
        }


    }

    private int findTabIndex(String title) {
        if (categoryTabLayout == null) {
            return -1;
        }
        for (int i = 0; i < categoryTabLayout.getTabCount(); ++i) {
            if (TextUtils.equals(title, categoryTabLayout.a(i).getText())) {
                return i;
            }
        }
        return -1;
    }

    private void loadAssetsForCategory(String slug) {
        AssetsQuery query = new AssetsQuery();
        query.setType(5);
        query.setCategorySlug(slug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(5, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int i, String s, int i1, List<AssetsItem> assetsItems) {
                synchronized (items) {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    // The second callback argument identifies the hot category; its items are
                    // inserted directly after the presets instead of being appended in server
                    // order.
                    if ("hot".equals(s.toLowerCase())) {
                        AssetsCategory networkAndCategory = networkCategories.get(categoryLoadIndex);
                        // If the chain is waiting on the hot category, it is stepped past here so
                        // the later categories are not held up.
                        if (networkAndCategory != null && networkAndCategory.isHot()) {
                            categoryLoadIndex++;
                            loadCategoryItems(categoryLoadIndex);
                        }
                        if (assetsItems != null) {
                            //热门
                            for (AssetsItem item : assetsItems) {
                                item.setBackgroundColor(ColorUtils.getColor(1));
                            }
                            //在指定的位置插入数据
                            items.addAll(loadedItemCount, assetsItems);
                            int addItemSize = assetsItems.size();
                            //刷新分类条目
                            if (categoryMap.size() > 1) {
                                SparseArray<AssetsCategory> temp = new SparseArray<>();
                                temp.append(0, EffectHelper.getBuiltinEffectCategory(getContext()));
                                for (int index = 1; index < categoryMap.size(); index++) {
                                    temp.append(categoryMap.keyAt(index) + addItemSize, categoryMap.valueAt(index));
                                }
                                categoryMap = temp;
                                refreshTabs();
                            }
                        }
                    } else {
                        // Other categories store their list and try to extend the chain; a
                        // category that finishes early is appended only when every earlier one has
                        // been appended.
                        int index = indexOfCategory(networkCategories, slug);
                        if (index >= 0) {
                            networkCategories.get(index).setList(assetsItems);
                        }
                        loadCategoryItems(index);
                    }
                    transitionAdapter.setData(items);
                    transitionAdapter.e();
                    // Items may have moved, so the highlighted position is computed again from the
                    // timeline.
                    syncTransitionSelection();
                }
            }

            @Override
            public void onLoadAssetsFailure(int i, String s, int i1, Throwable e) {
                synchronized (items) {
                    int index = indexOfCategory(networkCategories, slug);
                    if (index >= 0) {
                        // An empty list stands in for a failed load so the chain can move past
                        // this category; otherwise every later category would wait on it.
                        networkCategories.get(index).setList(new ArrayList<>());
                    }
                    loadCategoryItems(index);
                    transitionAdapter.setData(items);
                    transitionAdapter.e();
                    syncTransitionSelection();
                }
            }
        });
    }

    private void showSeekPanel() {
        // The flag is set even when the panel is already visible, so a hide animation still
        // running shows it again when it ends.
        panelVisible = true;
        if (seekTopLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        seekTopLayout.setVisibility(View.VISIBLE);
        // Starts one layout height below its resting place and slides up to 0.
        seekTopLayout.setTranslationY(seekTopLayout.getLayoutParams().height);
        seekTopLayout.animate().translationY(0).start();
    }

    private int categoryLoadIndex = 0;
    SparseArray<AssetsCategory> networkCategories = new SparseArray<>();
    private boolean panelVisible = false;

    private void seekToTransition() {
        MediaClipInfo clipInfo = EditManager.getInstance().getTimelineData().getClipInfo(0, selectedIndex);
        if (clipInfo == null) {
            return;
        }
        TransitionInfo transitionInfo = clipInfo.getTransitionInfo();
        if (transitionInfo != null) {
            // The range is centered on the clip's out point: with an out point of 10,000,000 and
            // an interval of 1,000,000, it plays from 9,500,000 to 10,500,000.
            transitionStart = clipInfo.getOutPoint() - transitionInfo.getTransitionInterval() / 2;
            transitionEnd = clipInfo.getOutPoint() + transitionInfo.getTransitionInterval() / 2;
        }
        PreviewRefresher.playRange(EditManager.getInstance().getTimeline(), transitionStart, transitionEnd);
    }

    private void updateTransitionInfo() {
        if (EditManager.getInstance().getTimelineData() == null) {
            hideWithAnimation();
            return;
        }
        if (EditManager.getInstance().getTimelineData().getClipInfo(0, selectedIndex) == null) {
            hideWithAnimation();
            return;
        }
        // A transition needs a clip after the selected one; if the selected clip is the last clip,
        // there is no transition to edit and the panel closes.
        if (EditManager.getInstance().getTimelineData().getClipInfo(0, selectedIndex + 1) == null) {
            hideWithAnimation();
            return;
        }
        if (selectedIndex >= 0) {
            MediaClipInfo clipInfo = EditManager.getInstance().getTimelineData().getClipInfo(0, selectedIndex);
            transitionInfo = clipInfo == null ? null : clipInfo.getTransitionInfo();
        } else {
            transitionInfo = null;
        }

        List<MediaClipInfo> mediaClipInfo = EditManager.getInstance().getTimelineData().getClipInfoData(0);
        // The marker names the left and right clip ids, and both clips are located in track 0's
        // clip list to limit the duration.
        TransitionMarker tranInfo = EditManager.getInstance().getSelectedTransition();
        if (tranInfo == null) {
            hideWithAnimation();
            return;
        }
        String lId = tranInfo.getLeftClipId();
        String rId = tranInfo.getRightClipId();
        MediaClipInfo lClip = null;
        MediaClipInfo rClip = null;
        for (MediaClipInfo clipInfo : mediaClipInfo) {
            if (TextUtils.equals(clipInfo.getId(), lId)) {
                lClip = clipInfo;
            } else if (TextUtils.equals(clipInfo.getId(), rId)) {
                rClip = clipInfo;
            }
            if (lClip != null && rClip != null) {
                break;
            }
        }
        maxTransitionSeconds = 5;
        if (lClip != null) {
            // The length is half the clip's trimmed length at its speed: 6,000,000 trimmed at
            // speed 1 gives 3 s, and at speed 2 it gives 1.5 s, so the transition cannot take more
            // than half of either clip.
            maxTransitionSeconds = Math.min(maxTransitionSeconds, (lClip.getTrimOut() - lClip.getTrimIn()) * 1.0f / (lClip.getSpeed() * 2000000.0f));
        }
        if (rClip != null) {
            maxTransitionSeconds = Math.min(maxTransitionSeconds, (rClip.getTrimOut() - rClip.getTrimIn()) * 1.0f / (rClip.getSpeed() * 2000000.0f));
        }

        valueSeekBar.setRange(0.1f, maxTransitionSeconds, "s", 1);
        // Without a transition, the bar starts at 1 s.
        float value = 1;
        if (transitionInfo != null) {
            value = transitionInfo.getTransitionInterval() * 1.0f / 1000000.0f;
        }
        valueSeekBar.setProgress(NumberUtils.valueToProgress(value, 0.1f, maxTransitionSeconds, valueSeekBar.getMax()));

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_ok) {
            hideWithAnimation();
        } else if (v.getId() == R.id.ib_apply_all) {
            applyToAll();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void hideSeekPanel() {
        panelVisible = false;
        if (seekTopLayout.getVisibility() == View.GONE) {
            return;
        }
        seekTopLayout.animate().translationY(seekTopLayout.getLayoutParams().height).withEndAction(() -> {
            seekTopLayout.setVisibility(View.GONE);
            // A show requested during the hide animation sets panelVisible again, so the panel
            // comes back once the hide has finished.
            if (panelVisible) {
                showSeekPanel();
            }
        }).start();
    }

    /**
     * Returns the position in the array, not the key, and -1 when no category has the slug.
     */
    private int indexOfCategory(SparseArray<AssetsCategory> networkCategories, String slug) {
        if (networkCategories == null) {
            return -1;
        }
        synchronized (networkCategories) {
            for (int k = 0; k < networkCategories.size(); k++) {
                if (TextUtils.equals(slug, networkCategories.valueAt(k).getSlug())) {
                    return k;
                }
            }
        }
        return -1;
    }

    private void loadCategoryItems(int index) {
        // Only the next category in server order may be appended. If category 2 finishes first it
        // waits; when category 0 finishes, the chain appends 0 and stops at 1 if 1 is still null;
        // when 1 finishes, it appends 1 and then 2.
        if (categoryLoadIndex != index) {
            return;
        }

        AssetsCategory networkCategory = networkCategories.get(index);
        if (networkCategory == null) {
            return;
        }
        // Hot items are inserted by loadAssetsForCategory, so the hot category is never appended
        // here.
        if (networkCategory.isHot()) {
            //跳过热门分类的处理
            categoryLoadIndex ++;
            loadCategoryItems(categoryLoadIndex);
            return;
        }
        // A null list means this category's request has not finished, so the chain pauses until
        // its callback calls this again.
        if (networkCategory.getList() == null) {
            return;
        }

        // Keyed by the current size of items, which is where this category's first item will be.
        categoryMap.append(items.size(), networkCategory);
        refreshTabs();
        colorIndex ++;
        for ( AssetsItem item : networkCategory.getList()) {
            item.setBackgroundColor(ColorUtils.getColor(colorIndex));
        }
        items.addAll(networkCategory.getList());
        categoryLoadIndex ++;
        loadCategoryItems(categoryLoadIndex);
    }

    private boolean applyAfterDownload = true;
    private AssetsItem pendingDownloadItem;
    private void downloadItem(int position, AssetsItem assetsItem) {

        AssetsDownloadTask downloadTask = new AssetsDownloadTask(5, assetsItem.getId(), assetsItem.getCategoryName(), new DownloadCallback<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                assetsItem.setDownloadStatus(2);
                // Positions in the adapter are one more than indexes in items because of the
                // leading "none" entry.
                transitionAdapter.c(position + 1);
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                assetsItem.setDownloadStatus(2);
                assetsItem.setProgress(progress);
                transitionAdapter.c(position + 1);
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem asset) {
                assetsItem.setId(asset.getId());
                assetsItem.setDownloadStatus(8);
                assetsItem.setProgress(100);
                assetsItem.setLocalPath(asset.getLocalPath());
                transitionAdapter.c(position + 1);
                // Applied only if this item is still the pending one and no later click cleared or
                // replaced the choice.
                if (applyAfterDownload && pendingDownloadItem == assetsItem) {
                    showSeekPanel();
                    applyItem(assetsItem);
                }
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable e) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                transitionAdapter.c(position + 1);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                transitionAdapter.c(position + 1);
            }
        });

        AssetsLoadManager.getInstance().download(5, downloadTask);

    }

    private void clearSelection() {
        applyItem(null);
        hideSeekPanel();
    }

    private void applyItem(AssetsItem asset) {
        if (asset == null) {
            transitionInfo = null;
        } else {
            // A new info is created when the clip had none; otherwise a clone keeps the clip's own
            // object unchanged, so the comparison in applyTransitionChange sees the difference.
            if (transitionInfo == null) {
                transitionInfo = new TransitionInfo();
            } else {
                transitionInfo = transitionInfo.clone();
            }
            String assetId = asset.getId();
            transitionInfo.setTransitionMode(asset.getFilterMode());
            transitionInfo.setTransitionId(assetId);
            transitionInfo.setCategoryId(asset.getCategorySlug());
            transitionInfo.setTransitionName(asset.getName());
            transitionInfo.setLockMode(asset.getLockMode());
        }
        applyTransitionChange();
    }

    /**
     * 应用转场更改
     */
    public void applyTransitionChange() {
        if (selectedIndex < 0) {
            return;
        }
        if (EditManager.getInstance().getTimelineData() == null) {
            return;
        }
        MediaClipInfo clipInfo = EditManager.getInstance().getTimelineData().getClipInfo(0, selectedIndex);
        if (clipInfo == null) {
            return;
        }
        TransitionInfo info = clipInfo.getTransitionInfo();
        // Nothing is applied or recorded when the chosen transition equals the clip's current one,
        // so clicking the active item again adds no undo entry.
        if (Objects.equals(info, transitionInfo)) {
            return;
        }
        PreviewRefresher.applyTransition(EditManager.getInstance().getTimeline(), transitionInfo, selectedIndex);
        if (transitionInfo != null) {
            // Shows the pro-use notice based on the lock mode copied from the asset.
            ProAssertHelper.notifyUseProTip(transitionInfo.getLockMode());
        }
        UndoManager.getInstance().addUndoInfo(
                new UndoInfo(
                        "opt_transition_clip_mod",
                        String.valueOf(selectedIndex),
                        ResourceUtils.getString(R.string.edit_operation_transition)));
        // Replays the range around the changed transition so the result is visible right away.
        seekToTransition();
    }

    private int indexOfItem(List<AssetsItem> items, String transitionId) {
        if (items == null) {
            return -1;
        }
        synchronized (items) {
            for (int k = 0; k < items.size(); k++) {
                String slug = items.get(k).getSlug();
                String id = items.get(k).getId();
                // Transition ids from the timeline may be either an item's slug or its id, so both
                // are checked.
                if (TextUtils.equals(transitionId, slug) || TextUtils.equals(transitionId, id)) {
                    return k;
                }
            }
        }
        return -1;
    }
}
