/*
 * Binds the items of a camera panel to cells showing a cover, a name, download progress and icon,
 * and a selected state. replace swaps the list without notifying, and select redraws the old and
 * new selected cells. On a tap, the adapter selects the cell if the item's cover is not loading
 * and then always calls the listener, even with a null item. Subclasses such as
 * CameraFilterAdapter expose replace and select to callers.
 */
package shared.core.camera.adapter;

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
import com.cydalin.camera.R;
import com.veltatix.sdk.bean.edit.AssetsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a camera panel (filters, effects, props): cover, name, download state and the one
 * selected. Status 8 is downloaded (or preset), 2 downloading with its progress, 1 not yet.
 */
public class CameraAssetsAdapter extends RecyclerView.Adapter<CameraAssetsAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, AssetsItem item, int position);
    }

    final Context context;
    final int orientation;
    /**
     * replace stores the caller's list as given and does not notify, so callers must refresh
     * afterwards.
     */
    List<AssetsItem> items = new ArrayList<>();
    /**
     * -1 means nothing is selected; select skips notifying any negative position.
     */
    int selectedPosition = -1;
    OnItemClickListener listener;

    public CameraAssetsAdapter(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected void replace(List<AssetsItem> list) {
        items = list == null ? new ArrayList<>() : list;
    }

    /**
     * When the same position is selected again, it is notified twice, which only rebinds that
     * cell.
     */
    protected void select(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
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
        AssetsItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.cover.setBackgroundColor(item.getBackgroundColor());
        if (item.getImageResId() != 0) {
            // Clearing first stops a Glide load still pending for this recycled view from
            // replacing the resource image when it completes.
            Glide.with(context).clear(holder.cover);
            holder.cover.setImageResource(item.getImageResId());
        } else if (item.getCoverUrl() != null) {
            Glide.with(context).load(item.getCoverUrl()).into(holder.cover);
        }
        holder.itemView.setSelected(position == selectedPosition);
        // Status 2 shows the progress bar; the progress value is set either way.
        boolean downloading = item.getDownloadStatus() == 2;
        holder.progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        holder.progress.setProgress(item.getProgress());
        // The download icon shows only for a non-preset item with status 1; a preset item never
        // shows it.
        holder.download.setVisibility(!item.isPreset() && item.getDownloadStatus() == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, and may be negative if the holder was removed.
            int p = holder.getAdapterPosition();
            // An out-of-range position gives a null item, which still reaches the listener along
            // with that position.
            AssetsItem tapped = p >= 0 && p < items.size() ? items.get(p) : null;
            // the panels take a tap on an item whose cover has loaded as their selection
            if (tapped != null && !tapped.isCoverLoading()) {
                // The selection changes before the listener runs, so the listener already sees the
                // new selected position.
                select(p);
            }
            if (listener != null) {
                listener.onItemClick(v, tapped, p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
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
