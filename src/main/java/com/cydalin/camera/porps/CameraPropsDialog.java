/*
 * Shows the camera face-effect picker: a horizontal list of effect items with a scrollable row of
 * category tabs kept in step with it. Presets load first on lazy load, then the category list is
 * fetched and every category's items are requested at once; handleByIndex appends those categories
 * in response order as they arrive, while hot items are inserted right after the presets.
 * mCategories maps each tab to the list position where its items begin, which drives both
 * tab-to-scroll and scroll-to-tab. Tapping an item applies it to the capture effect, or downloads
 * it first, and the chosen position is stored in PrefsStore.
 */
package com.cydalin.camera.porps;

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
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.camera.R;
import com.cydalin.lib_common.base.BaseFragment;
import com.cydalin.lib_common.module.common.helper.EffectHelper;

import shared.core.camera.CameraAssetsListener;
import shared.core.camera.CameraViewModel;
import lib.app.camera.adapter.CameraPropsAdapter;
import app.common.PrefsStore;
import app.common.ResourceUtils;
import app.core.edit.engine.assets.AssetsQuery;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.common.ColorUtils;
import app.common.ToastUtils;
import app.core.track.EventTracker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相机fragment
 */

public class CameraPropsDialog extends BaseFragment<Object> implements TabLayout.OnTabSelectedListener {

    //log tag
    public static final String TAG = CameraPropsDialog.class.getSimpleName();
    //PrefsStore key
    public static final String SELECT_CAMERA_PROPS = "select_camera_props";

    public RecyclerView mRecyclerView;
    public TabLayout mTabLayout;
    public List<AssetsItem> propList;
    public OnDismissListener onDismissListener;
    public CameraAssetsListener mCameraAssetsListener;
    /**
     * Capture effect whose "Scene Id" string value receives the chosen package id; it stays null
     * when the no-argument constructor is used, and then selections only reach
     * mCameraAssetsListener.
     */
    public NvsCaptureVideoFx mArSceneFaceEffect;
    public ImageView mIvClear;
    public ImageView mIvYes;
    public int pageIndex;//tab 当前选择位置
    public int[] tabName = {R.string.props_all, R.string.props_2d, R.string.props_3d, R.string.props_forword,
            R.string.props_back, R.string.props_eye, R.string.props_mouth, R.string.props_head, R.string.props_hand};

    public NvsStreamingContext mStreamingContext;
    /**
     * When true, the item at list position 2 is selected and applied once the presets have loaded
     * (see initHotEntrance).
     */
    public boolean mIsHotEntrance = false;
    /**
     * Whether a finished download should select and apply its item; it is cleared when an already
     * available item is tapped, so a slower download does not replace that choice.
     */
    public boolean needShowNew = true;
    public CameraViewModel cameraViewModel;
    //当前加载分类
    public int mCurrentLoadIndex = 0;
    //当前选中索引
    public int lastSelectPosition = -1;
    //本次点击选中（非恢复的保存位置）
    public boolean selectedHere;
    public CameraPropsAdapter cameraPropsAdapter;
    //相机分类
    public SparseArray<AssetsCategory> mCategories = new SparseArray<>();
    //所有资源
    public List<AssetsItem> mAssetsItems = new ArrayList<>();
    //热门个数
    public int hotCount = 0;
    //加载的分类
    public SparseArray<AssetsCategory> mLoadingCategory = new SparseArray<>();
    /**
     * Created in initTabPages and null before that, which the scroll listener and onTabSelected
     * check before reading positions.
     */
    public LinearLayoutManager mLayoutManager;
    //当前背景色
    public int backgroundColorIndex = 1;

    /**
     * No-argument constructor, which the framework uses when it recreates the fragment; it leaves
     * the effect null and the hot entrance off.
     */
    public CameraPropsDialog() {
    }

    /**
     * Takes the capture effect that selections are written to and whether the picker was opened
     * from the hot entrance.
     */
    public CameraPropsDialog(NvsCaptureVideoFx mArSceneFaceEffect, boolean mIsHotEntrance) {
        this.mArSceneFaceEffect = mArSceneFaceEffect;
        this.mIsHotEntrance = mIsHotEntrance;
    }

    @Override
    public int initRootView() {
        return R.layout.dialog_camera_props;
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public void initView() {
        // Finds the views, wires the list and tabs, then marks and scrolls to the stored
        // selection; items arrive later through onLazyLoad, and refreshUI runs again after each
        // remote reply.
        mStreamingContext = NvsStreamingContext.getInstance();
        mRecyclerView = findViewById(R.id.rv_view);
        mTabLayout = findViewById(R.id.tab_layout);
        mIvClear = findViewById(R.id.iv_clear);
        cameraViewModel = new ViewModelProvider(this).get(CameraViewModel.class);
        mIvClear = findViewById(R.id.iv_clear);
        mIvYes = findViewById(R.id.iv_yes);
        initTabPages();
        refreshUI();
    }

    @Override
    public void initListener() {
        mIvClear.setOnClickListener(this::onClick);
        mIvYes.setOnClickListener(this::onClick);
    }

    @Override
    public void onLazyLoad() {
        // Starts the preset load, whose success callback in turn triggers the category and item
        // requests.
        loadLocalProps();
    }

    /**
     * 初始化fiter标签页面
     */
    private void initTabPages() {
        try {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            cameraPropsAdapter = new CameraPropsAdapter(getContext(), RecyclerView.HORIZONTAL);
            mRecyclerView.setAdapter(cameraPropsAdapter);
            cameraPropsAdapter.setOnItemClickListener(new CameraPropsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final View view, AssetsItem assetsItem, final int position) {
                    // Taps on a missing item or on one whose cover is still loading are ignored
                    // and leave the selection unchanged.
                    if (assetsItem == null || assetsItem.isCoverLoading()) {
                        return;
                    }
                    lastSelectPosition = position;
                    selectedHere = true;
                    // The position is stored before the item is applied or downloaded, so
                    // refreshUI keeps it marked while a download is running.
                    PrefsStore.putInt(SELECT_CAMERA_PROPS, lastSelectPosition);
                    if (assetsItem.isPreset()) {//内置效果
                        needShowNew = false;
                        addProps(assetsItem);
                    } else if (assetsItem.isDownloaded()) {// 已经下载到本地
                        needShowNew = false;
                        assetsItem.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                        addProps(assetsItem);
                    } else {//下载的
                        // Set so that the download callback selects and applies this item when it
                        // completes.
                        needShowNew = true;
                        downloadAssets(position, assetsItem);
                        EventTracker.track("camera_data", "camera_prop_download", null, null);
                    }
                }
            });
            mTabLayout.addOnTabSelectedListener(this);
            // Keeps the selected tab in step with the list: when the scroll state changes, the
            // first visible item's category slug is looked up in mCategories, whose position order
            // matches the tab order.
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
                    int currentIndex = mLayoutManager.findFirstVisibleItemPosition();
                    if (currentIndex < 0) {
                        return;
                    }
                    if (mAssetsItems.size() <= currentIndex) {
                        return;
                    }
                    String category = mAssetsItems.get(currentIndex).getCategorySlug();
                    if (TextUtils.isEmpty(category)) {
                        return;
                    }
                    int index = findCategoryIndex(mCategories, category);
                    // A slug with no matching category falls back to the first tab.
                    if (index < 0) {
                        index = 0;
                    }
                    //如果当前索引最后一项是最后一个列表最后一项一项就选中最后
                    int lastIndex = mLayoutManager.findLastVisibleItemPosition();
                    int tabCount = mTabLayout.getTabCount();
                    // The listener is removed around selectTab so this programmatic selection does
                    // not run onTabSelected and scroll the list back to the tab's first item.
                    mTabLayout.removeOnTabSelectedListener(CameraPropsDialog.this);
                    // When the final item is visible the last tab is chosen even if the first
                    // visible item belongs to an earlier category, so the last tab can still be
                    // reached when the final category is too short to scroll to the leading edge.
                    if (lastIndex == mAssetsItems.size() - 1) {
                        mTabLayout.selectTab(mTabLayout.getTabAt(tabCount - 1));
                    } else {
                        mTabLayout.selectTab(mTabLayout.getTabAt(index));
                    }
                    mTabLayout.addOnTabSelectedListener(CameraPropsDialog.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    //刷新效果列表
    public void refreshUI() {
        // Reads the stored position, -1 when nothing is stored or after clear, and marks it in the
        // adapter; since this runs after every remote reply, the mark follows a position shifted
        // by the hot insertion.
        lastSelectPosition = PrefsStore.getInt(SELECT_CAMERA_PROPS, -1);
        if (cameraPropsAdapter != null) {
            cameraPropsAdapter.setSelected(lastSelectPosition);
            if (lastSelectPosition >= 0 && mRecyclerView != null) {
                mRecyclerView.scrollToPosition(lastSelectPosition);
            }
        }
    }

    /**
     * 添加特效
     *
     * @param item 资源项
     */
    private void addProps(AssetsItem item) {
        String packageId = item.getId();
        // An empty id skips the prompt toast but is still written to the effect, the same value
        // clearAllProps writes, while the listener still receives the item.
        if (!packageId.isEmpty()) {
            showPropsToast(packageId);
        }
        if (mArSceneFaceEffect != null) {
            mArSceneFaceEffect.setStringVal("Scene Id", packageId);
        }

        if (mCameraAssetsListener != null) {
            mCameraAssetsListener.onAssetsSelected(item);
        }
    }


    /**
     * 绑定标签
     */
    private void bindTabData() {
        if (mTabLayout == null) {
            return;
        }
        if (mCategories == null) {
            return;
        }
        // Rebuilds the tabs from mCategories in key order, i.e. by starting list position, and
        // tags each tab with its category; null entries get no tab.
        mTabLayout.removeAllTabs();
        for (int i = 0; i < mCategories.size(); i++) {
            AssetsCategory tab = mCategories.valueAt(i);
            if (tab != null) {
                mTabLayout.addTab(mTabLayout.newTab().setText(tab.getName()).setTag(tab));
            }
        }
    }

    /**
     * 清除所有特效
     */
    private void clearAllProps() {
        // An empty scene id turns the effect off, and the listener is told with null that nothing
        // is selected.
        if (mArSceneFaceEffect != null) {
            mArSceneFaceEffect.setStringVal("Scene Id", "");
        }
        if (mCameraAssetsListener != null) {
            mCameraAssetsListener.onAssetsSelected(null);
        }
    }

    /**
     * 获取当前页面
     */
    public String getCurrentTab() {
        // Tab position 0 is reported with the featured label rather than the builtin category's
        // name; other positions are looked up by position in mCategories, and the result feeds the
        // analytics events.
        if (pageIndex == 0) {
            return ResourceUtils.getString(R.string.featured);
        }
        if (mCategories != null && mCategories.size() > pageIndex - 1) {
            return mCategories.valueAt(pageIndex).getName();
        }
        return "";
    }

    /**
     * 加载默认数据
     */
    private void initDefaultDate() {
        AssetsCategory category = EffectHelper.getBuiltinEffectCategory(getContext());
        if (category != null) {
            // The builtin category takes key 0 so the first tab scrolls to the start of the list,
            // where the presets sit; if the helper returns null, no tab covers them.
            mCategories.append(0, category);
        }
    }

    /**
     * 查找分类的位置
     */
    private int findCategoryIndex(SparseArray<AssetsCategory> tabList, String category) {
        // Returns the position in array order, not the key, of the first category with the given
        // slug, or -1 for a null array or no match; for mCategories that position is the tab
        // position, and for mLoadingCategory, whose keys run 0..n-1, it equals the key.
        if (tabList == null) {
            return -1;
        }
        synchronized (tabList) {
            for (int i = 0; i < tabList.size(); i++) {
                String key = tabList.valueAt(i).getSlug();
                if (TextUtils.equals(category, key)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 加载本地数据
     */
    private void loadLocalProps() {
        //加载默认预设
        AssetsLoadManager.getInstance().loadPreset(15, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int errorCode, String slug, int page, List<AssetsItem> result) {
                synchronized (mAssetsItems) {
                    // Presets go first, all in palette color 1, and hotCount records how many
                    // there are, which is where the hot items will be inserted.
                    initDefaultDate();
                    if (result != null) {
                        for (AssetsItem item : result) {
                            item.setBackgroundColor(ColorUtils.getPaletteColor(1));
                        }
                        mAssetsItems.addAll(result);
                    }
                    // Example: 5 presets give hotCount 5, so hot items will occupy positions 5
                    // onward and every category starts after them.
                    hotCount = mAssetsItems.size();
                    cameraPropsAdapter.setData(mAssetsItems);
                    cameraPropsAdapter.refresh();
                    bindTabData();
                    loadCategoryData();
                    // Position 2 is read from the list as it stands at this point, right after the
                    // presets were added.
                    initHotEntrance();
                }
            }

            // A failed preset load does nothing, so no categories or remote items are requested
            // either.
            @Override
            public void onLoadAssetsFailure(int errorCode, String slug, int page, Throwable throwable) {
            }
        });
    }

    /**
     * 加载分类标签
     */
    private void loadCategoryData() {
        // Fetches the category list once; each category is stored in mLoadingCategory under its
        // position in the response, and then every item request is sent together, so replies can
        // arrive in any order.
        AssetsQuery query = new AssetsQuery();
        query.setType(AssetsType.ASSET_ARSCENE_FACE);
        AssetsLoadManager.getInstance().loadNetwork(AssetsType.ASSET_ARSCENE_FACE, query,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
                    @Override
                    public void onLoadAssetsSuccess(int errorCode, String slug, int page, List<AssetsCategory> result) {
                        if (result == null) {
                            return;
                        }
                        for (int i = 0; i < result.size(); i++) {
                            AssetsCategory assetsCategory = result.get(i);
                            mLoadingCategory.append(i, assetsCategory);
                        }
                        // mCurrentLoadIndex is the response position of the next category to
                        // append; only handleByIndex and the hot branch below advance it, one step
                        // at a time.
                        mCurrentLoadIndex = 0;
                        for (AssetsCategory category : result) {
                            String key = category.getSlug();
                            loadRemoteProps(key);
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int errorCode, String slug, int page, Throwable throwable) {
                    }
                });
    }

    /**
     * 根据分类加载网络资源
     *
     * @param category 分类ID
     */
    private void loadRemoteProps(String category) {
        AssetsQuery query = new AssetsQuery();
        query.setType(AssetsType.ASSET_ARSCENE_FACE);
        query.setCategorySlug(category);
        AssetsLoadManager.getInstance().loadAssetsByCategory(AssetsType.ASSET_ARSCENE_FACE, query,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess(int errorCode, String slug, int page, List<AssetsItem> result) {
                        synchronized (mAssetsItems) {
                            // Replies with an empty slug are dropped without refreshing the list.
                            if (TextUtils.isEmpty(slug)) {
                                return;
                            }
                            // The hot category gets no tab of its own: its items go directly after
                            // the presets, inside the first tab's range.
                            if ("hot".equals(slug.toLowerCase())) {
                                // If the hot category is the next one due, the cursor moves past
                                // it, and any later categories already loaded are appended before
                                // the insertion below.
                                AssetsCategory category = mLoadingCategory.get(mCurrentLoadIndex);
                                if (category != null && category.isHot()) {
                                    mCurrentLoadIndex++;
                                    handleByIndex(mCurrentLoadIndex);
                                }
                                if (result != null) {
                                    for (AssetsItem item : result) {
                                        item.setBackgroundColor(ColorUtils.getPaletteColor(1));
                                    }
                                    // Inserting at hotCount pushes every already appended
                                    // category's items right by the number of hot items.
                                    mAssetsItems.addAll(hotCount, result);
                                    int size = result.size();
                                    // A selection tapped before the hot items arrived moves with
                                    // the items after them.
                                    if (selectedHere && lastSelectPosition >= hotCount) {
                                        lastSelectPosition += size;
                                        PrefsStore.putInt(SELECT_CAMERA_PROPS, lastSelectPosition);
                                    }
                                    //重新排列分类
                                    if (mCategories.size() > 1) {
                                        // Every key except the builtin one at 0 is shifted by the
                                        // number of inserted items, so tabs still scroll to their
                                        // first item; e.g. a category keyed 5 becomes 11 after 6
                                        // hot items.
                                        SparseArray tempList = new SparseArray<AssetsCategory>();
                                        tempList.append(0, EffectHelper.getBuiltinEffectCategory(getContext()));
                                        for (int i = 1; i < mCategories.size(); i++) {
                                            tempList.append(mCategories.keyAt(i) + size, mCategories.valueAt(i));
                                        }
                                        mCategories = tempList;
                                        bindTabData();
                                    }
                                }
                            } else {
                                // Matches the slug requested here, not the reply slug, to its
                                // response position and stores the items there; if that is not the
                                // next position due, the list just waits until the earlier
                                // categories arrive.
                                int index = findCategoryIndex(mLoadingCategory, category);
                                if (index >= 0) {
                                    mLoadingCategory.get(index).setList(result);
                                }
                                handleByIndex(index);
                            }
                            // The adapter gets the whole list again after each reply, and
                            // refreshUI re-marks the stored position, which may have been shifted
                            // above.
                            cameraPropsAdapter.setData(mAssetsItems);
                            cameraPropsAdapter.refresh();
                            refreshUI();
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int errorCode, String slug, int page, Throwable throwable) {
                        // A failed category is given an empty list so handleByIndex can move past
                        // it rather than stop the chain at this position.
                        synchronized (mAssetsItems) {
                            int index = findCategoryIndex(mLoadingCategory, category);
                            if (index >= 0) {
                                mLoadingCategory.get(index).setList(new ArrayList<>());
                                handleByIndex(index);
                                cameraPropsAdapter.setData(mAssetsItems);
                                cameraPropsAdapter.refresh();
                            }
                        }
                    }
                });
    }

    //判断是否有热门入口
    private void initHotEntrance() {
        // The choice is stored like a tap, but selectedHere is left unchanged.
        if (mIsHotEntrance && cameraPropsAdapter != null && mAssetsItems != null && mAssetsItems.size() > 2) {
            lastSelectPosition = 2;
            PrefsStore.putInt(SELECT_CAMERA_PROPS, lastSelectPosition);
            cameraPropsAdapter.setSelected(2);
            addProps(mAssetsItems.get(2));
        }
    }

    private void handleByIndex(int index) {
        // Appends loaded categories strictly in response order: it acts only when index is the
        // next one due, skips hot categories, and stops at the first category whose list has not
        // arrived, to be resumed when that reply calls it. Example with categories [hot, A(3
        // items), B] after 5 presets and 6 hot items: if B arrives first it is only stored; when A
        // arrives it is keyed 11, its items fill 11 to 13, then B is keyed 14 and appended
        // straight after.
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
            // The key is the list size before appending, which is the position of this category's
            // first item.
            mCategories.append(mAssetsItems.size(), category);
            bindTabData();
            // Each category gets the next palette color, starting at 2, since presets and hot
            // items use 1.
            backgroundColorIndex++;
            for (AssetsItem item : category.getList()) {
                item.setBackgroundColor(ColorUtils.getPaletteColor(backgroundColorIndex));
            }
            mAssetsItems.addAll(category.getList());
            mCurrentLoadIndex++;
            handleByIndex(mCurrentLoadIndex);
        }
    }

    // 下载资源
    private void downloadAssets(final int position, final AssetsItem item) {
        AssetsDownloadRequest downloadRequest = new AssetsDownloadRequest(
                15,
                item.getId(),
                item.getCategoryName(),
                new DownloadListener<AssetsItem>() {
                    @Override
                    public void onDownloadStart(DownloadTask task) {
                        // Status 2 with the reported progress is set while the download runs, and
                        // status 1 with progress 0 after an error or cancel; every change redraws
                        // the item.
                        item.setDownloadStatus(2);
                        notifyAssetsItem(item);
                    }

                    @Override
                    public void onDownloading(DownloadTask task, int progress) {
                        item.setDownloadStatus(2);
                        item.setProgress(progress);
                        notifyAssetsItem(item);
                    }

                    @Override
                    public void onDownloadComplete(DownloadTask task, AssetsItem result) {
                        // The item object held by the adapter is updated in place, so notifying
                        // its current position is enough to redraw it.
                        item.copyDownloadAsset(result);
                        notifyAssetsItem(item);
                        if (needShowNew) {
                            // The position is looked up again with indexOf because items inserted
                            // since the tap may have moved it.
                            lastSelectPosition = mAssetsItems.indexOf(item);
                            PrefsStore.putInt(SELECT_CAMERA_PROPS, lastSelectPosition);
                            cameraPropsAdapter.setSelected(lastSelectPosition);
                            addProps(item);
                        }
                        EventTracker.track("camera_data", "camera_prop_download_suc", null, null);
                    }

                    @Override
                    public void onDownloadError(DownloadTask task, Throwable throwable) {
                        item.setDownloadStatus(1);
                        item.setProgress(0);
                        notifyAssetsItem(item);
                    }

                    @Override
                    public void onDownloadCanceled(DownloadTask task) {
                        item.setDownloadStatus(1);
                        item.setProgress(0);
                        notifyAssetsItem(item);
                    }
                });
        AssetsLoadManager.getInstance().download(
                15, downloadRequest);
    }

    private void notifyAssetsItem(AssetsItem item) {
        synchronized (mAssetsItems) {
            // Redraws the item at its current position, found under the list lock; an item no
            // longer in the list is ignored.
            int index = mAssetsItems.indexOf(item);
            if (index >= 0) {
                cameraPropsAdapter.notifyItem(index);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        // Every exit reports the tab selection to the analytics helper before returning.
        if (mLayoutManager == null) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }
        if (tab == null) {
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            return;
        }
        // The tab position picks the category's key, the list position of its first item, and
        // scrolling with offset 0 puts that item at the leading edge.
        int index = mCategories.keyAt(tab.getPosition());
        if (index < 0) {
            index = 0;
        }
        // pageIndex keeps the tab position for getCurrentTab.
        pageIndex = tab.getPosition();
        mLayoutManager.scrollToPositionWithOffset(index, 0);
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    //提示相机效果
    private void showPropsToast(String scenePackageId) {
        // Shows the package's prompt text as a toast, only when it has one.
        NvsAssetPackageManager packageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        if (packageManager == null) {
            return;
        }
        String tips = packageManager.getARSceneAssetPackagePrompt(scenePackageId);
        if (!TextUtils.isEmpty(tips)) {
            ToastUtils.showToast(getContext(), tips);
        }
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.iv_clear) {
            // -1 is stored before refreshUI so that it reads no selection and unmarks the list.
            PrefsStore.putInt(SELECT_CAMERA_PROPS, -1);
            clearAllProps();
            refreshUI();
        } else if (vid == R.id.iv_yes) {
            if (onDismissListener != null) {
                // The confirm button only notifies the dismiss listener; closing the picker is
                // left to it.
                onDismissListener.onDismiss();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * onDismiss is called from the confirm button, and onDestroyed from onDestroy.
     */
    public interface OnDismissListener {
        void onDismiss();

        void onDestroyed();
    }

    public void setCameraAssetsListener(CameraAssetsListener cameraAssetsListener) {
        mCameraAssetsListener = cameraAssetsListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The name of the current tab is sent as an analytics event before the dismiss listener is
        // told.
        EventTracker.track("camera_data", "camera_prop_tab", "camera_filter_tab_name", getCurrentTab());
        if (onDismissListener != null) {
            onDismissListener.onDestroyed();
        }
    }

    private void trackApplyEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("camera_prop_apply_type", getCurrentTab());
        String name;
        // With no selection the name is reported as None; otherwise the name of the item at the
        // stored position is used.
        if (lastSelectPosition == -1 || mAssetsItems == null) {
            name = "None";
        } else {
            name = mAssetsItems.get(lastSelectPosition).getName();
        }
        map.put("camera_prop_apply_name", name);
        EventTracker.track("camera_data", "camera_prop_apply", map);
    }
}
