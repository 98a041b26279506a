/*
 * RecyclerView adapter that shows a flat strip of filter tiles and tracks which one is selected.
 * Groups added through addFilterGroups are flattened into filterItems behind a synthetic
 * 'original' entry at index 0. bindAssetItems later fills a group's placeholder tiles in place.
 * Selection lives in selectedIndex, previousIndex and selectedPath, which clicks, setSelectedIndex
 * and selectFilterFromClip all move while redrawing the old and new rows. A click can request a
 * download, be ignored while a download runs or a cover loads, or change the selection, and
 * FilterItemListener reports each outcome.
 */
package filter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.download.asset.AssetsItem;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.filter.bean.FilterGroupItem;
import com.cydalin.edit.ui.edit.filter.bean.FilterItem;
import com.cydalin.edit.ui.edit.filter.helper.FilterClipHelper;
import com.cydalin.edit.ui.view.AssetsImageView;
import com.cydalin.edit.ui.view.DownloadImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import resource.ResourceHelper;
import app.common.ColorUtils;
import app.common.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterAdapter2 extends RecyclerView.Adapter<FilterAdapter2.FilterViewHolder> {
    public Context context;
    /**
     * Flat list of tiles in display order; position 0 holds the 'original' item once
     * addFilterGroups has run on an empty list.
     */
    public List<FilterItem> filterItems = new ArrayList<>();
    /**
     * Row selected before the latest change, or -1 until the first change; it is redrawn so its
     * highlight clears.
     */
    public int previousIndex;
    /**
     * Selected row, starting at 0, the 'original' slot.
     */
    public int selectedIndex;
    /**
     * Local path of the selected item. onBindViewHolder also highlights any row that
     * ResourceHelper.isSameParentDir matches against this path, so rows other than selectedIndex
     * can show as selected.
     */
    public String selectedPath;
    public RequestOptions requestOptions = new RequestOptions();
    public FilterItemListener filterListener;
    /**
     * Set on every accepted click, including clicks that only request a download, so it can differ
     * from selectedIndex.
     */
    public int clickedPosition = -1;//点击的position

    @SuppressLint("CheckResult")
    public FilterAdapter2(Context context) {
        this.previousIndex = -1;
        this.selectedIndex = 0;
        this.context = context;
        // Glide options shared by every tile: centre crop, memory cache enabled, and
        // DiskCacheStrategy.DATA so fetched source data is kept on disk.
        this.requestOptions.centerCrop();
        this.requestOptions.skipMemoryCache(false);
        this.requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter2, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filterItems.isEmpty() ? 0 : filterItems.size();
    }

    public FilterItem getItem(int i) {
        // Returns null for any position outside the list, so callers need no bounds check.
        return i >= 0 && i < getItemCount() ? this.filterItems.isEmpty() ? null : this.filterItems.get(i) : null;
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, int position) {
        if (position >= 0 && position <= filterItems.size()) {
            final FilterItem item = getItem(position);
            if (item == null) {
                return;
            }

            // The 'original' tile shows only the none icon. Every other tile starts with cover and
            // download badge visible, and later steps may hide them again.
            if (item.isOrigin()) {
                FilterViewHolder.getAssetImage(holder).setVisibility(View.GONE);
                FilterViewHolder.getDownloadView(holder).setVisibility(View.GONE);
                FilterViewHolder.getNoneView(holder).setVisibility(View.VISIBLE);
            } else {
                FilterViewHolder.getAssetImage(holder).setVisibility(View.VISIBLE);
                FilterViewHolder.getDownloadView(holder).setVisibility(View.VISIBLE);
                FilterViewHolder.getNoneView(holder).setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(v -> {
                handleItemClick(holder, item, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // A row counts as selected when its position equals selectedIndex or its local path
            // matches selectedPath through ResourceHelper.isSameParentDir.
            if (ResourceHelper.isSameParentDir(this.selectedPath, item.getLocalPath()) || this.selectedIndex == position) {
                holder.itemView.setSelected(true);
                holder.itemView.setBackgroundResource(R.drawable.ic_item_selected_bg);
            } else {
                holder.itemView.setSelected(false);
                holder.itemView.setBackgroundColor(this.context.getResources().getColor(R.color.transparent_background));
            }

            if (item.isOrigin()) {
                FilterViewHolder.getNameView(holder).setVisibility(View.GONE);
            } else {
                // Tiles with a package id or the cartoon flag are real assets. Others, such as
                // count-only placeholders from buildFilterGroups, get the blank background with no
                // name or badge.
                if (item.getIsCartoon() || !TextUtils.isEmpty(item.getPackageId())) {
                    // Built-in filters load their cover from a drawable resource id; every other
                    // asset loads its cover URL.
                    if (item.getFilterMode() == FilterItem.FILTERMODE_BUILTIN) {
                        Glide.with(context).asBitmap()
                                .load(Integer.valueOf(item.getImageId()))
                                .apply(this.requestOptions)
                                .into(FilterViewHolder.getAssetImage(holder));
                    } else {
                        // The flag the image view reports is stored as the item's cover-loading
                        // state. The badge is then reset to status 0 and hidden while that flag is
                        // set or the asset is downloaded.
                        FilterViewHolder.getAssetImage(holder).setOnStatusChangeListener(ready -> {
                            item.setCoverLoading(ready);
                            FilterViewHolder.getDownloadView(holder).setStatus(0);
                            FilterViewHolder.getDownloadView(holder).setVisibility(item.isCoverLoading() || item.isDownloaded() ? View.GONE : View.VISIBLE);
                        });

                        Glide.with(this.context)
                                .load(item.getImageUrl())
                                .error(R.drawable.ic_error_default)
                                .apply(this.requestOptions).into(FilterViewHolder.getAssetImage(holder));
                    }

                    // Status 1 with progress marks a running download. handleItemClick reads
                    // status 1 to ignore taps during the download, and status 0 to request one.
                    if (item.isDownloading()) {
                        FilterViewHolder.getDownloadView(holder).setVisibility(View.VISIBLE);
                        FilterViewHolder.getDownloadView(holder).setStatus(1);
                        FilterViewHolder.getDownloadView(holder).setProgress(item.getDownloadProgress());
                    } else {
                        FilterViewHolder.getDownloadView(holder).setStatus(0);
                        FilterViewHolder.getDownloadView(holder).setVisibility(item.isCoverLoading() || item.isDownloaded() ? View.GONE : View.VISIBLE);
                    }

                    FilterViewHolder.getNameView(holder).setVisibility(View.VISIBLE);
                    final String filterName = item.getFilterName();
                    if (!TextUtils.isEmpty(filterName)) {
                        FilterViewHolder.getNameView(holder).setText(filterName);
                    }
                } else {
                    FilterViewHolder.getDownloadView(holder).setVisibility(View.GONE);
                    FilterViewHolder.getNameView(holder).setVisibility(View.GONE);
                    Glide.with(context).asBitmap()
                            .load(Integer.valueOf(R.drawable.bg_common_empty_item))
                            .apply(this.requestOptions)
                            .into(FilterViewHolder.getAssetImage(holder));
                }
            }
        }
    }

    /**
     * Handles a tap in this order: return at once while the cover loads, report the click, then
     * use the badge state to pick a download request, no action during a running download, or a
     * selection move. Example: tapping row 4 while row 2 is selected sets previousIndex 2 and
     * selectedIndex 4, fires onFilterItemSelected(item, 4) and redraws rows 4 and 2.
     */
    public final void handleItemClick(FilterViewHolder holder, FilterItem item, int position) {
        if (item.isCoverLoading()) {
            return;
        }

        if (filterListener != null) {
            filterListener.onFilterItemClicked(item, position);
        }

        clickedPosition = position;

        item.isIsPreset();
        // A visible badge at status 0 means the asset is not yet local, so the tap becomes a
        // download request and the selection is left as it was. Without a listener the tap falls
        // through to selection.
        if (FilterViewHolder.getDownloadView(holder).getVisibility() == View.VISIBLE
                && FilterViewHolder.getDownloadView(holder).getStatus() == 0) {
            if (filterListener != null) {
                filterListener.onAssetDownloadRequested(position, item.getPackageId(), item.getFilterName());
                return;
            }
        }
        if (FilterViewHolder.getDownloadView(holder).getVisibility() == View.VISIBLE
                && FilterViewHolder.getDownloadView(holder).getStatus() == 1) {
            return;
        }

        // Indices and path are updated before the listener checks below.
        previousIndex = selectedIndex;
        selectedIndex = position;
        selectedPath = item.getLocalPath();

        // Position 0 is the 'original' tile, so the listener receives a null item for it.
        if (position == 0 && previousIndex != selectedIndex && filterListener != null) {
            filterListener.onFilterItemSelected(null, position);
            notifyItemChanged(selectedIndex);
            notifyItemChanged(previousIndex);
            return;
        }

        if (previousIndex != selectedIndex && filterListener != null) {
            filterListener.onFilterItemSelected(item, position);
            notifyItemChanged(selectedIndex);
            notifyItemChanged(previousIndex);
        }
    }

    /**
     * Appends every group's items, in order, to the flat list. The 'original' item is inserted
     * only when the list is empty at that moment, so later calls add no second one. An empty group
     * list adds nothing at all.
     */
    public void addFilterGroups(List<FilterGroupItem> filterGroups) {
        if (filterGroups == null) {
            return;
        }

        for (FilterGroupItem groupItem : filterGroups) {
            if (this.filterItems.size() == 0) {
                FilterItem originItem = new FilterItem();
                originItem.setOrigin(true);
                originItem.setIsPreset(true);
                originItem.setFilterName(ResourceUtils.getString(R.string.bottom_filter_original));
                originItem.setBackgroundColor(ColorUtils.getPaletteColor(1));
                this.filterItems.add(originItem);
            }

            this.filterItems.addAll(groupItem.getFilerItems());
        }
    }

    /**
     * Writes assets in order onto consecutive tiles, starting at the first tile of groupId. It
     * replaces name, ids, paths, cover and lock mode, while group fields and colour stay. The
     * group's tiles must be contiguous and in the same order as assetItems. Example: a group
     * starting at 5 with 3 assets fills positions 5, 6 and 7, index ends at 8, and rows 5 to 7 are
     * redrawn.
     */
    public void bindAssetItems(List<AssetsItem> assetItems, String groupId) {
        if (assetItems == null || TextUtils.isEmpty(groupId)) {
            return;
        }

        int index = indexOfGroup(groupId);
        for(AssetsItem assetItem: assetItems) {
            // Positions outside the list yield null and are skipped, but the cursor still
            // advances.
            FilterItem filterItem = getItem(index);
            if (filterItem == null) {
                index++;
                continue;
            }
            filterItem.setFilterName(assetItem.getName());
            filterItem.setPackageId(assetItem.getId());
            filterItem.setLocalPath(assetItem.getLocalPath());
            filterItem.setImageUrl(assetItem.getCoverUrl());
            filterItem.setLocalImagePath(assetItem.getLocalCoverPath());
            filterItem.setLockMode(assetItem.getLockMode());
            index++;
        }
        int start = indexOfGroup(groupId);
        if (start >= 0) {
            // The range end is clipped to the list size, so the redraw never runs past the last
            // row.
            notifyItemRangeChanged(start, Math.min(index, getItemCount()) - start);
        }
    }

    /**
     * Appends raw items without inserting the 'original' entry, unlike addFilterGroups.
     */
    public void addFilterItems(List<FilterItem> filterItems) {
        if (this.filterItems != null && filterItems != null) {
            this.filterItems.addAll(filterItems);
        }
    }

    /**
     * Syncs the selection with the filter path FilterClipHelper stores for a clip. With no path,
     * the selection resets to the 'original' tile at 0 and onFilterSelected(0) fires. Otherwise
     * the first tile whose local path equals that path becomes selected, and if none matches the
     * selection stays. Returns false when the listener was told of a change, and true when the
     * index stayed the same or no listener is set.
     */
    public boolean selectFilterFromClip(int clipIndex) {
        final String selectFilterPath = FilterClipHelper.getSelectFilterPath(clipIndex);
        if (TextUtils.isEmpty(selectFilterPath) || this.filterItems == null) {
            this.selectedPath = null;
            this.previousIndex = this.selectedIndex;
            this.selectedIndex = 0;
            notifyItemChanged(this.previousIndex);
            notifyItemChanged(this.selectedIndex);
            if (this.filterListener != null) {
                this.filterListener.onFilterSelected(this.selectedIndex);
            }
            return false;
        } else {
            // This local copy keeps the index from before the scan, so a change can be detected
            // afterwards.
            int selectedIndex = this.selectedIndex;
            Iterator<FilterItem> iterator = filterItems.iterator();
            while(true) {
                if (!iterator.hasNext()) {
                    break;
                }

                FilterItem item = iterator.next();
                if (selectFilterPath.equals(item.getLocalPath())) {
                    this.selectedIndex = filterItems.indexOf(item);
                    this.selectedPath = item.getLocalPath();
                    break;
                }
            }

            if (this.filterListener != null && this.selectedIndex != selectedIndex) {
                this.previousIndex = selectedIndex;
                notifyItemChanged(this.previousIndex);
                notifyItemChanged(this.selectedIndex);
                this.filterListener.onFilterSelected(this.selectedIndex);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Position of the first tile whose group id equals groupId, or -1 if none. Because groups are
     * appended contiguously, this is where the group starts.
     */
    public final int indexOfGroup(final String groupId) {
        int index = -1;
        for(FilterItem filterItem : filterItems) {
            if (filterItem.getGroupId().equals(groupId)) {
                index = filterItems.indexOf(filterItem);
                break;
            }
        }
        return index;
    }

    /**
     * Only the list is emptied; the selection fields keep their values and no redraw is signalled.
     */
    public void clearItems() {
        if (filterItems == null) {
            return;
        }
        filterItems.clear();
    }

    /**
     * Selects a row in code without calling the listener. After the first step previousIndex holds
     * the old selectedIndex, and then both rows are redrawn. The index must be a valid position,
     * because filterItems.get is called with it.
     */
    public void setSelectedIndex(int index) {
        if (previousIndex == -1 || previousIndex != selectedIndex) {
            previousIndex = selectedIndex;
        }

        selectedIndex = index;
        selectedPath = filterItems.get(index).getLocalPath();

        notifyItemChanged(previousIndex);
        notifyItemChanged(selectedIndex);
    }

    public List<FilterItem> getItems() {
        return filterItems;
    }

    /**
     * Returns null when selectedIndex is out of range, for example after clearItems has emptied
     * the list.
     */
    public FilterItem getSelectedItem() {
        return selectedIndex >= 0 && selectedIndex < getItemCount() ?
                filterItems.isEmpty() ? null : filterItems.get(selectedIndex) : null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getClickedPosition() {
        return clickedPosition;
    }

    public void removeFilterItemListener() {
        filterListener = null;
    }

    public void setFilterItemListener(FilterItemListener listener) {
        filterListener = listener;
    }

    /**
     * Holds the four child views of item_filter2, which the adapter reaches through the static
     * getters.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public AssetsImageView assetImage;

        public DownloadImageView downloadView;

        public ImageView noneView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.assetImage = itemView.findViewById(R.id.iv_asset);
            this.downloadView = itemView.findViewById(R.id.iv_download);
            this.noneView = itemView.findViewById(R.id.iv_none);
        }

        public static AssetsImageView getAssetImage(FilterViewHolder holder) {
            return holder.assetImage;
        }

        public static DownloadImageView getDownloadView(FilterViewHolder holder) {
            return holder.downloadView;
        }

        public static ImageView getNoneView(FilterViewHolder holder) {
            return holder.noneView;
        }

        public static TextView getNameView(FilterViewHolder holder) {
            return holder.nameView;
        }
    }

    /**
     * onFilterItemClicked fires on every accepted click. onFilterItemSelected fires only when the
     * selection changes, with a null item at position 0. onAssetDownloadRequested fires for an
     * idle badge. onFilterSelected comes from selectFilterFromClip.
     */
    public interface FilterItemListener {
        void onAssetDownloadRequested(int position, String packageId, String filterName);

        void onFilterItemClicked(FilterItem item, int position);

        void onFilterItemSelected(FilterItem item, int position);

        void onFilterSelected(int index);
    }

}
