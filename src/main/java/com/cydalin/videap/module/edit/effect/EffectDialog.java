/*
 * Lets the user pick a visual effect for the editor's selected timeline clip, adjust its intensity
 * with a seek bar, or delete it. All items live in one flat list: built-in effects first, then
 * preset items, then network categories appended in server order, with "hot" items inserted right
 * after the preset block. mCategories maps the start index of each category in that flat list to
 * the category, which ties tabs to the list: selecting a tab scrolls to that offset, and scrolling
 * selects the tab of the first visible item. Edits go through EffectHelper and are recorded in
 * UndoManager; refreshUI then reads the selected clip back from EditManager.
 */
package com.cydalin.videap.module.edit.effect;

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
import com.veltatix.sdk.widget.decoration.SpaceItemDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.utils.ColorUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.business.subscribe.SubscribeActivity;
import com.cydalin.videap.core.data.editor.EditManager;
import com.cydalin.videap.core.asset.AssetsDownloadTask;
import com.cydalin.videap.core.asset.AssetsQuery;
import com.cydalin.videap.core.player.PreviewRefresher;
import com.cydalin.videap.module.common.helper.EffectHelper;
import com.cydalin.videap.module.common.helper.ProAssertHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.edit.view.EditActivity;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import lib.net.download.DownloadCallback;
import lib.net.download.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特效
 */
public class EffectDialog extends BaseFragment<EditActivity> implements TabLayout.OnTabSelectedListener {

    private static final String TAG = com.cydalin.videap.module.edit.effect.EffectDialog.class.getSimpleName();
    /**
     * Event key shared by addEffect, which posts the new clip, and initEventBus, which observes it
     * to refresh the panel.
     */
    public static final String EFFECT_ADD = "effect_add";

    private ShowValueSeekBar mSeekBar;
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private AppCompatButton btnDelete;

    // 特效列表滑动
    private LinearLayoutManager mLayoutManager;
    // 特效列表适配器
    private EffectAdapter mEffectAdapter;

    // 特效目录
    private SparseArray<AssetsCategory> mCategories = new SparseArray<>();
    // 特效列表
    private List<AssetsItem> mAssetsItems = new ArrayList<>();
    /**
     * Position in mLoadingCategory of the next network category allowed into the list.
     * handleByIndex only appends the category at this position, so categories land in server order
     * whatever order their responses arrive in.
     */
    private int mCurrentLoadIndex = 0;
    /**
     * Network categories keyed by their position in the server response; each one holds its item
     * list once its own request returns.
     */
    SparseArray<AssetsCategory> mLoadingCategory = new SparseArray<>();
    /**
     * List size after built-in and preset items were added. Hot items are inserted at this index,
     * e.g. 5 built-in plus 3 preset gives 8.
     */
    private int hotCount = 0;


    //Track页面埋点
    private String selectTabText;
    /**
     * Last item passed to addEffect or updateEffect; onDestroy reports it together with the last
     * selected tab text.
     */
    private AssetsItem applyItem;


    @Override
    protected int initRootView() {
        return R.layout.dialog_edit_effect;
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_view);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mSeekBar = (ShowValueSeekBar) findViewById(R.id.sb_progress);
        btnDelete = (AppCompatButton) findViewById(R.id.iv_compare);
        btnDelete.setOnClickListener(this::onClick);
        findViewById(R.id.iv_back).setOnClickListener(this::onClick);

        // Order matters: initTabPages creates mLayoutManager and mEffectAdapter, which
        // bindRecyclerData and refreshUI dereference.
        initSeekBar();
        initTabPages();
        initEventBus();
        bindTabData();
        bindRecyclerData();
        refreshUI();
    }

    private void initEventBus() {
        // Tied to this fragment's lifecycle, so every clip posted by addEffect re-runs refreshUI
        // while the view exists.
        LiveEventBus.get(EFFECT_ADD, FxEffectClipInfo.class)
                .observe(this, fxEffectClipInfo -> refreshUI());
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every exit path, including the early returns, reports the click to analytics.
        switch (view.getId()) {
            case R.id.iv_back:
                if (listener != null) {
                    ((EditActivity) listener).hideBottomSetting();
                }
                break;
            case R.id.iv_compare:
                TrackEventUtil.trackEvent("effect_data", "effect_delete", null, null);
                String selectedId = EditManager.getInstance().getSelectedClipId();
                // Delete only proceeds when the selected clip id resolves to an effect clip;
                // otherwise only the click is tracked.
                if (TextUtils.isEmpty(selectedId)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                FxEffectClipInfo fxEffectClipInfo = EditManager.getInstance().getTimelineData().getEffectClipInfoById(selectedId);
                if (fxEffectClipInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The clip info was read before removal, so its name is still available for the
                // undo label.
                EffectHelper.removeEffect(selectedId);
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_effect_clip_del", selectedId,
                        ResourceUtils.formatString(R.string.edit_operation_effect, new Object[]{fxEffectClipInfo.getName()})));
                refreshUI();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onLazyLoad() {
        loadLocalProps();
    }

    /**
     * 加载本地数据
     */
    private void loadLocalProps() {
        // Type 9 selects effect assets; the same number is used for the network queries and
        // downloads below.
        AssetsLoadManager.getInstance().loadPreset(9, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int type, String slug, int code, List<AssetsItem> localProps) {
                // Same lock as the remote callbacks, so preset and network results never modify
                // mAssetsItems at the same time.
                synchronized (mAssetsItems) {
                    // Built-in category and items go in first at key 0, so preset items follow
                    // them and hotCount marks the end of both.
                    initDefaultDate();
                    if (localProps != null) {
                        for (AssetsItem assetsItem : localProps) {
                            assetsItem.setBackgroundColor(ColorUtils.getBackgroundColor(1));
                        }
                        mAssetsItems.addAll(localProps);
                    }
                    hotCount = mAssetsItems.size();
                    mEffectAdapter.setData(mAssetsItems);
                    mEffectAdapter.notifyDataSetChanged();
                    bindTabData();
                    refreshSelectedPosFromAssetsItems(localProps);

                    // Network categories are requested only after the local list is complete, so
                    // remote items always come after it.
                    loadCategoryData();
                }
            }

            @Override
            public void onLoadAssetsFailure(int type, String slug, int code, Throwable throwable) {
                // A failed preset load is treated as an empty result, so built-in effects still
                // show and the network load still starts.
                onLoadAssetsSuccess(type, slug, code, null);
            }
        });
    }

    /**
     * 刷新特效编辑UI界面
     */
    private void refreshUI() {
        // With no effect clip selected, the seek bar and delete button are hidden and the list
        // shows no selection.
        String clipId = EditManager.getInstance().getSelectedClipId();
        FxEffectClipInfo fxEffectClipInfo = null;
        if (!TextUtils.isEmpty(clipId)) {
            fxEffectClipInfo = EditManager.getInstance().getTimelineData().getEffectClipInfoById(clipId);
        }
        if (fxEffectClipInfo == null) {
            isShowProgress(false);
            btnDelete.setVisibility(View.GONE);
            mEffectAdapter.setSelectedPosition(-1);
        } else {
            isShowProgress(true);
            btnDelete.setVisibility(View.VISIBLE);
            // Intensity is stored as a float and shown on a 0 to 100 bar, e.g. 0.35 becomes 35.
            mSeekBar.setProgress((int) (fxEffectClipInfo.getFxIntensity() * 100));
            int selectedPos = findSelectedPos(fxEffectClipInfo);
            mEffectAdapter.setSelectedPosition(selectedPos);
            mLayoutManager.i(selectedPos);
            // findSelectedPos returns -1 when the effect is not in the list yet, so tab syncing
            // stops here.
            if (selectedPos < 0 || selectedPos >= mAssetsItems.size()) return;
            AssetsItem assetsItem = mAssetsItems.get(selectedPos);
            if (assetsItem == null) return;
            String categorySlug = assetsItem.getCategorySlug();
            if (TextUtils.isEmpty(categorySlug)) return;
            // The position within mCategories is used as the tab position; bindTabData adds tabs
            // in that same order.
            int tabIndex = findCategoryIndex(mCategories, categorySlug);
            if (tabIndex < 0) {
                tabIndex = 0;
            }
            // The listener is detached around the programmatic select so onTabSelected does not
            // scroll the list or log a tab event.
            mTabLayout.removeOnTabSelectedListener(this);
            mTabLayout.getTabAt(tabIndex).select();
            mTabLayout.addOnTabSelectedListener(this);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSeekBar() {
        mSeekBar.setProgress(50);
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    String clipId = EditManager.getInstance().getSelectedClipId();
                    if (TextUtils.isEmpty(clipId)) return;
                    // Intensity is applied live on every user drag step, e.g. 75 becomes 0.75F;
                    // the undo entry is added once on release.
                    EffectHelper.updateFxIntensity(clipId, progress / 100F);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                String clipId = EditManager.getInstance().getSelectedClipId();
                if (TextUtils.isEmpty(clipId)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                    return;
                }
                FxEffectClipInfo fxEffectClipInfo = EditManager.getInstance().getTimelineData().getEffectClipInfoById(clipId);
                if (fxEffectClipInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                    return;
                }
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_effect_clip_mod_intensity", clipId,
                        ResourceUtils.formatString(R.string.edit_operation_effect, new Object[]{fxEffectClipInfo.getBuiltInName()})));
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    /**
     * Places a value label along the bar. With max 100 the bias is progress/100 plus (50 -
     * progress) * 0.001, so 80 gives 0.77, 20 gives 0.23 and 50 stays 0.5, pulling the label
     * slightly toward the centre.
     */
    private void changePosition(int progress, TextView textView, SeekBar seekBar) {
        textView.setText(String.valueOf(progress));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        //整格数出现的位置
        int postion = seekBar.getMax() / 2;
        //SeekBar 滑动一个单位, Layout偏移X轴距离
        layoutParams.horizontalBias = (progress * 1.0f / seekBar.getMax()) + (postion - progress) * 0.1f / seekBar.getMax();
        textView.setLayoutParams(layoutParams);
    }

    private void initTabPages() {
        // Any exception while wiring the list and tabs is only printed.
        try {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(
                    DpUtil.dp2px(requireContext(), 4),
                    DpUtil.dp2px(requireContext(), 4)
            ));
            mEffectAdapter = new EffectAdapter(getContext());
            mRecyclerView.setAdapter(mEffectAdapter);
            mEffectAdapter.setOnItemClickListener((view, item, position) -> {
                // Clicks are ignored while the item's cover is still loading, and locked items
                // open the subscription screen instead.
                if (null == item || item.isCoverLoading()) return;
                if (ProAssertHelper.needGoPro(item.getLockMode())) {
                    SubscribeActivity.start(getContext());
                    return;
                }
                PreviewRefresher.pause();
                // No selected clip adds a new effect clip; a selected clip gets its effect
                // replaced. Non-preset items must be downloaded first: downloaded ones switch to
                // package mode, others start a download that applies the item when it finishes.
                String clipId = EditManager.getInstance().getSelectedClipId();
                if (TextUtils.isEmpty(clipId)) {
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
                        updateEffect(clipId, item);
                    } else {
                        if (item.isDownloaded()) {
                            item.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                            updateEffect(clipId, item);
                        } else {
                            downloadAssets(position, item);
                        }
                    }
                }
            });
            mTabLayout.addOnTabSelectedListener(this);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (mLayoutManager == null) return;
                    if (mTabLayout == null) return;
                    if (mAssetsItems == null) return;
                    if (mCategories == null) return;
                    // The category slug of the item at this position decides which tab is
                    // highlighted; items whose slug has no category fall back to the first tab.
                    int firstVisibleItemPosition = mLayoutManager.H();
                    AssetsItem assetsItem = mAssetsItems.get(firstVisibleItemPosition);
                    if (assetsItem == null) return;
                    String categorySlug = assetsItem.getCategorySlug();
                    if (TextUtils.isEmpty(categorySlug)) return;
                    int tabIndex = findCategoryIndex(mCategories, categorySlug);
                    if (tabIndex < 0) {
                        tabIndex = 0;
                    }
                    mTabLayout.removeOnTabSelectedListener(EffectDialog.this);
                    mTabLayout.getTabAt(tabIndex).select();
                    mTabLayout.addOnTabSelectedListener(EffectDialog.this);
                }
            });

            //检测View绘制状态,完成绘制后在初始化数据
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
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
     * Starts true so the first completed layout refreshes the panel.
     */
    boolean firstShowRefresh = true;

    private void bindRecyclerData() {
        if (mRecyclerView == null) return;
        if (mAssetsItems == null) return;
        if (mEffectAdapter == null) return;
        mEffectAdapter.setData(mAssetsItems);
        mEffectAdapter.notifyDataSetChanged();
    }


    private void isShowProgress(boolean show) {
        if (show) {
            mSeekBar.setVisibility(View.VISIBLE);
        } else {
            mSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Built-in category is stored at key 0 because its items start at index 0 of the list.
     */
    private void initDefaultDate() {
        AssetsCategory builtinEffectCategory = EffectHelper.getBuiltinEffectCategory(
                AppContext.getInstance().getContext());
        if (builtinEffectCategory != null) {
            mCategories.append(0, builtinEffectCategory);
        }
        List<AssetsItem> propList = EffectHelper.getBuiltinEffect(AppContext.getInstance().getContext());
        if (propList != null) {
            mAssetsItems.addAll(propList);
        }
    }

    /**
     * Records every category by server position, resets the append cursor, then fires one item
     * request per slug; responses may arrive in any order. On failure only built-in and preset
     * items are shown.
     */
    private void loadCategoryData() {
        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setType(9);
        AssetsLoadManager.getInstance().loadNetwork(9, assetsQuery, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
            @Override
            public void onLoadAssetsSuccess(int type, String slug, int code, List<AssetsCategory> assetsCategories) {
                if (assetsCategories == null) return;
                for (int index = 0; index < assetsCategories.size(); index++) {
                    mLoadingCategory.append(index, assetsCategories.get(index));
                }
                mCurrentLoadIndex = 0;
                for (AssetsCategory assetsCategory : assetsCategories) {
                    loadRemoteProps(assetsCategory.getSlug());
                }
            }

            @Override
            public void onLoadAssetsFailure(int type, String slug, int code, Throwable throwable) {

            }
        });
    }

    /**
     * Non-hot results are stored in their slot and appended in order through handleByIndex. Hot
     * results are inserted at hotCount instead, and get no tab of their own.
     */
    private void loadRemoteProps(String categorySlug) {
        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setType(9);
        assetsQuery.setCategory(categorySlug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(9, assetsQuery, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int type, String slug, int code, List<AssetsItem> remoteProps) {
                synchronized (mAssetsItems) {
                    // Hot detection uses the slug reported by the callback, case-insensitively,
                    // while slot lookup uses the captured categorySlug.
                    if (TextUtils.isEmpty(slug)) return;
                    if (!"hot".equals(slug.toLowerCase())) {
                        int categoryIndex = findCategoryIndex(mLoadingCategory, categorySlug);
                        if (categoryIndex >= 0) {
                            mLoadingCategory.get(categoryIndex).setList(remoteProps);
                        }
                        handleByIndex(categoryIndex);
                    } else {
                        // If the cursor is sitting on the hot category, it is moved past it so the
                        // categories queued behind it can be appended.
                        AssetsCategory category = mLoadingCategory.get(mCurrentLoadIndex);
                        if (category != null && category.isHot()) {
                            mCurrentLoadIndex++;
                            handleByIndex(mCurrentLoadIndex);
                        }
                        if (remoteProps != null) {
                            for (AssetsItem assetsItem : remoteProps) {
                                assetsItem.setBackgroundColor(ColorUtils.getBackgroundColor(1));
                            }
                            mAssetsItems.addAll(hotCount, remoteProps);

                            int size = remoteProps.size();
                            // Inserting hot items shifts every category already appended, so keys
                            // after the built-in entry grow by the inserted count. E.g. hotCount
                            // 8, categories at 8 and 20, 6 hot items gives keys 14 and 26. With
                            // only the built-in entry, later categories take the larger size as
                            // their key anyway.
                            if (mCategories.size() > 1) {
                                SparseArray<AssetsCategory> categories = new SparseArray<>();
                                AssetsCategory builtinEffectCategory =
                                        EffectHelper.getBuiltinEffectCategory(AppContext.getInstance().getContext());
                                if (builtinEffectCategory != null) {
                                    categories.append(0, builtinEffectCategory);
                                }
                                for (int index = 1; index < mCategories.size(); index++) {
                                    categories.append(mCategories.keyAt(index) + size, mCategories.valueAt(index));
                                }
                                mCategories = categories;
                                bindTabData();
                            }

                        }
                    }
                    mEffectAdapter.setData(mAssetsItems);
                    mEffectAdapter.notifyDataSetChanged();
                    refreshSelectedPosFromAssetsItems(remoteProps);
                }
            }

            @Override
            public void onLoadAssetsFailure(int type, String slug, int code, Throwable throwable) {
                // An empty list lets handleByIndex move the cursor past a failed category, so
                // later categories are not held back.
                synchronized (mAssetsItems) {
                    int categoryIndex = findCategoryIndex(mLoadingCategory, categorySlug);
                    if (categoryIndex >= 0) {
                        mLoadingCategory.get(categoryIndex).setList(new ArrayList<>());
                        handleByIndex(categoryIndex);
                        mEffectAdapter.setData(mAssetsItems);
                        mEffectAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Appends categories in server order by draining from the cursor recursively. E.g. with slots
     * 0, 1, 2 answering as 2, 0, 1: 2 waits, 0 is appended and stops at 1 (list still null), then
     * 1 is appended and the recursion appends 2 and ends at the empty slot 3.
     */
    private void handleByIndex(int categoryIndex) {
        if (mCurrentLoadIndex != categoryIndex) return;
        AssetsCategory assetsCategory = mLoadingCategory.get(categoryIndex);
        if (assetsCategory == null) return;
        if (assetsCategory.isHot()) {
            mCurrentLoadIndex++;
            handleByIndex(mCurrentLoadIndex);
            return;
        }
        if (assetsCategory.getList() == null) return;
        // Key is the current list size, which is the index of this category's first item.
        mCategories.append(mAssetsItems.size(), assetsCategory);
        bindTabData();
        // Each appended network category gets the next background colour index; built-in, preset
        // and hot items use 1, so the first network category gets 2.
        backgroundColorIndex++;
        for (AssetsItem assetsItem : assetsCategory.getList()) {
            assetsItem.setBackgroundColor(ColorUtils.getBackgroundColor(backgroundColorIndex));
        }
        mAssetsItems.addAll(assetsCategory.getList());
        mCurrentLoadIndex++;
        handleByIndex(mCurrentLoadIndex);
    }

    int backgroundColorIndex = 1;

    /**
     * 查找item下标
     */
    private int findSelectedPos(FxEffectClipInfo fxEffectClipInfo) {
        if (fxEffectClipInfo == null) return -1;
        Log.d(TAG, "findSelectedPos: " + (fxEffectClipInfo.getFxPackageId() == null ? "null" : fxEffectClipInfo.getFxPackageId()));
        for (int i = 0; i < mAssetsItems.size(); i++) {
            AssetsItem item = mAssetsItems.get(i);
            if (item == null) continue;
            if (TextUtils.equals(item.getId(), fxEffectClipInfo.getFxPackageId())
                    && TextUtils.equals(item.getCategorySlug(), fxEffectClipInfo.getFxCategoryId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the position inside the SparseArray, not its key, or -1 when the slug is absent.
     */
    private int findCategoryIndex(SparseArray<AssetsCategory> categories, String categoryId) {
        if (categories == null) return -1;
        synchronized (categories) {
            for (int i = 0; i < categories.size(); i++) {
                AssetsCategory category = categories.valueAt(i);
                if (TextUtils.equals(categoryId, category.getSlug())) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * 更新分类
     */
    private void bindTabData() {
        if (mTabLayout == null) return;
        if (mCategories == null) return;
        synchronized (mCategories) {
            for (int i = 0; i < mCategories.size(); i++) {
                AssetsCategory valueAt = mCategories.valueAt(i);
                if (valueAt == null) return;
                int tabIndex = findTabByName(valueAt.getName());
                if (tabIndex < 0) {
                    TabLayout.Tab tab = mTabLayout.newTab();
                    tab.setCustomView(R.layout.common_tab_layout);
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setText(valueAt.getName());
                    tab.setText(valueAt.getName());
                    mTabLayout.addTab(tab);
                }
            }
        }
    }

    /**
     * Compares against tab text, which bindTabData sets next to the custom view for this lookup.
     */
    private int findTabByName(String categoryName) {
        if (mTabLayout == null) return -1;
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (TextUtils.equals(categoryName, mTabLayout.getTabAt(i).getText())) {
                return i;
            }
        }
        return -1;
    }

    @SensorsDataInstrumented
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (mLayoutManager == null) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }
        if (tab == null) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }
        if (mCategories == null) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }
        if (tab.getPosition() >= mCategories.size()) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }

        selectTabText =  tab.getText() != null ? tab.getText().toString() : "";
        TrackEventUtil.trackEvent("effect_data", "effect_apply_tab", "effect_tab_type", selectTabText);
        int pos = mCategories.keyAt(tab.getPosition());
        if (pos < 0) {
            pos = 0;
        }
        if (pos >= mLayoutManager.j()) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }
        mLayoutManager.f(pos, 0);

        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * A null result means nothing was added and no other step runs. On success the new clip
     * becomes selected and the posted event triggers refreshUI through the observer.
     */
    private void addEffect(AssetsItem assetsItem) {
        applyItem = assetsItem;
        ClipInfo clipInfo = EffectHelper.addEffect(assetsItem);
        if (clipInfo != null) {
            EditManager.getInstance().notifyChanged();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_effect_clip_add", clipInfo.getId(),
                    ResourceUtils.getString(R.string.edit_operation_add_effect)));
            EditManager.getInstance().selectClip(clipInfo.getId());
            PreviewRefresher.refresh();
            LiveEventBus.get(EFFECT_ADD).post(clipInfo);
        }
    }

    /**
     * Replaces the effect on an existing clip and records it as a modification for undo; no add
     * event is posted.
     */
    private void updateEffect(String clipId, AssetsItem item) {
        applyItem = item;
        FxEffectClipInfo fxEffectClipInfo = EffectHelper.updateType(clipId, item);
        if (fxEffectClipInfo != null) {
            EditManager.getInstance().notifyChanged();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_effect_clip_mod", fxEffectClipInfo.getId(),
                    ResourceUtils.formatString(R.string.edit_operation_effect, new Object[]{fxEffectClipInfo.getName()})));
            EditManager.getInstance().selectClip(fxEffectClipInfo.getId());
            PreviewRefresher.refresh();
        }
    }

    /**
     * Status 2 marks downloading and status 1 resets the item after cancel or error; pos is
     * captured, so only that row is redrawn.
     */
    private void downloadAssets(int pos, AssetsItem assetsItem) {
        AssetsDownloadTask download = new AssetsDownloadTask(9, assetsItem.getId(),
                assetsItem.getCategoryName(), new DownloadCallback<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask downloadTask) {
                assetsItem.setDownloadStatus(2);
                mEffectAdapter.notifyItemChanged(pos);

            }

            @Override
            public void onDownloading(DownloadTask downloadTask, int progress) {
                assetsItem.setDownloadStatus(2);
                assetsItem.setProgress(progress);
                mEffectAdapter.notifyItemChanged(pos);
            }

            @Override
            public void onDownloadComplete(DownloadTask downloadTask, AssetsItem assetsItem1) {
                // The downloaded data is copied into the existing list object, so the row updates
                // in place. The effect is applied only if that same object is still the adapter's
                // selected item.
                assetsItem.copyDownloadAsset(assetsItem1);
                mEffectAdapter.notifyItemChanged(pos);
                if (mEffectAdapter.getSelectedItem() == assetsItem) {
                    String clipId = EditManager.getInstance().getSelectedClipId();
                    if (TextUtils.isEmpty(clipId)) {
                        addEffect(assetsItem);
                    }else {
                        updateEffect(clipId, assetsItem);
                    }
                }
                TrackEventUtil.trackEvent("camera_data", "camera_effect_download_suc", null, null);
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadTask) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                mEffectAdapter.notifyItemChanged(pos);
            }

            @Override
            public void onDownloadError(DownloadTask downloadTask, Throwable throwable) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                mEffectAdapter.notifyItemChanged(pos);
            }
        });
        AssetsLoadManager.getInstance().download(9, download);
    }

    /**
     * Matches the selected clip's package id against the list; on a match it sets firstShowRefresh
     * so the next layout pass re-runs refreshUI.
     */
    private void refreshSelectedPosFromAssetsItems(List<AssetsItem> assetsItems) {
        String selectedClipId = EditManager.getInstance().getSelectedClipId();
        FxEffectClipInfo fxEffectClipInfo = null;
        if (!TextUtils.isEmpty(selectedClipId)) {
            fxEffectClipInfo = EditManager.getInstance().getTimelineData().getEffectClipInfoById(selectedClipId);
        }
        if (fxEffectClipInfo == null) return;
        for (int i = 0; i < mAssetsItems.size(); i++) {
            AssetsItem item = mAssetsItems.get(i);
            if (item == null) continue;
            if (TextUtils.equals(item.getId(), fxEffectClipInfo.getFxPackageId())) {
                firstShowRefresh = true;
                return;
            }
        }
    }

    private OnDestroyListener mOnDestroyListener;

    public void setOnDestroyListener(OnDestroyListener onDestroyListener) {
        mOnDestroyListener = onDestroyListener;
    }

    /**
     * Notifies the destroy listener first, then reports the effect that was actually applied, if
     * any, with the last tab text.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOnDestroyListener != null) {
            mOnDestroyListener.onDestroyed(this);
        }

        if (applyItem != null) {
            //已经实际应用上的特效
            //记录埋点，哪个Tab应用了哪个特效
            trackEffectApplyEvent(applyItem.getName(), selectTabText);

        }

    }

    private void trackEffectApplyEvent(String effectName, String tabName) {
        Map<String, String> params = new HashMap<>();
        params.put("effect_apply_name", effectName);
        params.put("effect_apply_type", tabName);
        TrackEventUtil.trackEventWithParams("effect_data", "effect_apply", params);
    }

    /**
     * Public hook for the host to resync the panel with the editor's current selection.
     */
    public void reInit() {
        refreshUI();
    }

    /**
     * Callback for the host to learn that this panel was destroyed; it receives the fragment
     * itself.
     */
    public interface OnDestroyListener {
        void onDestroyed(Object object);
    }
}
