package app.clip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;

/**
 * Shared base for clip strips whose item layouts provide delete, cover and duration views.
 */
public abstract class BaseClipAdapter extends RecyclerView.Adapter<BaseClipAdapter.BaseClipViewHolder> {
    
    public BaseClipAdapter(Context mContext) {
    }

    public static class BaseClipViewHolder extends RecyclerView.ViewHolder {

        public ImageView deleteView;

        public ImageView coverView;

        public TextView durationView;

        public BaseClipViewHolder(View itemView) {
            super(itemView);
            // The layout must use these ids with these view types, or the casts throw. A missing
            // id leaves the field null.
            View viewFindViewById = itemView.findViewById(R.id.iv_clip_delete);
            this.deleteView = (ImageView) viewFindViewById;
            View viewFindViewById2 = itemView.findViewById(R.id.iv_clip_cover);
            this.coverView = (ImageView) viewFindViewById2;
            View viewFindViewById3 = itemView.findViewById(R.id.tv_clip_duration);
            this.durationView = (TextView) viewFindViewById3;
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
