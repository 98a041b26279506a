/*
 * Binds the title and text in onBindViewHolder but leaves the video alone. Clips start only
 * through play, which a scroll listener calls with a position. play looks up that row's holder on
 * screen and hands its TextureView and the item's asset path to PreviewManager, which stops any
 * other clip.
 */
package com.app.home.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.home.preview.PreviewManager;
import com.cydalin.home.R;
import com.cydalin.home.help.bean.HelpItem;

import java.util.List;

/**
 * The help screen's tutorial rows: a title, its text and the tutorial's clip, which plays in the
 * row the list settles on.
 */
public class HelpItemAdapter extends RecyclerView.Adapter<HelpItemAdapter.Holder> {

    public final Context context;
    public final List<HelpItem> items;

    public HelpItemAdapter(Context context, List<HelpItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_help, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HelpItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Plays the clip of the row at this position, in place of the one playing. */
    public void play(RecyclerView list, int position) {
        // Returns null for a row that is not laid out; null fails the instanceof test, so nothing
        // plays.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder instanceof Holder) {
            // PreviewManager opens this path from the app's assets.
            PreviewManager.play(((Holder) holder).video, items.get(position).getVideoPath());
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView content;
        public final TextureView video;

        /**
         * Finds the three views once per inflated row.
         */
        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            content = view.findViewById(R.id.tv_content);
            video = view.findViewById(R.id.video_view);
        }
    }
}
