package app.core.ui.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydalin.videap.R;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;

import app.editor.module.edit.data.filter.FilterInfo;
import app.editor.module.edit.data.manager.EditManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the older editor's filter panel, all tabs in one row: the groups handed over are
 * laid end to end. A cell is usable once its package is on the device (a preset, or downloaded);
 * the Original cell takes the clip's filter away (it is reported as a null item) and cartoon cells
 * are the built-in cartoon effect. A tap on a usable cell selects and reports it; a tap on
 * another starts its download (the cell is current, and is applied when its download ends while
 * it still is).
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public interface FilterItemClickListener {
        /** A usable cell was picked (null: Original), at this intensity (0..1). */
        void onItemSelected(FilterInfo itemInfo, float intensity);

        /** A cell not on the device yet was picked. */
        void onItemDownload(int position, String id, String categorySlug);

        /** The selection moved to this position without a tap (the clip's own filter). */
        void onItemPositionChanged(int position);

        /** Shows (View.VISIBLE) or hides the intensity bar, at this intensity. */
        void onItemIntensityChanged(int visibility, float intensity);
    }

    private final Context context;
    private final List<FilterInfo> items = new ArrayList<>();
    private FilterItemClickListener listener;
    private int selectedPosition = 0;
    private int currentPosition = 0;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setFilterItemListener(FilterItemClickListener listener) {
        this.listener = listener;
    }

    /** Lays these groups after the cells already there (each cell keeps its group's title). */
    public void setGroups(List<FilterGroup> groups) {
        if (groups == null) {
            return;
        }
        int start = items.size();
        for (FilterGroup group : new ArrayList<>(groups)) {
            for (FilterInfo info : group.getItems()) {
                if (TextUtils.isEmpty(info.getTabName())) {
                    info.setTabName(group.getTitle());
                }
                prepare(info);
                items.add(info);
            }
        }
        notifyItemRangeInserted(start, items.size() - start);
    }

    /** Adds cells at the end (placeholders of a category to be filled by updateCategory). */
    public void addItems(List<FilterInfo> infos) {
        if (infos == null) {
            return;
        }
        int start = items.size();
        for (FilterInfo info : infos) {
            if (TextUtils.isEmpty(info.getTabName())) {
                info.setTabName(info.getCategoryName());
            }
            prepare(info);
            items.add(info);
        }
        notifyItemRangeInserted(start, infos.size());
    }

    /**
     * Fills the cells of this category, in order, with the loaded assets (placeholders get their
     * id, name, cover and package).
     */
    public void updateCategory(List<AssetsItem> assets, String categorySlug) {
        if (assets == null || categorySlug == null) {
            return;
        }
        int next = 0;
        for (int i = 0; i < items.size() && next < assets.size(); i++) {
            FilterInfo info = items.get(i);
            if (info.isOriginal() || info.isCartoon() || !categorySlug.equals(info.getCategorySlug())) {
                continue;
            }
            AssetsItem asset = assets.get(next++);
            info.setId(asset.getId());
            info.setName(asset.getName());
            info.setCoverUrl(asset.getCoverUrl());
            info.setLocalCoverPath(asset.getLocalCoverPath());
            info.setLocalPath(asset.getLocalPath());
            info.setLockMode(asset.getLockMode());
            info.setRemoteVersion(String.valueOf(asset.getRemoteVersion()));
            prepare(info);
            notifyItemChanged(i);
        }
    }

    /** Marks what a cell needs to be applied: its package (id and file) once it is on the device. */
    private static void prepare(FilterInfo info) {
        if (info.isOriginal()) {
            info.setAvailable(false);
            return;
        }
        if (info.isCartoon()) {
            info.setFxMode(FilterInfo.BUILTIN_MODE);
            info.setFxPackageId("Cartoon");
            info.setAvailable(true);
            return;
        }
        info.setFxMode(FilterInfo.PACKAGE_MODE);
        info.setFxPackageId(info.getId());
        info.setAssetPath(info.getLocalPath());
        info.setAvailable(!TextUtils.isEmpty(info.getId()) && !TextUtils.isEmpty(info.getLocalPath()));
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        FilterInfo info = getItem(position);
        if (info != null) {
            prepare(info);
            notifyItemChanged(position);
        }
    }

    public List<FilterInfo> getItems() {
        return items;
    }

    public FilterInfo getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public FilterInfo getSelectedItem() {
        return getItem(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The last cell picked, applied or still downloading. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        currentPosition = position;
        if (old >= 0 && old < items.size()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position);
        }
    }

    /** The position of the cell with this package id, or 0 (Original). */
    public int findPosition(String packageId) {
        if (TextUtils.isEmpty(packageId)) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            FilterInfo info = items.get(i);
            if (packageId.equals(info.getId()) || packageId.equals(info.getFxPackageId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Selects the cell of the current clip's filter (Original when it has none) and reports it.
     * Returns true while that cell is not listed yet, so a later load tries again.
     */
    public boolean initSelection() {
        if (items.isEmpty()) {
            return true;
        }
        VideoClipFxInfo fx = null;
        TimelineDataSource data = EditManager.getInstance().getTimelineDataSource();
        String clipId = EditManager.getInstance().getCurrentClipId();
        if (data != null && clipId != null) {
            fx = data.getVideoClipFxById(clipId);
        }
        if (fx == null || TextUtils.isEmpty(fx.getFxPackageId())) {
            setSelectedPosition(0);
            report(0, View.GONE, 0);
            return false;
        }
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            FilterInfo info = items.get(i);
            if (fx.isCartoon() ? info.isCartoon()
                    : fx.getFxPackageId().equals(info.getId())) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            return true;
        }
        setSelectedPosition(position);
        report(position, View.VISIBLE, fx.getFxIntensity());
        return false;
    }

    private void report(int position, int visibility, float intensity) {
        if (listener != null) {
            listener.onItemPositionChanged(position);
            listener.onItemIntensityChanged(visibility, intensity);
        }
    }

    public void release() {
        listener = null;
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.older_item_filter, parent, false);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        FilterInfo info = items.get(position);
        holder.name.setText(info.getName());
        Glide.with(holder.cover).clear(holder.cover);
        if (info.isOriginal()) {
            holder.cover.setImageResource(R.drawable.ic_older_none);
        } else if (info.getCoverRes() != 0) {
            holder.cover.setImageResource(info.getCoverRes());
        } else if (!TextUtils.isEmpty(info.getLocalCoverPath())) {
            Glide.with(holder.cover).load(info.getLocalCoverPath()).into(holder.cover);
        } else if (!TextUtils.isEmpty(info.getCoverUrl())) {
            Glide.with(holder.cover).load(info.getCoverUrl()).into(holder.cover);
        }
        holder.itemView.setSelected(position == selectedPosition);
        boolean downloading = info.getProgress() == 2;
        holder.progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        holder.progress.setProgress(info.getDownloadProgress());
        holder.download.setVisibility(!downloading && !info.isOriginal() && !info.isAvailable()
                ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> onCellClicked(holder.getBindingAdapterPosition()));
    }

    private void onCellClicked(int position) {
        FilterInfo info = getItem(position);
        if (info == null) {
            return;
        }
        currentPosition = position;
        if (info.isOriginal()) {
            setSelectedPosition(position);
            if (listener != null) {
                listener.onItemSelected(null, 0);
            }
            return;
        }
        if (!info.isAvailable()) {
            if (TextUtils.isEmpty(info.getId())) {
                // A placeholder whose category hasn't arrived yet.
                return;
            }
            if (info.getProgress() != 2 && listener != null) {
                listener.onItemDownload(position, info.getId(), info.getCategorySlug());
            }
            return;
        }
        setSelectedPosition(position);
        if (listener != null) {
            float intensity = info.getIntensity() > 0 ? info.getIntensity() : 1.0f;
            listener.onItemSelected(info, intensity);
        }
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final ProgressBar progress;
        final ImageView download;

        FilterHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_older_filter_cover);
            name = itemView.findViewById(R.id.tv_older_filter_name);
            progress = itemView.findViewById(R.id.pb_older_filter_download);
            download = itemView.findViewById(R.id.iv_older_filter_download);
        }
    }
}
