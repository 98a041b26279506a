/*
 * Bottom popup for choosing the transition between the clip at selectedIndex on track 0 and the
 * clip after it, and for setting that transition's duration. After the popup shows, preset items
 * load first, then the remote category list, then each remote category's items. These results are
 * merged into the flat items list, and categories is keyed by the items index where each category
 * starts; the tabs are rebuilt from categories. Tabs and the horizontal list follow each other:
 * selecting a tab scrolls the list, and scrolling selects the tab of the first visible item.
 * Tapping an item, finishing an auto-selected download and releasing the duration seek bar all
 * lead to applyTransitionToClip, which changes the timeline, records an undo entry, plays the
 * transition range and re-highlights the matching item.
 */
package com.cydalin.edit.transition.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTransition;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.TransitionInfo;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.common.helper.EffectHelper;
import com.cydalin.lib_common.module.common.helper.ProAssertHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.view.ShowValueSeekBar;

import app.download.DownloadListener;
import app.download.DownloadTask;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.core.edit.engine.assets.AssetsQuery;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.common.ColorUtils;
import core.editor.engine.util.ProgressUtils;
import app.common.ToastUtils;
import lib.core.selection.ClipSelection;
import app.core.track.EventTracker;
import lib.core.ui.report.AssetsReporter;
import lib.core.ui.resource.adapter.TransitionAdapter;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ResourceUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as its own click listener for the confirm and apply-all buttons, as the undo/redo listener
 * and as the tab listener for tabLayout; the lifecycle observer callbacks only forward to the
 * interface defaults.
 */
public class TransitionDialogFragment extends BaseBottomPopView implements View.OnClickListener,
        UndoManager.UndoListener, TabLayout.OnTabSelectedListener, DefaultLifecycleObserver {

    /**
     * Adapter position 0 is the "none" entry, so the item at items index i is shown at adapter
     * position i + 1.
     */
    public TransitionAdapter adapter;
    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    /**
     * The transition being edited for the selected junction, or null for none; each edit works on
     * a clone instead of changing the instance read from the clip in place.
     */
    public TransitionInfo transitionInfo;
    /**
     * Name of the last selected tab; it goes into apply-all tracking and exposure reports.
     */
    public String categoryName;
    /**
     * Playback window around the junction, in the clip out-point units; it keeps its last value
     * when the clip currently has no transition.
     */
    public long transitionStart;
    public long transitionEnd;
    /**
     * Upper bound of the seek bar in seconds, set by updateSeekBar and reused when a seek bar
     * position is turned back into seconds.
     */
    public float maxDuration;
    /**
     * Index on track 0 of the clip whose outgoing transition is edited; -1 means none, and the
     * value is set through setSelectedTransitionIndex.
     */
    public int selectedIndex = -1;
    public TabLayout transitionTabLayout;
    public ShowValueSeekBar valueSeekBar;
    /**
     * Key is the items index where the category's entries begin; key 0 holds the featured
     * category, and tab order follows valueAt order.
     */
    public SparseArray<AssetsCategory> categories = new SparseArray<>();
    /**
     * All entries in display order: preset items, then hot items, then each remote category in
     * server order; the load callbacks change it under a lock on this list.
     */
    public List<AssetsItem> items = new ArrayList<>();
    /**
     * Number of preset items, recorded after presets load; hot items are inserted at this index.
     */
    public int itemOffset = 0;
    /**
     * Palette index; addRemoteCategory raises it once per appended category so each gets its own
     * background color, while preset and hot items use index 1.
     */
    public int colorIndex = 1;
    /**
     * Cleared by a tap on a downloaded item or on the none entry so that a download finishing
     * later does not replace that choice; set again by each tap that starts a download.
     */
    public boolean autoSelect = true;
    /**
     * The item of the latest download tap; only its download is applied.
     */
    public AssetsItem autoSelectItem;
    /**
     * Remote categories keyed by their position in the server list (0, 1, 2, …), holding their
     * item lists once loaded.
     */
    public SparseArray<AssetsCategory> remoteCategories = new SparseArray<>();
    /**
     * Index into remoteCategories of the next category to append; categories are appended in
     * server order even when their items arrive out of order.
     */
    public int loadIndex = 0;
    public Context context;
    /**
     * Requested visibility of the seek panel; the end action of the hide animation reads it to
     * show the panel again when a show was requested meanwhile.
     */
    public boolean seekVisible = false;
    public ConstraintLayout seekLayout;
    public AssetsReporter reporter;

    /**
     * The context is kept because getBuiltinCategory reads the featured name from it.
     */
    public TransitionDialogFragment(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    /**
     * Reloads the seek bar for the selected junction and dismisses the popup when there is no
     * timeline data, no clip at selectedIndex, no next clip or no clip selection. The range runs
     * from 0.1 s up to the smaller of 5 s and half the trimmed, speed-adjusted length of each
     * selected end clip, and the bar is placed at the clip's current duration, or at 1 s when it
     * has no transition.
     */
    public final void updateSeekBar() {
        if (EditManager.getInstance().getTimelineData() == null) {
            dismissWithAnimation();
            return;
        }
        MediaClipInfo clipInfo = EditManager.getInstance().getTimelineData().getClipInfo(0, selectedIndex);
        if (clipInfo == null) {
            dismissWithAnimation();
            return;
        }
        // A transition needs a clip after the selected one, so selecting the last clip dismisses
        // the popup.
        MediaClipInfo nextClipInfo = EditManager.getInstance().getTimelineData().getClipInfo(0, selectedIndex + 1);
        if (nextClipInfo == null) {
            dismissWithAnimation();
            return;
        }
        TransitionInfo info = null;
        if (selectedIndex >= 0) {
            MediaClipInfo tmpClipInfo = EditManager.getInstance().getTimelineData().getClipInfo(0, selectedIndex);
            if (tmpClipInfo != null && tmpClipInfo.getTransitionInfo() != null) {
                info = tmpClipInfo.getTransitionInfo();
            }
        }
        // The field takes the clip's stored transition, or null, before any seek bar edit can
        // clone it.
        transitionInfo = info;
        MediaClipInfo startClip = null;
        MediaClipInfo endClip = null;

        List<MediaClipInfo> clipInfos = EditManager.getInstance().getTimelineData().getClipInfoData(0);
        ClipSelection selectedClipInfos = EditManager.getInstance().getClipSelection();
        if (selectedClipInfos == null) {
            dismissWithAnimation();
            return;
        }
        String startId = selectedClipInfos.getStartClipId();
        String endId = selectedClipInfos.getEndClipId();
        // Because of the else-if, a clip whose id matches the start id is never taken as the end
        // clip, so when both ids are equal only startClip is set.
        for (MediaClipInfo clipInfo1 : clipInfos) {
            if (TextUtils.equals(clipInfo1.getId(), startId)) {
                startClip = clipInfo1;
            } else if (TextUtils.equals(clipInfo1.getId(), endId)) {
                endClip = clipInfo1;
            }
            if (startClip != null && endClip != null) {
                break;
            }
        }

        float maxTransitionDuration = 5.0F;

        // A transition may take at most half of each adjoining clip, in seconds
        if (startClip != null) {
            // Trim length divided by speed times two million: a clip trimmed over 6,000,000 units
            // at speed 1 gives 3 s, and at speed 2 gives 1.5 s, so maxTransitionDuration becomes
            // min(5, 3) = 3 in the first case.
            float startClipDuration = (startClip.getTrimOut() - startClip.getTrimIn()) * 1.0F / (startClip.getSpeed() * 2E6F);
            maxTransitionDuration = Math.min(maxTransitionDuration, startClipDuration);
        }
        if (endClip != null) {
            float endClipDuration = (endClip.getTrimOut() - endClip.getTrimIn()) * 1.0F / (endClip.getSpeed() * 2E6F);
            maxTransitionDuration = Math.min(maxTransitionDuration, endClipDuration);
        }
        maxDuration = maxTransitionDuration;
        valueSeekBar.setRangeWithUnit(0.1F, maxTransitionDuration, "s", 1);

        float duration = 1.0F;
        if (info != null) {
            // The interval is held in millionths of a second, so 1,500,000 becomes 1.5 s.
            duration = info.getTransitionInterval() * 1.0F / 1E6F;
        }
        valueSeekBar.setProgress(ProgressUtils.valueToProgress(
                duration,
                0.1F,
                maxTransitionDuration,
                valueSeekBar.getMax()));

    }

    /**
     * Highlights the adapter entry for the transition the engine timeline currently has after clip
     * selectedIndex, and falls back to the none entry at position 0 when there is no timeline, no
     * track 0 or no transition there. Built-in transitions are matched by name and package
     * transitions by package id.
     */
    public void selectCurrentTab() {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline != null && timeline.getVideoTrackByIndex(0) != null) {
            NvsVideoTransition transition = EditManager.getInstance().getTimeline().getVideoTrackByIndex(0).getTransitionBySourceClipIndex(selectedIndex);
            if (transition == null) {
                if (adapter != null && recyclerView != null) {
                    adapter.setSelectedPosition(0);
                    recyclerView.scrollToPosition(0);
                }
                return;
            }
            int transitionType = transition.getVideoTransitionType();
            String transitionId = "";
            if (transitionType == TransitionInfo.TRANSITIONMODE_BUILTIN) {
                transitionId = transition.getBuiltinVideoTransitionName();
            } else if (transitionType == TransitionInfo.TRANSITIONMODE_PACKAGE) {
                transitionId = transition.getVideoTransitionPackageId();
            }
            // Adapter position 0 is the "none" entry, so item positions are shifted by one
            int target = findItemIndex(items, transitionId) + 1;
            if (recyclerView != null && adapter != null) {
                if (target >= 0) {
                    recyclerView.scrollToPosition(target);
                }
                adapter.setSelectedPosition(target);
            }
        } else {
            if (adapter != null && recyclerView != null) {
                adapter.setSelectedPosition(0);
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Position -1 leaves no entry highlighted until selectCurrentTab runs after loading.
     */
    public void clearTabSelection() {
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
        }
    }

    /**
     * The flag is set before the visibility check so that a hide animation still running re-shows
     * the panel when it ends. The panel starts one layout height below its place and slides up to
     * translation 0.
     */
    public final void showSeekLayout() {
        seekVisible = true;
        if (seekLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        seekLayout.setVisibility(View.VISIBLE);
        seekLayout.setTranslationY(seekLayout.getLayoutParams().height);
        seekLayout.animate().translationY(0).start();
    }

    public final void bindReporter() {
        // The context must implement LifecycleOwner, or this cast throws. Each exposed position is
        // used as an index into items, and positions at or past its size are not reported.
        reporter.bindExposure(recyclerView, (LifecycleOwner) getContext(), pos -> {
            if (CollectionUtils.isEmpty(items)) {
                return;
            }
            if (pos < items.size()) {
                reporter.reportExpose("转场", items.get(pos).getName(), pos + "", categoryName);
            }
        });
    }

    /**
     * Key 0 marks that the featured entries start at items index 0.
     */
    public final void appendBuiltinCategory() {
        AssetsCategory category = getBuiltinCategory();
        if (category != null) {
            categories.append(0, category);
        }
    }

    /**
     * Must run after tabLayout and recyclerView are bound, since it sets up their layout manager,
     * adapter and listeners.
     */
    public final void setupViews() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TransitionAdapter(getContext());
        recyclerView.setAdapter(adapter);
        tabLayout.addOnTabSelectedListener(this);
        adapter.setOnItemClickListener(new TransitionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, AssetsItem item, int position) {
                // A null item or position -1 removes the transition and hides the seek panel.
                if (item == null || position == -1) {
                    autoSelect = false;
                    resetTransition();
                } else {
                    // Locked items open the subscription page and are neither applied nor
                    // downloaded.
                    if (ProAssertHelper.needGoPro(item.getLockMode())) {
                        ARouter.getInstance()
                                .build("/module_subscribe/subscribe")
                                .withString( "from_page", "转场")
                                .navigation();
                        reporter.reportClick("转场", item.getName(), position + "", item.getCategoryName());
                        return;
                    }
                    // Taps are ignored while the item's cover is still loading.
                    if (item.isCoverLoading()) {
                        return;
                    }
                    if (item.isDownloaded()) {
                        autoSelect = false;
                        showSeekLayout();
                        applyTransitionItem(item);
                        reporter.reportClick("转场", item.getName(), position + "", item.getCategoryName());
                    } else {
                        hideSeekLayout();
                        // The item is applied when its download completes unless another tap
                        // clears autoSelect or starts another download first.
                        autoSelect = true;
                        autoSelectItem = item;
                        // The position is an items index: downloadItem refreshes adapter position
                        // position + 1.
                        downloadItem(position, item);
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (layoutManager == null) {
                    return;
                }
                if (items == null) {
                    return;
                }
                if (categories == null) {
                    return;
                }
                int pos = layoutManager.findFirstVisibleItemPosition();
                if (pos < 0) {
                    return;
                }
                // Adapter position 0 is the "none" entry, so the item index is one less
                pos = Math.max(pos - 1, 0);
                if (items.size() <= pos) {
                    return;
                }
                String slug = items.get(pos).getCategorySlug();
                if (TextUtils.isEmpty(slug)) {
                    return;
                }
                // The result is the category's valueAt index, which matches the tab index because
                // tabs are built in that order; no match falls back to the first tab.
                int index = findCategoryIndex(categories, slug);
                if (index < 0) {
                    index = 0;
                }
                if (tabLayout.getSelectedTabPosition() == index) {
                    return;
                }
                TabLayout.Tab tab = tabLayout.getTabAt(index);
                if (tab == null) {
                    return;
                }
                // The listener is detached while selecting so that onTabSelected does not scroll
                // the list back to the start of the category while the user is scrolling.
                tabLayout.removeOnTabSelectedListener(TransitionDialogFragment.this);
                tab.select();
                tabLayout.addOnTabSelectedListener(TransitionDialogFragment.this);
            }
        });
    }

    /**
     * Loads the preset transitions, then fills the featured category and the adapter and starts
     * the network load. itemOffset is fixed here, before any hot items can be inserted at it.
     */
    public final void loadPresetTransitions() {
        AssetsLoadManager.getInstance()
                .loadPreset(5, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess(int totalCount, String tipMsg, int extra, List<AssetsItem> result) {
                        appendBuiltinCategory();

                        // Locks items against the category callbacks, which insert into the same
                        // list.
                        synchronized (items) {
                            if (result != null) {
                                for (AssetsItem item : result) {
                                    item.setBackgroundColor(ColorUtils.getPaletteColor(1));
                                }
                                items.addAll(result);
                            }

                            itemOffset = items.size();
                            adapter.setData(items);
                            adapter.notifyDataSetChanged();
                            // Highlights the clip's current transition as soon as the preset
                            // entries are in the adapter.
                            selectCurrentTab();

                            refreshTabs();
                            loadNetworkCategories();
                        }
                    }

                    // On failure the featured category is still added and network categories are
                    // still requested, as for an empty preset list.
                    @Override
                    public void onLoadAssetsFailure(int errorCode, String errorMsg, int extra, Throwable throwable) {
                        onLoadAssetsSuccess(errorCode, errorMsg, extra, null);
                    }
                });
    }

    /**
     * Stores the server categories in server order and requests each category's items. loadIndex
     * is reset so appending starts with the first category however the responses arrive; a null
     * result or a failure leaves the remote categories empty.
     */
    public final void loadNetworkCategories() {
        AssetsQuery query = new AssetsQuery();
        query.setType(AssetsType.ASSET_VIDEO_TRANSITION);
        AssetsLoadManager.getInstance()
                .loadNetwork(AssetsType.ASSET_VIDEO_TRANSITION, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
                    @Override
                    public void onLoadAssetsSuccess(int totalCount, String tipMsg, int extra, List<AssetsCategory> result) {
                        if (result == null) {
                            return;
                        }
                        for (int i = 0; i < result.size(); i++) {
                            remoteCategories.append(i, result.get(i));
                        }
                        loadIndex = 0;
                        for (AssetsCategory category : result) {
                            loadCategoryItems(category.getSlug());
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int errorCode, String errorMsg, int extra, Throwable throwable) {

                    }
                });
    }

    /**
     * Builds the featured category with only its name set.
     */
    public AssetsCategory getBuiltinCategory() {
        AssetsCategory category = new AssetsCategory();
        category.setName(context.getString(R.string.featured));
        return category;
    }


    /**
     * Applies the current transitionInfo (null removes transitions) to every junction through
     * TimelineRefresher, refreshes, and records one undo entry tagged with selectedIndex. Tracking
     * reports "NONE" when there is no transition.
     */
    public void applyToAll() {
        ToastUtils.show(getContext(), R.string.apply_to_all);
        TimelineRefresher.applyTransitionToAll(EditManager.getInstance().getTimeline(), transitionInfo);
        TimelineRefresher.refresh();
        UndoInfo undoInfo = new UndoInfo("opt_transition_clip_mod", String.valueOf(selectedIndex),
                ResourceUtils.getString(R.string.apply_to_all));
        UndoManager.getInstance().addUndoInfo(undoInfo);

        Map<String, String> param = new HashMap<>();
        param.put("clips_transition_apply_all_type", categoryName);
        param.put("clips_transition_apply_all_name", transitionInfo == null ? "NONE" : transitionInfo.getTransitionName());
        EventTracker.track("clip_data", "clips_transition_apply_all", param);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_transition;
    }

    /**
     * Binds the views and listeners before the popup shows. The reporter must exist before
     * bindReporter, and setupViews must create the adapter before clearTabSelection uses it; the
     * undo listener added here is removed in onDetachedFromWindow.
     */
    @Override
    public void onBeforeShow() {
        super.onBeforeShow();

        seekLayout = findViewById(R.id.layout_seek_top);
        transitionTabLayout = findViewById(R.id.tabLayout_transition);
        ViewPager2 viewPager2 = findViewById(R.id.pager_transition_fragment);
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
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With no transition on the junction, moving the bar changes nothing.
                if (transitionInfo == null) {
                    return;
                }
                transitionInfo = transitionInfo.clone();
                // Turns the released position back into seconds with two decimals over 0.1 to
                // maxDuration; 1.25 s is then stored as 1,250,000.
                float value = ProgressUtils.progressToValue(
                        seekBar.getProgress(),
                        0.1F,
                        maxDuration,
                        seekBar.getMax(), 2);
                transitionInfo.setTransitionInterval((long) (value * 1E6F));
                applyTransitionToClip();
            }
        });

        tabLayout = findViewById(R.id.tab_layout);
        recyclerView = findViewById(R.id.rv_view);

        reporter = new AssetsReporter();

        bindReporter();
        setupViews();
        clearTabSelection();
        UndoManager.getInstance().addUndoRedoListener(this);
    }

    /**
     * Loading starts only after the popup is shown, and updateSeekBar runs once the seek bar has
     * been bound.
     */
    @Override
    public void onAfterShow() {
        loadPresetTransitions();
        updateSeekBar();
    }

    /**
     * Unregisters the listeners and, if a transition is set, tracks its name and its duration in
     * seconds as the popup closes.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UndoManager.getInstance().removeUndoRedoListener(this);
        transitionTabLayout.removeOnTabSelectedListener(this);

        if (transitionInfo != null) {
            Map<String, String> param = new HashMap<>();
            param.put("clips_transition_click_name", transitionInfo.getTransitionName());
            param.put("clips_transition_time_value", String.valueOf(transitionInfo.getTransitionInterval() * 1.0F / 1E6F));
            EventTracker.track("clip_data", "clips_transition", param);
        }

    }

    /**
     * Needs a valid selectedIndex with a clip at that index. When the clip already holds an equal
     * transition nothing happens, so no undo entry is added. Otherwise the change goes to the
     * engine timeline and an undo entry is added; the new range is played, and the matching entry
     * is highlighted again.
     */
    public void applyTransitionToClip() {
        if (selectedIndex < 0 || EditManager.getInstance().getTimelineData() == null) {
            return;
        }
        if (EditManager.getInstance().getTimelineData().getClipInfo(0, selectedIndex) == null) {
            return;
        }

        MediaClipInfo clipInfo = EditManager.getInstance().getTimelineData().getClipInfo(0, selectedIndex);
        if (Objects.equals(clipInfo.getTransitionInfo(), transitionInfo)) {
            return;
        }

        TimelineRefresher.applyTransition(EditManager.getInstance().getTimeline(), transitionInfo, selectedIndex);
        if (transitionInfo != null) {
            // A pro tip is shown only when a transition is set, not when one is removed.
            ProAssertHelper.notifyUseProTip(transitionInfo.getLockMode());
        }
        UndoInfo undoInfo = new UndoInfo("opt_transition_clip_mod", String.valueOf(selectedIndex),
                ResourceUtils.getString(R.string.edit_operation_transition));
        UndoManager.getInstance().addUndoInfo(undoInfo);
        // Must follow applyTransition, since it reads the new interval from the clip to compute
        // the play window.
        refreshTransitionRange();
        selectCurrentTab();
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_ok) {
            dismissWithAnimation();
        } else if (v.getId() == R.id.ib_apply_all) {
            applyToAll();
        }
    }

    /**
     * Rebuilds all tabs from categories in key order; null categories and categories whose name
     * already has a tab get no tab.
     */
    public final void refreshTabs() {
        if (tabLayout == null) {
            return;
        }
        if (categories == null) {
            return;
        }
        tabLayout.removeAllTabs();

        for (int i = 0; i < categories.size(); i++) {
            AssetsCategory category = categories.valueAt(i);
            if (category == null) {
                continue;
            }
            if (findTabIndex(category.getName()) >= 0) {
                continue;
            }
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.common_tab_layout);
            TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
            textView.setText(category.getName());
            tab.setText(category.getName());
            tabLayout.addTab(tab);
        }
    }

    /**
     * Matches by tab text and returns the first match, or -1 when there are no tabs or no match.
     */
    public final int findTabIndex(String tabName) {
        if (tabLayout == null) {
            return -1;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (TextUtils.equals(tabName, tabLayout.getTabAt(i).getText())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Undo or redo may have changed the clip's transition, so updateSeekBar re-reads it into
     * transitionInfo first, then the range is replayed and the highlight reset.
     */
    @Override
    public void onUndoRedo(UndoInfo info, boolean isUndo) {
        updateSeekBar();
        refreshTransitionRange();
        selectCurrentTab();
    }


    @Override
    public void onUndoStackChange(int undoCount, int redoCount) {

    }

    /**
     * Scrolls the list to the start of the tapped tab's category, using the category key as the
     * start index in items. The first tab scrolls to adapter position 0 so the none entry stays in
     * view; for any other tab one is added for that entry, so a category keyed 12 scrolls to
     * position 13.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (layoutManager == null) {
            return;
        }
        if (tab == null) {
            return;
        }

        int pos = categories.keyAt(tab.getPosition());
        if (pos < 0) {
            pos = 0;
        }

        int target;
        if (tab.getPosition() == 0) {
            target = pos;
        } else {
            target = pos + 1;
        }

        categoryName = tab.getText().toString();
        layoutManager.scrollToPositionWithOffset(target, 0);

        EventTracker.trackValue(
                "clips_transition_tab",
                "clips_transition_tab_name",
                tab.getText().toString());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Loads one category's items. A tipMsg of "hot" (any case) means the items belong to the
     * featured area and are inserted after the presets; any other non-empty tipMsg stores the
     * items in the matching remote category and tries to append it. An empty tipMsg drops the
     * response without moving loadIndex.
     */
    public final void loadCategoryItems(String slug) {
        AssetsQuery query = new AssetsQuery();
        query.setType(AssetsType.ASSET_VIDEO_TRANSITION);
        query.setCategory(slug);
        AssetsLoadManager.getInstance()
                .loadAssetsByCategory(AssetsType.ASSET_VIDEO_TRANSITION, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess(int totalCount, String tipMsg, int extra, List<AssetsItem> result) {
                        synchronized (items) {
                            if (TextUtils.isEmpty(tipMsg)) {
                                return;
                            }
                            if ("hot".equals(tipMsg.toLowerCase())) {
                                // A hot category at loadIndex is passed over here, and
                                // addRemoteCategory tries to append the next one.
                                AssetsCategory category = remoteCategories.get(loadIndex);
                                if (category != null && category.isHot()) {
                                    loadIndex++;
                                    addRemoteCategory(loadIndex);
                                }
                                if (result != null) {
                                    for (AssetsItem item : result) {
                                        item.setBackgroundColor(ColorUtils.getPaletteColor(1));
                                    }
                                    // Hot items go right after the preset items, so later category start positions move
                                    items.addAll(itemOffset, result);
                                    int offset = result.size();

                                    // Every category after the first is moved by the number of
                                    // inserted items: with 4 presets, a category keyed 4 and 3 hot
                                    // items, the hot items take indexes 4 to 6 and the category
                                    // moves to key 7. Key 0 is rebuilt from EffectHelper's
                                    // built-in category.
                                    if (categories.size() > 1) {
                                        SparseArray<AssetsCategory> newCategories = new SparseArray<>();
                                        newCategories.append(0, EffectHelper.getBuiltinEffectCategory(getContext()));
                                        for (int i = 1; i < categories.size(); i++) {
                                            newCategories.append(categories.keyAt(i) + offset, categories.valueAt(i));
                                        }
                                        categories = newCategories;
                                        refreshTabs();
                                    }
                                }
                            } else {
                                // The index is the category's place in server order; when it is
                                // not loadIndex, the list is kept until the earlier categories
                                // arrive.
                                int index = findCategoryIndex(remoteCategories, slug);
                                if (index >= 0) {
                                    remoteCategories.get(index).setList(result);
                                }
                                addRemoteCategory(index);
                            }
                            adapter.setData(items);
                            adapter.notifyDataSetChanged();
                            selectCurrentTab();
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int errorCode, String errorMsg, int extra, Throwable throwable) {
                        synchronized (items) {
                            // A failed category gets an empty list so the categories after it can
                            // still be appended.
                            int index = findCategoryIndex(remoteCategories, slug);
                            if (index >= 0) {
                                remoteCategories.get(index).setList(new ArrayList<>());
                            }
                            addRemoteCategory(index);
                            adapter.setData(items);
                            adapter.notifyDataSetChanged();
                            selectCurrentTab();
                        }
                    }
                });
    }

    /**
     * Computes the play window centered on the clip's out point from the clip's stored transition
     * (the local variable hides the field). With an out point of 4,000,000 and an interval of
     * 1,000,000 the window is 3,500,000 to 4,500,000, and that window is played.
     */
    public final void refreshTransitionRange() {
        MediaClipInfo clipInfo = EditManager.getInstance().getTimelineData().getClipInfo(0, selectedIndex);
        if (clipInfo == null) {
            return;
        }
        TransitionInfo transitionInfo = clipInfo.getTransitionInfo();
        if (transitionInfo != null) {
            transitionStart = clipInfo.getOutPoint() - transitionInfo.getTransitionInterval() / 2;
            transitionEnd = clipInfo.getOutPoint() + transitionInfo.getTransitionInterval() / 2;
            reporter.reportApply(transitionInfo.getTransitionName());
        }
        TimelineRefresher.playRange(EditManager.getInstance().getTimeline(), transitionStart, transitionEnd);
    }

    /**
     * Builds the transition from the item's id, mode, category slug, name and lock mode, keeping
     * the other settings such as the duration from the current one, then applies it; a null item
     * removes the transition.
     */
    public final void applyTransitionItem(AssetsItem item) {
        if (item != null) {

            if (transitionInfo == null) {
                transitionInfo = new TransitionInfo();
            } else {
                transitionInfo = transitionInfo.clone();
            }
            String resourcePath = item.getId();
            int videoTransitionMode = item.getFilterMode();
            transitionInfo.setTransitionMode(videoTransitionMode);
            transitionInfo.setTransitionId(resourcePath);
            transitionInfo.setCategoryId(item.getCategorySlug());
            transitionInfo.setTransitionName(item.getName());
            transitionInfo.setLockMode(item.getLockMode());
        } else {
            transitionInfo = null;
        }

        applyTransitionToClip();
    }

    /**
     * Before the popup is attached only the index is stored, and onAfterShow reads it into the
     * seek bar later.
     */
    public void setSelectedTransitionIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (isAttached()) {
            updateSeekBar();
        }
    }

    // Adds loaded remote categories strictly in their original order
    public final void addRemoteCategory(int index) {
        // Works only when index is the next expected category, so a category loaded early waits
        // until the ones before it arrive. Hot categories are passed over because their items go
        // in through the hot path; a category whose list is still null stops the chain. The key is
        // items.size() before the append, so it is the category's start index, and the call then
        // recurses to the next category.
        if (loadIndex == index) {
            AssetsCategory category = remoteCategories.get(index);
            if (category == null) {
                return;
            }
            if (category.isHot()) {
                loadIndex++;
                addRemoteCategory(loadIndex);
                return;
            }
            if (category.getList() == null) {
                return;
            }
            categories.append(items.size(), category);
            refreshTabs();

            colorIndex++;
            for (AssetsItem item : category.getList()) {
                item.setBackgroundColor(ColorUtils.getPaletteColor(colorIndex));
            }
            items.addAll(category.getList());
            loadIndex++;
            addRemoteCategory(loadIndex);
        }
    }

    /**
     * Slides the panel down by its layout height and then sets it to GONE; when a show is
     * requested during the slide, the end action shows it again.
     */
    public final void hideSeekLayout() {
        seekVisible = false;
        if (seekLayout.getVisibility() == View.GONE) {
            return;
        }
        seekLayout.animate().translationY(seekLayout.getLayoutParams().height)
                .withEndAction(() -> {
                    seekLayout.setVisibility(View.GONE);
                    if (seekVisible) {
                        showSeekLayout();
                    }
                })
                .start();
    }

    /**
     * Removes the transition from the clip and hides the duration panel.
     */
    public final void resetTransition() {
        applyTransitionItem(null);
        hideSeekLayout();
    }

    /**
     * Returns the valueAt index of the first category whose slug matches, not its key, or -1 when
     * none matches or the array is null.
     */
    public final int findCategoryIndex(SparseArray<AssetsCategory> categories, String slug) {
        if (categories == null) {
            return -1;
        }

        synchronized (categories) {
            for (int i = 0; i < categories.size(); i++) {
                if (TextUtils.equals(slug, categories.valueAt(i).getSlug())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first item whose slug or id equals the given string, or -1; ids are
     * compared too because selectCurrentTab passes the engine's transition id.
     */
    public final int findItemIndex(List<AssetsItem> items, String slug) {
        if (items == null) {
            return -1;
        }
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                String itemSlug = items.get(i).getSlug();
                String itemId = items.get(i).getId();
                if (TextUtils.equals(slug, itemSlug) || TextUtils.equals(slug, itemId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Downloads one item and updates its status and progress on the item itself. Each change
     * refreshes adapter position position + 1, since position is an items index.
     */
    public final void downloadItem(int position, AssetsItem assetsItem) {
        AssetsDownloadRequest request = new AssetsDownloadRequest(AssetsType.ASSET_VIDEO_TRANSITION,
                assetsItem.getId(), assetsItem.getCategoryName(), new DownloadListener<AssetsItem>() {

            @Override
            public void onDownloadStart(DownloadTask task) {
                assetsItem.setDownloadStatus(2);
                adapter.notifyItemChanged(position + 1);
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                assetsItem.setDownloadStatus(2);
                assetsItem.setProgress(progress);
                adapter.notifyItemChanged(position + 1);
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem newItem) {
                // The item takes the id and local path of the downloaded result, so later lookups
                // by id use the new values.
                assetsItem.setId(newItem.getId());
                assetsItem.setDownloadStatus(8);
                assetsItem.setProgress(100);
                assetsItem.setLocalPath(newItem.getLocalPath());
                adapter.notifyItemChanged(position + 1);

                // Applied only while autoSelect is still set and this is the latest tapped item,
                // compared by identity, so an earlier download finishing later is ignored.
                if (autoSelect && autoSelectItem == assetsItem) {
                    showSeekLayout();
                    applyTransitionItem(assetsItem);
                }
                reporter.reportDownload("转场", assetsItem.getName(), position + "", assetsItem.getCategoryName());
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable errorCode) {
                // Failure and cancel both reset status and progress so the item can be tapped and
                // downloaded again.
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                adapter.notifyItemChanged(position + 1);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                adapter.notifyItemChanged(position + 1);
            }
        });
        AssetsLoadManager.getInstance().download(AssetsType.ASSET_VIDEO_TRANSITION, request);
    }

}
