/*
 * Shows a bottom panel of effect groups as tabs above a ViewPager2, with one extra store tab at
 * the end. onCreateView builds the views and an EffectPagerAdapter over the shared groupItems
 * list, then draws the tabs, requests the preset effect groups and wires the close button. When
 * groups arrive, queryResList merges them into groupItems, builds one EffectDownloadTask list per
 * group, redraws the tabs and restores the tab and item selection. Tapping an item either previews
 * it straight away or first resolves its package and download, then previews once progress reaches
 * 1. Preview adds or edits an effect clip according to the menu type, and dismiss reports that
 * menu type and whether any preview ran.
 */
package com.cydalin.edit.ui.edit.effect.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.edit.R;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.edit.business.market.bean.MarketDetailPreviewsBean;
import com.cydalin.edit.business.market.bean.MarketSelectedBean;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.edit.ui.edit.effect.helper.EffectClipHelper;
import com.cydalin.edit.ui.market.list.MarketListActivity;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.ResourceUtils;
import app.clip.edit.ClipEditManager;
import app.ui.effect.pager.EffectFilterAdapter;
import app.ui.effect.pager.EffectPagerAdapter;
import app.resource.archive.ArchiveGroup;
import app.resource.archive.ArchiveItem;
import app.locale.BaseResourceGroup;
import app.locale.ResourceConfig;
import effect.market.download.EffectDownloadTask;
import effect.market.download.EffectGroup;
import effect.market.download.MarketEffectJob;

import java.util.ArrayList;
import java.util.List;

public class BottomEffectDialog extends Fragment implements TabLayout.OnTabSelectedListener {
    /**
     * The pager adapter is built over this same list, so changes here show in the pages after
     * notifyDataSetChanged. Tab i and page i both stand for element i.
     */
    public final List<EffectGroup> groupItems = new ArrayList<>();
    public EffectPagerAdapter pageAdapter;
    /**
     * Clip id passed to EffectClipHelper for the CLIP_EFFECT add and for edits. updateSelectedTab
     * also uses it to find the clip whose effect should be highlighted.
     */
    public int mSelectedClipId;
    /**
     * Chooses the EffectClipHelper call in preview and is passed back to the listener on dismiss.
     */
    public int mMenuType;
    public ViewPager2 viewPager;
    public TabLayout mTabLayout;
    public ImageView mComplete;
    /**
     * Applied only in onCreateView and only when positive, so it must be set before the view is
     * created.
     */
    public int dialogHeight;
    /**
     * Set to true by preview and not reset anywhere in this class, so dismiss reports whether any
     * effect was applied while the panel was open.
     */
    public boolean mIsAddUndoTips = false;
    public OnEffectListener mOnEffectListener;

    /**
     * Market selection to jump to once groups load. After its tab has been shown, setShowId(true)
     * keeps later reloads from selecting it again.
     */
    public MarketSelectedBean mSelectedBean;

    public void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    /**
     * Stores the target clip and menu mode that preview and dismiss read later. Call it before the
     * user can pick an item.
     */
    public void setMenuType(int clipId, int menuType) {
        this.mSelectedClipId = clipId;
        this.mMenuType = menuType;
    }

    public void clear() {

    }

    /**
     * Does not remove the fragment. It only runs clear and tells the listener which menu closed
     * and whether an undo tip is needed.
     */
    public void dismiss() {
        clear();
        if (mOnEffectListener != null) {
            mOnEffectListener.onEffectDismiss(mMenuType, mIsAddUndoTips);
        }
    }

    public void trackWhenDismiss(){}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_effect, container, false);
        // Zero or a negative value leaves the height set by the layout file.
        if (dialogHeight > 0) {
            view.getLayoutParams().height = dialogHeight;
        }
        viewPager = view.findViewById(R.id.vp_effect);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mTabLayout.addOnTabSelectedListener(this);
        mComplete = view.findViewById(R.id.iv_effect_select);
        pageAdapter = new EffectPagerAdapter(groupItems);
        // The listener receives the inner page adapter. It is cast to EffectFilterAdapter so the
        // click handlers can read tasks and update progress and selection on that page.
        pageAdapter.setOnEffectItemClickListener((adapter, v, position) -> {
            clickEffectItem((EffectFilterAdapter) adapter, position);
        });
        // Keeps the tab strip in step with swipes. Selecting the tab then calls onTabSelected,
        // which sets the pager to the page it is already on.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mTabLayout.selectTab(mTabLayout.getTabAt(position));
            }
        });
        viewPager.setOffscreenPageLimit(1);
        // Paired with detachFromViewPager in onDestroy.
        pageAdapter.attachToViewPager(viewPager);
        // groupItems is usually still empty here, so only the store tab appears until
        // queryResList's callback redraws the tabs.
        setTabs();
        queryResList();
        initListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pageAdapter is null if onCreateView never ran.
        if (pageAdapter != null) {
            pageAdapter.detachFromViewPager();
        }
    }

    /**
     * 设置 Tabs
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTabs() {
        if (getActivity() == null) {
            return;
        }
        // Tabs are rebuilt from scratch each time, one per group in list order, so tab positions
        // stay equal to page positions.
        mTabLayout.removeAllTabs();
        if (!CollectionUtils.isEmpty(groupItems)) {
            for (int i = 0; i < groupItems.size(); i++) {
                EffectGroup effectGroup = groupItems.get(i);
                MarketCommonBean marketBean = effectGroup.getMarketBean();
                // Groups without a market bean or name get an empty tab.
                if (marketBean == null || marketBean.getName() == null) {
                    // A tab is still added here so that later tabs keep their index match with
                    // groupItems.
                    mTabLayout.addTab(mTabLayout.newTab(), false);
                    continue;
                }
                TabLayout.Tab tab = mTabLayout.newTab();
                View tabCustomView = LayoutInflater.from(mTabLayout.getContext()).inflate(R.layout.tab_market_resource_list_with_pro, mTabLayout, false);
                tab.setCustomView(tabCustomView);
                TextView resourceListText = tabCustomView.findViewById(R.id.tv_market_resource_list_text);
                resourceListText.setText(marketBean.getName());
                ImageView proImg = tabCustomView.findViewById(R.id.iv_pro);
                mTabLayout.addTab(tab, false);
            }
        }

        // The store tab always comes last, at index groupItems.size(). onTabSelected skips that
        // index, so it never moves the pager.
        TabLayout.Tab tab = mTabLayout.newTab();
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ic_store);
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.bottom_sticker_tab_icon_margin);
        imageView.setPadding(padding, 0, padding, 0);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tab.setCustomView(imageView);
        // Returns true for every touch event, so the icon consumes the touch itself, and only
        // ACTION_UP opens the market list.
        imageView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                MarketListActivity.start(requireActivity(), 6, true);
            }
            return true;
        });
        mTabLayout.addTab(tab, false);
    }

    /**
     * 查询资源
     */
    private void queryResList() {
        // Sends the loaded groups to the callback, where they are merged into groupItems and their
        // download tasks are built.
        MarketEffectJob.queryPresetEffects(new MarketEffectJob.EmptyCallback() {
            @Override
            public void onEffectListLoaded(int type, boolean success, List<EffectGroup> data) {
                // Skips results that arrive after the view is gone or that hold no groups.
                if (getView() == null || pageAdapter == null || CollectionUtils.isEmpty(data)) {
                    return;
                }
                for (EffectGroup item : data) {
                    // Matching uses EffectGroup equality. New groups are appended, and when type
                    // is 2 an equal group already in the list is replaced in place.
                    int index = groupItems.indexOf(item);
                    if (index < 0) {
                        groupItems.add(item);
                    } else if (type == 2) {
                        groupItems.set(index, item);
                    }
                }
                setTabs();
                // Tasks are rebuilt for every group in the list on each callback, including groups
                // kept from earlier loads.
                for (EffectGroup group : groupItems) {
                    List<EffectDownloadTask> tasks = new ArrayList<>();
                    MarketCommonBean marketBean = group.getMarketBean();
                    if (marketBean == null) {
                        continue;
                    }
                    List<? extends ArchiveItem> archiveItems = null;
                    ArchiveGroup result = (ArchiveGroup) group.getResult();
                    if (result != null) {
                        archiveItems = result.getArchiveItems();
                    }
                    // Previews take precedence over archive items. Preview i is paired with config
                    // item i and gets the archive item whose item key matches. For example, with 2
                    // previews and 1 config item k1, only preview 0 can receive the archive item
                    // with key k1; if several match, the last one wins.
                    List<MarketDetailPreviewsBean> previews = marketBean.getPreviews();
                    if (!CollectionUtils.isEmpty(previews)) {
                        for (int i = 0; i < previews.size(); i++) {
                            MarketDetailPreviewsBean preview = previews.get(i);
                            // Owner and id are null here, and the preview URL is the last
                            // argument, unlike the archive-item path below.
                            EffectDownloadTask task = new EffectDownloadTask(marketBean.getOnlyKey(), null, null, marketBean.getId(), preview.getTitle(), marketBean.getName(), null, preview.getUrl());
                            task.setMarketBean(marketBean);
                            if (result instanceof BaseResourceGroup && !CollectionUtils.isEmpty(archiveItems)) {
                                List<ResourceConfig.ResourceConfigItem> configItems = ((BaseResourceGroup) result).getConfigItems();
                                if (configItems != null && configItems.size() > i) {
                                    ResourceConfig.ResourceConfigItem configItem = configItems.get(i);
                                    if (configItem != null) {
                                        for (ArchiveItem archiveItem : archiveItems) {
                                            if (TextUtils.equals(archiveItem.getItem(), configItem.getItemKey())) {
                                                task.setItemName(archiveItem.getItem());
                                                task.setCategoryId(archiveItem.getDisplayName());
                                                task.setItem(archiveItem);
                                            }
                                        }
                                    }
                                }
                            }
                            tasks.add(task);
                        }
                    } else if (!CollectionUtils.isEmpty(archiveItems)) {
                        for (ArchiveItem archiveItem : archiveItems) {
                            EffectDownloadTask task = new EffectDownloadTask(marketBean.getOnlyKey(), archiveItem.getOwner(), archiveItem.getId(), marketBean.getId(), archiveItem.getDisplayName(), marketBean.getName(), null, archiveItem.getAssetPath());
                            task.setItem(archiveItem);
                            task.setItemName(archiveItem.getItem());
                            tasks.add(task);
                        }
                    }
                    // Each group with a market bean gets a list, which may be empty.
                    group.setTasks(tasks);
                }
                pageAdapter.notifyDataSetChanged();
                // Runs after the pages are refreshed so the selection lookup sees the new tasks
                // and groups.
                updateSelectedTab();
            }
        });
    }

    /**
     * Without a market selection, this highlights the group holding the selected clip's effect.
     * With one, it jumps once to the selected group and item.
     */
    private void updateSelectedTab() {
        if (mSelectedBean == null) {
            Clip clip = ClipEditManager.getInstance().getClipById(mSelectedClipId);
            if (clip == null) {
                return;
            }
            if (clip.getType() == ClipType.TYPE_CLIP_EFFECT || clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO) {
                String path = clip.getPath();
                // Deferred to the tab layout's message queue, so the scan runs after the current
                // callback returns.
                mTabLayout.post(() -> {
                    if (CollectionUtils.isEmpty(groupItems)) {
                        return;
                    }
                    for (int i = 0; i < groupItems.size(); i++) {
                        EffectGroup group = groupItems.get(i);
                        if (group == null || group.getResult() == null) {
                            continue;
                        }
                        List<? extends ArchiveItem> archiveItems = ((ArchiveGroup) group.getResult()).getArchiveItems();
                        if (!CollectionUtils.isEmpty(archiveItems)) {
                            for (int j = 0; j < archiveItems.size(); j++) {
                                ArchiveItem archiveItem = archiveItems.get(j);
                                if (archiveItem == null) {
                                    continue;
                                }
                                // An archived item is compared by its archive URL, any other by
                                // its archive path. Only the first match is selected.
                                if (TextUtils.equals(path, archiveItem.isArchived() ? archiveItem.getArchiveUrl() : archiveItem.getArchivePath())) {
                                    mTabLayout.selectTab(mTabLayout.getTabAt(i));
                                    pageAdapter.setKeyword(path);
                                    return;
                                }
                            }
                        }
                    }
                });
            }
        } else {
            // The selection has already been applied for this bean, so reloads leave the current
            // tab alone.
            if (mSelectedBean.isShowId()){
                return;
            }
            mTabLayout.post(()->{
                if (!CollectionUtils.isEmpty(groupItems) && mSelectedBean != null){
                    for (int i = 0; i < groupItems.size(); i++) {
                        EffectGroup group = groupItems.get(i);
                        if (group != null && group.getMarketBean() != null && TextUtils.equals(group.getMarketBean().getOnlyKey(),mSelectedBean.getGroupOnlyKey())){
                            mTabLayout.selectTab(mTabLayout.getTabAt(i));
                            mSelectedBean.setShowId(true);
                            List<? extends ArchiveItem> archiveItems = group.getResult() == null ? null : ((ArchiveGroup) group.getResult()).getArchiveItems();
                            if (CollectionUtils.isEmpty(archiveItems)){
                                return;
                            }
                            for (int j = 0; j < archiveItems.size(); j++) {
                                ArchiveItem item = archiveItems.get(j);
                                if (item == null){
                                    continue;
                                }
                                // An item matches by item key or by display name, and the first
                                // match's archive path becomes the highlighted keyword.
                                if (TextUtils.equals(item.getItem(),mSelectedBean.getItemOnlyKey()) || TextUtils.equals(item.getDisplayName(),mSelectedBean.getItemName())){
                                    pageAdapter.setKeyword(item.getArchivePath());
                                    return;
                                }
                            }
                            // Stops after the first matching group even when none of its items
                            // matched.
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * A task without an item must be fetched first. An empty locale means its package has not been
     * resolved, so the package query runs and then chains into the item download.
     */
    private void clickEffectItem(EffectFilterAdapter adapter, int position) {
        EffectDownloadTask task = adapter.getItem(position);
        if (!task.hasItem()) {
            // Resets the item's shown progress to 0 before the network calls begin.
            adapter.setItemProgress(position, 0);
            if (TextUtils.isEmpty(task.getLocale())) {
                queryResPackage(task, position, adapter);
                return;
            }
            queryResItemDownload(task, position, adapter);
        } else {
            preview(task, position, adapter);
        }
    }

    /**
     * Uses the first download URL as the resource id, then previews once observed progress reaches
     * 1.
     */
    private void queryResItemDownload(EffectDownloadTask task, int position, EffectFilterAdapter adapter) {
        MarketEffectJob.queryItemDownload(task.getEffectId(), task.getLocale(), new MarketEffectJob.EmptyCallback() {
            @Override
            public void onItemDownloadLoaded(boolean success, MarkCloudDownListBean data) {
                if (getView() == null || data == null || CollectionUtils.isEmpty(data.items)) {
                    return;
                }
                task.setResourceId(data.items.get(0).download_url);
                // Drops observers left by an earlier tap on the same task, so repeated taps do not
                // stack progress handlers.
                task.getProgress().removeObservers(getViewLifecycleOwner());
                task.getProgress().observe(getViewLifecycleOwner(), progress -> {
                    adapter.setItemProgress(position, progress);
                    if (progress >= 1) {
                        preview(task, position, adapter);
                    }
                });
                task.startDownload();
            }
        });
    }

    /**
     * Fills in package data for every task of the tapped task's group, then starts the download
     * for the tapped task.
     */
    private void queryResPackage(EffectDownloadTask taskItem, int position, EffectFilterAdapter adapter) {
        MarketEffectJob.queryResPackage(taskItem.getMarketBean().getPackageId(), new MarketEffectJob.EmptyCallback() {
            @Override
            public void onResPackageLoaded(boolean success, MarkCloudPackageBean data) {
                if (getView() == null || data == null || CollectionUtils.isEmpty(data.items)) {
                    return;
                }
                if (CollectionUtils.isEmpty(groupItems)) {
                    return;
                }
                int count = 0;
                String groupKey = taskItem.getGroupKey();
                MarketCommonBean marketBean = null;
                for (EffectGroup item : groupItems) {
                    if (item.getMarketBean() != null && TextUtils.equals(item.getMarketBean().getOnlyKey(), groupKey)) {
                        marketBean = item.getMarketBean();
                        break;
                    }
                }
                if (marketBean == null) {
                    return;
                }
                // Package items are handed out in order to this group's tasks in the page. For
                // example, with 3 group tasks and 2 package items, the first two tasks are filled
                // and the third is left as is, while count still advances.
                for (EffectDownloadTask task : adapter.getData()) {
                    if (TextUtils.equals(task.getGroupKey(), groupKey)) {
                        if (data.items.size() > count) {
                            MarkCloudPackageBean.MarkCloudPackageItemBean item = data.items.get(count);
                            task.setItemName(item.itemOnlyKey);
                            task.setLocale(String.valueOf(item.itemId));
                            task.setCloudUrl(item.attributes.version);
                            task.setSearchKey(item.itemOnlyKey);
                            task.setMarketBean(marketBean);
                            task.setPackageBean(data);
                        }
                        count += 1;
                    }
                }
                // Runs after every task in the group has been given its locale, so the tapped task
                // now has one for the download query.
                queryResItemDownload(taskItem, position, adapter);
            }
        });
    }

    private void preview(EffectDownloadTask task, int position, EffectFilterAdapter adapter) {
        // Skips the preview when the fragment is not visible, for example when a download finishes
        // after the panel is hidden.
        if (!isVisible()) {
            return;
        }
        mIsAddUndoTips = true;
        if (mMenuType == MenuType.EFFECT_ADD) {
            // In EFFECT_ADD mode, -1 is passed in place of a clip id. In CLIP_EFFECT mode the
            // selected clip is passed, and any other mode edits the selected clip.
            EffectClipHelper.add(task, position, -1);
        } else if (mMenuType == MenuType.CLIP_EFFECT) {
            EffectClipHelper.add(task, position, mSelectedClipId);
        } else {
            EffectClipHelper.edit(task, position, mSelectedClipId);
        }
        // Highlights the item by its URL in the pager adapter and in this page's adapter, then
        // moves this page's selection to the tapped position.
        pageAdapter.setKeyword(task.getItemUrl());
        adapter.selectByName(task.getItemUrl());
        if (adapter.getSelectedPosition() >= 0 && adapter.getSelectedPosition() < adapter.getItemCount()) {
            adapter.setSelectedPosition(adapter.getSelectedPosition());
        }
        adapter.setSelectedPosition(position);
    }

    private void initListener() {
        mComplete.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The store tab's index equals groupItems.size(), so tapping it does not change the page.
        if (tab.getPosition() >= groupItems.size()) {
            return;
        }
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public void setOnEffectListener(OnEffectListener listener) {
        mOnEffectListener = listener;
    }

    /**
     * Reloads only when the new bean differs from the current one by equals. Before the view
     * exists the bean is only stored, and the first query from onCreateView applies it.
     */
    public void updateMarketSelected(MarketSelectedBean selectedBean){
        if (mSelectedBean == null || !mSelectedBean.equals(selectedBean)){
            mSelectedBean = selectedBean;
            if (pageAdapter != null){
                // Clears the old groups and refreshes the pages before querying again, so stale
                // groups are gone while the new results load.
                groupItems.clear();
                pageAdapter.notifyDataSetChanged();
                queryResList();
            }
        }
    }

    /**
     * Receives the menu type and the undo flag when the panel is dismissed.
     */
    public interface OnEffectListener {
        void onEffectDismiss(int type, boolean addUndoTips);
    }

}
