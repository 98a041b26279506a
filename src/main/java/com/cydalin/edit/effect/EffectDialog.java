/*
 * Runs the bottom panel for picking, applying, tuning and removing effects on the editing
 * timeline. After lazy load it fills one flat horizontal item list in stages: builtin and preset
 * items first, then remote category lists that arrive asynchronously and are appended in server
 * order by handleByIndex, with the hot list spliced in right after the presets. mCategories maps
 * the first item index of each category to that category, and the tabs follow its order, so a tab
 * click scrolls the list and a list scroll selects the tab. Item taps add an effect or replace the
 * selected clip's effect, downloading remote items first. The seek bar and delete button act on
 * the selected clip, and refreshUI syncs all controls with it.
 */
package com.cydalin.edit.effect;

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

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.view.EditActivity;
import com.cydalin.lib_common.base.BaseFragment;
import com.cydalin.lib_common.module.common.helper.EffectHelper;
import com.cydalin.lib_common.module.common.helper.ProAssertHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.view.ShowValueSeekBar;

import app.core.track.EventTracker;
import app.download.DownloadListener;
import app.download.DownloadTask;
import shared.base.edit.adapter.EffectAdapter;
import com.app.edit.track.EditTrackUtils;
import purchase.google.VipManager;

import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.core.edit.engine.assets.AssetsQuery;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import shared.base.module.style.ColorHelper;
import app.base.AppDelegate;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ResourceUtils;
import app.core.foundation.utils.StatusBarUtils;
import app.common.core.widget.decoration.SpaceItemDecoration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加、编辑特效页面
 */
public class EffectDialog extends BaseFragment<EditActivity> implements TabLayout.OnTabSelectedListener {
    /**
     * How paid effects are gated: 0, each asset by its own lock mode; 1, every non-preset asset
     * needs Pro. This build has no switch for it, so assets go by their lock mode.
     */
    private static final int PRO_MODE = 0;

    /**
     * Event key that addEffect posts with the new clip; initEventBus observes it so that adding an
     * effect runs refreshUI.
     */
    public static final String EFFECT_ADD = "effect_add";
    public static final String TAG = EffectDialog.class.getSimpleName();

    /**
     * Key is the index in mAssetsItems of a category's first item; the value order matches the tab
     * order, so a tab position indexes this array.
     */
    public SparseArray<AssetsCategory> mCategories = new SparseArray<>();
    /**
     * Flat list shown by the adapter: builtin, preset, hot, then each remote category in server
     * order. Also the lock shared by the load callbacks.
     */
    public List<AssetsItem> mAssetsItems = new ArrayList<>();
    public RecyclerView mRecyclerView;
    public LinearLayoutManager mLayoutManager;
    public EffectAdapter mEffectAdapter;
    public ShowValueSeekBar mSeekBar;
    public AppCompatButton btnDelete;
    public TabLayout mTabLayout;
    /**
     * Last item position accepted by a click; restored on the adapter when the Pro check rejects a
     * tap.
     */
    public int mLastPos = -1;
    /**
     * Index in mLoadingCategory of the next category handleByIndex may append.
     */
    public int mCurrentLoadIndex = 0;
    /**
     * While true, the next global layout runs refreshUI once and clears it.
     */
    public boolean firstShowRefresh = true;
    /**
     * Remote categories keyed 0..n-1 in server order, so keys and indices match; each holds its
     * item list once loaded.
     */
    public SparseArray<AssetsCategory> mLoadingCategory = new SparseArray<>();
    /**
     * Count of builtin plus preset items, which is where the hot items are inserted.
     */
    public int hotCount = 0;
    /**
     * Starts at 1 for builtin, preset and hot items; raised before each remote category so its
     * items get the next background color.
     */
    public int backgroundColorIndex = 1;
    public EditTrackUtils editTrackUtils;
    /**
     * Text of the tab last picked in onTabSelected, sent with tracking events; null until then.
     */
    public String selectTabText;
    /**
     * Last item passed to addEffect or updateEffect, reported once in onDestroy.
     */
    public AssetsItem applyItem;

    private void loadCategoryData() {
        AssetsQuery query = new AssetsQuery();
        query.setType(9);
        // Requests the category list; each category then loads its items on its own, and responses
        // may come back in any order.
        AssetsLoadManager.getInstance().loadNetwork(9, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
            @Override
            public void onLoadAssetsSuccess(int errorType, String errorMsg, int assetsType, List<AssetsCategory> data) {
                if (data == null) {
                    return;
                }

                // Keys 0..n-1 record server order, which handleByIndex uses to append categories
                // in sequence whatever order their items arrive in.
                for (int i = 0; i < data.size(); i++) {
                    AssetsCategory category = data.get(i);
                    mLoadingCategory.append(i, category);
                }
                // Resetting before any item request starts makes the append chain begin at the
                // first category.
                mCurrentLoadIndex = 0;
                for (AssetsCategory category : data) {
                    loadRemoteProps(category.getSlug());
                }
            }

            @Override
            public void onLoadAssetsFailure(int errorType, String errorMsg, int assetsType, Throwable throwable) {

            }
        });
    }

    /**
     * 从云端加载数据
     */
    private void loadRemoteProps(final String slug) {
        AssetsQuery query = new AssetsQuery();
        query.setType(9);
        query.setCategorySlug(slug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(9, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int errorType, String errorMsg, int assetsType, List<AssetsItem> data) {
                // errorMsg is read as the category marker here: an empty value drops the response,
                // and "hot" in any case goes to the hot branch.
                synchronized (mAssetsItems) {
                    if (TextUtils.isEmpty(errorMsg)) {
                        return;
                    }
                    if ("hot".equals(errorMsg.toLowerCase())) {
                        // If the chain is waiting on the hot category, step past it and append any
                        // later categories that have already arrived.
                        AssetsCategory category = mLoadingCategory.get(mCurrentLoadIndex);
                        if (category != null && category.isHot()) {
                            mCurrentLoadIndex++;
                            handleByIndex(mCurrentLoadIndex);
                        }
                        if (data != null) {

                            for (AssetsItem assetsItem : data) {
                                assetsItem.setBackgroundColor(ColorHelper.getBackgroundColor(1));
                            }

                            // Inserting at hotCount puts hot items after builtin and preset items
                            // but before any remote category already appended.
                            mAssetsItems.addAll(hotCount, data);
                            int hotSize = data.size();
                            // Every category key after index 0 moves right by the number of hot
                            // items. Example: keys {0, 12, 20} and 5 hot items give {0, 17, 25}.
                            if (mCategories.size() > 1) {
                                SparseArray<AssetsCategory> temp = new SparseArray<>();
                                AssetsCategory defaultCategory = EffectHelper.getBuiltinEffectCategory(AppDelegate.getInstance().getContext());
                                if (defaultCategory != null) {
                                    temp.append(0, defaultCategory);
                                }
                                for (int i = 1; i < mCategories.size(); i++) {
                                    int key = mCategories.keyAt(i);
                                    key += hotSize;
                                    temp.append(key, mCategories.valueAt(i));
                                }
                                mCategories = temp;
                                bindTabData();
                            }
                        }
                    } else {
                        // findCategoryIndex returns an index, which equals the key in
                        // mLoadingCategory because those keys run 0..n-1.
                        int index = findCategoryIndex(mLoadingCategory, slug);
                        if (index >= 0) {
                            mLoadingCategory.get(index).setList(data);
                        }
                        // Called even when the category arrived out of turn; handleByIndex then
                        // only stores it until the chain reaches it.
                        handleByIndex(index);
                    }
                    mEffectAdapter.setData(mAssetsItems);
                    mEffectAdapter.notifyDataSetChanged();
                    refreshSelectedPosFromAssetsItems(data);
                }
            }

            @Override
            public void onLoadAssetsFailure(int errorType, String errorMsg, int assetsType, Throwable throwable) {
                // An empty list lets the chain pass this category instead of waiting on it
                // forever.
                synchronized (mAssetsItems) {
                    int index = findCategoryIndex(mLoadingCategory, slug);
                    if (index >= 0) {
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
     * 刷新选中下标，判断条件为加载下来的数据，是否有和当前下标项的特效 id 一致的
     */
    private void refreshSelectedPosFromAssetsItems(List<AssetsItem> data) {

        // Sets firstShowRefresh when the selected effect clip's package id is now in mAssetsItems,
        // so the next layout pass reselects and scrolls to it. The whole list is scanned, not just
        // the new data.
        String clipId = EditManager.getInstance().getSelectedClipId();
        FxEffectClipInfo clipInfo = null;
        if (!TextUtils.isEmpty(clipId)) {
            clipInfo = EditManager.getInstance().getTimelineData().getEffectClipInfoById(clipId);
        }

        if (clipInfo != null) {
            for (int i = 0; i < mAssetsItems.size(); i++) {
                AssetsItem item = mAssetsItems.get(i);
                if (item != null && TextUtils.equals(item.getId(), clipInfo.getFxPackageId())) {
                    firstShowRefresh = true;
                    break;
                }
            }
        }

    }

    /**
     * 加载内置道具数据
     */
    private void loadLocalProps() {

        // Asset type 9 presets; the remote categories are requested only after these are in place.
        AssetsLoadManager.getInstance().loadPreset(9, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int errorType, String errorMsg, int assetsType, List<AssetsItem> data) {
                synchronized (mAssetsItems) {

                    // Runs first so builtin items lead the list and the builtin category takes key
                    // 0.
                    initDefaultDate();
                    if (data != null) {
                        for (AssetsItem assetsItem : data) {
                            assetsItem.setBackgroundColor(ColorHelper.getBackgroundColor(1));
                        }
                        mAssetsItems.addAll(data);
                    }
                    // Set before loadCategoryData so any hot response finds the correct insertion
                    // point.
                    hotCount = mAssetsItems.size();
                    mEffectAdapter.setData(mAssetsItems);
                    mEffectAdapter.notifyDataSetChanged();
                    bindTabData();
                    refreshSelectedPosFromAssetsItems(data);
                    loadCategoryData();
                }
            }

            @Override
            public void onLoadAssetsFailure(int errorType, String errorMsg, int assetsType, Throwable throwable) {
                // A failed preset load still adds the builtin items and starts the remote load.
                onLoadAssetsSuccess(errorType, errorMsg, assetsType, null);
            }
        });

    }

    /**
     * 初始化默认的内置特效数据
     */
    private void initDefaultDate() {
        // Key 0 because the builtin items are the first added to mAssetsItems.
        AssetsCategory defaultCategory = EffectHelper.getBuiltinEffectCategory(AppDelegate.getInstance().getContext());
        if (defaultCategory != null) {
            mCategories.append(0, defaultCategory);
        }

        List<AssetsItem> defaultList = EffectHelper.getBuiltinEffect(AppDelegate.getInstance().getContext());
        if (defaultList != null) {
            mAssetsItems.addAll(defaultList);
        }

    }

    /**
     * 特效添加 EventBus消息
     */
    private void initEventBus() {
        // Observation is tied to this fragment's lifecycle; any posted clip triggers a full
        // refreshUI.
        LiveEventBus.get(EFFECT_ADD, FxEffectClipInfo.class).observe(this, clipInfo -> {
            refreshUI();
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSeekBar() {
        //默认强度进度为50
        mSeekBar.setProgress(50);
        //设置最大值
        mSeekBar.setMax(100);
        // Only user moves change the clip, so setProgress calls from refreshUI never write back
        // into the clip.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    String clipId = EditManager.getInstance().getSelectedClipId();
                    if (TextUtils.isEmpty(clipId)) {
                        return;
                    }

                    // Progress 0..100 maps to an intensity of 0..1; for example, 35 becomes 0.35.
                    EffectHelper.updateFxIntensity(clipId, progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                String clipId = EditManager.getInstance().getSelectedClipId();
                if (TextUtils.isEmpty(clipId)) {
                    return;
                }
                FxEffectClipInfo fxEffectClipInfo = EditManager.getInstance().getTimelineData().getEffectClipInfoById(clipId);
                if (fxEffectClipInfo == null) {
                    return;
                }

                // Recorded on release, so a whole drag makes one undo entry rather than one for
                // each progress step.
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_effect_clip_mod_intensity", clipId, ResourceUtils.getFormattedString(R.string.edit_operation_effect, fxEffectClipInfo.getBuiltInName())));
            }
        });
    }

    /**
     * Returns the list index of the item matching the clip, or -1 for a null clip or no match.
     */
    private int findSelectedPos(FxEffectClipInfo clipInfo) {
        if (clipInfo == null) {
            return -1;
        }

        Log.d(TAG, "findSelectedPos: " + (clipInfo.getFxPackageId() == null ? "null" : clipInfo.getFxPackageId()));
        for (int i = 0; i < mAssetsItems.size(); i++) {
            AssetsItem assetsItem = mAssetsItems.get(i);
            // Both id and category slug must match, so a package id listed in several categories
            // resolves to the one in the clip's category.
            if (assetsItem != null && TextUtils.equals(assetsItem.getId(), clipInfo.getFxPackageId()) && TextUtils.equals(assetsItem.getCategorySlug(), clipInfo.getFxCategoryId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int initRootView() {
        return R.layout.dialog_edit_effect;
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.rv_view);
        mTabLayout = findViewById(R.id.tab_layout);
        mSeekBar = findViewById(R.id.sb_progress);
        btnDelete = findViewById(R.id.iv_compare);
        btnDelete.setOnClickListener(this::onClick);
        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        editTrackUtils = new EditTrackUtils(this);

        trackEffectSourceExposureEvent();
        initSeekBar();
        initTabPages();
        initEventBus();
        bindTabData();
        bindRecyclerData();
        refreshUI();
    }

    @Override
    public void initListener() {

    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (listener != null) {
                    // listener is inherited from the base class; the panel is closed only if one
                    // is set.
                    listener.hideBottomSetting();
                }
                break;
            case R.id.iv_compare:
                // Tracked before the checks, so a tap with no selected effect clip is still
                // counted.
                EventTracker.trackEventWithParam("effect_data", "effect_delete", null, null);
                String clipId = EditManager.getInstance().getSelectedClipId();
                if (TextUtils.isEmpty(clipId)) {
                    return;
                }
                // Read before removal so the clip's name is still there for the undo label.
                FxEffectClipInfo fxEffectClipInfo = EditManager.getInstance().getTimelineData().getEffectClipInfoById(clipId);
                if (fxEffectClipInfo == null) {
                    return;
                }
                EffectHelper.removeEffect(clipId);

                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_effect_clip_del", clipId, ResourceUtils.getFormattedString(R.string.edit_operation_effect, fxEffectClipInfo.getName())));
                // With the clip removed, refreshUI hides the seek bar and delete button and clears
                // the selection.
                refreshUI();
                break;
            default:
                break;
        }
    }


    /**
     * Syncs seek bar, delete button, list selection, scroll and tab with the selected effect clip,
     * if any.
     */
    private void refreshUI() {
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
            // Intensity 0..1 scales to the seek bar range, e.g. 0.35 becomes 35, with any fraction
            // dropped.
            int progress = (int) (fxEffectClipInfo.getFxIntensity() * 100);
            mSeekBar.setProgress(progress);
            int pos = findSelectedPos(fxEffectClipInfo);
            mEffectAdapter.setSelectedPosition(pos);
            mLayoutManager.scrollToPosition(pos);

            if (pos < 0 || pos >= mAssetsItems.size()) {
                return;
            }

            AssetsItem assetsItem = mAssetsItems.get(pos);
            if (assetsItem == null) {
                return;
            }

            String categoryId = assetsItem.getCategorySlug();
            if (TextUtils.isEmpty(categoryId)) {
                return;
            }

            int tabIndex = findCategoryIndex(mCategories, categoryId);
            if (tabIndex < 0) {
                tabIndex = 0;
            }

            // The listener is detached so this select does not run onTabSelected, whose scroll to
            // the category start would replace the scroll to the selected item.
            mTabLayout.removeOnTabSelectedListener(this);
            mTabLayout.getTabAt(tabIndex).select();
            mTabLayout.addOnTabSelectedListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOnDestroyListener != null) {
            mOnDestroyListener.onDialogDestroy(this);
        }
        // Reports only the last item added or updated during this panel's life.
        if (applyItem != null) {
            trackEffectApplyEvent(applyItem.getName(), selectTabText);
        }
    }

    @Override
    public void onLazyLoad() {
        // Item loading starts here rather than in initView; the views and adapter exist by then.
        loadLocalProps();
    }

    private void isShowProgress(boolean isShow) {
        if (isShow) {
            mSeekBar.setVisibility(View.VISIBLE);
        } else {
            mSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the label to the value and computes a horizontal bias that pulls it toward the middle
     * of the bar. Example: max 100 and percent 80 give 0.8 + 0.1 * (50 - 80) / 100 = 0.77.
     */
    private void changePosition(int percent, TextView textView, SeekBar seek) {
        textView.setText(String.valueOf(percent));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        int width = 0;
        int sbWidth = seek.getMax();
        layoutParams.horizontalBias = 1.0f * percent / seek.getMax() + 0.1f * ((sbWidth + width) / 2 - percent) / sbWidth;
        textView.setLayoutParams(layoutParams);
    }

    private void addEffect(AssetsItem item) {
        this.applyItem = item;
        // A null result means nothing was added, and nothing else here runs.
        ClipInfo clipInfo = EffectHelper.addEffect(item);
        if (clipInfo != null) {
            EditManager.getInstance().stopPlayback();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_effect_clip_add", clipInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_effect)));

            // The new clip is selected before the event is posted, so refreshUI in the observer
            // finds it and shows its controls.
            EditManager.getInstance().setSelectedClipId(clipInfo.getId());
            TimelineRefresher.refresh();
            LiveEventBus.get(EFFECT_ADD).post(clipInfo);
            editTrackUtils.onItemApplied(item.getName());
        }
    }

    private void updateEffect(String clipId, AssetsItem item) {
        this.applyItem = item;
        // Changes the effect of the existing clip in place; unlike addEffect it posts no event, so
        // refreshUI is not triggered from here.
        FxEffectClipInfo fxEffectClipInfo = EffectHelper.updateType(clipId, item);
        if (fxEffectClipInfo != null) {
            EditManager.getInstance().stopPlayback();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_effect_clip_mod", fxEffectClipInfo.getId(), ResourceUtils.getFormattedString(R.string.edit_operation_effect, fxEffectClipInfo.getName())));

            EditManager.getInstance().setSelectedClipId(fxEffectClipInfo.getId());
            TimelineRefresher.refresh();
            editTrackUtils.onItemApplied(item.getName());
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (mLayoutManager == null) {
            return;
        }

        if (tab == null || mCategories == null) {
            return;
        }

        // Tabs are only ever added while mCategories can be rebuilt, so a tab without a matching
        // entry is ignored.
        if (tab.getPosition() >= mCategories.size()) {
            return;
        }

        selectTabText = tab.getText() != null ? tab.getText().toString() : "";
        EventTracker.trackEventWithParam("effect_data", "effect_apply_tab", "effect_tab_type", selectTabText);
        // The key is the category's first item index. Example: keys {0, 17, 25} and tab 2 scroll
        // to item 25.
        int position = mCategories.keyAt(tab.getPosition());
        if (position < 0) {
            position = 0;
        }
        if (position < mLayoutManager.getItemCount()) {
            // An offset of 0 puts the category's first item at the start of the list.
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void bindTabData() {
        if (mTabLayout == null) {
            return;
        }

        if (mCategories == null) {
            return;
        }

        synchronized (mCategories) {
            for (int i = 0; i < mCategories.size(); i++) {
                AssetsCategory assetsCategory = mCategories.valueAt(i);
                // A null category stops the binding of all later categories too.
                if (assetsCategory == null) {
                    return;
                }

                // Tabs are matched by name, so calling this after each category arrives adds only
                // the new ones and keeps earlier tabs in place.
                if (findTabByName(assetsCategory.getName()) < 0) {
                    TabLayout.Tab tab = mTabLayout.newTab();
                    tab.setCustomView(R.layout.common_tab_layout);
                    TextView text = tab.getCustomView().findViewById(R.id.tv_title);
                    text.setText(assetsCategory.getName());
                    // Tab text is set as well as the custom view because findTabByName and
                    // onTabSelected read the tab text.
                    tab.setText(assetsCategory.getName());
                    mTabLayout.addTab(tab);
                }
            }
        }

    }

    private void bindRecyclerData() {
        // Any of these can still be null if this runs before the views or adapter are created.
        if (mRecyclerView == null) {
            return;
        }
        if (mAssetsItems == null) {
            return;
        }

        if (mEffectAdapter == null) {
            return;
        }

        mEffectAdapter.setData(mAssetsItems);
        mEffectAdapter.notifyDataSetChanged();
    }

    /**
     * Public entry point for resyncing the panel with the current selection.
     */
    public void reInit() {
        refreshUI();
    }

    public void setOnDestroyListener(OnDestroyListener onDestroyListener) {
        mOnDestroyListener = onDestroyListener;
    }

    public OnDestroyListener mOnDestroyListener;

    private int findTabByName(String name) {
        if (mTabLayout == null) {
            return -1;
        }

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // Matching is by the text set in bindTabData.
            if (TextUtils.equals(name, tab.getText())) {
                return i;
            }
        }
        return -1;
    }

    public interface OnDestroyListener {
        void onDialogDestroy(Object o);
    }

    /**
     * position is captured when the request starts, and each callback refreshes that row. Status 2
     * is set while running, and status 1 with progress 0 on cancel or error.
     */
    private void downloadAssets(final int position, final AssetsItem item) {
        AssetsDownloadRequest downloadRequest = new AssetsDownloadRequest(9,
                item.getId(), item.getCategoryName(), new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadCanceled(DownloadTask task) {
                item.setDownloadStatus(1);
                item.setProgress(0);
                mEffectAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem data) {
                // Copies the downloaded asset into the list item so that later taps see it as
                // downloaded.
                item.copyDownloadAsset(data);
                mEffectAdapter.notifyItemChanged(position);
                // Applies the effect only if the item is still the adapter's selected item, so a
                // tap elsewhere during download cancels the apply, not the download.
                if (mEffectAdapter.getSelectedItem() == item) {
                    String clipId = EditManager.getInstance().getSelectedClipId();
                    if (TextUtils.isEmpty(clipId)) {
                        addEffect(item);
                    } else {
                        updateEffect(clipId, item);
                    }
                }
                editTrackUtils.trackItemDownload("特效", item.getName(), position + "", selectTabText);
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                item.setDownloadStatus(2);
                mEffectAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                item.setDownloadStatus(2);
                item.setProgress(progress);
                mEffectAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable throwable) {
                item.setDownloadStatus(1);
                item.setProgress(0);
                mEffectAdapter.notifyItemChanged(position);
            }
        });
        AssetsLoadManager.getInstance().download(9, downloadRequest);
    }

    /**
     * Returns the array index, not the key, of the first category whose slug equals id, or -1.
     */
    private int findCategoryIndex(SparseArray<AssetsCategory> data, String id) {
        if (data == null) {
            return -1;
        }

        synchronized (data) {
            for (int i = 0; i < data.size(); i++) {
                AssetsCategory category = data.valueAt(i);
                if (TextUtils.equals(id, category.getSlug())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Appends categories strictly in server order. A call for any index other than
     * mCurrentLoadIndex only returns, and a category whose list has not arrived stops the chain.
     * Example: with A, B, C, if B arrives first nothing is appended; when A arrives, A and B are
     * appended and the chain waits on C.
     */
    private void handleByIndex(int index) {
        if (mCurrentLoadIndex != index) {
            return;
        }
        AssetsCategory category = mLoadingCategory.get(index);
        if (category == null) {
            return;
        }

        // Hot items were inserted by the hot branch already, so the hot category is skipped here.
        if (category.isHot()) {
            mCurrentLoadIndex++;
            handleByIndex(mCurrentLoadIndex);
            return;
        }

        if (category.getList() == null) {
            return;
        }

        // Keyed by the current item count, which is the index its first item will take once added
        // below.
        mCategories.append(mAssetsItems.size(), category);
        bindTabData();
        // Raised before coloring so each remote category gets a color distinct from the previous
        // one and from the builtin, preset and hot items.
        backgroundColorIndex++;

        for (AssetsItem assetsItem : category.getList()) {
            assetsItem.setBackgroundColor(ColorHelper.getBackgroundColor(backgroundColorIndex));
        }

        mAssetsItems.addAll(category.getList());
        mCurrentLoadIndex++;
        // Recursion goes on through every later category whose list has already arrived.
        handleByIndex(mCurrentLoadIndex);
    }

    private void initTabPages() {
        // Any exception while building the list, tabs or listeners is printed and the panel is
        // left part set up.
        try {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(StatusBarUtils.dp2px(requireContext(), 4), StatusBarUtils.dp2px(requireContext(), 4)));
            mEffectAdapter = new EffectAdapter(getContext());
            mRecyclerView.setAdapter(mEffectAdapter);
            mEffectAdapter.setOnItemClickListener(new EffectAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, AssetsItem item, int pos) {
                    // Taps on null items or items whose cover is still loading are ignored.
                    if (item != null && !item.isCoverLoading()) {
                        if (!item.isPreset()) {
                            if (PRO_MODE == 1 && !VipManager.getInstance().isPro()) {
                                // The adapter may have already moved its highlight, so the last
                                // accepted position is restored before the subscription page
                                // opens.
                                mEffectAdapter.setSelectedPosition(mLastPos);
                                ARouter.getInstance()
                                        .build("/module_subscribe/subscribe")
                                        .withString("from_page", "特效")
                                        .navigation();
                                return;
                            } else if (PRO_MODE == 0 && ProAssertHelper.needGoPro(item.getLockMode())) {
                                mEffectAdapter.setSelectedPosition(mLastPos);
                                ARouter.getInstance()
                                        .build("/module_subscribe/subscribe")
                                        .withString("from_page", "特效")
                                        .navigation();
                                return;
                            }
                        }
                        // Recorded only after the Pro check passes, so a rejected tap never
                        // becomes the restore target.
                        mLastPos = pos;
                        // Prepares the timeline before addEffect or updateEffect, which call
                        // TimelineRefresher.refresh on success.
                        TimelineRefresher.prepare();
                        String clipId = EditManager.getInstance().getSelectedClipId();
                        if (TextUtils.isEmpty(clipId)) {
                            if (item.isPreset()) {
                                editTrackUtils.trackItemClick("特效", item.getName(), "" + pos, selectTabText);
                                addEffect(item); // 添加的特效
                            } else {
                                if (item.isDownloaded()) {
                                    // Downloaded remote items are switched to package filter mode
                                    // before being applied.
                                    item.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                                    editTrackUtils.trackItemClick("特效", item.getName(), "" + pos, selectTabText);
                                    addEffect(item); // 添加的特效
                                } else {
                                    // Not yet downloaded: the effect is applied from
                                    // onDownloadComplete if the item is still selected then.
                                    downloadAssets(pos, item); // 下载特效
                                }
                            }
                        } else {
                            if (item.isPreset()) {
                                editTrackUtils.trackItemClick("特效", item.getName(), "" + pos, selectTabText);
                                updateEffect(clipId, item); // 替换选中的特效
                            } else {
                                if (item.isDownloaded()) {
                                    item.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                                    editTrackUtils.trackItemClick("特效", item.getName(), "" + pos, selectTabText);
                                    updateEffect(clipId, item); // 替换选中的特效
                                } else {
                                    downloadAssets(pos, item); // 下载特效
                                }
                            }
                        }
                    }
                }
            });
            mTabLayout.addOnTabSelectedListener(this);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (mLayoutManager == null) {
                        return;
                    }
                    if (mTabLayout == null) {
                        return;
                    }
                    if (mAssetsItems == null) {
                        return;
                    }
                    if (mCategories == null) {
                        return;
                    }
                    // The tab follows the category of the first visible item, looked up by its
                    // slug.
                    int first = mLayoutManager.findFirstVisibleItemPosition();
                    AssetsItem item = mAssetsItems.get(first);
                    if (item == null) {
                        return;
                    }
                    String categoryId = item.getCategorySlug();
                    if (TextUtils.isEmpty(categoryId)) {
                        return;
                    }
                    int tabIndex = findCategoryIndex(mCategories, categoryId);
                    if (tabIndex < 0) {
                        tabIndex = 0;
                    }

                    // The listener is detached while selecting so onTabSelected does not scroll
                    // the list back to the category start during the user's scroll.
                    if (mTabLayout.getSelectedTabPosition() != tabIndex) {
                        TabLayout.Tab tab = mTabLayout.getTabAt(tabIndex);
                        if (tab != null) {
                            mTabLayout.removeOnTabSelectedListener(EffectDialog.this);
                            tab.select();
                            mTabLayout.addOnTabSelectedListener(EffectDialog.this);
                        }
                    }

                }
            });
            // Runs on every layout, but does work only while firstShowRefresh is set: on first
            // show and after refreshSelectedPosFromAssetsItems finds the selected clip's item.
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
     * 埋点：特效-源素材曝光
     */
    private void trackEffectSourceExposureEvent() {
        editTrackUtils.observeItemExposure(mRecyclerView, this, new EditTrackUtils.ItemVisibleScreenCallback() {
            @Override
            public void callback(int position) {
                // The position is checked against the list, which can be shorter while loading is
                // still in progress.
                if (!CollectionUtils.isEmpty(mAssetsItems) && position < mAssetsItems.size()) {
                    editTrackUtils.trackItemExposure("特效", mAssetsItems.get(position).getName(), position + "", selectTabText);
                }
            }
        });
    }

    /**
     * 埋点：特效应用数据
     */
    private void trackEffectApplyEvent(String effectName, String effectType) {
        // effectType is the last picked tab text and may be null if no tab was picked.
        Map<String, String> params = new HashMap<>();
        params.put("effect_apply_name", effectName);
        params.put("effect_apply_type", effectType);
        EventTracker.trackEvent("effect_data", "effect_apply", params);
    }

}
