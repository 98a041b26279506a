/*
 * Binds a RecyclerView of transition cells with one leading cell not backed by data, so adapter
 * position p shows items[p - 1] and the count is the list size plus one. Selection is a single
 * position, and changing it redraws only the old and new cells. Clicks are mapped back through the
 * same offset before reaching the listener. Covers come from a resource, a Glide load of the cover
 * URL, or nothing, and the download status switches the progress bar and the download badge.
 */
package lib.core.ui.resource.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the transition panel: a "none" cell first (position 0: remove the transition), then
 * the transitions. Positions in the listener and in setSelectedPosition count the "none" cell.
 */
public class TransitionAdapter extends RecyclerView.Adapter<TransitionAdapter.Holder> {
    public interface OnItemClickListener {
        /** item is null and position -1 for the "none" cell. */
        void onItemClick(View v, AssetsItem item, int position);
    }

    private final Context context;
    /**
     * Kept by reference. setData does not notify, so the caller has to refresh the adapter after
     * setting data.
     */
    private List<AssetsItem> items = new ArrayList<>();
    /**
     * -1 means no cell is selected, and 0 is the "none" cell.
     */
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    public TransitionAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AssetsItem> data) {
        items = data == null ? new ArrayList<>() : data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // The range checks skip notifying for -1 or a position past the end. For example, moving
        // from 3 to -1 redraws only cell 3.
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.module_camera_item_assets, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.itemView.setSelected(position == selectedPosition);
        // Cancels any Glide load still pending on a recycled holder, so an earlier cover does not
        // land on this cell after rebinding.
        Glide.with(context).clear(holder.cover);
        if (position == 0) {
            holder.name.setText(R.string.older_none);
            holder.cover.setImageResource(R.drawable.ic_older_none);
            holder.cover.setBackground(null);
            holder.progress.setVisibility(View.GONE);
            holder.download.setVisibility(View.GONE);
        } else {
            AssetsItem item = items.get(position - 1);
            holder.name.setText(item.getName());
            holder.cover.setBackgroundColor(item.getBackgroundColor());
            if (item.getImageResId() != 0) {
                holder.cover.setImageResource(item.getImageResId());
            } else if (item.getCoverUrl() != null) {
                Glide.with(context).load(item.getCoverUrl()).into(holder.cover);
            } else {
                holder.cover.setImageDrawable(null);
            }
            // Status 2 shows the progress bar and hides the badge. The badge shows only for items
            // that are neither preset nor downloaded and not at status 2.
            holder.progress.setVisibility(item.getDownloadStatus() == 2 ? View.VISIBLE : View.GONE);
            holder.progress.setProgress(item.getProgress());
            holder.download.setVisibility(!item.isPreset() && !item.isDownloaded() && item.getDownloadStatus() != 2 ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // Read at click time instead of using the bound position, because the cell can move
            // after binding without being rebound.
            int p = holder.getBindingAdapterPosition();
            if (p <= 0) {
                listener.onItemClick(v, null, -1);
            } else if (p - 1 < items.size()) {
                listener.onItemClick(v, items.get(p - 1), p);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The added one is the leading "none" cell, so an empty list still shows one cell.
        return items.size() + 1;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final ProgressBar progress;
        final ImageView download;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_assets_cover);
            name = view.findViewById(R.id.tv_assets_name);
            progress = view.findViewById(R.id.pb_assets_download);
            download = view.findViewById(R.id.iv_assets_download);
        }
    }
}
