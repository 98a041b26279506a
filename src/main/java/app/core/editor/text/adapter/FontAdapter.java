/*
 * A RecyclerView adapter that binds font cells from a list of AssetsItem plus one extra default
 * cell in front, so counts, inserts and lookups all shift by one. Selection is a single index that
 * is redrawn through change notifications. Clicks report the holder's current adapter position to
 * the listener, which can pass it back to getItem.
 */
package app.core.editor.text.adapter;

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
 * The font cells of the text panel: the default font first (position 0), then the fonts of the
 * asset store. Positions given to the listener and to setSelectedPosition count the default cell.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(FontAdapter adapter, View view, int position);
    }

    private final Context context;
    private final List<AssetsItem> data = new ArrayList<>();
    private int selectedPosition;
    private OnItemClickListener listener;

    public FontAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The fonts (without the default cell). */
    public List<AssetsItem> getData() {
        // The field itself is returned, so changes made through it are not announced to the
        // RecyclerView.
        return data;
    }

    public void addData(List<AssetsItem> items) {
        // The start is read before the add and shifted by one for the default cell: with 3 fonts
        // and 2 new ones, cells 4 and 5 are inserted.
        int start = data.size() + 1;
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** The font at that position (position 0, the default font, has none). */
    public AssetsItem getItem(int position) {
        // Position 0 and any position past the end give null, which onBindViewHolder treats as the
        // default cell.
        return position >= 1 && position - 1 < data.size() ? data.get(position - 1) : null;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both the old and the new cell are rebound, so the old one loses its highlight and the
        // new one gains it.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void updateItem(int position, Object payload) {
        // The payload overload of onBindViewHolder isn't overridden, so the cell is rebound in
        // full whatever the payload.
        notifyItemChanged(position, payload);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.module_camera_item_assets, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.itemView.setSelected(position == selectedPosition);
        AssetsItem item = getItem(position);
        if (item == null) {
            holder.name.setText(R.string.older_default_font);
            // The pending load is cleared so that a recycled cell doesn't show a cover from the
            // font it held before.
            Glide.with(context).clear(holder.cover);
            holder.cover.setImageDrawable(null);
            holder.progress.setVisibility(View.GONE);
            holder.download.setVisibility(View.GONE);
        } else {
            holder.name.setText(item.getName());
            if (item.getCoverUrl() != null) {
                Glide.with(context).load(item.getCoverUrl()).into(holder.cover);
            } else {
                Glide.with(context).clear(holder.cover);
                holder.cover.setImageDrawable(null);
            }
            // Download status 2 is taken as downloading; the download icon appears only for a font
            // that is neither downloaded nor downloading.
            boolean downloading = item.getDownloadStatus() == 2;
            holder.progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
            holder.progress.setProgress(item.getProgress());
            holder.download.setVisibility(!item.isDownloaded() && !downloading ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, since cells can
            // move; a negative value means the cell is no longer bound, and the click is dropped.
            int p = holder.getBindingAdapterPosition();
            if (listener != null && p >= 0) {
                listener.onItemClick(this, v, p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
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
