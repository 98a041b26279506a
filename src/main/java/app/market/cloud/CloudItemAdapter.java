/*
 * RecyclerView adapter that shows DownloadItem rows through StickerItemViewHolder, giving each
 * holder the adapter's live data and the optional listener.
 */
package app.market.cloud;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydalin.mid.utils.CollectionUtils;

import app.ui.livedata.adapter.LiveDataAdapter;

import java.util.ArrayList;

public final class CloudItemAdapter extends LiveDataAdapter<StickerItemViewHolder> {
    public final StickerItemViewHolder.StickerItemListener listener;
    public ArrayList<DownloadItem> items;

    public CloudItemAdapter(@Nullable StickerItemViewHolder.StickerItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public StickerItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new StickerItemViewHolder(viewGroup, getLiveData(), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerItemViewHolder holder, int position) {
        // Only called for positions below getItemCount, which is zero while items is null.
        holder.bind(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items)? 0 : items.size();
    }

    /**
     * Stores the list without notifying, so the caller must trigger a refresh after replacing it.
     */
    public void setItems(ArrayList<DownloadItem> items) {
        this.items = items;
    }
}
