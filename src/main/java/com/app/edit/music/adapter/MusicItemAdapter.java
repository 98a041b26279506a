/*
 * Binds MusicInfo rows from a list shared with the owner, so the owner must notify the adapter
 * after changing that list. One playing index is kept, and setPlayingPosition redraws the old and
 * new rows so that only one row shows as selected with its use button. Taps reach the listener
 * with the holder's current adapter position rather than the bound one. The more button appears
 * only when showMore is set and the file lies in the audio extraction folder.
 */
package com.app.edit.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.edit.music.presenter.MusicListPresenter;
import com.cydalin.videap.R;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;

import java.util.List;

/**
 * Rows of the local and extracted music lists: title and length; tapping a row plays it (the
 * playing row shows its "use" button), "use" adds it, "more" opens rename/delete.
 */
public class MusicItemAdapter extends RecyclerView.Adapter<MusicItemAdapter.Holder> {
    public interface ItemClickListener {
        void onPlay(int position);

        void onSelect(int position);

        void onMoreClick(ImageView v, int position);
    }

    private final Context context;
    private final List<MusicInfo> data;
    private final boolean showMore;
    /**
     * -1 means nothing is playing. The adapter does not adjust this when the list changes, so
     * callers must set or clear it.
     */
    private int playingPosition = -1;
    private ItemClickListener listener;

    public MusicItemAdapter(Context context, List<MusicInfo> data, boolean showMore, MusicListPresenter presenter) {
        this.context = context;
        this.data = data;
        this.showMore = showMore;
    }

    public void setItemOnClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setPlayingPosition(int position) {
        int old = playingPosition;
        playingPosition = position;
        // A negative value skips its notify, so clearing with -1 redraws only the old row.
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

    public void clearPlayingPosition() {
        setPlayingPosition(-1);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.older_item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MusicInfo music = data.get(position);
        holder.title.setText(music.getTitle());
        // The formatter gets the duration exactly as stored; MusicListPresenter stores
        // microseconds for media-store rows.
        holder.duration.setText(com.media.core.util.TimeFormatter.formatDuration(music.getDuration()));
        boolean playing = position == playingPosition;
        holder.itemView.setSelected(playing);
        holder.use.setVisibility(playing ? View.VISIBLE : View.GONE);
        // A prefix test on the path: with the folder /x/extract, the file /x/extract/a.mp3 shows
        // the button and /x/a.mp3 does not; a null path hides it.
        holder.more.setVisibility(showMore && music.getPath() != null
                && music.getPath().startsWith(app.storage.StoragePaths.getAudioExtractDir()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time because the row may have moved since binding; NO_POSITION (-1)
            // during a pending change is ignored.
            int p = holder.getBindingAdapterPosition();
            if (listener != null && p >= 0) {
                listener.onPlay(p);
            }
        });
        holder.use.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (listener != null && p >= 0) {
                listener.onSelect(p);
            }
        });
        holder.more.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (listener != null && p >= 0) {
                listener.onMoreClick(holder.more, p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the four views once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView duration;
        final TextView use;
        final ImageView more;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_music_title);
            duration = view.findViewById(R.id.tv_music_duration);
            use = view.findViewById(R.id.tv_music_use);
            more = view.findViewById(R.id.iv_music_more);
        }
    }
}
