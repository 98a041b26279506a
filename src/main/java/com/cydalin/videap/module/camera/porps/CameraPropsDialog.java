/*
 * Shows a horizontal strip of AR face props under a row of category tabs, and applies the tapped
 * prop to the capture effect passed to the constructor. Presets load first, after lazy load.
 * Remote categories then load in parallel and may finish in any order; handleByIndex appends them
 * in server order, and the items of the "hot" category are spliced in right after the presets.
 * mAssetsItems is the flat list the adapter shows, and mCategories maps each category's first item
 * index to its tab, which ties tab selection to list position in both directions. The selected
 * index is stored under SELECT_CAMERA_PROPS and read back by refreshUI, so it outlives a single
 * dialog.
 */
package com.cydalin.videap.module.camera.porps;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.base.BaseFragment;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.ColorUtils;
import com.cydalin.libcommon.utils.PreferenceUtil;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.data.assets.AssetsDownloadTask;
import com.cydalin.videap.data.assets.AssetsQuery;
import com.cydalin.videap.module.camera.CameraViewModel;
import com.cydalin.videap.module.common.helper.EffectHelper;
import com.cydalin.videap.module.track.TrackEventUtil;
import download.core.task.DownloadCallback;
import download.core.task.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraPropsDialog extends BaseFragment implements TabLayout.OnTabSelectedListener {

    private static final String TAG = CameraPropsDialog.class.getSimpleName();

    private int[] tabName = new int[]{
            R.string.props_all,
            R.string.props_2d,
            R.string.props_3d,
            R.string.props_forword,
            R.string.props_back,
            R.string.props_eye,
            R.string.props_mouth,
            R.string.props_head,
            R.string.props_hand
    };

    private PropsAdapter cameraPropsAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private TabLayout mTabLayout;
    private DismissListener onDismissListener;
    /**
     * Set only by the two-argument constructor; while it is null, addProps and clearAllProps
     * change no effect.
     */
    private NvsCaptureVideoFx mArSceneFaceEffect;
    /**
     * When true, initHotEntrance preselects and applies the item at index 2 once the presets have
     * loaded.
     */
    private boolean mIsHotEntrance = false;
    /**
     * Shared by all downloads: a download selects and applies its item on completion only if no
     * preset or downloaded item was tapped after it started.
     */
    private boolean needShowNew = true;
    /**
     * Index into mLoadingCategory of the next category to append; every category before it has
     * already been appended or skipped as hot.
     */
    private int mCurrentLoadIndex = 0;
    /**
     * Index into mAssetsItems of the selected item, or -1 for none; code that changes it also
     * writes SELECT_CAMERA_PROPS, because refreshUI reads the preference back.
     */
    private int lastSelectPosition = -1;
    private boolean selectedHere; // tapped in this dialog, so it does not count hot items yet
    /**
     * Keyed by the index of each category's first item in mAssetsItems, with key 0 holding the
     * builtin category that starts at the presets; tab position i matches keyAt(i) and valueAt(i),
     * so key order must follow tab order.
     */
    private SparseArray<AssetsCategory> mCategories = new SparseArray<>();
    /**
     * Also the lock held by the preset and remote load callbacks while they change the list and
     * categories.
     */
    private List<AssetsItem> mAssetsItems = new ArrayList<>();
    /**
     * Equals the preset count, so hot items go after the presets and ahead of every remote
     * category.
     */
    private int hotCount = 0; //热门资源插入位置
    /**
     * Remote categories keyed 0..n-1 in server order; each receives its item list when its own
     * load finishes, or an empty list if that load fails.
     */
    SparseArray<AssetsCategory> mLoadingCategory = new SparseArray<>();//远程加载的类别
    /**
     * Presets and hot items use index 1; each appended remote category increments this before use,
     * so categories get 2, 3 and so on.
     */
    int backgroundColorIndex = 1;
    private CameraViewModel cameraViewModel;
    private List<AssetsItem> propList;
    private int pageIndex;
    private NvsStreamingContext mStreamingContext;
    private ImageView mIvClear;
    private ImageView mIvYes;

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected int initRootView() {
        return R.layout.dialog_camera_props;
    }

    @Override
    protected void initView() {
        mStreamingContext = NvsStreamingContext.getInstance();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_view);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        cameraViewModel = new ViewModelProvider(this).get(CameraViewModel.class);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mIvYes = (ImageView) findViewById(R.id.iv_yes);

        // The adapter must exist before refreshUI runs; otherwise refreshUI only reads the stored
        // index.
        initTabPages();
        refreshUI();
    }

    @Override
    protected void initListener() {

        mIvClear.setOnClickListener(this::onClick);
        mIvYes.setOnClickListener(this::onClick);
    }

    @Override
    protected void onLazyLoad() {
        // Starts the load chain: presets, then remote categories, then their items.
        loadLocalProps();
    }

    /**
     * Pushes the item id into the effect's "Scene Id" parameter; the prompt toast is shown even
     * with no effect, and is skipped when the id is empty.
     */
    private void addProps(AssetsItem item) {
        final String strSceneId = item.getId();
        if (!strSceneId.isEmpty()) {
            showPropsToast(strSceneId);
        }
        if (mArSceneFaceEffect != null) {
            mArSceneFaceEffect.setStringVal("Scene Id", strSceneId);
        }
    }

    /**
     * Writes an empty scene id over the one set by addProps.
     */
    private void clearAllProps() {
        if (mArSceneFaceEffect != null) {
            mArSceneFaceEffect.setStringVal("Scene Id", "");
        }
    }

    @SensorsDataInstrumented
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_clear:
                // Stores -1 first, so the refreshUI below reads back no selection.
                PreferenceUtil.putInt(SELECT_CAMERA_PROPS, -1);
                clearAllProps();
                refreshUI();
                break;
            case R.id.iv_yes:
                //追踪选择道具事件
                trackApplyEvent();
                // Closing is left to the listener; this method hides nothing itself.
                if (null != onDismissListener) {
                    onDismissListener.onDismiss();
                }
                break;
            default:
                break;
        }
        // Runs for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface DismissListener {
        /**
         * 点击确认onDismiss
         */
        void onDismiss();

        /**
         * 弹框关闭时
         */
        void onClosed();
    }

    public static final String SELECT_CAMERA_PROPS = "select_camera_props";

    /**
     * Reads the selection from preferences instead of trusting lastSelectPosition, so a new
     * selection must be written there first. Without an adapter, only the field is updated.
     */
    public void refreshUI() {
        lastSelectPosition = PreferenceUtil.getInt(SELECT_CAMERA_PROPS, -1);
        if (cameraPropsAdapter != null) {
            cameraPropsAdapter.setSelectedPosition(lastSelectPosition);
            // A value of -1 means no selection, so h is not called.
            if (lastSelectPosition >= 0 && mRecyclerView != null) {
                mRecyclerView.h(lastSelectPosition);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //埋点
        TrackEventUtil.trackEvent("camera_data",
                "camera_prop_tab",
                "camera_filter_tab_name", getCurrentTab());

        if (onDismissListener != null) {
            onDismissListener.onClosed();
        }
    }

    /**
     * 埋点 应用道具
     */
    private void trackApplyEvent() {
        // The name falls back to "None" when nothing is selected or the stored index is past the
        // current list, e.g. a stored 12 when only 10 items have loaded.
        Map<String, String> params = new HashMap<>();
        params.put("camera_prop_apply_type", getCurrentTab());
        String propName = "None";
        if (lastSelectPosition != -1 && mAssetsItems != null && lastSelectPosition < mAssetsItems.size()) {
            propName = mAssetsItems.get(lastSelectPosition).getName();
        }
        params.put("camera_prop_apply_name", propName);

        TrackEventUtil.trackEventWithParams("camera_data", "camera_prop_apply", params);
    }

    /**
     * 获取当前所在的Tab
     */
    public String getCurrentTab() {
        // Page 0 reports the featured string in place of the builtin category name; other pages
        // read the category at that tab position, or give "" when the size check fails.
        String currentTab = "";
        if (pageIndex == 0) {
            currentTab = ResourceUtils.getString(R.string.featured);
        } else {
            if (mCategories != null) {
                if (mCategories.size() > pageIndex - 1) {
                    currentTab = mCategories.valueAt(pageIndex).getName();
                }
            }
        }

        return currentTab;
    }

    public void setOnDismissListener(DismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private void initTabPages() {
        // Any exception here is printed and leaves the list, adapter or listeners partly set up.
        try {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            cameraPropsAdapter = new PropsAdapter(getContext(), 0);
            mRecyclerView.setAdapter(cameraPropsAdapter);
            cameraPropsAdapter.setOnItemClickListener(new PropsAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, AssetsItem data, int position) {
                    // Taps on a null item, or on one whose cover is still loading, are ignored and
                    // keep the old selection.
                    if (data == null || data.isCoverLoading()) {
                        return;
                    }
                    lastSelectPosition = position;
                    selectedHere = true;
                    // Stored before the prop is applied, so refreshUI and trackApplyEvent see the
                    // choice even while a download is pending.
                    PreferenceUtil.putInt(SELECT_CAMERA_PROPS, lastSelectPosition);
                    // Presets apply at once, downloaded remote items switch to package mode first,
                    // and all other items download and are applied on completion only if
                    // needShowNew is still true.
                    if (data.isPreset()) {
                        needShowNew = false;
                        addProps(data);
                    } else {
                        if (data.isDownloaded()) {
                            needShowNew = false;
                            data.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                            addProps(data);
                        } else {
                            needShowNew = true;
                            downloadAssets(position, data);
                            //埋点 下载道具
                            TrackEventUtil.trackEvent("camera_data",
                                    "camera_prop_download", null, null);
                        }
                    }
                }

            });

            mTabLayout.addOnTabSelectedListener(CameraPropsDialog.this);
            // On each scroll-state change, the item at the index from H is mapped to a tab through
            // its category slug, keeping the tab row in step with the list.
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
                    int first = mLayoutManager.H();
                    if (first >= 0 && mAssetsItems.size() > first) {
                        AssetsItem item = mAssetsItems.get(first);
                        String slug = item.getCategorySlug();
                        // Items without a slug leave the tab unchanged.
                        if (TextUtils.isEmpty(slug)) {
                            return;
                        }
                        int categoryIndex = findCategoryIndex(mCategories, slug);
                        // A slug that matches no entry in mCategories falls back to the first tab.
                        if (categoryIndex < 0) {
                            categoryIndex = 0;
                        }
                        int lastIndex = mLayoutManager.J();
                        int tabCount = mTabLayout.getTabCount();
                        //切换tab时需要移除tab选中监听，避免触发列表滚动
                        mTabLayout.removeOnTabSelectedListener(CameraPropsDialog.this);
                        // When J equals the last item index, the final tab is chosen even if the
                        // item found by H still belongs to an earlier category.
                        if (lastIndex == mAssetsItems.size() - 1) {
                            mTabLayout.c(mTabLayout.a(tabCount - 1));
                        } else {
                            mTabLayout.c(mTabLayout.a(categoryIndex));
                        }
                        mTabLayout.addOnTabSelectedListener(CameraPropsDialog.this);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search that returns the array position, not the key, of the first category whose slug
     * matches, or -1. For mCategories this position is the tab position; for mLoadingCategory it
     * equals the key, because those keys run 0..n-1.
     */
    private int findCategoryIndex(SparseArray<AssetsCategory> categoryList, String slug) {
        if (categoryList == null) {
            return -1;
        }
        synchronized (categoryList) {
            for (int i = 0; i < categoryList.size(); i++) {
                AssetsCategory category = categoryList.valueAt(i);
                if (TextUtils.equals(slug, category.getSlug())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Adds one tab per non-null category in key order, each tagged with its category; it must run
     * after every change to mCategories so tab positions keep matching.
     */
    private void bindTabData() {
        if (null == mTabLayout) {
            return;
        }
        if (mCategories == null) {
            return;
        }
        mTabLayout.d();
        for (int i = 0; i < mCategories.size(); i++) {
            AssetsCategory item = mCategories.valueAt(i);
            if (null != item) {
                mTabLayout.a(mTabLayout.b().setText(item.getName()).setTag(item));
            }
        }

    }

    private void loadLocalProps() {
        // Only a successful preset load starts remote loading, so remote categories always follow
        // the presets; if the preset load fails, the list stays empty and nothing remote is
        // fetched.
        AssetsLoadManager.getInstance().
                loadPreset(15, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess(int i, String s, int i1, List<AssetsItem> assetsItems) {

                        synchronized (mAssetsItems) {
                            initDefaultDate();

                            if (assetsItems != null) {
                                for (AssetsItem assetsItem : assetsItems) {
                                    // Presets share color index 1 with the hot items.
                                    assetsItem.setBackgroundColor(ColorUtils.getBackgroundColor(1));
                                }
                                mAssetsItems.addAll(assetsItems);
                            }
                            // For example, 10 presets give hotCount 10, so hot items are inserted
                            // from index 10.
                            hotCount = mAssetsItems.size();
                            cameraPropsAdapter.setData(mAssetsItems);
                            cameraPropsAdapter.refreshAll();
                            bindTabData();
                            // 加载远程数据
                            loadCategoryData();
                            // Runs after the adapter has data, so index 2 refers to a shown
                            // preset.
                            initHotEntrance();
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int i, String s, int i1, Throwable throwable) {

                    }
                });
    }

    /**
     * 添加内置的默认类别
     */
    private void initDefaultDate() {
        // Key 0 because the builtin category starts at the first item.
        AssetsCategory emptyCategory = EffectHelper.getBuiltinEffectCategory(getContext());
        if (emptyCategory != null) {
            mCategories.append(0, emptyCategory);
        }
    }

    private void initHotEntrance() {
        // Sets only the adapter selection and the effect; lastSelectPosition and the preference
        // stay as they were.
        if (mIsHotEntrance && cameraPropsAdapter != null && mAssetsItems != null && mAssetsItems.size() > 2) {
            cameraPropsAdapter.setSelectedPosition(2);
            addProps(mAssetsItems.get(2));
        }

    }

    private void loadCategoryData() {
        // Fetches the category list, records it in mLoadingCategory in server order and starts one
        // item load per slug straight away; the results may return in any order, and handleByIndex
        // restores it. A failure here is ignored.
        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setSource(15);

        AssetsLoadManager.getInstance().loadNetwork(15, assetsQuery,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
                    @Override
                    public void onLoadAssetsFailure(int sourceType, String category, int count, Throwable e) {
                    }

                    @Override
                    public void onLoadAssetsSuccess(int sourceType, String category, int count, List<AssetsCategory> assetsCategories) {
                        if (assetsCategories == null) {
                            return;
                        }
                        for (int i = 0; i < assetsCategories.size(); i++) {
                            mLoadingCategory.append(i, assetsCategories.get(i));
                        }
                        // Reset before any item result is handled, so appending begins at the
                        // first category.
                        mCurrentLoadIndex = 0;
                        for (AssetsCategory assetsCategory : assetsCategories) {
                            loadRemoteProps(assetsCategory.getSlug());
                        }
                    }
                });
    }

    /**
     * 加载道具列表
     *
     * @param slug 道具类别
     */
    private void loadRemoteProps(String slug) {
        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setSource(15);
        assetsQuery.setCategory(slug);

        AssetsLoadManager.getInstance().loadAssetsByCategory(15, assetsQuery, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsFailure(int sourceType, String category, int count, Throwable e) {
                // A failed category gets an empty list, so handleByIndex can pass it instead of
                // stalling every category after it.
                synchronized (mAssetsItems) {
                    int categoryIndex = findCategoryIndex(mLoadingCategory, slug);
                    if (categoryIndex >= 0) {
                        mLoadingCategory.get(categoryIndex).setList(new ArrayList<>());
                        handleByIndex(categoryIndex);
                        cameraPropsAdapter.setData(mAssetsItems);
                        cameraPropsAdapter.refreshAll();
                    }
                }
            }

            @Override
            public void onLoadAssetsSuccess(int sourceType, String category, int index,
                                            List<AssetsItem> assetsItems) {
                synchronized (mAssetsItems) {
                    if (TextUtils.isEmpty(category)) {
                        return;
                    }
                    // A category named "hot" in any letter case is spliced in after the presets
                    // instead of becoming a tab.
                    if ("hot".equals(category.toLowerCase())) {
                        // If the hot category is the one the cursor waits on, the cursor steps
                        // past it and appends any categories that already arrived; those are
                        // appended before the hot items are inserted, and the key shift below
                        // corrects their start indexes.
                        AssetsCategory item = mLoadingCategory.get(mCurrentLoadIndex);
                        if (item != null && item.isHot()) {
                            mCurrentLoadIndex++;
                            handleByIndex(mCurrentLoadIndex);
                        }
                        if (assetsItems != null) {
                            for (AssetsItem assetsItem : assetsItems) {
                                assetsItem.setBackgroundColor(ColorUtils.getBackgroundColor(1));
                            }
                            mAssetsItems.addAll(hotCount, assetsItems);
                            int insertCount = assetsItems.size();
                            // A selection tapped before the hot items arrived moves with the items
                            // after them.
                            if (selectedHere && lastSelectPosition >= hotCount) {
                                lastSelectPosition += insertCount;
                                PreferenceUtil.putInt(SELECT_CAMERA_PROPS, lastSelectPosition);
                            }
                            // While only the builtin tab exists, nothing needs shifting. Otherwise
                            // every later start index moves by the hot count: with 10 presets,
                            // category A at key 10 and 4 hot items, A moves to key 14.
                            if (mCategories.size() > 1) {
                                SparseArray<AssetsCategory> newCategory = new SparseArray<>();
                                AssetsCategory emptyCategory = EffectHelper.getBuiltinEffectCategory(getContext());
                                newCategory.append(0, emptyCategory);
                                for (int i = 1; i < mCategories.size(); i++) {
                                    newCategory.append(mCategories.keyAt(i) + insertCount, mCategories.valueAt(i));
                                }
                                mCategories = newCategory;
                                bindTabData();
                            }
                        }
                    } else {
                        // Uses the captured slug to find this load's slot; handleByIndex appends
                        // it only when it is next in order. With categories [A, B], a B that
                        // arrives first waits until A arrives, and then both are appended.
                        int categoryIndex = findCategoryIndex(mLoadingCategory, slug);
                        if (categoryIndex >= 0) {
                            mLoadingCategory.get(categoryIndex).setList(assetsItems);
                        }
                        handleByIndex(categoryIndex);
                    }

                    // Every path refreshes the list; refreshUI then reads the stored selection,
                    // including any shift made above.
                    cameraPropsAdapter.setData(mAssetsItems);
                    cameraPropsAdapter.refreshAll();
                    refreshUI();
                }

            }
        });
    }


    /**
     * Appends categories strictly in mLoadingCategory order. It returns unless index is the
     * cursor, skips hot categories, stops at the first category whose list has not arrived, and
     * otherwise appends it and recurses to the next one. Every caller holds the mAssetsItems lock.
     */
    private void handleByIndex(int index) {
        if (mCurrentLoadIndex != index) {
            return;
        }
        AssetsCategory assetsCategory = mLoadingCategory.get(index);
        if (assetsCategory == null) {
            return;
        }
        if (assetsCategory.isHot()) {
            mCurrentLoadIndex++;
            handleByIndex(mCurrentLoadIndex);
            return;
        }

        if (assetsCategory.getList() == null) {
            return;
        }
        // The key is the index its first item will have once added; with 15 items so far, the key
        // is 15.
        mCategories.append(mAssetsItems.size(), assetsCategory);
        bindTabData();
        backgroundColorIndex++;
        for (AssetsItem item : assetsCategory.getList()) {
            item.setBackgroundColor(ColorUtils.getBackgroundColor(backgroundColorIndex));

        }
        mAssetsItems.addAll(assetsCategory.getList());
        mCurrentLoadIndex++;
        handleByIndex(mCurrentLoadIndex);
    }

    /**
     * 下载资源
     */
    private void downloadAssets(final int position, final AssetsItem item) {
        AssetsDownloadTask task = new AssetsDownloadTask(
                15,
                item.getId(),
                item.getCategoryName(),
                new DownloadCallback<AssetsItem>() {


                    @Override
                    public void onDownloadStart(DownloadTask task) {
                        item.setDownloadStatus(2);
                        cameraPropsAdapter.refreshItem(position);
                    }

                    @Override
                    public void onDownloading(DownloadTask task, int progress) {
                        item.setDownloadStatus(2);
                        item.setProgress(progress);
                        cameraPropsAdapter.refreshItem(position);
                    }

                    @Override
                    public void onDownloadComplete(DownloadTask task, AssetsItem data) {
                        // Updates the list's own item object, so indexOf below finds it at its
                        // current position.
                        item.copyDownloadAsset(data);
                        int currentPosition = mAssetsItems.indexOf(item);
                        cameraPropsAdapter.refreshItem(currentPosition);
                        if (needShowNew) {
                            lastSelectPosition = currentPosition;
                            PreferenceUtil.putInt(SELECT_CAMERA_PROPS, currentPosition);
                            cameraPropsAdapter.setSelectedPosition(currentPosition);
                            addProps(item);
                        }
                        TrackEventUtil.trackEvent("camera_data",
                                "camera_prop_download_suc", null, null);
                    }

                    // Error and cancel reset the row in the same way.
                    @Override
                    public void onDownloadError(DownloadTask task, Throwable e) {
                        item.setDownloadStatus(1);
                        item.setProgress(0);
                        cameraPropsAdapter.refreshItem(position);
                    }

                    @Override
                    public void onDownloadCanceled(DownloadTask task) {
                        item.setDownloadStatus(1);
                        item.setProgress(0);
                        cameraPropsAdapter.refreshItem(position);
                    }
                });
        AssetsLoadManager.getInstance().download(15, task);
    }

    private void showPropsToast(String strSceneId) {
        // Without an asset package manager no toast is shown; an empty prompt also shows none.
        NvsAssetPackageManager assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        if (assetPackageManager == null)
            return;

        String strTips = assetPackageManager.getARSceneAssetPackagePrompt(strSceneId);
        if (!TextUtils.isEmpty(strTips)) {
            ToastUtils.show(getContext(), strTips);
        }
    }

    /**
     * Used when the framework recreates the fragment; mArSceneFaceEffect then stays null and
     * mIsHotEntrance stays false.
     */
    public CameraPropsDialog() {

    }

    /**
     * 预览页面直接出现的道具
     * @param isDirectly 需要直接出现道具
     */
    public CameraPropsDialog(NvsCaptureVideoFx artSceneFaceEffect, boolean isDirectly) {
        mArSceneFaceEffect = artSceneFaceEffect;
        mIsHotEntrance = isDirectly;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * keyAt of the tab position gives the category's first item index, e.g. a tab whose category
     * key is 19 passes 19 and 0 to f. pageIndex is stored for getCurrentTab, and every exit path
     * reports the tab to analytics.
     */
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
        int position = mCategories.keyAt(tab.getPosition());
        if (position < 0) {
            position = 0;
        }
        pageIndex = tab.getPosition();
        mLayoutManager.f(position, 0);
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

}
