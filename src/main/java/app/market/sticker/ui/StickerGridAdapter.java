/*
 * Binds items from a StickerDataSource into StickerViewHolder rows for a RecyclerView. viewMode
 * chooses the item layout and is also passed to each holder as its icon type. The adapter keeps a
 * list of currently bound holders, so their free-time countdowns can be stopped on recycle or all
 * at once through releaseHolders.
 */
package app.market.sticker.ui;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;

import java.util.ArrayList;

public final class StickerGridAdapter extends RecyclerView.Adapter<StickerViewHolder> {

    public final StickerViewHolder.StickerItemListener listener;
    public final int viewMode;
    public StickerDataSource dataSource;
    public final ArrayList<StickerViewHolder> holders;

    public StickerGridAdapter(StickerViewHolder.StickerItemListener listener, int viewMode) {
        this.listener = listener;
        this.holders = new ArrayList<>(10);
        this.viewMode = viewMode;
    }

    /**
     * Does not notify the adapter of the change, and returns this for chaining. Until a source is
     * set, the item count is 0.
     */
    public StickerGridAdapter setDataSource(StickerDataSource dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    @Override
    public void onViewRecycled(@NonNull StickerViewHolder holder) {
        super.onViewRecycled(holder);
        holder.stopFreeTimer();
        if (null != holders) {
            holders.remove(holder);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        holder.bind(position, dataSource);
        // The contains check stops a holder from being added twice when it is rebound to another
        // position.
        if (null != holders && !holders.contains(holder)) {
            holders.add(holder);
        }
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerViewHolder(parent, getItemLayout(viewMode), listener, viewMode);
    }

    @Override
    public int getItemCount() {
        return null == dataSource ? 0 : dataSource.getCount();
    }

    @LayoutRes
    public final int getItemLayout(int type) {
        // Modes 2 and 4 use the list layout; every other mode uses the grid layout.
        switch (type) {
            case 2:
            case 4:
                return R.layout.item_market_list_common;
            default:
                return R.layout.item_market_grid_common;
        }
    }

    public void releaseHolders() {
        if (null != holders) {
            for (StickerViewHolder holder : holders) {
                holder.stopFreeTimer();
            }
        }
    }
}
