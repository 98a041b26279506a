/*
 * Lets the user pick a camera filter from a horizontal list grouped under category tabs, applies
 * it to the live capture through the streaming context, and sets its strength with a 0–100 seek
 * bar. Loading starts in onLazyLoad with the preset items. The network category list follows, then
 * one item request per category. handleByIndex appends each category's items in category order,
 * whatever order the responses arrive in. mCategories maps the list position where each category
 * starts to that category, which links tab selection and list scrolling in both directions. The
 * selected position and intensity persist in PrefsStore, and refreshUI restores the selection
 * after every data change.
 */
package com.cydalin.camera.filter;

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
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;

import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.camera.R;
import com.cydalin.lib_base.view.CalibrationSeekBar;
import com.cydalin.lib_common.base.BaseFragment;
import com.cydalin.lib_common.module.common.helper.EffectHelper;

import app.widget.seekbar.listener.SimpleSeekBarChangeListener;
import shared.core.camera.CameraAssetsListener;
import shared.core.camera.CameraViewModel;

import shared.core.camera.adapter.CameraFilterAdapter;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.common.PrefsStore;
import app.common.ResourceUtils;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.core.edit.engine.assets.AssetsQuery;
import app.common.ColorUtils;
import app.core.track.EventTracker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that is also its own tab listener; it detaches itself while syncing tabs from
 * scrolling, so a tab chosen in code does not scroll the list back.
 */
public class CameraFilterDialog extends BaseFragment<Object> implements TabLayout.OnTabSelectedListener {

    /**
     * Preference key holding the adapter position of the selected item, or -1 when nothing is
     * selected.
     */
    public static final String SELECT_CAMERA_FILTER = "select_camera_filter";
    /**
     * Preference flag set when a filter fx is added and cleared by the clear button;
     * removeAllFilterFx reads it to decide which capture fx belong to the separate effect feature.
     */
    public static final String FILTER_EXIST = "filter_exist";
    /**
     * Preference key for the filter strength, 0–100, defaulting to 100 wherever it is read.
     */
    public static final String FILTER_INTENSITY = "filter_intensity";
    public static final String TAG = CameraFilterDialog.class.getSimpleName();
    public CameraFilterAdapter cameraFilterAdapter;
    public TabLayout mTabLayout;
    public boolean mIsHotEntrance = false;
    public RecyclerView mRecyclerView;
    public CalibrationSeekBar mSeekBar;
    public TextView mTvProgressNumber;
    public TextView mTvShapeTextStart;
    public TextView mTvShapeTextEnd;
    public TextView mTvTitle;
    public ImageView mIvClear;
    public ImageView mIvYes;
    public LinearLayoutManager mLayoutManager;
    public CameraViewModel cameraViewModel;
    /**
     * Set true only when a tap starts a download; tapping a preset or downloaded item sets it
     * false, so a download that finishes after another item was picked does not override that
     * choice.
     */
    public boolean needShowNew = true;
    /**
     * Index into mLoadingCategory of the next category whose items may be appended; later
     * categories wait until every earlier one has arrived.
     */
    public int mCurrentLoadIndex = 0;
    /**
     * Adapter position of the selected item, -1 for none, kept equal to the SELECT_CAMERA_FILTER
     * preference.
     */
    public int lastSelectPosition = -1;
    // True once an item was tapped in this dialog; a restored selection already counts hot items.
    public boolean selectedHere;

    public NvsStreamingContext mStreamingContext;
    public CameraAssetsListener mCameraAssetsListener;
    /**
     * Keys are the list positions where each category's items begin, and key 0 is the builtin
     * category; e.g. with 12 presets, the first network category gets key 12, and if it holds 8
     * items the next gets key 20.
     */
    public SparseArray<AssetsCategory> mCategories = new SparseArray<>();
    public List<AssetsItem> mAssetsItems = new ArrayList<>();
    public NvsCaptureVideoFx mCurCaptureVideoFx;
    /**
     * Number of preset items; hot items are inserted at this position, right after the presets.
     */
    public int hotCount = 0;
    /**
     * Network categories keyed 0..n-1 in response order; each one receives its item list when its
     * own request completes.
     */
    public SparseArray<AssetsCategory> mLoadingCategory = new SparseArray<>();
    /**
     * Palette index for item backgrounds; presets and hot items use 1, and each appended category
     * increments it first, so the first gets 2.
     */
    public int backgroundColorIndex = 1;
    public OnDialogDismissListener onDismissListener;
    /**
     * Position of the tab the user last picked; used only to name the tab in analytics.
     */
    public int pageIndex;

    /**
     * Takes the fx already on the capture so the seek bar can adjust it before any new filter is
     * chosen.
     */
    public CameraFilterDialog(NvsCaptureVideoFx captureVideoFx) {
        this.mCurCaptureVideoFx = captureVideoFx;
    }

    /**
     * Leaves mCurCaptureVideoFx null until addFilter assigns one; seek bar changes are ignored
     * until then.
     */
    public CameraFilterDialog() {
        // required public constructor
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public void initListener() {
        mIvClear.setOnClickListener(this::onClick);
        mIvYes.setOnClickListener(this::onClick);
    }

    @Override
    public int initRootView() {
        return R.layout.dialog_camera_effect;
    }

    @Override
    public void initView() {
        mStreamingContext = NvsStreamingContext.getInstance();
        mTabLayout = findViewById(R.id.tab_layout);
        mRecyclerView = findViewById(R.id.rv_view);
        mSeekBar = findViewById(R.id.sb_progress);
        mTvProgressNumber = findViewById(R.id.tv_progress_number);
        mTvShapeTextStart = findViewById(R.id.shape_text_start);
        mTvShapeTextEnd = findViewById(R.id.shape_text_end);
        mTvTitle = findViewById(R.id.tv_filter_title);
        mIvClear = findViewById(R.id.iv_clear);
        mIvYes = findViewById(R.id.iv_yes);

        mTvTitle.setText(R.string.camera_filter);

        isShowProgress(false);
        initTabPages();
        initSeekBar();
        initEventBusAndData();
        refreshUI();
    }

    private void bindTabData() {
        // Rebuilds every tab from scratch in mCategories order, tagging each tab with its
        // category; null entries get no tab.
        if (mTabLayout == null) {
            return;
        }

        if (mCategories == null) {
            return;
        }

        TabLayout.Tab tab;
        mTabLayout.removeAllTabs();
        for (int i = 0; i < mCategories.size(); i++) {
            // valueAt walks keys in ascending order, so tab order follows list order.
            AssetsCategory item = mCategories.valueAt(i);
            if (item != null) {
                tab = mTabLayout.newTab().setText(item.getName()).setTag(item);
                mTabLayout.addTab(tab);
            }
        }
    }

    @Override
    public void onLazyLoad() {
        // Starts the loading chain: presets, then the category list, then each category's items.
        loadLocalProps();
    }


    @SuppressLint({"ClickableViewAccessibility"})
    private void initSeekBar() {
        mTvProgressNumber.setVisibility(View.INVISIBLE);
        // Restores the saved strength, 100 if none was saved.
        int progress = PrefsStore.getValue(FILTER_INTENSITY, 100);
        mSeekBar.setProgress(progress);
        changePosition(progress, mTvProgressNumber, mSeekBar);
        mSeekBar.setMax(100);
        mTvShapeTextStart.setText("0");
        mTvShapeTextEnd.setText("100");
        mSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                changePosition(progress, mTvProgressNumber, seekBar);
                if (mCurCaptureVideoFx != null) {
                    // Maps 0–100 onto the fx's 0.0–1.0 intensity, e.g. 65 becomes 0.65.
                    mCurCaptureVideoFx.setFilterIntensity(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTvProgressNumber.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                mTvProgressNumber.setVisibility(View.INVISIBLE);
                // Saved only when the thumb is released, not on each step while dragging.
                PrefsStore.putValue(FILTER_INTENSITY, seekBar.getProgress());
            }
        });
    }

    private void initEventBusAndData() {
        // View model scoped to this fragment; it receives the current fx so other observers can
        // see it.
        cameraViewModel = new ViewModelProvider(this).get(CameraViewModel.class);
        cameraViewModel.getCaptureVideoFx().setValue(mCurCaptureVideoFx);
    }

    /**
     * Shows or hides the bar and its end labels together; the floating number label is shown only
     * while dragging.
     */
    private void isShowProgress(boolean show) {
        if (show) {
            mTvShapeTextStart.setVisibility(View.VISIBLE);
            mTvShapeTextEnd.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
        } else {
            mTvShapeTextStart.setVisibility(View.GONE);
            mTvShapeTextEnd.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
        }
    }

    // moves the progress label along the seek bar to follow the thumb
    private void changePosition(int progress, TextView mTvProgressNumber, SeekBar mSeekBar) {
        mTvProgressNumber.setText(String.valueOf(progress));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvProgressNumber.getLayoutParams();
        int dimen = mSeekBar.getMax() + 0;
        // With max 100, dimen/2 is 50, so progress 0 gives 0.05, 50 gives 0.5 and 100 gives 1 −
        // 0.05 = 0.95; the small correction keeps the label inside the bar at both ends.
        layoutParams.horizontalBias = 1.0f * (dimen / 2 - progress) * 0.1f / mSeekBar.getMax() + 1.0f * progress / mSeekBar.getMax();
        mTvProgressNumber.setLayoutParams(layoutParams);
    }

    private void initTabPages() {
        try {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);

            cameraFilterAdapter = new CameraFilterAdapter(getContext(), 0);
            mRecyclerView.setAdapter(cameraFilterAdapter);
            cameraFilterAdapter.setOnItemClickListener(new CameraFilterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, AssetsItem item, int position) {
                    // Taps on items whose cover is still loading are ignored.
                    if (item != null && !item.isCoverLoading()) {
                        lastSelectPosition = position;
                        selectedHere = true;
                        // Saved before the filter is applied, so an item still downloading is
                        // restored as selected too.
                        PrefsStore.putValue(SELECT_CAMERA_FILTER, lastSelectPosition);
                        if (item.isPreset()) {
                            needShowNew = false;
                            addFilter(item);
                        } else {
                            if (item.isDownloaded()) {
                                needShowNew = false;
                                // Package mode makes addFilter append the fx by asset id instead
                                // of by builtin name.
                                item.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                                addFilter(item);
                            } else {
                                needShowNew = true;
                                downloadAssets(position, item);
                                EventTracker.trackEvent("camera_data", "camera_filter_download", null, null);
                            }
                        }
                    }
                }
            });
            mTabLayout.addOnTabSelectedListener(this);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (mLayoutManager == null) {
                        return;
                    }

                    if (mAssetsItems == null) {
                        return;
                    }

                    if (mCategories == null) {
                        return;
                    }

                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition >= 0 && mAssetsItems.size() > firstVisibleItemPosition) {
                        AssetsItem curItem = mAssetsItems.get(firstVisibleItemPosition);
                        String slug = curItem.getCategorySlug();
                        if (TextUtils.isEmpty(slug)) {
                            return;
                        }
                        // The index is a position in mCategories, which matches the tab position
                        // because tabs are built in the same order; an unknown slug falls back to
                        // the first tab.
                        int index = findCategoryIndex(mCategories, slug);
                        if (index < 0) {
                            index = 0;
                        }
                        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                        int tabCount = mTabLayout.getTabCount();
                        // Detached so selectTab does not call onTabSelected, which would scroll
                        // the list to the start of that category.
                        mTabLayout.removeOnTabSelectedListener(CameraFilterDialog.this);
                        // When the last item is visible the last tab is chosen, because a short
                        // final category may never be the first visible one.
                        if (lastVisibleItemPosition == mAssetsItems.size() - 1) {
                            mTabLayout.selectTab(mTabLayout.getTabAt(tabCount - 1));
                        } else {
                            mTabLayout.selectTab(mTabLayout.getTabAt(index));
                        }

                        mTabLayout.addOnTabSelectedListener(CameraFilterDialog.this);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshUI() {
        // Reads the saved position; the bar is shown only when a selection exists, and it is
        // hidden elsewhere, by the clear button.
        lastSelectPosition = PrefsStore.getValue(CameraFilterDialog.SELECT_CAMERA_FILTER, -1);
        if (cameraFilterAdapter != null) {
            cameraFilterAdapter.setSelectedPosition(lastSelectPosition);
            if (lastSelectPosition >= 0 && mRecyclerView != null) {
                mRecyclerView.scrollToPosition(lastSelectPosition);
                isShowProgress(true);
            }
        }
    }

    /**
     * Returns the array position, not the key, of the first category whose slug matches, or -1
     * when none matches or the array is null.
     */
    private int findCategoryIndex(SparseArray<AssetsCategory> categories, String slug) {
        int index = -1;
        if (categories == null) {
            return index;
        }
        synchronized (categories) {
            for (int i = 0; i < categories.size(); i++) {
                AssetsCategory item = categories.valueAt(i);
                if (TextUtils.equals(slug, item.getSlug())) {
                    index = i;
                    break;
                }
            }
            return index;
        }
    }

    private void initDefaultDate() {
        // Stored at key 0 because the builtin items start the list.
        AssetsCategory defaultCategory = EffectHelper.getBuiltinEffectCategory(this.getContext());
        if (defaultCategory != null) {
            mCategories.append(0, defaultCategory);
        }
    }

    private void loadLocalProps() {
        AssetsLoadManager.getInstance().loadPreset(2, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int code, String msg, int total, List<AssetsItem> assetsItems) {
                // Runs only on success; if the presets fail to load, nothing else loads and no
                // tabs appear.
                initDefaultDate();
                synchronized (mAssetsItems) {
                    if (assetsItems != null) {
                        for (AssetsItem assetsItem : assetsItems) {
                            assetsItem.setBackgroundColor(ColorUtils.getPaletteColor(1));
                        }
                        mAssetsItems.addAll(assetsItems);
                    }

                    // All items present at this point are presets, so this is where hot items will
                    // go.
                    hotCount = mAssetsItems.size();
                    cameraFilterAdapter.setData(mAssetsItems);
                    cameraFilterAdapter.refreshAll();
                    bindTabData();
                    // Network loading starts only after the presets are in the list, so category
                    // start positions are counted after them.
                    loadCategoryData();
                }
            }

            @Override
            public void onLoadAssetsFailure(int code, String msg, int total, Throwable throwable) {
            }
        });
    }

    private void loadCategoryData() {
        AssetsQuery query = new AssetsQuery();
        query.setType(AssetsType.ASSET_FILTER);
        // Fetches the list of filter categories, then requests each category's items.
        AssetsLoadManager.getInstance().loadNetwork(AssetsType.ASSET_FILTER, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {

            @Override
            public void onLoadAssetsSuccess(int code, String msg, int total, List<AssetsCategory> assetsCategories) {
                if (assetsCategories == null) {
                    return;
                }

                for (int i = 0; i < assetsCategories.size(); i++) {
                    mLoadingCategory.append(i, assetsCategories.get(i));
                }

                // One request per category; responses may come back in any order, which
                // handleByIndex sorts out.
                mCurrentLoadIndex = 0;
                for (AssetsCategory item : assetsCategories) {
                    loadRemoteProps(item.getSlug());
                }
            }

            @Override
            public void onLoadAssetsFailure(int code, String msg, int total, Throwable throwable) {

            }
        });
    }

    private void loadRemoteProps(String slug) {
        AssetsQuery query = new AssetsQuery();
        query.setType(AssetsType.ASSET_FILTER);
        query.setCategorySlug(slug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(AssetsType.ASSET_FILTER, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int code, String msg, int total, List<AssetsItem> assetsItems) {
                synchronized (mAssetsItems) {
                    if (TextUtils.isEmpty(msg)) {
                        return;
                    }

                    // A response reported as hot is inserted right after the presets rather than
                    // appended in category order.
                    if ("hot".equals(msg.toLowerCase())) {
                        AssetsCategory category = mLoadingCategory.get(mCurrentLoadIndex);
                        // If the hot category is the one being waited on, the chain moves past it,
                        // because its items never go through handleByIndex.
                        if (category != null && category.isHot()) {
                            mCurrentLoadIndex++;
                            handleByIndex(mCurrentLoadIndex);
                        }

                        if (assetsItems != null) {
                            for (AssetsItem item : assetsItems) {
                                item.setBackgroundColor(ColorUtils.getPaletteColor(1));
                            }
                            // Inserting here shifts every item after the presets by the number of
                            // hot items.
                            mAssetsItems.addAll(hotCount, assetsItems);
                            // A selection tapped before the hot items arrived moves with the items
                            // after them.
                            if (selectedHere && lastSelectPosition >= hotCount) {
                                lastSelectPosition += assetsItems.size();
                                PrefsStore.putValue(SELECT_CAMERA_FILTER, lastSelectPosition);
                            }
                            // A local count of the hot items just inserted; it shadows the field,
                            // which keeps the preset count.
                            int hotCount = assetsItems.size();
                            // Every category after the builtin one is re-keyed by that count, e.g.
                            // key 12 with 5 hot items becomes 17; the builtin category is fetched
                            // again for key 0.
                            if (mCategories.size() > 1) {
                                SparseArray<AssetsCategory> tempArray = new SparseArray<>();
                                AssetsCategory builtInCategory = EffectHelper.getBuiltinEffectCategory(getContext());
                                tempArray.append(0, builtInCategory);
                                for (int i = 1; i < mCategories.size(); i++) {
                                    tempArray.append(mCategories.keyAt(i) + hotCount, mCategories.valueAt(i));
                                }

                                mCategories = tempArray;
                                bindTabData();
                            }

                        }
                    } else {
                        // Any other category stores its items on its loading entry and is appended
                        // only if it is next in line.
                        int index = findCategoryIndex(mLoadingCategory, slug);
                        if (index >= 0) {
                            AssetsCategory tempCategory = mLoadingCategory.get(index);
                            tempCategory.setList(assetsItems);
                        }

                        handleByIndex(index);
                    }

                    // The whole list is rebound after each response, and refreshUI re-applies the
                    // saved selection, since positions may have shifted.
                    cameraFilterAdapter.setData(mAssetsItems);
                    cameraFilterAdapter.refreshAll();
                    refreshUI();
                }
            }

            @Override
            public void onLoadAssetsFailure(int code, String msg, int total, Throwable throwable) {
                synchronized (mAssetsItems) {
                    // On failure the category gets an empty list so the chain does not stall; it
                    // is still appended, and its tab points to where the next category begins.
                    int index = findCategoryIndex(mLoadingCategory, slug);
                    if (index >= 0) {
                        mLoadingCategory.get(index).setList(new ArrayList<>());
                        handleByIndex(index);
                        cameraFilterAdapter.setData(mAssetsItems);
                        cameraFilterAdapter.refreshAll();
                    }
                }
            }
        });
    }

    /**
     * Appends loaded categories strictly in order: if 2 arrives before 0, 2 is only stored; when 0
     * arrives it is appended, then the recursion stops at 1 if 1 is not loaded, and once 1
     * arrives, 1 and 2 are appended together. The recursion ends at a category with no list yet or
     * at the end of mLoadingCategory.
     */
    private void handleByIndex(int index) {
        if (mCurrentLoadIndex == index) {
            AssetsCategory category = mLoadingCategory.get(index);
            if (category == null) {
                return;
            }

            // Hot categories are skipped here because their items were already inserted after the
            // presets.
            if (category.isHot()) {
                mCurrentLoadIndex++;
                handleByIndex(mCurrentLoadIndex);
                return;
            }

            List<AssetsItem> categoryList = category.getList();
            if (categoryList == null) {
                return;
            }

            // Keyed by the current list size, which is the position of this category's first item.
            mCategories.append(mAssetsItems.size(), category);
            bindTabData();
            backgroundColorIndex++;
            for (AssetsItem item : categoryList) {
                item.setBackgroundColor(ColorUtils.getPaletteColor(backgroundColorIndex));
            }

            mAssetsItems.addAll(categoryList);
            mCurrentLoadIndex++;
            handleByIndex(mCurrentLoadIndex);
        }
    }

    private void downloadAssets(final int position, final AssetsItem assetsItem) {
        // Download status 2 marks the item as downloading and 1 resets it after a cancel or an
        // error; the position is the one tapped, and each callback refreshes only that row.
        AssetsDownloadRequest request = new AssetsDownloadRequest(AssetsType.ASSET_FILTER, assetsItem.getId(), assetsItem.getCategoryName(), new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                assetsItem.setDownloadStatus(2);
                cameraFilterAdapter.refreshItem(position);
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                assetsItem.setDownloadStatus(2);
                assetsItem.setProgress(progress);
                cameraFilterAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem result) {
                assetsItem.copyDownloadAsset(result);
                cameraFilterAdapter.refreshItem(position);
                // Applied automatically only if this item is still the selection and no other item
                // was tapped since.
                if (needShowNew && position == lastSelectPosition) {
                    addFilter(assetsItem);
                }

                EventTracker.trackEvent("camera_data",
                        "camera_filter_download_suc", null, null);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                cameraFilterAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable throwable) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                cameraFilterAdapter.refreshItem(position);
            }
        });
        AssetsLoadManager.getInstance().download(AssetsType.ASSET_FILTER, request);
    }

    private void addFilter(AssetsItem assetsItem) {
        // Old filter fx are removed first, so at most one filter from this dialog is on the
        // capture; the listener is told null there and then the new item.
        removeAllFilterFx();
        if (mCameraAssetsListener != null) {
            mCameraAssetsListener.onAssetsSelected(assetsItem);
        }

        isShowProgress(true);
        // New filters always start at full strength, both on screen and in preferences.
        mSeekBar.setProgress(100);
        PrefsStore.putValue(FILTER_INTENSITY, 100);

        if (assetsItem.getFilterMode() == AssetsItem.FILTERMODE_BUILTIN) {
            String assetName = assetsItem.getName();
            // Cartoon items use the builtin Cartoon fx with stroke and grayscale options; other
            // builtin items use the fx named after the item.
            if (!TextUtils.isEmpty(assetName) && assetsItem.isCartoon()) {
                mCurCaptureVideoFx = mStreamingContext.appendBuiltinCaptureVideoFx("Cartoon");
                mCurCaptureVideoFx.setBooleanVal("Stroke Only", assetsItem.isStrokeOnly());
                mCurCaptureVideoFx.setBooleanVal("Grayscale", assetsItem.isGrayScale());
            } else if (!TextUtils.isEmpty(assetName)) {
                mCurCaptureVideoFx = mStreamingContext.appendBuiltinCaptureVideoFx(assetName);
            }
        } else {
            String assetId = assetsItem.getId();
            if (!TextUtils.isEmpty(assetId)) {
                // The returned fx becomes the one the seek bar controls.
                mCurCaptureVideoFx = mStreamingContext.appendPackagedCaptureVideoFx(assetId);
            }
        }

        PrefsStore.putValue(FILTER_EXIST, true);
        // Records that a filter was the most recent fx added; removeAllFilterFx uses this to tell
        // the filter and the effect apart.
        PrefsStore.putValue("last_vfx_add_index", 2);
    }

    private void removeAllFilterFx() {
        // Collects the capture fx to remove and removes them from the highest index down, so the
        // earlier indexes stay valid while removing.
        if (mCameraAssetsListener != null) {
            mCameraAssetsListener.onAssetsSelected(null);
        }

        List<Integer> fxIndexArray = new ArrayList<>();
        boolean isExistEffect = PrefsStore.getValue("effect_exist", false);
        boolean isExistFilter = PrefsStore.getValue(CameraFilterDialog.FILTER_EXIST, false);
        int lastAddIndex = PrefsStore.getValue("last_vfx_add_index", 0);
        int captureVideoFxCount = mStreamingContext.getCaptureVideoFxCount();
        for (int i = 0; i < captureVideoFxCount; i++) {
            NvsCaptureVideoFx videoFx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (videoFx == null) {
                continue;
            }

            // keep the capture fx that belongs to the camera effect
            if (captureVideoFxCount == 2 && isExistEffect && !isExistFilter && i == 1) {
                continue;
            }

            if (captureVideoFxCount == 3) {
                if (isExistEffect && isExistFilter) {
                    // addFilter writes 2, which keeps index 1 and removes index 2; a value of 1
                    // keeps index 2 instead.
                    if (lastAddIndex == 1 && i == 2 || (lastAddIndex == 2 && i == 1)) {
                        continue;
                    }
                }
            }

            String name = videoFx.getBuiltinCaptureVideoFxName();
            // Beauty, face effect and AR scene fx are never removed, and neither is an fx whose
            // builtin name is null.
            if (name != null && !"Beauty".equals(name) && !"Face Effect".equals(name) && !"AR Scene".equals(name)) {
                fxIndexArray.add(i);
                Log.e("===>", "fx name: " + name);
            }
        }

        if (!fxIndexArray.isEmpty()) {
            for (int i = fxIndexArray.size() - 1; i >= 0; i--) {
                int index = fxIndexArray.get(i);
                mStreamingContext.removeCaptureVideoFx(index);
            }

        }
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_clear) {
            // Written before refreshUI so it reads -1 and clears the highlight in the adapter.
            PrefsStore.putValue(SELECT_CAMERA_FILTER, -1);
            isShowProgress(false);
            removeAllFilterFx();
            refreshUI();
            PrefsStore.putValue(FILTER_EXIST, false);
            PrefsStore.putValue(FILTER_INTENSITY, 100);
        } else if (id == R.id.iv_yes) {
            trackApplyEvent();
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        }
        // Every click is reported to the analytics helper, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setCameraAssetsListener(CameraAssetsListener cameraAssetsListener) {
        mCameraAssetsListener = cameraAssetsListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        if (mLayoutManager == null) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }
        if (tab == null) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }
        int keyAt = mCategories.keyAt(tab.getPosition());
        if (keyAt < 0) {
            keyAt = 0;
        }
        pageIndex = tab.getPosition();
        mLayoutManager.scrollToPositionWithOffset(keyAt, 0);
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the last tab picked, then tells the owner the dialog is gone.
        EventTracker.trackEvent("camera_data", "camera_filter_tab", "camera_filter_tab_name", getCurrentTab());
        if (onDismissListener != null) {
            onDismissListener.onDialogDestroy();
        }
    }

    /**
     * Sends None when nothing is selected, and sends nothing at all when the saved position is
     * past the end of the list.
     */
    private void trackApplyEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("camera_filter_apply_type", getCurrentTab());
        String name = "None";
        if (lastSelectPosition == -1 || mAssetsItems == null) {
            name = "None";
        } else if (lastSelectPosition >= mAssetsItems.size()) {
            return;
        } else {
            name = mAssetsItems.get(lastSelectPosition).getName();
        }
        map.put("camera_filter_apply_name", name);
        EventTracker.trackEvent("camera_data", "camera_filter_apply", map);

    }

    /**
     * Tab 0 is reported under the featured string resource; any other tab by its category name.
     */
    public String getCurrentTab() {
        String currentTab = "";
        if (pageIndex == 0) {
            currentTab = ResourceUtils.getString(R.string.featured);
        } else {
            if (mCategories != null && mCategories.size() > pageIndex - 1) {
                currentTab = mCategories.valueAt(pageIndex).getName();
            }
        }
        return currentTab;
    }

    /**
     * onDismiss is called when the user confirms; onDialogDestroy is called from onDestroy.
     */
    public interface OnDialogDismissListener {
        void onDismiss();

        void onDialogDestroy();

    }

    /**
     * The listener is used by the confirm button and by onDestroy; with none set, both just skip
     * the call.
     */
    public void setOnDismissListener(OnDialogDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

}
