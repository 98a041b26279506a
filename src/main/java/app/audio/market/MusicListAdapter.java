/*
 * Binds music rows from a MusicListSource and tracks one selected row and whether it is expanded.
 * Each holder receives the position, the source, the selection, the expanded flag and the shared
 * refreshSignal when it is bound.
 */
package app.audio.market;

import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 音乐列表适配器
 */
public final class MusicListAdapter extends RecyclerView.Adapter<AudioItemViewHolder> {
    public final MutableLiveData<Object> refreshSignal = new MutableLiveData<>();
    public final AudioItemViewHolder.ItemListener listener;
    public final MusicListSource source;

    public boolean expanded = false; // 展开状态
    public int selectedPosition = RecyclerView.NO_POSITION;

    public MusicListAdapter(AudioItemViewHolder.ItemListener listener, MusicListSource source) {
        this.listener = listener;
        this.source = source;
    }

    @Override
    public void onViewRecycled(AudioItemViewHolder holder) {
        super.onViewRecycled(holder);
        // The holder is unbound before it is reused for another position.
        holder.unbind();
    }

    @Override
    public void onBindViewHolder(AudioItemViewHolder holder, int position) {
        holder.bind(position, source, refreshSignal, selectedPosition, expanded);
    }

    @Override
    public AudioItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioItemViewHolder(parent, listener);
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    /**
     * A different row becomes selected and always expanded; the same row only flips expanded. The
     * old and new positions are both notified.
     */
    public void toggleSelection(int position) {
        // Example: with row 2 selected and expanded, toggling 5 notifies rows 2 and 5 and leaves 5
        // expanded. Toggling 5 again only collapses it and notifies 5.
        if (selectedPosition != position) {
            if (selectedPosition != RecyclerView.NO_POSITION) { // 取消旧项
                notifyItemChanged(selectedPosition);
            }
            expanded = true;
            selectedPosition = position;
        } else {
            expanded ^= true;
        }
        notifyItemChanged(position);
    }

    public void clearRefresh() {
        refreshSignal.setValue(null);
    }

    /**
     * The selected position is kept; only the expanded flag is reset and that row redrawn. Nothing
     * is notified when no row is selected.
     */
    public void resetExpanded() {
        expanded = false;
        if (selectedPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(selectedPosition);
        }
    }
}
