/*
 * Shows a horizontal list of camera filters grouped under tabs and applies the tapped one to the
 * live capture through NvsStreamingContext. Loading starts in onLazyLoad. Preset items fill
 * mAssetsItems first. Network categories are then fetched, and each category's items are requested
 * at once; handleByIndex appends them in category order however the responses arrive, while hot
 * items go in right after the presets. mCategories maps each tab's category to the list position
 * where its items start, which ties tab taps, list scrolling and the tab strip together.
 * Selection, intensity and whether a filter exists are kept in PreferenceUtil, and
 * removeAllFilterFx reads those values to decide which capture fx belong to other panels.
 */
package com.cydalin.videap.module.camera.filter;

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
import com.veltatix.sdk.base.BaseFragment;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.FilterItem;
import com.veltatix.sdk.utils.SimpleSeekBarChangeListener;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.ColorUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.PreferenceUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.assets.AssetsHelper;
import com.cydalin.videap.assets.request.AssetsDownloadTask;
import com.cydalin.videap.assets.request.AssetsQuery;
import com.cydalin.videap.module.camera.CameraViewModel;
import com.cydalin.videap.module.common.helper.EffectHelper;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.CalibrationSeekBar;

import lib.download.core.DownloadCallback;
import lib.download.core.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own tab listener. The scroll listener detaches and reattaches it whenever it moves
 * the tab strip itself.
 */
public class CameraFilterDialog extends BaseFragment implements TabLayout.OnTabSelectedListener {
    private static final String TAG = CameraFilterDialog.class.getSimpleName();
    public static final String FILTER_EXIST = "filter_exist";
    public static final String FILTER_INTENSITY = "filter_intensity";
    /**
     * Preference key for the list position of the chosen filter. -1 means none, and refreshUI
     * reads it back into lastSelectPosition.
     */
    public static final String SELECT_CAMERA_FILTER = "select_camera_filter";
    private boolean mIsHotEntrance = false;
    /**
     * Set to true only when a tap starts a download. onDownloadComplete applies the asset only
     * while this is true, so a later tap on a ready filter stops a pending download from replacing
     * it.
     */
    private boolean needShowNew = true;
    private LinearLayoutManager mLayoutManager;
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private TextView mTvShapeTextStart, mTvShapeTextEnd, mTvTitle;
    private ImageView mIvClear, mIvYes;
    private CalibrationSeekBar mSeekBar;
    private TextView mTvProgressNumber;
    private CameraFilterAdapter cameraFilterAdapter;
    private CameraViewModel cameraViewModel;
    private NvsStreamingContext mStreamingContext;
    private int lastSelectPosition = -1;
    private boolean selectedHere; // tapped in this dialog, so it does not count hot items yet
    /**
     * Keys are start positions in mAssetsItems and values are the categories shown as tabs, so
     * keyAt(tab index) gives where that tab's items begin.
     */
    private SparseArray<AssetsCategory> mCategories = new SparseArray<>();
    /**
     * filter
     */
    private List<AssetsItem> mAssetsItems = new ArrayList<AssetsItem>();//Asset content
    /**
     * Number of items ahead of the hot items. It is set to the preset count and used as the
     * insertion point for hot results.
     */
    private int hotCount = 0;
    /**
     * Index in mLoadingCategory of the next category handleByIndex may append. Categories before
     * it are already in the list or were skipped as hot.
     */
    private int mCurrentLoadIndex = 0;
    /**
     * Network categories keyed 0..n-1 in response order, each holding its items until its turn to
     * be appended.
     */
    SparseArray<AssetsCategory> mLoadingCategory = new SparseArray<>();
    /**
     * selected tab index
     */
    private int pageIndex;
    /**
     * Colour index for the next remote category. It starts at 1, the index used for presets and
     * hot items, and handleByIndex bumps it before colouring, so the first remote category gets 2.
     */
    int backgroundColorIndex = 1;
    /**
     * Currently selected effect
     */
    private NvsCaptureVideoFx mCurCaptureVideoFx;
    /**
     * Monitor when dismiss
     */
    private DismissListener onDismissListener;

    public CameraFilterDialog() {
    }

    /**
     * Keeps the capture fx already applied, so the intensity bar adjusts it before any new pick.
     * initEventBusAndData also publishes it to CameraViewModel.
     */
    public CameraFilterDialog(NvsCaptureVideoFx captureVideoFx) {
        mCurCaptureVideoFx = captureVideoFx;
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected int initRootView() {
        return R.layout.dialog_camera_effect;
    }

    @Override
    protected void initView() {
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
        mTvTitle.setText(R.string.camera_filter);
        // The intensity controls stay hidden until a filter is chosen or refreshUI finds a saved
        // selection.
        isShowProgress(false);
        initTabPages();
        initSeekBar();
        initEventBusAndData();
        // Restores the saved selection. The adapter holds no items yet here, since loading only
        // starts in onLazyLoad.
        refreshUI();
    }

    @Override
    protected void initListener() {
        mIvClear.setOnClickListener(this::onClick);
        mIvYes.setOnClickListener(this::onClick);
    }

    private void initDefaultDate() {
        AssetsCategory category = AssetsHelper.getDefaultCategory(getContext());
        if (category != null) {
            // Key 0 is the list position of the first preset item, so the default category's tab
            // leads to the start of the list.
            mCategories.append(0, category);
        }
    }

    private void initEventBusAndData() {
        // The view model is scoped to this fragment. It receives the fx passed to the constructor,
        // which is null when the default constructor was used.
        cameraViewModel = new ViewModelProvider(this).get(CameraViewModel.class);
        cameraViewModel.getCaptureVideoFx().setValue(mCurCaptureVideoFx);
    }

    /**
     * Initialize Tab
     */
    private void initTabPages() {
        try {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            cameraFilterAdapter = new CameraFilterAdapter(getContext(), 0);
            mRecyclerView.setAdapter(cameraFilterAdapter);
            cameraFilterAdapter.setOnItemClickListener(new CameraFilterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, AssetsItem asset, int position) {
                    // Items whose cover is still loading ignore taps.
                    if (asset == null || asset.isCoverLoading()) {
                        return;
                    }
                    lastSelectPosition = position;
                    selectedHere = true;
                    // The position is saved before applying, so refreshUI and the hot-item shift
                    // in loadRemoteProps both see the new choice.
                    PreferenceUtil.put(SELECT_CAMERA_FILTER, lastSelectPosition);//save position
                    // Preset and downloaded items apply at once. Downloaded ones switch to package
                    // mode so addFilter loads them by id instead of by a builtin name.
                    if (asset.isPreset()) {
                        needShowNew = false;
                        addFilter(asset);
                    } else {
                        if (asset.isDownloaded()) {
                            needShowNew = false;
                            asset.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                            addFilter(asset);
                        } else {
                            // Other items download first, and onDownloadComplete applies the asset
                            // if no other tap happened in between.
                            needShowNew = true;
                            downloadAssets(position, asset);
                            TrackEventUtil.a("camera_data", "camera_filter_download", null, null);
                        }
                    }
                }
            });
            mTabLayout.addOnTabSelectedListener(this);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (null == mLayoutManager) {
                        return;
                    }
                    if (null == mAssetsItems) {
                        return;
                    }
                    if (null == mCategories) {
                        return;
                    }
                    //Monitor the current list item location
                    int firstPosition = mLayoutManager.H();
                    // The slug of the item at firstPosition names its category. Its index in
                    // mCategories matches its tab index because bindTabData adds one tab per
                    // non-null category in the same order. Unknown slugs fall back to tab 0.
                    if (firstPosition >= 0 && mAssetsItems.size() > firstPosition) {
                        String CategorySlug = mAssetsItems.get(firstPosition).getCategorySlug();
                        if (TextUtils.isEmpty(CategorySlug)) {
                            return;
                        }
                        int index = findCategoryIndex(mCategories, CategorySlug);
                        if (index < 0) {
                            index = 0;
                        }
                        int last = mLayoutManager.J();
                        int count = mTabLayout.getTabCount();
                        // Detaching this listener around the two calls below keeps any
                        // tab-selection callback they cause from reaching onTabSelected, whose
                        // list move would feed back into this scroll handler.
                        mTabLayout.removeOnTabSelectedListener(CameraFilterDialog.this);
                        // When last equals the final item index, the last tab is used instead of
                        // the slug's tab. For example, with 30 items, last 29 picks tab count - 1.
                        if (last == mAssetsItems.size() - 1) {
                            mTabLayout.c(mTabLayout.a(count - 1));
                        } else {
                            mTabLayout.c(mTabLayout.a(index));
                        }
                        mTabLayout.addOnTabSelectedListener(CameraFilterDialog.this);
                    }
                }
            });
        } catch (Exception e) {
            // An exception anywhere in setup is printed, and the listeners not yet attached in
            // this block stay unattached.
            e.printStackTrace();
        }
    }

    /**
     * Toggles the 0 and 100 labels and the bar together. mTvProgressNumber is shown and hidden
     * separately by the drag callbacks.
     */
    private void isShowProgress(boolean isShow) {
        if (isShow) {
            mTvShapeTextStart.setVisibility(View.VISIBLE);
            mTvShapeTextEnd.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
        } else {
            mTvShapeTextStart.setVisibility(View.GONE);
            mTvShapeTextEnd.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
        }
    }

    private void loadCategoryData() {

        AssetsQuery query = new AssetsQuery();
        query.setType(2);

        AssetsLoadManager.getInstance().loadNetwork(2, query,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
                    @Override
                    public void onLoadAssetsSuccess(int type, String msg, int len, List<AssetsCategory> list) {
                        if (list == null) return;
                        // Categories are stored by response index so handleByIndex can release
                        // them in this order.
                        for (int i = 0; i < list.size(); i++) {
                            mLoadingCategory.append(i, list.get(i));
                        }
                        // Resetting the cursor before any item request starts makes the first
                        // category the next one to append.
                        mCurrentLoadIndex = 0;
                        // All item requests are fired at once, and their responses may arrive in
                        // any order.
                        for (AssetsCategory category : list) {
                            loadRemoteProps(category.getSlug());
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int type, String msg, int len, Throwable t) {
                    }
                });
    }

    /**
     * Load local data
     */
    private void loadLocalProps() {
        AssetsLoadManager.getInstance().loadPreset(2,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess(int type, String msg, int len, List<AssetsItem> list) {
                        // The default category is added before any remote one, so it takes key 0.
                        initDefaultDate();
                        // This lock is shared with the loadRemoteProps callbacks, which also
                        // change mAssetsItems.
                        synchronized (mAssetsItems) {
                            if (list != null) {
                                for (AssetsItem item : list) {
                                    // Presets use colour index 1, the same index hot items get.
                                    item.setBackgroundColor(ColorUtils.getColor(1));
                                }
                                mAssetsItems.addAll(list);
                            }
                            // Hot items are later inserted at this count, right after the presets.
                            hotCount = mAssetsItems.size();
                            cameraFilterAdapter.setData(mAssetsItems);
                            cameraFilterAdapter.notifyDataSetChanged();
                            bindTabData();
                            // Category loading starts only once the presets are in place, so
                            // remote category keys start after the preset count.
                            loadCategoryData();
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int type, String msg, int len, Throwable t) {
                    }
                });
    }

    private void loadRemoteProps(final String categorySlug) {
        AssetsQuery query = new AssetsQuery();
        query.setType(2);
        query.setCategorySlug(categorySlug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(2,
                query,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess(int code, String msg, int len, List<AssetsItem> list) {
                        synchronized (mAssetsItems) {
                            // A response with no message is dropped without touching the list.
                            if (TextUtils.isEmpty(msg)) {
                                return;
                            }
                            // A message of "hot", in any case, marks the hot response. If the
                            // category at the cursor is hot, the cursor moves past it and any
                            // categories already waiting are appended.
                            if ("hot".equals(msg.toLowerCase())) {
                                AssetsCategory category = mLoadingCategory.get(mCurrentLoadIndex);
                                if (null != category && category.isHot()) {
                                    mCurrentLoadIndex += 1;
                                    handleByIndex(mCurrentLoadIndex);
                                }
                                if (list != null) {
                                    for (AssetsItem item : list) {
                                        item.setBackgroundColor(ColorUtils.getColor(1));
                                    }
                                    // Hot items go in right after the presets, pushing every
                                    // remote item back by size.
                                    mAssetsItems.addAll(hotCount, list);
                                    int size = list.size();
                                    // A selection tapped before the hot items arrived moves with
                                    // the items after them.
                                    if (selectedHere && lastSelectPosition >= hotCount) {
                                        lastSelectPosition += size;
                                        PreferenceUtil.put(SELECT_CAMERA_FILTER, lastSelectPosition);
                                    }
                                    // With only the default category there are no later keys to
                                    // shift. Otherwise key 0 becomes the builtin effect category
                                    // and each later key moves by size. For example, with 10
                                    // presets, a category at key 10 and 5 hot items, that category
                                    // moves to key 15.
                                    if (mCategories.size() > 1) {
                                        SparseArray<AssetsCategory> array = new SparseArray<>();
                                        array.append(0, EffectHelper.getBuiltinEffectCategory(getContext()));
                                        for (int k = 1; k < mCategories.size(); k++) {
                                            array.append(mCategories.keyAt(k) + size, mCategories.valueAt(k));
                                        }
                                        mCategories = array;
                                        bindTabData();
                                    }
                                }
                            } else {
                                // Non-hot results are parked on their category. handleByIndex
                                // appends that category only if it is the one at the cursor.
                                int index = findCategoryIndex(mLoadingCategory, categorySlug);
                                if (index >= 0) {
                                    AssetsCategory category = mLoadingCategory.get(index);
                                    category.setList(list);
                                }
                                handleByIndex(index);
                            }
                            // The adapter and selection are refreshed on every response with a
                            // message, even when handleByIndex appended nothing.
                            cameraFilterAdapter.setData(mAssetsItems);
                            cameraFilterAdapter.notifyDataSetChanged();
                            refreshUI();
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int type, String msg, int len, Throwable t) {
                        // A failed category gets an empty list so the in-order chain does not
                        // stall on it. When its turn comes it still gets a tab, with no items.
                        int index = findCategoryIndex(mLoadingCategory, categorySlug);
                        if (index >= 0) {
                            mLoadingCategory.get(index).setList(new ArrayList<>());
                            handleByIndex(index);
                            cameraFilterAdapter.setData(mAssetsItems);
                            cameraFilterAdapter.notifyDataSetChanged();
                        }
                    }

                });
    }

    /**
     * Finds the index of the category with the given slug.
     *
     * @param array categories to search
     * @param slug  category slug
     * @return the index, or -1 if not found
     */
    private int findCategoryIndex(SparseArray<AssetsCategory> array, String slug) {
        // Returns the position within the SparseArray, not the key. For mLoadingCategory the two
        // match because its keys are appended as 0..n-1.
        if (null == array) {
            return -1;
        }
        synchronized (array) {
            int size = array.size();
            for (int i = 0; i < size; i++) {
                AssetsCategory category = array.valueAt(i);
                if (TextUtils.equals(slug, category.getSlug())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void handleByIndex(int i) {
        // Only the category at the cursor may be appended, so items keep category order. If
        // category 1 answers before 0, it waits; when 0 arrives, 0 is appended, the cursor moves
        // to 1 and the recursion appends 1 as well.
        if (mCurrentLoadIndex == i) {
            AssetsCategory category = mLoadingCategory.get(i);
            if (category == null) return;
            // Hot categories add nothing here because their items come in through the hot branch
            // of loadRemoteProps.
            if (category.isHot()) {
                mCurrentLoadIndex = mCurrentLoadIndex + 1;
                handleByIndex(mCurrentLoadIndex);
                return;
            }
            // A null list means this category's response has not arrived yet. Its callback resumes
            // the chain later.
            if (category.getList() == null) return;
            // The key is the current item count, which is the list position where this category's
            // items will begin.
            mCategories.append(mAssetsItems.size(), category);
            bindTabData();
            // Each appended category gets the next colour index, so neighbouring categories differ
            // in background.
            backgroundColorIndex = backgroundColorIndex + 1;
            for (AssetsItem item : category.getList()) {
                item.setBackgroundColor(ColorUtils.getColor(backgroundColorIndex));
            }
            mAssetsItems.addAll(category.getList());
            mCurrentLoadIndex = mCurrentLoadIndex + 1;
            handleByIndex(mCurrentLoadIndex);
        }

    }

    /**
     * Initialize the Tab part data
     */
    private void bindTabData() {
        if (mTabLayout == null) {
            return;
        }
        if (mCategories == null) {
            return;
        }
        // Tabs are rebuilt from scratch from mCategories on every call, one per non-null category,
        // each tagged with its category.
        mTabLayout.d();
        for (int i = 0; i < mCategories.size(); i++) {
            AssetsCategory category = mCategories.valueAt(i);
            if (null == category) {
                continue;
            }
            mTabLayout.a(mTabLayout.b().setText(category.getName()).setTag(category));
        }
    }

    /**
     * Download the asset shown at the given position
     *
     * @param position adapter position of the asset
     * @param asset    asset to download
     */
    private void downloadAssets(final int position, final AssetsItem asset) {
        AssetsDownloadTask task = new AssetsDownloadTask(2, asset.getId(), asset.getCategoryName(), new DownloadCallback<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask<AssetsItem> task) {
                asset.setDownloadStatus(2);
                cameraFilterAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDownloading(DownloadTask<AssetsItem> task, int progress) {
                asset.setDownloadStatus(2);
                asset.setProgress(progress);
                cameraFilterAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDownloadComplete(DownloadTask<AssetsItem> task, AssetsItem item) {
                asset.copyDownloadAsset(item);
                cameraFilterAdapter.notifyItemChanged(position);
                // The asset is applied only if needShowNew is still true and position still equals
                // lastSelectPosition. A tap on another item in the meantime changes one of them.
                if (needShowNew && position == lastSelectPosition) {
                    addFilter(asset);
                }
                TrackEventUtil.a("camera_data", "camera_filter_download_suc", null, null);
            }

            @Override
            public void onDownloadError(DownloadTask<AssetsItem> task, Throwable e) {
                // Errors and cancels put the row back to status 1 with progress 0 and redraw it.
                asset.setDownloadStatus(1);
                asset.setProgress(0);
                cameraFilterAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDownloadCanceled(DownloadTask<AssetsItem> task) {
                asset.setDownloadStatus(1);
                asset.setProgress(0);
                cameraFilterAdapter.notifyItemChanged(position);
            }
        });
        AssetsLoadManager.getInstance().download(2, task);
    }


    private void addFilter(AssetsItem assetsInfo) {
        // Old filter fx are removed before FILTER_EXIST and last_vfx_add_index are rewritten
        // below, because removeAllFilterFx reads both values to find the fx owned by the effect
        // panel.
        removeAllFilterFx();
        isShowProgress(true);
        // Every new filter starts at full intensity, both on the bar and in the saved value.
        mSeekBar.setProgress(100);
        PreferenceUtil.put(FILTER_INTENSITY, 100);
        if (assetsInfo.getFilterMode() == FilterItem.FILTERMODE_BUILTIN) {
            String builtinFilterName = assetsInfo.getName();
            // Cartoon items use the builtin "Cartoon" fx with two boolean options taken from the
            // item, instead of the item's name.
            if (!TextUtils.isEmpty(builtinFilterName) && assetsInfo.isCartoon()) {
                mCurCaptureVideoFx
                        = mStreamingContext.appendBuiltinCaptureVideoFx("Cartoon");
                mCurCaptureVideoFx.setBooleanVal("Stroke Only", assetsInfo.isStrokeOnly());
                mCurCaptureVideoFx.setBooleanVal("Grayscale", assetsInfo.isGrayScale());
            } else if (!TextUtils.isEmpty(builtinFilterName)) {
                mCurCaptureVideoFx
                        = mStreamingContext.appendBuiltinCaptureVideoFx(builtinFilterName);
            }
        } else {
            // Package-mode items pass their id to appendPackagedCaptureVideoFx.
            String packagePath = assetsInfo.getId();
            if (!TextUtils.isEmpty(packagePath)) {
                mCurCaptureVideoFx
                        = mStreamingContext.appendPackagedCaptureVideoFx(packagePath);
            }
        }
        //save filter exist
        PreferenceUtil.put(FILTER_EXIST, true);
        // The value 2 marks the filter as the last fx added, so removeAllFilterFx keeps index 1
        // when three fx exist.
        PreferenceUtil.put("last_vfx_add_index", 2);
    }

    /**
     * Initialize the SeekBar
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initSeekBar() {
        mTvProgressNumber.setVisibility(View.INVISIBLE);

        // The bar starts at the saved intensity, or 100 when none is saved.
        int progress = PreferenceUtil.get(FILTER_INTENSITY, 100);
        mSeekBar.setProgress(progress);
        changePosition(progress, mTvProgressNumber, mSeekBar);
        mSeekBar.setMax(100);
        mTvShapeTextStart.setText("0");
        mTvShapeTextEnd.setText("100");
        mSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                changePosition(progress, mTvProgressNumber, seekBar);
                if (null != mCurCaptureVideoFx) {
                    // Progress 0..100 maps to intensity 0..1, so 75 sets 0.75. Without a current
                    // fx, moving the bar only updates its label.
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
                // The intensity is saved only when a drag ends, not on every change.
                PreferenceUtil.put(FILTER_INTENSITY, seekBar.getProgress());
            }
        });
    }

    /**
     * @param pos      current progress value
     * @param textView Show the location textView
     * @param seekBar  Drag the SeekBar
     */
    private void changePosition(int pos, TextView textView, SeekBar seekBar) {
        //Modify the text in the box
        textView.setText(String.valueOf(pos));
        //Set to follow
        ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        // With max 100 and pos 30, integer (100 + 0) / 2 is 50, and (50 - 30) * 0.1 / 100 + 30 /
        // 100 gives 0.02 + 0.3 = 0.32. At pos 0 the result is 0.05, and at pos 100 it is 0.95.
        linearParams.z = ((seekBar.getMax() + 0) / 2 - pos) * 0.1F / seekBar.getMax() + pos * 1.0F / seekBar.getMax();
        textView.setLayoutParams(linearParams);
    }

    @SensorsDataInstrumented
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (mLayoutManager == null) {
            // The tracking helper is called on every exit path of this method.
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }

        if (tab == null) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }
        // keyAt gives the start position of the tab's category in the list, for example 0 for the
        // default tab. That value is handed to the layout manager below.
        int position = mCategories.keyAt(tab.getPosition());
        if (position < 0) {
            position = 0;
        }
        // Stored for getCurrentTab, which names the tab in tracking events.
        pageIndex = tab.getPosition();
        mLayoutManager.f(position, 0);
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onLazyLoad() {
        // All data loading starts here, so the panel fills only when this hook runs.
        loadLocalProps();
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_clear) {
            // The clearing order matters: removeAllFilterFx still sees FILTER_EXIST as true, and
            // refreshUI reads the -1 saved here to clear the adapter selection.
            PreferenceUtil.put(SELECT_CAMERA_FILTER, -1);
            isShowProgress(false);
            removeAllFilterFx();
            refreshUI();
            PreferenceUtil.put(FILTER_EXIST, false);
            PreferenceUtil.put(FILTER_INTENSITY, 100);
        } else if (viewId == R.id.iv_yes) {
            // The apply event is tracked before the listener runs, using the current tab and
            // selection.
            trackApplyEvent();
            if (null != onDismissListener) {
                onDismissListener.onDismiss();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Remove the filter effect, remove the filter not in use here
     */
    private void removeAllFilterFx() {
        List<Integer> removeList = new ArrayList<>();
        boolean isAddEffect = PreferenceUtil.get("effect_exist", false);
        boolean isAddFilter = PreferenceUtil.get(FILTER_EXIST, false);
        int lastVfxAddIndex = PreferenceUtil.get("last_vfx_add_index", 0);
        int count = mStreamingContext.getCaptureVideoFxCount();
        for (int i = 0; i < count; i++) {
            //Skip the fx that belongs to the effect panel
            NvsCaptureVideoFx captureVideoFx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (captureVideoFx == null) continue;
            // With two fx, an effect and no filter, index 1 is kept as the effect panel's.
            if (count == 2 && isAddEffect && !isAddFilter && i == 1) continue;
            // With three fx and both flags set, last_vfx_add_index picks the fx to keep: value 1
            // keeps index 2, value 2 keeps index 1, and any other value keeps neither.
            if (count == 3 && isAddEffect && isAddFilter) {
                if (lastVfxAddIndex == 1 && i == 2) {
                    continue;
                }
                if (lastVfxAddIndex == 2 && i == 1) {
                    continue;
                }
            }
            //Keep beauty, face effect and AR scene fx
            String name = captureVideoFx.getBuiltinCaptureVideoFxName();
            // Fx that report no builtin name are never removed.
            if (name == null) {
                continue;
            }
            if (!"Beauty".equals(name) && !"Face Effect".equals(name) && !"AR Scene".equals(name)) {
                removeList.add(i);
                Log.e("===>", "fx name: " + name);
            }
        }
        if (!removeList.isEmpty()) {
            // Indexes are removed from the highest down, so each removal leaves the lower indexes
            // still pointing at the same fx.
            for (int i = removeList.size() - 1; i >= 0; i--) {
                mStreamingContext.removeCaptureVideoFx(removeList.get(i));
            }
        }
    }


    /**
     * set select view
     */
    public void refreshUI() {
        // The selection always comes from preferences, so every caller must save
        // SELECT_CAMERA_FILTER first.
        lastSelectPosition = PreferenceUtil.get(SELECT_CAMERA_FILTER, -1);
        if (cameraFilterAdapter != null) {
            cameraFilterAdapter.setSelectPosition(lastSelectPosition);
            // A saved selection also reveals the intensity bar. A value of -1 leaves the bar's
            // visibility unchanged.
            if (lastSelectPosition >= 0 && mRecyclerView != null) {
                mRecyclerView.h(lastSelectPosition);
                isShowProgress(true);
            }
        }
    }

    private void trackApplyEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("camera_filter_apply_type", getCurrentTab());
        String name = "None";
        // The name stays "None" unless lastSelectPosition is a valid index into the loaded items.
        if (lastSelectPosition != -1 && mAssetsItems != null && lastSelectPosition < mAssetsItems.size()) {
            name = mAssetsItems.get(lastSelectPosition).getName();
        }
        map.put("camera_filter_apply_name", name);
        TrackEventUtil.a("camera_data", "camera_filter_apply", map);
    }


    public String getCurrentTab() {
        String tabName;
        // Tab 0 is reported under the featured string. Other tabs use the name of the category at
        // the same index in mCategories.
        if (pageIndex == 0) {
            tabName = ResourceUtils.getString(R.string.featured);
        } else {
            tabName = "";
            if (mCategories != null && mCategories.size() > pageIndex - 1) {
                tabName = mCategories.valueAt(pageIndex).getName();
            }
        }
        return tabName;
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.onDismissListener = dismissListener;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tab that is open when the panel is destroyed is tracked first, then the listener is
        // told.
        TrackEventUtil.a("camera_data", "camera_filter_tab", "camera_filter_tab_name", getCurrentTab());
        if (null != onDismissListener) {
            onDismissListener.onDestroyed();
        }
    }

    /**
     * Callbacks to the host: onDismiss runs after the confirm button's apply event is tracked, and
     * onDestroyed runs from onDestroy.
     */
    public interface DismissListener {
        void onDismiss();

        void onDestroyed();
    }

}
