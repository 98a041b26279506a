/*
 * Fragment for a bottom panel where the user picks a clip transition and sets its duration, then
 * reports each choice to a host through TransitionListener. queryResList fetches transition groups
 * from TransitionLibraryJob and merges them into mTransitionGroups. It then rebuilds the category
 * tabs, one per group plus a trailing store tab, and fills the adapter with a single horizontal
 * list of MarketDownloadItem entries. Tab selection scrolls the list to a group, and scrolling the
 * list selects the matching tab. A click on an item that is not downloaded runs a chain of calls:
 * queryResPackage if needed, then queryResItemDownload, then preview. The seek bar maps its
 * progress onto seconds between 0.1 and maxTransitionDuration.
 */
package com.cydalin.edit.ui.edit.transition;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.edit.business.market.bean.MarketDetailPreviewsBean;
import com.cydalin.edit.business.market.bean.MarketSelectedBean;
import com.cydalin.edit.ui.market.list.MarketListActivity;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.ScreenUtils;
import app.event.IdTextEvent;
import app.resource.transition.api.TransitionGroup;
import app.resource.transition.api.TransitionItem;
import app.locale.BaseResourceGroup;
import app.locale.ResourceConfig;
import app.resource.transition.impl.MarketDownloadItem;
import app.resource.transition.impl.MarketItemWrapper;
import app.resource.transition.impl.TransitionLibraryJob;
import edit.transition.ui.TransitionAdapter;
import app.clip.edit.ClipEditManager;
import app.dialog.SpacingItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部转场选择弹窗
 */
public class BottomTransitionDialog extends Fragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    /**
     * View fields stay null until onCreateView runs, so the public setters check them before use.
     */
    public TabLayout tlTransitionCategory;
    public RecyclerView rvTransition;
    public TransitionAdapter mTransitionAdapter;
    public SeekBar seekBarTransition;
    public TextView seekBarValue;
    public AppCompatImageView imComplete;
    public AppCompatTextView tvApplyAll;

    public TransitionListener mTransitionListener;

    /**
     * Tab i, for i below the size of this list, shows element i of this list, because
     * initCategoryTab adds the tabs in list order after removing all tabs. Items are tied to a
     * group by comparing the item's getName() with the group's getOnlyKey().
     */
    public List<MarketItemWrapper> mTransitionGroups; // 转场特效分组
    /**
     * mTargetPosition and mCanScroll work as a pair: moveToPosition sets both when the target lies
     * past the visible range, and the scroll listener consumes them on the next scroll state
     * change.
     */
    public int mTargetPosition = 0;
    public boolean mCanScroll = false;
    /**
     * Stays 0 until setMaxTransitionDuration is called, and it is the upper end of the seek bar's
     * value range.
     */
    public float maxTransitionDuration = 0.f; // 最大时长
    public float transitionDuration = 0.1F; // 当前设置的转场时长(原始值) 最小为0.1
    public MarketSelectedBean mSelectedBean;
    /**
     * Kept so a path set before the view exists is still applied as the adapter's filter key when
     * initRv runs.
     */
    public String originCurrentSelectPath;

    public BottomTransitionDialog() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initRv and initSeekBar run before queryResList because the list callback uses the
        // adapter, the RecyclerView and the seek bar.
        View view = inflater.inflate(R.layout.dialog_bottom_transition, container, false);
        tlTransitionCategory = view.findViewById(R.id.tl_transition_category);
        rvTransition = view.findViewById(R.id.rv_transition_list);
        seekBarTransition = view.findViewById(R.id.sb_motion);
        seekBarValue = view.findViewById(R.id.tv_motion_value);
        imComplete = view.findViewById(R.id.iv_complete);
        tvApplyAll = view.findViewById(R.id.btn_apply_all);
        initRv();
        initSeekBar();
        queryResList();

        tvApplyAll.setOnClickListener(this);
        imComplete.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // "Apply to all" notifies the host and posts an IdTextEvent with an icon and a label on
        // LiveEventBus, but only when a listener is set.
        if (id == R.id.btn_apply_all) {
            if (mTransitionListener != null) {
                mTransitionListener.onApplyAll();
                LiveEventBus.get(IdTextEvent.class).post(new IdTextEvent(R.drawable.ic_apply_to_all, getString(R.string.apply_to_all)));
            }
        } else if (id == R.id.iv_complete) {
            if (mTransitionListener != null) {
                mTransitionListener.onComplete();
            }
        }
    }

    /**
     * Rebuilds every tab from mTransitionGroups and appends a store tab last, so the store tab's
     * index equals mTransitionGroups.size().
     */
    private void initCategoryTab() {
        tlTransitionCategory.removeAllTabs();

        if (mTransitionGroups != null) {
            for (MarketItemWrapper group : mTransitionGroups) {
                TabLayout.Tab tab = tlTransitionCategory.newTab().setText(group.getName());
                tlTransitionCategory.addTab(tab);
            }
        }
        tlTransitionCategory.addOnTabSelectedListener(this);

        final TabLayout.Tab tab = tlTransitionCategory.newTab();
        final ImageView ivStore = new ImageView(getContext());
        ivStore.setImageResource(R.drawable.ic_store);
        ivStore.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        ivStore.setLayoutParams(params);
        tab.setCustomView(ivStore);

        // The custom view returns true for every touch, so it consumes the events. On ACTION_UP it
        // opens MarketListActivity instead of leaving the store tab selected.
        ivStore.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (getActivity() != null) {
                    MarketListActivity.start(getActivity(), 5, true);
                }
            }
            return true;
        });
        tlTransitionCategory.addTab(tab);
    }

    private void initRv() {
        if (mTransitionAdapter == null) {
            mTransitionAdapter = new TransitionAdapter(getContext());
        }
        // Applies any path that setSelectedTransitionData stored before the view was created.
        mTransitionAdapter.setFilterKey(originCurrentSelectPath);
        mTransitionAdapter.setOnItemClickListener((position, item) -> {
            // 统计点击
            trackEvenTransitionClick(item, "transition_element_click");

            // Position 0 is treated here as the "no transition" entry: it clears the preview and
            // disables the duration bar.
            if (position == 0) {
                removeFilter();
                seekBarTransition.setEnabled(false);
            } else {
                // 当前没有下载，并且没有下载，则需要进行下载动作
                if (!item.isDownloaded()) {
                    // 开始下载
                    mTransitionAdapter.notifyItemChanged(position, 0);
                    // 先检测serialNo
                    // (the item's id in its package, which the package query fills in)
                    if (TextUtils.isEmpty(item.getItemId())) {
                        // 重新查询package
                        queryResPackage(item, position);
                    } else {
                        // An item id is already known, so the package query is skipped and the
                        // download URL is requested directly.
                        queryResItemDownload(item, position);
                    }
                } else {
                    // Already downloaded items are previewed at once, without a query.
                    preview(position, item);
                }
            }
        });
        // The 6 dp gap goes through the decoration for all three spacing arguments.
        final int spacing = ScreenUtils.dpToPxInt(getContext(), 6);
        rvTransition.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTransition.addItemDecoration(new SpacingItemDecoration(spacing, spacing, spacing));
        rvTransition.setAdapter(mTransitionAdapter);
        rvTransition.addOnScrollListener(mOnScrollListener);
    }

    private void initSeekBar() {
        seekBarTransition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Text is updated only for user drags, because updateSeekBar already sets the text
                // for programmatic changes. The label position follows every change.
                if (fromUser) {
                    seekBarValue.setText(scaleTransitionValue(calcNewTransitionRawValueByProgress(progress)) + "s");
                }
                changeTvValuePosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends one preview when the drag ends rather than one per progress step.
                notifyTransitionChange();
            }
        });
    }

    private void initMaxProgress() {
        if (seekBarTransition != null) {
            // The seek bar works in milliseconds above 0.1 s. For example, maxTransitionDuration
            // 2.1 gives a max of (2.1 - 0.1) * 1000 = 2000. Before onCreateView the seek bar is
            // null, so nothing is applied here.
            seekBarTransition.setMax((int) ((maxTransitionDuration - 0.1F) * 1000.f));
        }
    }

    /**
     * 查询素材库
     */
    private void queryResList() {
        TransitionLibraryJob.queryLibrary(new TransitionLibraryJob.EmptyCallback() {
            @Override
            public void onListLoaded(int mode, boolean fromLocal, @Nullable List<MarketItemWrapper> groups) {
                // The result is dropped when the view is gone or there are no groups, which leaves
                // existing tabs and items unchanged.
                if (getView() == null || CollectionUtils.isEmpty(groups)) {
                    return;
                }
                if (mTransitionGroups == null) {
                    mTransitionGroups = new ArrayList<>();
                }
                for (MarketItemWrapper item : groups) {
                    // 如果本地没有分组，就添加
                    final int index = mTransitionGroups.indexOf(item);
                    if (index < 0) {
                        mTransitionGroups.add(item);
                    } else if (mode == 2) {
                        // 如果已存在则替换
                        mTransitionGroups.set(index, item);
                    }
                }

                // 刷新之后需要更新tab
                initCategoryTab();

                // Builds one flat list for all groups in tab order, so that each group's items sit
                // next to each other and tab-to-list lookups can find them.
                List<MarketDownloadItem> marketItems = new ArrayList<>();
                for (MarketItemWrapper wrapper : mTransitionGroups) {
                    // 商城数据
                    final MarketCommonBean bean = wrapper.getBean();
                    // Groups without a market bean add no items, though they still get a tab.
                    if (bean == null) {
                        continue;
                    }
                    final TransitionGroup transitionGroup = (TransitionGroup) wrapper.getInfo();
                    final List<TransitionItem> transitionItems = transitionGroup == null ? null : (List<TransitionItem>) transitionGroup.getArchiveItems();
                    // 判断是否有预览图
                    final ArrayList<MarketDetailPreviewsBean> previews = bean.getPreviews();
                    // Without previews, each locally archived TransitionItem becomes one download
                    // item built from the local data, and the item is marked with setCurrentItem.
                    if (CollectionUtils.isEmpty(previews)) {
                        if (!CollectionUtils.isEmpty(transitionItems)) {
                            // 设置给下载项
                            for (TransitionItem arbitrarilyItem : transitionItems) {
                                final MarketDownloadItem downloadItem = new MarketDownloadItem(
                                        bean.getOnlyKey(),
                                        arbitrarilyItem.getDataDirectory(),
                                        arbitrarilyItem.getId(),
                                        bean.getId(),
                                        arbitrarilyItem.getDisplayName(),
                                        bean.getName(),
                                        arbitrarilyItem.getId(),
                                        arbitrarilyItem.getLabel()
                                );
                                downloadItem.setCurrentItem(arbitrarilyItem);
                                marketItems.add(downloadItem);
                            }
                        }
                    } else {
                        // 预览图下载项
                        for (int i = 0, size = previews.size(); i < size; i++) {
                            MarketDetailPreviewsBean preview = previews.get(i);
                            final MarketDownloadItem downloadItem;
                            downloadItem = new MarketDownloadItem(
                                    bean.getOnlyKey(),
                                    null,
                                    null,
                                    bean.getId(),
                                    preview.getTitle(),
                                    bean.getName(),
                                    null,
                                    preview.getUrl()
                            );

                            // 设置市场对象
                            downloadItem.setMarketBean(bean);
                            if (transitionGroup instanceof BaseResourceGroup && !CollectionUtils.isEmpty(transitionItems)) {
                                final BaseResourceGroup resourceGroup = (BaseResourceGroup) transitionGroup;
                                final List<ResourceConfig.ResourceConfigItem> configItems = resourceGroup.getConfigItems();
                                if (configItems != null && configItems.size() > i) {
                                    // 关联底层资源与描述
                                    ResourceConfig.ResourceConfigItem configItem = configItems.get(i);
                                    if (configItem != null) {
                                        // 关联本地路径与描述
                                        for (TransitionItem arbitrarilyItem : transitionItems) {
                                            if (TextUtils.equals(arbitrarilyItem.getItem(), configItem.getItemKey())) {
                                                downloadItem.setCurrentItem(arbitrarilyItem);
                                                downloadItem.setRequestTag(bean.getOnlyKey());
                                                downloadItem.setFileUrl(arbitrarilyItem.getDisplayName());
                                                // 已下载的转场资源如果有描述则更新描述
                                                String extraDesc = arbitrarilyItem.getLabel();
                                                if (!TextUtils.isEmpty(extraDesc)) {
                                                    downloadItem.setExtraInfo(extraDesc);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            marketItems.add(downloadItem);
                        }
                    }
                }

                /*
                 * 更新下载列表与已选列表
                 * 本次刷新会刷新底部转场列表显示数据
                 */
                mTransitionAdapter.setItems(marketItems);
                // updateSelectionByKey runs after the new items are set, so the selection is found
                // again by the current filter key among the rebuilt items.
                mTransitionAdapter.notifyDataSetChanged();
                // 根据下载列表会设置选中状态
                mTransitionAdapter.updateSelectionByKey();

                //是否要跳转到选择位置
                if ((mSelectedBean == null || mSelectedBean.isShowId())
                        && mTransitionAdapter.getSelectedPosition() > 0) {
                    rvTransition.postDelayed(() -> moveToPosition(mTransitionAdapter.getSelectedPosition()), 200);
                } else {
                    scrollToMarketSelected(mSelectedBean);
                }

                // Syncs the bar and its label with transitionDuration each time the list loads.
                updateSeekBar();

            }
        });
    }

    /**
     * 查询要应用的转场 包
     */
    private void queryResPackage(MarketDownloadItem item, int selectPos) {
        // 重新查询package
        final String packageId = item.getMarketBean().getPackageId();
        TransitionLibraryJob.queryPackage(packageId, new TransitionLibraryJob.EmptyCallback() {
            @Override
            public void onPackageLoaded(boolean needCached, @Nullable MarkCloudPackageBean pkg) {
                if (getView() == null) {
                    // 判断UI是否已经销毁
                    return;
                }
                if (pkg == null || CollectionUtils.isEmpty(pkg.items)
                        || CollectionUtils.isEmpty(mTransitionGroups)) {
                    return;
                }

                // 修改转场元素数据
                final List<MarketDownloadItem> transitionItems = mTransitionAdapter.getItems();
                int baseOffset = 0;
                final String downloadGroupKey = item.getName();
                MarketCommonBean groupMarketBean = null;
                // Finds the clicked item's group by key; with no matching group nothing is changed
                // and no download starts.
                for (MarketItemWrapper group : mTransitionGroups) {
                    if (TextUtils.equals(group.getOnlyKey(), downloadGroupKey)) {
                        groupMarketBean = group.getBean();
                        break;
                    }
                }
                if (groupMarketBean == null) {
                    return;
                }
                // 查找属于一组中的item
                for (MarketDownloadItem downloadItem : transitionItems) {
                    // Package items are given out by order within the group. If the group's items
                    // sit at adapter positions 5, 6 and 7 and the package has 2 items, positions 5
                    // and 6 get package items 0 and 1. Position 7 is counted but keeps its old
                    // data.
                    if (TextUtils.equals(downloadItem.getName(), downloadGroupKey)) {
                        if (pkg.items.size() > baseOffset) {
                            final MarkCloudPackageBean.MarkCloudPackageItemBean packageItem = pkg.items.get(baseOffset);
                            downloadItem.setRequestTag(packageItem.itemOnlyKey);
                            downloadItem.setItemId(String.valueOf(packageItem.itemId));
                            downloadItem.downloadVersion = packageItem.attributes.version;
                            downloadItem.setRequestTag(packageItem.itemOnlyKey);
                            // 设置市场对象
                            downloadItem.setMarketBean(groupMarketBean);
                            downloadItem.setPackageBean(pkg);
                        }
                        baseOffset += 1;
                    }
                }

                // Runs only after the ids above are written, so the download query can use this
                // item's item id.
                queryResItemDownload(item, selectPos);
            }
        });
    }

    /**
     * 查询下载结果
     */
    private void queryResItemDownload(MarketDownloadItem item, int selectPos) {
        TransitionLibraryJob.queryDownloadList(item.getMarketBean().getPackageId(), item.getItemId(), new TransitionLibraryJob.EmptyCallback() {
            @Override
            public void onDownListLoaded(boolean needCached, @Nullable MarkCloudDownListBean down) {
                // Only the first entry of the download list is used, and its URL becomes the
                // item's download key.
                if (getView() == null || down == null || CollectionUtils.isEmpty(down.items)) {
                    return;
                }

                final String url = down.items.get(0).download_url;
                item.setDownloadKey(url);

                // The observer is bound to the view lifecycle, so updates stop when the view is
                // destroyed. Each progress value redraws the row with a payload, and a value of 1
                // or more counts as finished and triggers the preview.
                item.getProgress().observe(getViewLifecycleOwner(), progress -> {
                    // 设置下载进度
                    mTransitionAdapter.notifyItemChanged(selectPos, progress);
                    if (progress >= 1) {
                        preview(selectPos, item);
                    }
                });
                item.startDownload();
            }
        });
    }

    private void preview(int position, MarketDownloadItem item) {
        // A preview is skipped when the fragment is not visible, for example when a download
        // finishes after the panel was hidden.
        if (isVisible() && seekBarTransition != null) {
            seekBarTransition.setEnabled(true);
            if (mTransitionListener != null) {
                // The duration is read from the bar's current progress, not from
                // transitionDuration, so it matches what the user sees.
                mTransitionListener.onTransitionPreview(item, position, calcNewTransitionRawValueByProgress(seekBarTransition.getProgress()));
            }
            // 设置选中状态
            final int selectedPosition = mTransitionAdapter.getSelectedPosition();
            mTransitionAdapter.notifyItemChanged(selectedPosition);
            mTransitionAdapter.notifyItemChanged(position);
            // 更新选中样式
            mTransitionAdapter.setFilterKey(item.getResourcePath());
        }

    }

    /**
     * Public entry for the host after changing transitionDuration or the selection: it re-syncs
     * the bar and scrolls the list to the selected item.
     */
    public void updateSelectTransition() {
        updateSeekBar();
        moveToPosition(mTransitionAdapter.getSelectedPosition());
    }

    @SuppressLint("SetTextI18n")
    private void updateSeekBar() {
        if (seekBarValue != null) {
            seekBarValue.setText(scaleTransitionValue(transitionDuration) + "s");
        }
        if (seekBarTransition != null) {
            // Inverse of calcNewTransitionRawValueByProgress. With max progress 2000,
            // maxTransitionDuration 2.1 and transitionDuration 1.1, the progress is 2000 * 1.0 /
            // 2.0 = 1000.
            int progress = (int) (seekBarTransition.getMax() * (transitionDuration - 0.1F) / (maxTransitionDuration - 0.1F));
            seekBarTransition.setProgress(progress);
            changeTvValuePosition(progress);
        }
    }

    /**
     * Resets the stored duration and clears the filter key; the bar shows the change only on the
     * next updateSeekBar.
     */
    public void clearSelectedTransitionData() {
        transitionDuration = 1.0F;
        if (mTransitionAdapter != null) {
            mTransitionAdapter.setFilterKey(null);
        }
    }

    public void setSelectedTransitionData(String path, float duration) {
        // Clamps to [0.1, maxTransitionDuration] using the max known at call time. With max 2.1,
        // 5.0 becomes 2.1 and 0.05 becomes 0.1.
        transitionDuration = Math.min(Math.max(duration, 0.1F), maxTransitionDuration);
        originCurrentSelectPath = path;
        if (mTransitionAdapter != null) {
            mTransitionAdapter.setFilterKey(path);
        }
    }

    public void updateMarketSelected(MarketSelectedBean bean) {
        // Reloads only when the selection actually changes and the adapter exists, that is after
        // onCreateView.
        if (mSelectedBean == null || !mSelectedBean.equals(bean)) {
            mSelectedBean = bean;
            if (mTransitionAdapter != null) {
                queryResList();
            }
        }
    }

    /*
     * 换算转场数值
     * 换算 seekBar的值为实际的转场值
     */
    private float calcNewTransitionRawValueByProgress(int progress) {
        // Linear map from progress to seconds. With max progress 2000 and maxTransitionDuration
        // 2.1, progress 1000 gives 1000 * 2.0 / 2000 + 0.1 = 1.1.
        return (progress * (maxTransitionDuration - 0.1F)
                / seekBarTransition.getMax())
                + 0.1F;
    }

    /*
     * 更改转场时长显示位置
     */
    private void changeTvValuePosition(int progress) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) seekBarValue.getLayoutParams();
        // Moves the value label along with the thumb. Progress 1000 of 2000 gives a bias of 0.5,
        // which centers the label within its constraints.
        layoutParams.horizontalBias = (float) progress / seekBarTransition.getMax();
        seekBarValue.setLayoutParams(layoutParams);
    }

    /**
     * 转场值保留一位小数
     */
    private float scaleTransitionValue(float value) {
        BigDecimal b = BigDecimal.valueOf(value);
        // Rounds half-even to one decimal place for display only; for example 1.1234 shows as 1.1,
        // and the stored value is not changed.
        return b.setScale(1, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    /**
     * 换算完成后通知预览转场
     */
    private void notifyTransitionChange() {
        // The host gets the adapter's current selection, so the preview uses the item chosen
        // earlier together with the new duration.
        if (mTransitionListener != null) {
            // 必须保证拖动完成后才能去调用此函数
            mTransitionListener.onTransitionPreview(mTransitionAdapter.getSelectedItem(), mTransitionAdapter.getSelectedPosition(), calcNewTransitionRawValueByProgress(seekBarTransition.getProgress()));
        }
    }

    public final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Completes a two-step move: moveToPosition scrolled the target into view at the end,
            // and this second call aligns it to the left edge.
            if (mCanScroll) {
                mCanScroll = false;
                moveToPosition(mTargetPosition);
            }

            // When the list stops, the tab is re-synced with what is in the middle of the list.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 列表停下来进行重定位
                onTransitionListScrolled();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only finger drags sync the tab while moving; programmatic smooth scrolls sync when
            // they go idle.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                onTransitionListScrolled();
            }
        }
    };

    private void onTransitionListScrolled() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvTransition.getLayoutManager();
        final int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        final int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        // The middle visible item stands for the list's position; for example, first 3 and last 8
        // give 3 + (8 - 3) / 2 = 5.
        final int centerPosition = (lastItemPosition - firstItemPosition) / 2 + firstItemPosition;
        // 滚动结束根据偏移的位置进行重定位
        // 遍历tab，找到正在偏移的元素
        int tabCount = tlTransitionCategory.getTabCount();
        for (int i = 0; i < tabCount && i < mTransitionGroups.size(); i++) {
            TabLayout.Tab tab = tlTransitionCategory.getTabAt(i);
            String currentTabKey = mTransitionGroups.get(i).getOnlyKey();
            MarketDownloadItem currentItem = mTransitionAdapter.getItem(centerPosition);
            if (currentItem == null) {
                break;
            } else {
                final String ite = "groupName:" + currentTabKey + "   item:" + currentItem.getName();
            }

            // 判断中心所占位置
            if (currentTabKey.equals(currentItem.getName())) {
                // The listener is removed while the tab is selected, so that onTabSelected does
                // not call selectTab and scroll the list back to the group's first item.
                tlTransitionCategory.removeOnTabSelectedListener(this);
                tlTransitionCategory.selectTab(tab);
                tlTransitionCategory.addOnTabSelectedListener(this);
                break;
            }
        }
    }

    private void selectTab(int pos) {
        // The store tab's index equals the group count, so it returns here without scrolling.
        if (pos >= mTransitionGroups.size()) {
            return;
        }
        final String currentTabKey = mTransitionGroups.get(pos).getOnlyKey();
        // The search starts at 1, which skips the "no transition" entry, and stops at the group's
        // first item.
        for (int index = 1; index < mTransitionAdapter.getItemCount(); index++) {
            MarketDownloadItem currentItem = mTransitionAdapter.getItem(index);
            if (currentItem == null) {
                break;
            }
            // 判断所属分组
            if (currentTabKey.equals(currentItem.getName())) {
                moveToPosition(index);
                break;
            }
        }
    }

    /**
     * 目标移动到第几项
     */
    public void moveToPosition(int position) {
        LinearLayoutManager canLayoutManager = (LinearLayoutManager) rvTransition.getLayoutManager();
        int firstItem = canLayoutManager.findFirstVisibleItemPosition();
        final int lastItem = canLayoutManager.findLastVisibleItemPosition();
        // Targets at or before the first visible item are simply scrolled into view.
        if (position <= firstItem) {
            rvTransition.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // The child index is the offset from the first visible item, and scrolling by its left
            // edge aligns the item to the start. For example, with first item 4 and target 6,
            // child 2 at 300 px scrolls 300 px.
            int left = rvTransition.getChildAt(position - firstItem).getLeft();
            rvTransition.smoothScrollBy(left, 0);
        } else {
            // Targets past the visible range are scrolled into view first; the scroll listener
            // then calls this method again to align them.
            rvTransition.smoothScrollToPosition(position);
            mTargetPosition = position;
            mCanScroll = true;
        }
    }

    /**
     * 滚到目标 Pos
     */
    private void scrollToMarketSelected(MarketSelectedBean selected) {
        if (CollectionUtils.isEmpty(mTransitionGroups)) {
            return;
        }
        // A market selection is applied only once; the isShowId flag marks it as handled.
        if (selected == null || selected.isShowId()) {
            return;
        }
        int pos = -1;
        // 查询pos，设置选中状态
        for (int i = 0; i < mTransitionGroups.size(); i++) {
            final MarketItemWrapper item = mTransitionGroups.get(i);
            // No break, so the last group with a matching key wins.
            if (item != null && !TextUtils.isEmpty(item.getOnlyKey()) &&  item.getOnlyKey().equals(selected.getGroupOnlyKey())) {
                pos = i;
            }
        }

        // Not found (-1) and the first group (0) are both left alone.
        if (pos <= 0) {
            return;
        }
        final TabLayout.Tab target = tlTransitionCategory.getTabAt(pos);
        if (target == null) {
            return;
        }
        selected.setShowId(true);
        final int targetIndex = pos;
        // The tab is selected in a post, so it runs after pending work; selecting it triggers
        // onTabSelected, which scrolls the list to that group.
        tlTransitionCategory.post(() -> tlTransitionCategory.selectTab(tlTransitionCategory.getTabAt(targetIndex)));
    }

    /**
     * Implemented by the host that owns the timeline. removeFilter calls onTransitionPreview with
     * a null item, position 0 and duration 0 to mean "no transition".
     */
    public interface TransitionListener {
        void onApplyAll();

        void onComplete();

        void onTransitionPreview(MarketDownloadItem selectedItem, int selectedPosition, float newTransitionDuration);
    }

    public void setTransitionListener(TransitionListener transitionListener) {
        mTransitionListener = transitionListener;
    }

    /**
     * Also resizes the bar when the view exists; the value range of the duration setters depends
     * on this being set first.
     */
    public void setMaxTransitionDuration(float maxTransitionDuration) {
        this.maxTransitionDuration = maxTransitionDuration;
        initMaxProgress();
    }


    public int getSelectTransitionPosition() {
        // Returns 0 when there is no adapter, the same value as the "no transition" entry.
        return mTransitionAdapter == null ? 0 : mTransitionAdapter.getSelectedPosition();
    }

    public void notifyItemChanged(int position) {
        if (mTransitionAdapter != null) {
            mTransitionAdapter.notifyItemChanged(position);
        }
    }

    public void removeFilter() {
        if (mTransitionListener != null) {
            // Sends the "no transition" signal before redrawing row 0 and the previously selected
            // row, then clears the key that marks the selection.
            mTransitionListener.onTransitionPreview(null, 0, 0.f);
        }

        final int selectedPosition = mTransitionAdapter.getSelectedPosition();
        mTransitionAdapter.notifyItemChanged(0);
        mTransitionAdapter.notifyItemChanged(selectedPosition);
        mTransitionAdapter.setFilterKey(null);
    }

    public void clear() {
        // Does nothing when no adapter exists or the "no transition" entry is selected.
        if (mTransitionAdapter == null || mTransitionAdapter.getSelectedPosition() == 0) {
            return;
        }
        final MarketDownloadItem item = mTransitionAdapter.getItem(mTransitionAdapter.getSelectedPosition());
        if (item == null) {
            return;
        }
        // Syncs the ClipEditManager singleton's timeline at once.
        ClipEditManager.getInstance().syncTimelineNow();
        final String downloadGroupKey = item.getName();
        for (MarketItemWrapper group : mTransitionGroups) {
            if (downloadGroupKey.equals(group.getOnlyKey())) {
                group.getName();
                break;
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Reselecting a tab scrolls again, so the user can return to a group's start after
        // dragging away.
        selectTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        selectTab(tab.getPosition());
    }

    private void trackEvenTransitionClick(MarketDownloadItem item, String eventName) {
        if (item == null || TextUtils.isEmpty(item.getName())) {
            return;
        }

        final String downloadItemGroupKey = item.getName();
        MarketItemWrapper targetGroup = null;

        // Iterates mTransitionGroups without a null check; items reach the adapter only from
        // queryResList, after that list has been created.
        for (MarketItemWrapper group : mTransitionGroups) {
            if (downloadItemGroupKey.equals(group.getOnlyKey())) {
                targetGroup = group;
                break;
            }
        }

        if (targetGroup == null) {
            return;
        }

        final String groupName = targetGroup.getName();
    }
}
