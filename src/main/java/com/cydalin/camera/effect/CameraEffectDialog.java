/*
 * Fragment for picking one camera capture effect from a horizontal list grouped under category
 * tabs, plus a 0–100 strength bar whose value is posted on the "camera_filter" event bus channel.
 * Items load in stages after lazy load: built-in and preset items first, then the network category
 * list, then each category's items. Non-hot categories are appended in server order whatever order
 * their replies arrive in, while hot items are inserted right after the presets. mCategories maps
 * each tab to the adapter position where its items start, which links tab taps to scrolling and
 * scrolling back to tab selection. The chosen position and effect flags are persisted in
 * PrefsStore so that refreshUI and removeAllFilterFx can read them later.
 */
package com.cydalin.camera.effect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;

import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.cydalin.camera.R;
import com.cydalin.lib_base.view.CalibrationSeekBar;
import com.cydalin.lib_common.base.BaseFragment;
import com.cydalin.lib_common.module.common.helper.EffectHelper;

import shared.core.camera.CameraAssetsListener;
import shared.core.camera.CameraViewModel;

import appkit.core.camera.adapter.CameraEffectAdapter;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.common.PrefsStore;
import app.common.ResourceUtils;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.core.edit.engine.assets.AssetsQuery;
import app.common.ColorUtils;
import app.core.track.EventTracker;
import app.widget.seekbar.listener.SimpleSeekBarChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as its own tab listener; the scroll listener detaches it while syncing the selected
 * tab so that syncing does not scroll the list back.
 */
public class CameraEffectDialog extends BaseFragment<Object> implements TabLayout.OnTabSelectedListener {

    public static final String TAG = CameraEffectDialog.class.getSimpleName();

    public ImageView mIvClear;

    public ImageView mIvYes;

    public TextView mTvTitle;

    public TabLayout mTabLayout;

    public RecyclerView mRecyclerView;

    public CalibrationSeekBar mSeekBar;

    public TextView mTvProgressNumber;

    public TextView mTvShapeTextStart;

    public TextView mTvShapeTextEnd;

    public LinearLayoutManager mLayoutManager;

    /**
     * Gets onDismiss when the confirm button is tapped and onDestroyed from onDestroy; while null,
     * neither is sent.
     */
    public DismissListener onDismissListener;

    /**
     * Fx passed in by the constructor and handed to the view model; addEffect replaces it with
     * each fx it appends.
     */
    public NvsCaptureVideoFx mCurCaptureVideoFx;

    public NvsStreamingContext mStreamingContext;

    public boolean mIsHotEntrance = false;

    public CameraAssetsListener mCameraAssetsListener;

    /**
     * Set true when a tap starts a download and false when a tap applies a ready item; a finished
     * download is applied only while it is still true, so a later tap on a ready item wins over an
     * earlier download.
     */
    public boolean needShowNew = true;

    /**
     * Preference key for the selected adapter position; -1 means no selection.
     */
    public static final String SELECT_CAMERA_EFFECT = "select_camera_effect";

    /**
     * Index into mLoadingCategory of the next category whose items must be appended; handleByIndex
     * acts only on this index, which keeps server order.
     */
    public int mCurrentLoadIndex = 0;

    public CameraViewModel cameraViewModel;

    public static final String CLEAR_ALL_EFFECT = "clear_all_effect";

    /**
     * Preset items with this name are dropped when presets load.
     */
    public static final String NO_NEED_ITEM = "Become Clear";

    public static final String EFFECT_ITEM = "effect_ID";

    /**
     * Preference flag set by addEffect and cleared by the clear button; removeAllFilterFx reads it
     * to choose which fx to keep.
     */
    public static final String EFFECT_EXIST = "effect_exist";

    /**
     * Tab position last selected by the user; getCurrentTab reads it for tracking.
     */
    public int pageIndex;

    /**
     * Adapter position of the selected item, reloaded from SELECT_CAMERA_EFFECT by refreshUI; -1
     * means none.
     */
    public int lastSelectPosition = -1;

    /**
     * True once an item was tapped in this dialog; a restored selection already counts the hot
     * items.
     */
    public boolean selectedHere;

    /**
     * 素材分类
     */
    public SparseArray<AssetsCategory> mCategories = new SparseArray<>();
    /**
     * 素材集合
     */
    public List<AssetsItem> mAssetsItems = new ArrayList<>();

    /**
     * Count of built-in plus preset items, set once presets load; hot items are inserted at this
     * position.
     */
    public int hotCount = 0;

    /**
     * Categories from the network, keyed 0 to n-1 in reply order; each receives its item list when
     * its own request finishes.
     */
    public SparseArray<AssetsCategory> mLoadingCategory = new SparseArray<>();

    /**
     * Created in initTabPages; every load callback republishes mAssetsItems through it.
     */
    public CameraEffectAdapter cameraEffectAdapter;

    /**
     * Palette index for item backgrounds: preset and hot items use 1, and each remote category
     * appended by handleByIndex takes the next index, so the first one gets 2.
     */
    public int backgroundColorIndex = 1;


    /**
     * The no-arg constructor leaves the fx null, and initEventBusAndData then hands that null to
     * the view model as is.
     */
    public CameraEffectDialog(NvsCaptureVideoFx curCaptureVideoFx, boolean isHot){
        mCurCaptureVideoFx = curCaptureVideoFx;
        mIsHotEntrance = isHot;
    }
    public CameraEffectDialog(){

    }

    /**
     * Callbacks to the host: onDismiss after the confirm tap has been tracked, onDestroyed when
     * the fragment is destroyed.
     */
    public interface DismissListener {
        void onDismiss();

        void onDestroyed();
    }

    @Override
    public int initRootView() {
        return R.layout.dialog_camera_effect;
    }

    @Override
    public void initView() {
        // Fetched before anything else because addEffect and removeAllFilterFx both work through
        // this context.
        mStreamingContext = NvsStreamingContext.getInstance();

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_view);
        mSeekBar = (CalibrationSeekBar) findViewById(R.id.sb_progress);
        mTvProgressNumber = (TextView) findViewById(R.id.tv_progress_number);
        mTvShapeTextStart = (TextView) findViewById(R.id.shape_text_start);
        mTvShapeTextEnd = (TextView) findViewById(R.id.shape_text_end);
        mTvTitle = (TextView) findViewById(R.id.tv_filter_title);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mIvYes = (ImageView) findViewById(R.id.iv_yes);

        // Order matters: initTabPages creates the adapter that refreshUI needs, so the restored
        // selection is applied only once the adapter exists.
        mTvTitle.setText(R.string.camera_effect);
        initTabPages();
        initSeekBar();
        initEventBusAndData();
        refreshUI();
    }

    @Override
    public void initListener() {
        mIvClear.setOnClickListener(this::onClick);
        mIvYes.setOnClickListener(this::onClick);

    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public void onLazyLoad() {
        // Loading starts here rather than in initView; it chains presets, then categories, then
        // each category's items.
        loadLocalProps();
    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            // SELECT_CAMERA_EFFECT is reset before refreshUI so the adapter gets -1; EFFECT_EXIST
            // is cleared only after removeAllFilterFx, which reads the old value to decide which
            // fx to keep.
            case R.id.iv_clear:
                PrefsStore.put(SELECT_CAMERA_EFFECT, -1);
                removeAllFilterFx();
                refreshUI();
                PrefsStore.put(EFFECT_EXIST, false);
                break;
            case R.id.iv_yes:
                // Tracking runs before dismissal, while lastSelectPosition and pageIndex still
                // hold the choice.
                trackApplyEvent();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onDismissListener != null) {
            // Runs after the base class has handled its own destroy.
            onDismissListener.onDestroyed();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSeekBar() {
        // The listener is attached after the initial value of 50, so that value is not posted on
        // the event bus.
        mSeekBar.setProgress(50);
        mSeekBar.setMax(100);
        mTvShapeTextStart.setText("0");
        mTvShapeTextEnd.setText("100");
        mSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, from the user or from code, moves the number label and posts the
                // raw 0–100 value.
                changePosition(progress, mTvProgressNumber, seekBar);
                LiveEventBus.get("camera_filter").post(progress);
            }

        });
    }

    /**
     * Keeps the number label over the thumb by setting its constraint bias to the progress
     * fraction, pulled 10% of the way toward the center so it stays inside the bar ends.
     */
    private void changePosition(int progress, TextView textView, SeekBar seekBar) {
        textView.setText(String.valueOf(progress));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        int max = seekBar.getMax();
        int start = 0;
        int half = (max + start) / 2;
        float offet = 0.1f;
        // With max 100 and half 50: progress 0 gives 0 + 50*0.1/100 = 0.05, progress 50 gives 0.5,
        // and progress 100 gives 1 - 0.05 = 0.95.
        layoutParams.horizontalBias =
                progress * 1.0f / seekBar.getMax() + (half - progress) * offet / max;
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Shows or hides the bar, its number and both end labels together.
     */
    private void isShowProgress(boolean show) {
        if (show) {
            mTvShapeTextStart.setVisibility(View.VISIBLE);
            mTvShapeTextEnd.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mTvProgressNumber.setVisibility(View.VISIBLE);
        } else {
            mTvShapeTextStart.setVisibility(View.GONE);
            mTvShapeTextEnd.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
            mTvProgressNumber.setVisibility(View.GONE);
        }
    }

    private void initEventBusAndData() {
        // The ViewModel is scoped to this fragment; its capture fx value is seeded with the
        // constructor's fx.
        cameraViewModel = new ViewModelProvider(this).get(CameraViewModel.class);
        cameraViewModel.getCaptureVideoFx().setValue(mCurCaptureVideoFx);
    }

    /**
     * Puts the built-in category at key 0, so its tab starts at position 0, and adds the built-in
     * items at the head of mAssetsItems.
     */
    private void initDefaultDate() {
        AssetsCategory defaultCategory = EffectHelper.getBuiltinEffectCategory(getContext());
        if (defaultCategory != null) {
            mCategories.append(0, defaultCategory);
        }
        List<AssetsItem> items = EffectHelper.getBuiltinEffect(getContext());
        if (items != null) {
            mAssetsItems.addAll(items);
        }
    }

    private void loadLocalProps() {
        // Loads preset items of asset type 9. On success the built-in items go in first, then the
        // presets, and only then is the category request sent, so later items land after these. On
        // failure nothing is added and no further requests are made.
        AssetsLoadManager.getInstance().loadPreset(9,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess(int requestId, String response, int code, List<AssetsItem> data) {
                        initDefaultDate();
                        // Same lock as the remote callbacks, so presets and category items do not
                        // interleave while being added.
                        synchronized (mAssetsItems) {
                            if (data != null) {
                                for (AssetsItem item : data) {
                                    if (NO_NEED_ITEM.equals(item.getName())) {
                                        continue;
                                    }
                                    item.setBackgroundColor(ColorUtils.getPaletteColor(1));
                                    mAssetsItems.add(item);
                                }
                            }
                            // Fixes the insertion point for hot items at the end of built-in and
                            // preset items.
                            hotCount = mAssetsItems.size();
                            cameraEffectAdapter.setItems(mAssetsItems);
                            cameraEffectAdapter.notifyDataChanged();
                            // At this point only the built-in tab exists; each later category
                            // rebinds the tabs.
                            bindTabData();
                            loadCategoryData();
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int requestId, String response, int code, Throwable tr) {

                    }
                });
    }

    /**
     * Fetches the category list, stores it in mLoadingCategory in reply order, resets the cursor
     * to the first category and sends one item request per slug. The requests run concurrently,
     * and handleByIndex puts their results back in order.
     */
    private void loadCategoryData() {
        AssetsQuery query = new AssetsQuery();
        query.setType(9);
        AssetsLoadManager.getInstance().loadNetwork(9, query,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
                    @Override
                    public void onLoadAssetsSuccess(int requestId, String response, int code, List<AssetsCategory> data) {
                        if (data == null) {
                            return;
                        }
                        for (int i = 0; i < data.size(); i++) {
                            mLoadingCategory.append(i, data.get(i));
                        }
                        mCurrentLoadIndex = 0;
                        // 加载远程道具
                        for (AssetsCategory item : data) {
                            loadRemoteProps(item.getSlug());
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int requestId, String response, int code, Throwable tr) {

                    }
                });
    }

    /**
     * Loads one category's items. A hot reply is inserted right after the presets; any other reply
     * is stored on its category and appended once every earlier category is in. Each success then
     * republishes the whole list and reapplies the saved selection.
     */
    private void loadRemoteProps(String slug) {
        AssetsQuery query = new AssetsQuery();
        query.setType(9);
        query.setCategorySlug(slug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(9, query,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess(int requestId, String response, int code, List<AssetsItem> data) {
                        synchronized (mAssetsItems) {
                            // An empty response or null data ends the callback before the adapter
                            // refresh and refreshUI.
                            if (TextUtils.isEmpty(response)) {
                                return;
                            } else {
                                if (data == null) {
                                    return;
                                }
                                // A response equal to "hot", ignoring case, marks the hot list.
                                if ("hot".equals(response.toLowerCase())) {
                                    // If the cursor sits on the hot category, it steps past it so
                                    // that appending resumes with the next one.
                                    AssetsCategory cacheCategory = mLoadingCategory.get(mCurrentLoadIndex);
                                    if (cacheCategory != null && cacheCategory.isHot()) {
                                        mCurrentLoadIndex++;
                                    }
                                    if (data != null) {
                                        for (AssetsItem item : data) {
                                            item.setBackgroundColor(ColorUtils.getPaletteColor(1));
                                        }
                                        // Example: with 12 built-in and preset items and 8 hot
                                        // items, the hot items take positions 12–19 and everything
                                        // that was at 12 or later moves up by 8.
                                        mAssetsItems.addAll(hotCount, data);
                                        int dataSize = data.size();
                                        // A selection tapped before the hot items arrived moves
                                        // with the items after them.
                                        if (selectedHere && lastSelectPosition >= hotCount) {
                                            // Example: a tap at position 15 followed by 8 hot
                                            // items becomes 23 and is saved back to prefs.
                                            lastSelectPosition += dataSize;
                                            PrefsStore.put(SELECT_CAMERA_EFFECT, lastSelectPosition);
                                        }
                                        // Tab start keys must shift with the items: the built-in
                                        // tab stays at 0 and every other key grows by the hot
                                        // count, so a tab at 12 moves to 20. With only the
                                        // built-in tab there is nothing to shift.
                                        if (mCategories.size() > 1) {
                                            SparseArray<AssetsCategory> array = new SparseArray<>();
                                            array.append(0, EffectHelper.getBuiltinEffectCategory(getContext()));
                                            for (int i = 1; i < mCategories.size(); i++) {
                                                array.append(mCategories.keyAt(i) + dataSize, mCategories.valueAt(i));
                                            }
                                            mCategories = array;
                                            bindTabData();
                                        }
                                    }
                                    // Appends any waiting categories from the cursor onward.
                                    handleByIndex(mCurrentLoadIndex);
                                } else {
                                    // The slug is captured per request, so each reply finds its
                                    // own category even when replies arrive out of order.
                                    int index = findCategoryIndex(mLoadingCategory, slug);
                                    List<AssetsItem> playerItems = new ArrayList<>();
                                    if (index >= 0) {
                                        for (AssetsItem item : data) {
                                            // Items whose name contains "SIG" are left out of the
                                            // category.
                                            if (!item.getName().contains("SIG")) {
                                                playerItems.add(item);
                                            }
                                        }
                                        // Even an empty filtered list is set, so handleByIndex can
                                        // move past this category.
                                        mLoadingCategory.get(index).setList(playerItems);
                                    }
                                    // Nothing is appended unless this index is the cursor; for -1
                                    // nothing happens.
                                    handleByIndex(index);
                                }
                            }
                            cameraEffectAdapter.setItems(mAssetsItems);
                            cameraEffectAdapter.notifyDataChanged();
                            refreshUI();
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int requestId, String response, int code, Throwable tr) {
                        synchronized (mAssetsItems) {
                            int index = findCategoryIndex(mLoadingCategory, slug);
                            if (index >= 0) {
                                mLoadingCategory.get(index).setList(new ArrayList<>());
                                handleByIndex(index);
                                cameraEffectAdapter.setItems(mAssetsItems);
                                cameraEffectAdapter.notifyDataChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Appends categories in mLoadingCategory order as far as their lists have arrived, recursing
     * to the next index after each one. Hot categories are skipped because their items are
     * inserted elsewhere, and a null list stops the chain until that category's own reply calls in
     * again with the same index. Example with [hot, A, B]: B replies and waits, A replies at index
     * 1 while the cursor is 0 and waits, then the hot reply moves the cursor to 1 and appends A,
     * then B.
     */
    private void handleByIndex(int index) {
        if (mCurrentLoadIndex == index) {
            AssetsCategory category = mLoadingCategory.get(index);
            if (category == null) {
                return;
            }
            if (category.isHot()) {
                mCurrentLoadIndex++;
                handleByIndex(mCurrentLoadIndex);
                return;
            }
            if (category.getList() == null) {
                return;
            }
            // The key is the current item count, which is where this category's first item will
            // sit after the addAll below; with 20 items, the tab maps to position 20.
            mCategories.append(mAssetsItems.size(), category);
            bindTabData();
            backgroundColorIndex++;
            for (AssetsItem item : category.getList()) {
                item.setBackgroundColor(ColorUtils.getPaletteColor(CameraEffectDialog.this.backgroundColorIndex));
            }
            mAssetsItems.addAll(category.getList());
            mCurrentLoadIndex++;
            handleByIndex(mCurrentLoadIndex);
        }
    }

    /**
     * Sets up the horizontal list and its adapter, item tap handling, and the two-way link between
     * tabs and scrolling; an exception is printed and leaves the view only partly set up.
     */
    private void initTabPages() {
        try {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            cameraEffectAdapter = new CameraEffectAdapter(getContext(), 0);
            mRecyclerView.setAdapter(cameraEffectAdapter);
            cameraEffectAdapter.setOnItemClickListener(new CameraEffectAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, AssetsItem assetsItem, int position) {
                    // Taps on a missing item or on one whose cover is still loading are ignored
                    // and leave the selection unchanged.
                    if (assetsItem == null || assetsItem.isCoverLoading()) {
                        return;
                    }
                    lastSelectPosition = position;
                    selectedHere = true;
                    PrefsStore.put(SELECT_CAMERA_EFFECT, lastSelectPosition);
                    // Preset items apply directly, downloaded ones are switched to package mode
                    // first so addEffect appends them by id, and any other item starts a download.
                    if (assetsItem.isPreset()) {
                        needShowNew = false;
                        addEffect(assetsItem);
                    } else if (assetsItem.isDownloaded()) {
                        needShowNew = false;
                        assetsItem.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                        addEffect(assetsItem);
                    } else {
                        needShowNew = true;
                        downloadAssets(position, assetsItem);
                        EventTracker.trackEvent("camera_data",
                                "camera_effect_download", null, null);
                    }
                }
            });
            mTabLayout.addOnTabSelectedListener(this);
            // When the scroll state changes, selects the tab that owns the first visible item, or
            // the last tab once the last item is visible, so a short final category can still be
            // highlighted.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView,
                                                 int newState) {
                    if (mLayoutManager == null) {
                        return;
                    }
                    if (mAssetsItems == null){
                        return;
                    }
                    if (mCategories ==null){
                        return;
                    }
                    int position = mLayoutManager.findFirstVisibleItemPosition();
                    if (position >= 0 && mAssetsItems.size() > position) {
                        String slug = mAssetsItems.get(position).getCategorySlug();
                        if (TextUtils.isEmpty(slug)) {
                            return;
                        }
                        int i = findCategoryIndex(mCategories, slug);
                        // An item whose slug matches no tab selects the first tab.
                        i = i < 0 ? 0 : i;
                        int last = mLayoutManager.findLastVisibleItemPosition();
                        int end = mAssetsItems.size() - 1;
                        int count = mTabLayout.getTabCount();
                        // The tab listener is removed around selectTab so the selection does not
                        // reach onTabSelected and jump the list back to the tab start.
                        mTabLayout.removeOnTabSelectedListener(CameraEffectDialog.this);
                        if (last == end) {
                            mTabLayout.selectTab(mTabLayout.getTabAt(count - 1));
                        } else {
                            mTabLayout.selectTab(mTabLayout.getTabAt(i));
                        }
                        mTabLayout.addOnTabSelectedListener(CameraEffectDialog.this);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the dense index, not the key, of the first category whose slug equals the given one,
     * or -1 for a null array or no match; TextUtils.equals lets a null slug match a null category
     * slug.
     */
    private int findCategoryIndex(SparseArray<AssetsCategory> targets, String slug) {
        if (targets == null) {
            return -1;
        }
        synchronized (targets) {
            for (int i = 0; i < targets.size(); i++) {
                AssetsCategory category = targets.valueAt(i);
                if (TextUtils.equals(slug, category.getSlug())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Rebuilds every tab from mCategories in key order and tags each tab with its category; null
     * categories get no tab.
     */
    private void bindTabData() {
        if (mTabLayout == null) {
            return;
        }
        if (mCategories == null) {
            return;
        }
        mTabLayout.removeAllTabs();
        for (int i = 0; i < mCategories.size(); i++) {
            AssetsCategory category = mCategories.valueAt(i);
            if (category != null) {
                mTabLayout.addTab(mTabLayout.newTab().setText(category.getName()).setTag(category));
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (mLayoutManager == null) {
            return;
        }
        if (tab == null) {
            return;
        }
        // The tab position is an index into mCategories, and the key at that index is the adapter
        // position where the category starts; the list scrolls so that item sits at the left edge.
        int position = mCategories.keyAt(tab.getPosition());
        position = position < 0 ? 0 : position;
        // 记录当前页面 位置
        pageIndex = tab.getPosition();
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Restores the saved selection into the field and the adapter, then scrolls to it; with -1 the
     * adapter receives -1 and no scroll happens.
     */
    public void refreshUI() {
        lastSelectPosition = PrefsStore.get(SELECT_CAMERA_EFFECT, -1);
        if (cameraEffectAdapter != null) {
            cameraEffectAdapter.setSelectedPosition(lastSelectPosition);
            if (lastSelectPosition >= 0 && mRecyclerView != null) {
                mRecyclerView.scrollToPosition(lastSelectPosition);
            }
        }
    }

    public void setCameraAssetsListener(CameraAssetsListener listener) {
        this.mCameraAssetsListener = listener;
    }

    /**
     * Removes the current effect fx and tells the assets listener, then appends the new one.
     * Built-in mode appends by name, or appends the "Cartoon" fx with its two flags for cartoon
     * items; other modes append by package id and save it under EFFECT_ITEM. EFFECT_EXIST and
     * last_vfx_add_index = 1 are then stored for removeAllFilterFx.
     */
    private void addEffect(AssetsItem assetsItem) {
        removeAllFilterFx();
        if (null != mCameraAssetsListener) {
            mCameraAssetsListener.onAssetsSelected(assetsItem);
        }
        if (assetsItem.getFilterMode() == AssetsItem.FILTERMODE_BUILTIN) {
            String builtinName = assetsItem.getName();
            if (!TextUtils.isEmpty(builtinName) && assetsItem.isCartoon()) {
                mCurCaptureVideoFx = mStreamingContext.appendBuiltinCaptureVideoFx("Cartoon");
                mCurCaptureVideoFx.setBooleanVal("Stroke Only", assetsItem.isStrokeOnly());
                mCurCaptureVideoFx.setBooleanVal("Grayscale", assetsItem.isGrayScale());
            } else {
                if (!TextUtils.isEmpty(builtinName)) {
                    mCurCaptureVideoFx = mStreamingContext.appendBuiltinCaptureVideoFx(builtinName);
                }
            }
        } else {
            String packageId = assetsItem.getId();
            if (!TextUtils.isEmpty(packageId)) {
                mCurCaptureVideoFx = mStreamingContext.appendPackagedCaptureVideoFx(packageId);
                PrefsStore.put(EFFECT_ITEM, packageId);
            }
        }
        PrefsStore.put(EFFECT_EXIST, true);
        PrefsStore.put("last_vfx_add_index", 1);
    }

    /**
     * Reports the current tab name and the selected item's name, or "None" when the held position
     * is -1 or outside the list.
     */
    private void trackApplyEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("camera_effect_apply_type", getCurrentTab());
        String name;
        if (lastSelectPosition != -1 && mAssetsItems != null && lastSelectPosition < mAssetsItems.size()) {
            name = mAssetsItems.get(lastSelectPosition).getName();
        } else {
            name = "None";
        }
        map.put("camera_effect_apply_name", name);
        EventTracker.trackEvent("camera_data",
                "camera_effect_apply", map);
    }

    /**
     * Tab 0 reports the featured label; other tabs report the name of the category at that index,
     * or an empty string when the size check fails.
     */
    public String getCurrentTab() {
        String name;
        if (pageIndex == 0){
            name = ResourceUtils.getString(R.string.featured);
        } else{
            if (mCategories != null && mCategories.size()>pageIndex-1){
                name =  mCategories.valueAt(pageIndex).getName();
            }else {
                name = "";
            }
        }
        return name;
    }

    /**
     * Clears the assets listener's selection and removes capture fx from the streaming context. It
     * keeps fx named Beauty, Face Effect or AR Scene, fx with no builtin name, and the slot picked
     * by the stored flags. With 2 fx, the filter flag set and no effect, index 1 stays; with 3 fx
     * and both flags set, the index saved as last_vfx_add_index stays.
     */
    private void removeAllFilterFx() {
        if (null != mCameraAssetsListener) {
            mCameraAssetsListener.onAssetsSelected(null);
        }
        List<Integer> removeIndex = new ArrayList<>();
        boolean isFilterExist = PrefsStore.get("filter_exist", false);
        boolean isExist = PrefsStore.get(EFFECT_EXIST, false);
        int lastVfxAddIndex = PrefsStore.get("last_vfx_add_index", 0);
        final int CaptureVideoFxCount = mStreamingContext.getCaptureVideoFxCount();
        for (int i = 0; i < CaptureVideoFxCount; i++) {
            NvsCaptureVideoFx captureVideoFxByIndex = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (captureVideoFxByIndex != null) {
                //only filter and effect need remove
                if (CaptureVideoFxCount == 2 && isFilterExist && !isExist && i == 1) {
                    continue;
                }
                if (CaptureVideoFxCount == 3 && isExist && isFilterExist) {
                    if ((lastVfxAddIndex == 1 && i == 1) || (lastVfxAddIndex == 2 && i == 2)) {
                        continue;
                    }
                }
                String builtinCaptureVideoFxName = captureVideoFxByIndex.getBuiltinCaptureVideoFxName();
                if (builtinCaptureVideoFxName != null
                        && !"Beauty".equals(builtinCaptureVideoFxName)
                        && !"Face Effect".equals(builtinCaptureVideoFxName)
                        && !"AR Scene".equals(builtinCaptureVideoFxName)) {
                    removeIndex.add(i);
                    Log.e("===>", "fx name: " + builtinCaptureVideoFxName);
                }
            }
        }
        if (!removeIndex.isEmpty()) {
            // Indices are removed from highest to lowest so that each removal does not shift the
            // ones still waiting to be removed.
            for (int i = removeIndex.size() - 1; i >= 0; i--) {
                mStreamingContext.removeCaptureVideoFx(removeIndex.get(i));
            }
        }
    }

    /**
     * Downloads the item as asset type 9 and mirrors status and progress onto the tapped item and
     * its row. On completion the item takes the downloaded id, name and local path and is applied
     * if needShowNew is still set; on error or cancel its progress goes back to 0.
     */
    private void downloadAssets(int position, AssetsItem assetsItem) {
        final AssetsDownloadRequest effectDownloadRequest = new AssetsDownloadRequest(
                9, assetsItem.getId(),
                assetsItem.getCategoryName(), new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask downloadTask) {
                assetsItem.setDownloadStatus(2);
                cameraEffectAdapter.refreshItem(position);
            }

            @Override
            public void onDownloading(DownloadTask downloadTask, int progress) {
                assetsItem.setDownloadStatus(2);
                assetsItem.setProgress(progress);
                cameraEffectAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadComplete(DownloadTask downloadTask, AssetsItem downloadedItem) {
                // The id is replaced before addEffect so that the packaged fx is appended by the
                // downloaded id.
                assetsItem.setId(downloadedItem.getId());
                assetsItem.setName(downloadedItem.getName());
                assetsItem.setDownloadStatus(8);
                assetsItem.setProgress(100);
                assetsItem.setLocalPath(downloadedItem.getLocalPath());
                cameraEffectAdapter.refreshItem(position);
                if (needShowNew) {
                    addEffect(assetsItem);
                }
                EventTracker.trackEvent("camera_data",
                        "camera_effect_download_suc", null, null);
            }

            @Override
            public void onDownloadError(DownloadTask downloadTask, Throwable throwable) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                cameraEffectAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadTask) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                cameraEffectAdapter.refreshItem(position);
            }
        });
        AssetsLoadManager.getInstance().download(9, effectDownloadRequest);
    }

    public void setOnDismissListener(DismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
