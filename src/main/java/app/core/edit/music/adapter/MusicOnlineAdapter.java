/*
 * Binds store music items to rows and reports taps to a single listener. A tap on the row, on the
 * "use" label or on the download icon calls one listener method with the row's current position.
 * At most one row is marked as playing, and setPlayingPosition rebinds the old and new rows so the
 * highlight and the "use" label move together. Each row's look comes from its item's downloaded
 * flag, download status and progress, so callers change the item and then call refreshItem or
 * refreshAll.
 */
package app.core.edit.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.videap.R;
import com.veltatix.sdk.bean.edit.AssetsItem;

import java.util.List;

/**
 * Rows of an online music category: title, length, a download button until the file is here (a
 * progress bar while it downloads); a downloaded row plays when tapped and shows "use".
 */
public class MusicOnlineAdapter extends RecyclerView.Adapter<MusicOnlineAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemSelect(int position);

        void onDownloadClick(ImageView ivDownload, int position);
    }

    private final Context context;
    private final List<AssetsItem> data;
    /**
     * -1 means that no row is playing.
     */
    private int playingPosition = -1;
    private OnItemClickListener listener;

    public MusicOnlineAdapter(Context context, List<AssetsItem> data, Object presenter) {
        this.context = context;
        this.data = data;
    }

    public void setItemOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds both the previous and the new row, and a negative value skips its notify, so
     * clearPlaying repaints only the old row.
     */
    public void setPlayingPosition(int position) {
        int old = playingPosition;
        playingPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void clearPlaying() {
        setPlayingPosition(-1);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.older_item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AssetsItem item = data.get(position);
        holder.title.setText(item.getName());
        holder.duration.setText(com.media.core.util.TimeFormatter.formatDuration(item.getDuration()));
        boolean downloaded = item.isDownloaded();
        // A status of 2 shows the progress bar in place of the download icon.
        boolean downloading = item.getDownloadStatus() == 2;
        boolean playing = position == playingPosition;
        holder.itemView.setSelected(playing);
        // "use" appears only on the playing row, and only once its file is downloaded.
        holder.use.setVisibility(playing && downloaded ? View.VISIBLE : View.GONE);
        // The icon is set on every bind because recycled holders may carry another row's state.
        holder.more.setImageResource(R.drawable.ic_older_download);
        // A downloaded row shows neither the icon nor the bar, and a row that is not downloaded
        // shows exactly one of them.
        holder.more.setVisibility(!downloaded && !downloading ? View.VISIBLE : View.GONE);
        holder.progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        holder.progress.setProgress(item.getProgress());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because items may move after binding, and p >= 0
            // drops taps on a row that is being removed.
            int p = holder.getBindingAdapterPosition();
            if (listener != null && p >= 0) {
                listener.onItemClick(p);
            }
        });
        holder.use.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (listener != null && p >= 0) {
                listener.onItemSelect(p);
            }
        });
        holder.more.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (listener != null && p >= 0) {
                listener.onDownloadClick(holder.more, p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView duration;
        final TextView use;
        final ImageView more;
        final ProgressBar progress;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_music_title);
            duration = view.findViewById(R.id.tv_music_duration);
            use = view.findViewById(R.id.tv_music_use);
            more = view.findViewById(R.id.iv_music_more);
            progress = view.findViewById(R.id.pb_music_download);
        }
    }
}
