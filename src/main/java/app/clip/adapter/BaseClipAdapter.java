/*
 * Gives the clip adapters a shared view holder that looks up a delete button, a cover image and a
 * duration label once per item view.
 */
package app.clip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;

public abstract class BaseClipAdapter extends RecyclerView.Adapter<BaseClipAdapter.BaseClipViewHolder> {
    
    /**
     * The context is accepted but not kept; subclasses store their own.
     */
    public BaseClipAdapter(Context mContext) {
    }

    public static class BaseClipViewHolder extends RecyclerView.ViewHolder {

        public ImageView deleteView;

        public ImageView coverView;

        public TextView durationView;

        /**
         * Each item layout used with this holder needs these three ids, or the matching field is
         * null.
         */
        public BaseClipViewHolder(View itemView) {
            super(itemView);
            this.deleteView = itemView.findViewById(R.id.iv_clip_delete);
            this.coverView = itemView.findViewById(R.id.iv_clip_cover);
            this.durationView = itemView.findViewById(R.id.tv_clip_duration);
        }

        public final ImageView getDeleteView() {
            return this.deleteView;
        }

        public final ImageView getCoverView() {
            return this.coverView;
        }

        public final TextView getDurationView() {
            return this.durationView;
        }
    }
}
