/*
 * Builds the panel for picking and tuning effect clips in an EditActivity: category tabs over a
 * horizontal item list, an intensity slider and a delete button. onLazyLoad starts a load chain
 * (builtin items, presets, the category list, then each category's items), and every stage is
 * merged into the one flat list mAssetsItems. Alongside it, mCategories maps the position where
 * each category starts to that category's tab. Tapping an item adds an effect, or replaces the
 * selected clip's effect, downloading it first when needed, and each change is pushed to
 * UndoManager. refreshUI rereads the selected clip to sync the slider, delete button, highlighted
 * item and tab.
 */
package com.cydalin.videap.module.effect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.base.BaseFragment;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.veltatix.sdk.view.decoration.SpaceItemDecoration;
import com.cydalin.libcommon.app.AppContextHolder;
import com.cydalin.libcommon.utils.DensityUtils;
import com.cydalin.libcommon.utils.ResourceHelper;
import com.cydalin.videap.R;
import com.cydalin.videap.engine.assets.AssetsDownloadTask;
import com.cydalin.videap.engine.assets.AssetsRequest;
import com.cydalin.videap.engine.data.edit.EditManager;
import com.cydalin.videap.engine.util.FilterTypeUtil;
import com.cydalin.videap.engine.util.TimelineRefresher;
import com.cydalin.videap.module.common.helper.EffectHelper;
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
import java.util.Map;

public class EffectDialog extends BaseFragment<EditActivity> implements TabLayout.OnTabSelectedListener {

    /**
     * Event key. addEffect posts the new clip under it, and the observer set up in initEventBus
     * answers by running refreshUI.
     */
    public static final String EFFECT_ADD = "effect_add";
    private static final String TAG = EffectDialog.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private ShowValueSeekBar mSeekBar;
    private TabLayout mTabLayout;
    private LinearLayoutManager mLayoutManager;
    /**
     * Keyed by the position in mAssetsItems where that category's items begin, in ascending key
     * order. Key 0 is the builtin category. onTabSelected relies on the tab order matching this
     * array's order.
     */
    private SparseArray<AssetsCategory> mCategories = new SparseArray<>();
    private EffectAdapter mEffectAdapter;
    private List<AssetsItem> mAssetsItems = new ArrayList<>();
    /**
     * Position in mLoadingCategory of the next category whose items may be appended. It keeps
     * categories in server order even when their responses arrive out of order.
     */
    private int mCurrentLoadIndex = 0;
    /**
     * When true, the next global layout pass runs refreshUI once.
     * refreshSelectedPosFromAssetsItems sets it again when newly loaded items contain the selected
     * clip's package, so the highlight catches up on a later layout.
     */
    boolean firstShowRefresh = true;
    /**
     * Categories from the server list, keyed 0..n-1 in list order. Their item lists are filled as
     * each per-category response arrives.
     */
    SparseArray<AssetsCategory> mLoadingCategory = new SparseArray<>();
    /**
     * Count of builtin plus preset items. Hot-category items are inserted at this position, so
     * they sit right after the presets.
     */
    private int hotCount = 0;
    /**
     * Builtin, preset and hot items use color 1. Each later non-hot category takes the next index,
     * starting at 2.
     */
    int backgroundColorIndex = 1;
    /**
     * Last item applied and how it was applied ("add" or "replace"). It is reported once from
     * onDestroy.
     */
    private AssetsItem applyItem;
    private String applyType;
    private AppCompatButton btnDelete;
    private OnDestroyListener mOnDestroyListener;

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int initRootView() {
        return R.layout.dialog_edit_effect;
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_view);
        mTabLayout = findViewById(R.id.tab_layout);
        mSeekBar = findViewById(R.id.sb_progress);
        btnDelete = findViewById(R.id.iv_compare);
        btnDelete.setOnClickListener(this::onClick);
        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        // initTabPages must run before bindRecyclerData, because it creates mEffectAdapter and
        // bindRecyclerData returns early while that is null.
        initSeekBar();
        initTabPages();
        initEventBus();
        bindTabData();
        bindRecyclerData();
        refreshUI();
    }

    /**
     * Pushes whatever items are loaded so far. At view setup the list may still be empty, since
     * loading only starts in onLazyLoad.
     */
    private void bindRecyclerData() {
        if (mRecyclerView == null) return;
        if (mAssetsItems == null) return;
        if (mEffectAdapter == null) return;
        mEffectAdapter.setData(mAssetsItems);
        mEffectAdapter.notifyDataSetChanged();
    }

    private void initEventBus() {
        // The observer is bound to this fragment's lifecycle, so a posted clip only triggers
        // refreshUI while the panel is active.
        LiveEventBus.get(EFFECT_ADD, FxEffectClipInfo.class).observe(this, variableInfo -> {
            refreshUI();
        });
    }

    /**
     * The slider works on 0..100 and maps linearly to an effect intensity of 0.0..1.0.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initSeekBar() {
        mSeekBar.setProgress(50);
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the intensity. The setProgress call in refreshUI must not
                // feed back into the clip.
                if (fromUser) {
                    String uuid = EditManager.getInstance().getSelectedClipId();
                    if (TextUtils.isEmpty(uuid)) return;
                    // For example, progress 75 sets an intensity of 0.75.
                    EffectHelper.updateFxIntensity(uuid, progress / 100F);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The undo entry is recorded once, when the drag ends, rather than for every progress
            // step. Nothing is recorded if no effect clip is selected.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                String uuid = EditManager.getInstance().getSelectedClipId();
                if (TextUtils.isEmpty(uuid)) return;
                FxEffectClipInfo fxEffectClipInfo = EditManager.getInstance().getTimelineData().getEffectClipInfoById(uuid);
                if (null == fxEffectClipInfo) return;
                UndoManager.getInstance().addUndoInfo(
                        new UndoInfo("opt_effect_clip_mod_intensity", uuid,
                                ResourceHelper.getFormattedString(R.string.edit_operation_effect, new Object[]{fxEffectClipInfo.getBuiltInName()})));
            }
        });
    }

    private void initTabPages() {
        try {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.a(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 4), DensityUtils.dp2px(requireContext(), 4)));
            mEffectAdapter = new EffectAdapter(getContext());
            mRecyclerView.setAdapter(mEffectAdapter);
            // Chooses between add and replace by whether a clip is currently selected. Preset
            // items apply at once, downloaded items switch to package mode first, and any other
            // item is downloaded and applied from the download callback.
            mEffectAdapter.setOnItemClickListener(new EffectAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, AssetsItem item, int position) {
                    if (item == null) {
                        return;
                    }
                    // Playback is stopped before the timeline changes. addEffect and updateEffect
                    // then play the affected range from its in point.
                    TimelineRefresher.stopPlayback();
                    String uuid = EditManager.getInstance().getSelectedClipId();
                    if (TextUtils.isEmpty(uuid)) {
                        if (item.isPreset()) {
                            addEffect(item);
                        } else {
                            if (item.isDownloaded()) {
                                item.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                                addEffect(item);
                            } else {
                                downloadAssets(position, item);
                            }
                        }
                    } else {
                        if (item.isPreset()) {
                            updateEffect(uuid, item);
                        } else {
                            if (item.isDownloaded()) {
                                item.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                                updateEffect(uuid, item);
                            } else {
                                downloadAssets(position, item);
                            }
                        }
                    }
                }
            });
            mTabLayout.addOnTabSelectedListener(this);
            // When scrolling changes state, the list position from the layout manager is mapped to
            // its item's category, and that category's position is used as the tab index. An
            // unknown category falls back to tab 0.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (mLayoutManager == null) return;
                    if (mTabLayout == null) return;
                    if (mAssetsItems == null) return;
                    if (mCategories == null) return;
                    int pos = mLayoutManager.H();
                    AssetsItem assetsItem = mAssetsItems.get(pos);
                    if (assetsItem == null) return;
                    String categoryId = assetsItem.getCategoryId();
                    if (TextUtils.isEmpty(categoryId)) return;
                    int index = findCategoryIndex(mCategories, categoryId);
                    if (index < 0) {
                        index = 0;
                    }
                    // This tab listener is detached around the tab call. Any onTabSelected fired
                    // by this sync therefore cannot move the list again.
                    mTabLayout.removeOnTabSelectedListener(EffectDialog.this);
                    mTabLayout.getTabAt(index).h();
                    mTabLayout.addOnTabSelectedListener(EffectDialog.this);
                }
            });
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs refreshUI on the first layout after the flag is set, and then clears
                    // the flag so later layouts skip it.
                    if (firstShowRefresh) {
                        refreshUI();
                        firstShowRefresh = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a tab only for category names that no tab has yet. Callers can therefore run it after
     * every load step without duplicating tabs, and two categories sharing a name end up with a
     * single tab.
     */
    private void bindTabData() {

        if (mTabLayout == null) return;
        if (mCategories == null) return;
        synchronized (mCategories) {
            for (int index = 0; index < mCategories.size(); index++) {
                AssetsCategory assetsCategory = mCategories.valueAt(index);
                if (assetsCategory == null) return;
                String name = assetsCategory.getName();
                int tabIndex = findTabByName(name);
                if (tabIndex < 0) {
                    TabLayout.Tab tab = mTabLayout.newTab();
                    tab.a(R.layout.common_tab_layout);
                    TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
                    textView.setText(name);
                    tab.b(name);
                    mTabLayout.a(tab);
                }
            }
        }
    }

    /**
     * Returns the position of the first tab whose value equals name under TextUtils.equals, or -1
     * when none does or the layout is missing.
     */
    private int findTabByName(String name) {
        if (mTabLayout == null) return -1;
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (TextUtils.equals(name, tab.e())) return i;
        }
        return -1;
    }

    private void loadLocalProps() {
        // Chain of loading steps: builtin items, then presets, then the remote category list, then
        // each category's items. A failed preset load goes on as an empty one.
        AssetsLoadManager.getInstance().loadPreset(9, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int resultCode, String desc, int count, List<AssetsItem> data) {
                // Builtin items are added first, then the presets, all inside the lock on
                // mAssetsItems that the per-category callbacks also take.
                synchronized (mAssetsItems) {
                    initDefaultDate();
                    if (data != null) {
                        for (AssetsItem assetsItem : data) {
                            assetsItem.setBackgroundColor(FilterTypeUtil.getBackgroundColor(1));
                        }
                        mAssetsItems.addAll(data);
                    }
                    // Recorded before any category loads, so it marks where the preset block ends.
                    hotCount = mAssetsItems.size();
                    mEffectAdapter.setData(mAssetsItems);
                    mEffectAdapter.notifyDataSetChanged();
                    bindTabData();
                    refreshSelectedPosFromAssetsItems(data);
                    // The category list is requested only after the presets are in place, so every
                    // category's start position comes after them.
                    loadCategoryData();
                }
            }

            @Override
            public void onLoadAssetsFailure(int resultCode, String desc, int count, Throwable throwable) {
                // A failed preset load goes through the same path with no data. Builtin items
                // still show, and the category chain still starts.
                onLoadAssetsSuccess(resultCode, desc, count, null);
            }
        });
    }

    /**
     * Puts the builtin category at key 0 and its items at the head of mAssetsItems, so that
     * category's tab scrolls to position 0.
     */
    private void initDefaultDate() {
        AssetsCategory assetsCategory = EffectHelper.getBuiltinEffectCategory(AppContextHolder.getInstance().getContext());
        if (assetsCategory != null) {
            mCategories.append(0, assetsCategory);
        }
        List<AssetsItem> item = EffectHelper.getBuiltinEffect(AppContextHolder.getInstance().getContext());
        if (item != null) {
            mAssetsItems.addAll(item);
        }
    }

    /**
     * If the category list fails to load, nothing further is requested and only builtin and preset
     * items remain.
     */
    private void loadCategoryData() {
        AssetsRequest request = new AssetsRequest();
        request.setType(9);
        AssetsLoadManager.getInstance().loadNetwork(9, request, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
            @Override
            public void onLoadAssetsSuccess(int resultCode, String desc, int count, List<AssetsCategory> data) {
                if (data == null) return;
                for (int index = 0; index < data.size(); index++) {
                    mLoadingCategory.append(index, data.get(index));
                }
                // The index is reset before any per-category request goes out, so appending
                // restarts from the first server category.
                mCurrentLoadIndex = 0;
                for (AssetsCategory assetsCategory : data) {
                    loadRemoteProps(assetsCategory.getSlug());
                }
            }

            @Override
            public void onLoadAssetsFailure(int resultCode, String desc, int count, Throwable throwable) {
            }
        });
    }

    /**
     * Fetches the items of one category by slug. Hot items are spliced in after the presets, and
     * other categories are handed to handleByIndex for ordered appending.
     */
    private void loadRemoteProps(String type) {
        AssetsRequest request = new AssetsRequest();
        request.setType(9);
        request.setCategorySlug(type);
        AssetsLoadManager.getInstance().loadAssetsByCategory(9, request, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {

            @Override
            public void onLoadAssetsSuccess(int resultCode, String category, int count, List<AssetsItem> data) {
                synchronized (mAssetsItems) {
                    if (TextUtils.isEmpty(category)) {
                        return;
                    }
                    // The category string passed to the callback decides the hot branch, compared
                    // without regard to case.
                    if ("hot".equals(category.toLowerCase())) {
                        AssetsCategory assetsCategory = mLoadingCategory.get(mCurrentLoadIndex);
                        // If the hot category is the one being waited on, the wait index is moved
                        // past it so later categories can append.
                        if (assetsCategory != null && assetsCategory.isHot()) {
                            mCurrentLoadIndex++;
                            handleByIndex(mCurrentLoadIndex);
                        }
                        if (data != null) {
                            for (AssetsItem assetsItem : data) {
                                assetsItem.setBackgroundColor(FilterTypeUtil.getBackgroundColor(1));
                            }
                            // Example: hotCount 20 with 12 hot items puts them at positions 20..31
                            // and pushes everything after them back by 12.
                            mAssetsItems.addAll(hotCount, data);
                            int hotLen = data.size();
                            // Only categories already placed after the builtin one have start keys
                            // that need shifting. With just the builtin category, there is nothing
                            // to move.
                            if (mCategories.size() > 1) {
                                // Shift the tab start positions behind the inserted hot items
                                SparseArray<AssetsCategory> assetsCategories = new SparseArray<>();
                                AssetsCategory defaultCategory = EffectHelper.getBuiltinEffectCategory(AppContextHolder.getInstance().getContext());
                                if (defaultCategory != null) {
                                    assetsCategories.append(0, defaultCategory);
                                }
                                for (int i = 1; i < mCategories.size(); i++) {
                                    // Example: a category starting at key 30 moves to key 42 when
                                    // 12 hot items are inserted. Key 0 stays with the builtin
                                    // category, which is fetched again here.
                                    assetsCategories.append(mCategories.keyAt(i) + hotLen, mCategories.valueAt(i));
                                }
                                mCategories = assetsCategories;
                                bindTabData();
                            }
                        }
                    } else {
                        // The category is found by the requested slug rather than the string in
                        // the callback. Its items are stored, and then the ordered append is
                        // tried.
                        final int index = findCategoryIndex(mLoadingCategory, type);
                        if (index >= 0) {
                            AssetsCategory assetsCategory = mLoadingCategory.get(index);
                            assetsCategory.setList(data);
                        }
                        handleByIndex(index);
                    }
                    mEffectAdapter.setData(mAssetsItems);
                    mEffectAdapter.notifyDataSetChanged();
                    refreshSelectedPosFromAssetsItems(data);
                }
            }

            @Override
            public void onLoadAssetsFailure(int resultCode, String category, int count, Throwable throwable) {
                synchronized (mAssetsItems) {
                    final int index = findCategoryIndex(mLoadingCategory, type);
                    if (index >= 0) {
                        // A failed category is given an empty list so handleByIndex can pass it.
                        // Otherwise every later category would wait on it.
                        mLoadingCategory.get(index).setList(new ArrayList<>());
                        handleByIndex(index);
                        mEffectAdapter.setData(mAssetsItems);
                        mEffectAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * Appends categories strictly in server order. It acts only when index is the one being waited
     * on, skips hot categories, and stops at the first category whose list has not arrived.
     */
    private void handleByIndex(int index) {
        // Example with categories A, B, C and responses in the order B, A, C: B is only stored, A
        // appends A and then B, and C appends last.
        if (mCurrentLoadIndex == index) {
            final AssetsCategory category = mLoadingCategory.get(index);
            if (category == null) return;
            if (category.isHot()) {
                mCurrentLoadIndex++;
                handleByIndex(mCurrentLoadIndex);
                return;
            }
            List<AssetsItem> list = category.getList();
            if (list == null) return;
            // The key is the current list size, which is where this category's first item will
            // land.
            mCategories.append(mAssetsItems.size(), category);
            bindTabData();
            backgroundColorIndex++;
            for (AssetsItem assetsItem : category.getList()) {
                assetsItem.setBackgroundColor(FilterTypeUtil.getBackgroundColor(backgroundColorIndex));
            }
            mAssetsItems.addAll(category.getList());
            mCurrentLoadIndex++;
            handleByIndex(mCurrentLoadIndex);
        }
    }

    /**
     * Matches the category argument against each entry's slug. It returns the entry's position in
     * the array, not its key, and -1 when nothing matches.
     */
    private int findCategoryIndex(SparseArray<AssetsCategory> categories, String category) {
        if (categories == null) return -1;
        synchronized (categories) {
            for (int index = 0; index < categories.size(); index++) {
                AssetsCategory assetsCategory = categories.valueAt(index);
                if (TextUtils.equals(category, assetsCategory.getSlug())) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Scans all loaded items, not only the new data, for the selected clip's package id. A match
     * sets firstShowRefresh so the next layout re-runs refreshUI.
     */
    private void refreshSelectedPosFromAssetsItems(List<AssetsItem> data) {
        String uuid = EditManager.getInstance().getSelectedClipId();
        FxEffectClipInfo fxEffectClipInfo;
        if (!TextUtils.isEmpty(uuid)) {
            fxEffectClipInfo = EditManager.getInstance().getTimelineData().getEffectClipInfoById(uuid);
        } else {
            fxEffectClipInfo = null;
        }
        if (fxEffectClipInfo != null) {
            for (int i = 0; i < mAssetsItems.size(); i++) {
                AssetsItem assetsItem = mAssetsItems.get(i);
                if (assetsItem == null) continue;
                if (TextUtils.equals(assetsItem.getId(), fxEffectClipInfo.getFxPackageId())) {
                    firstShowRefresh = true;
                    break;
                }
            }
        }
    }

    /**
     * Order matters here. The new clip is selected before EFFECT_ADD is posted, so the refreshUI
     * triggered by the post finds it and shows the slider and delete button.
     */
    private void addEffect(AssetsItem item) {
        applyItem = item;
        applyType="add";
        ClipInfo clipInfo = EffectHelper.addEffect(item);
        if (clipInfo != null) {
            EditManager.getInstance().refreshEditState();
            UndoManager.getInstance().addUndoInfo(
                    new UndoInfo("opt_effect_clip_add", clipInfo.getId(),
                            ResourceHelper.getString(R.string.edit_operation_add_effect)));
            EditManager.getInstance().setSelectedClipId(clipInfo.getId());
            TimelineRefresher.refreshTimeline();
            LiveEventBus.get(EFFECT_ADD).post(clipInfo);
            TimelineRefresher.playRange(EditManager.getInstance().getTimeline(),
                    clipInfo.getInPoint(), clipInfo.getOutPoint());
        }
    }

    /**
     * Changes the selected clip's effect in place and records an undo entry. No EFFECT_ADD is
     * posted, so the panel is not refreshed from this path.
     */
    private void updateEffect(String uuid, AssetsItem item) {
        applyItem = item;
        applyType="replace";
        FxEffectClipInfo info = EffectHelper.updateType(uuid, item);
        if (info != null) {
            EditManager.getInstance().refreshEditState();
            UndoManager.getInstance().addUndoInfo(
                    new UndoInfo("opt_effect_clip_mod", info.getId(),
                            ResourceHelper.getFormattedString(R.string.edit_operation_effect, new Object[]{info.getName()})));
            EditManager.getInstance().setSelectedClipId(info.getId());
            TimelineRefresher.refreshTimeline();
            TimelineRefresher.playRange(EditManager.getInstance().getTimeline(),
                    info.getInPoint(), info.getOutPoint());
        }
    }


    /**
     * Each download callback updates the tapped item in place and redraws only the row at the
     * position captured when it was tapped.
     */
    private void downloadAssets(final int position, final AssetsItem assets) {
        AssetsDownloadTask task = new AssetsDownloadTask(9, assets.getId(), assets.getCategoryName(), new DownloadCallback<AssetsItem>() {
            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem data) {
                // The item takes the id and local path returned by the download, so later lookups
                // by package id use the downloaded values.
                assets.setId(data.getId());
                assets.setDownloadStatus(8);
                assets.setProgress(100);
                assets.setLocalPath(data.getLocalPath());
                mEffectAdapter.notifyItemChanged(position);
                // The download is applied only if that same item object is still the adapter's
                // selection. A user who has tapped something else meanwhile keeps their new
                // choice.
                if (mEffectAdapter.getSelectedItem() == assets) {
                    String uuid = EditManager.getInstance().getSelectedClipId();
                    if (TextUtils.isEmpty(uuid)) {
                        addEffect(assets);
                    } else {
                        updateEffect(uuid, assets);
                    }
                }
                TrackEventUtil.trackEvent("camera_data", "camera_effect_download_suc",null,null);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                assets.setDownloadStatus(1);
                assets.setProgress(0);
                mEffectAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable e) {
                assets.setDownloadStatus(1);
                assets.setProgress(0);
                mEffectAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                assets.setDownloadStatus(2);
                mEffectAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                assets.setDownloadStatus(2);
                assets.setProgress(progress);
                mEffectAdapter.notifyItemChanged(position);
            }
        });
        AssetsLoadManager.getInstance().download(9, task);
    }

    public void reInit() {
        refreshUI();
    }

    /**
     * With no selected effect clip, the panel hides the slider and delete button and clears the
     * highlight. Otherwise it shows them, loads the clip's intensity, and highlights and reveals
     * its item.
     */
    private void refreshUI() {
        String uuid = EditManager.getInstance().getSelectedClipId();
        FxEffectClipInfo fxEffectClipInfo;
        if (!TextUtils.isEmpty(uuid)) {
            fxEffectClipInfo = EditManager.getInstance().getTimelineData().getEffectClipInfoById(uuid);
        } else {
            fxEffectClipInfo = null;
        }
        if (fxEffectClipInfo == null) {
            isShowProgress(false);
            btnDelete.setVisibility(View.GONE);
            mEffectAdapter.setSelectedPosition(-1);
        } else {
            isShowProgress(true);
            btnDelete.setVisibility(View.VISIBLE);
            // Reverses the slider mapping, and the cast drops any fraction, so 0.756 becomes 75.
            int progress = (int) (fxEffectClipInfo.getFxIntensity() * 100F);
            mSeekBar.setProgress(progress);
            int pos = findSelectedPos(fxEffectClipInfo);
            mEffectAdapter.setSelectedPosition(pos);
            mLayoutManager.i(pos);
            // pos is -1 when the clip's item has not loaded yet. The tab sync is then skipped
            // until a later refresh.
            if (pos < 0 || pos >= mAssetsItems.size()) return;
            AssetsItem assetsItem = mAssetsItems.get(pos);
            if (assetsItem == null) return;
            String categoryId = assetsItem.getCategoryId();
            if (TextUtils.isEmpty(categoryId)) return;
            int index = findCategoryIndex(mCategories, categoryId);
            if (index < 0) {
                index = 0;
            }
            // As with the scroll listener, this tab listener is detached so the tab sync does not
            // trigger a scroll from onTabSelected.
            mTabLayout.removeOnTabSelectedListener(EffectDialog.this);
            mTabLayout.getTabAt(index).h();
            mTabLayout.addOnTabSelectedListener(EffectDialog.this);
        }
    }

    /**
     * An item matches only when both its id and its category id equal the clip's. The first match
     * wins, and the result is -1 if none matches.
     */
    private int findSelectedPos(FxEffectClipInfo fxEffectClipInfo) {
        if (fxEffectClipInfo == null) return -1;
        Log.d(TAG, "findSelectedPos: " + (fxEffectClipInfo.getFxPackageId() == null ? "null" : fxEffectClipInfo.getFxPackageId()));
        int pos = -1;
        for (int i = 0; i < mAssetsItems.size(); i++) {
            AssetsItem assetsItem = mAssetsItems.get(i);
            if (assetsItem == null) continue;
            if (TextUtils.equals(assetsItem.getId(), fxEffectClipInfo.getFxPackageId())
                    && TextUtils.equals(assetsItem.getCategoryId(), fxEffectClipInfo.getFxCategoryId())) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void isShowProgress(boolean isShow) {
        if (isShow) {
            mSeekBar.setVisibility(View.VISIBLE);
        } else {
            mSeekBar.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (null != listener) {
                    listener.closeEffectPanel();
                }
                break;
            case R.id.iv_compare:
                TrackEventUtil.trackEvent("effect_data","effect_delete",null,null);
                String uuid = EditManager.getInstance().getSelectedClipId();
                // Deleting does nothing unless the selected id resolves to an effect clip. After
                // the removal and undo entry, refreshUI reads the selection again.
                if (TextUtils.isEmpty(uuid)) return;
                FxEffectClipInfo fxEffectClipInfo = EditManager.getInstance().getTimelineData().getEffectClipInfoById(uuid);
                if (fxEffectClipInfo == null) return;
                EffectHelper.removeEffect(uuid);
                UndoManager.getInstance().addUndoInfo(
                        new UndoInfo("opt_effect_clip_del", uuid,
                                ResourceHelper.getFormattedString(R.string.edit_operation_effect,
                                        new Object[]{fxEffectClipInfo.getName()})));
                refreshUI();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is told first. Then the last applied item, if any, is tracked once for the
        // panel's whole lifetime.
        if (mOnDestroyListener != null) {
            mOnDestroyListener.onDestroyed(this);
        }
        if (applyItem != null) {
            trackEffectApplyEvent(applyItem.getName(), applyType);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (mLayoutManager == null) return;
        if (tab == null) return;
        TrackEventUtil.trackEvent("effect_data", "effect_apply_tab", "effect_tab_type", tab.e() != null ? tab.e().toString() : "");
        // The tab value indexes mCategories by position, and the key found there is the item
        // position where that category starts. That position is passed to the layout manager.
        int index = mCategories.keyAt(tab.c());
        if (index < 0) {
            index = 0;
        }
        mLayoutManager.f(index, 0);
    }

    private void trackEffectApplyEvent(String effectName, String applyType) {
        Map<String, String> map = new HashMap<>();
        map.put("effect_apply_name", effectName);
        map.put("effect_apply_type", applyType);
        TrackEventUtil.trackEventWithMap("effect_data", "effect_apply", map);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Places the label relative to the slider's progress. Example with max 100: progress 0 gives 0
     * + 50*0.1/100 = 0.05, and progress 100 gives 1 + (-50)*0.1/100 = 0.95.
     */
    private void changePosition(int progress, TextView textView, SeekBar seekBar) {
        textView.setText("" + progress);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        int middle = (0 + seekBar.getMax()) / 2;
        params.z = progress * 1.0F / seekBar.getMax() + (middle - progress) * 0.1F / seekBar.getMax();
        textView.setLayoutParams(params);
    }

    public void setOnDestroyListener(OnDestroyListener onDestroyListener) {
        this.mOnDestroyListener = onDestroyListener;
    }

    /**
     * Loading starts here rather than in initView. The list and tabs are filled by the callbacks
     * as each stage arrives.
     */
    @Override
    protected void onLazyLoad() {
        loadLocalProps();
    }

    /**
     * Receives the fragment from onDestroy, after the base class has finished its own teardown.
     */
    public interface OnDestroyListener {
        void onDestroyed(Object object);
    }
}
