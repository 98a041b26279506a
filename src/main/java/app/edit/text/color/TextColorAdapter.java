/*
 * Offers text colors as rounded image thumbnails behind a leading "none" tile and passes the
 * tapped color to a ResultCallback. Row 0 uses its own view type and layout, and row p shows
 * mediaItems[p - 1], so the row count is the number of generated images plus one. A click reports
 * the row and its color, or null for the none tile. The owner moves the highlight with
 * updateSelection.
 */
package app.edit.text.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.common.ScreenUtils;
import app.project.ResultCallback;
import app.media.album.MediaScanner;
import app.effect.transform.RoundedCornersTransformation;
import render.surface.image.ImageLoader;

import java.util.ArrayList;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.TextColorViewHolder> {
    public final ArrayList<MediaResourceInfo> mediaItems;
    public final Context context;
    public ResultCallback<MediaResourceInfo> itemClickListener;
    /**
     * Starts at 0, the none tile, so no color thumbnail is highlighted at first.
     */
    public int selectedPosition = 0;

    public TextColorAdapter(Context context) {
        this.context = context;
        mediaItems = MediaScanner.generateColorImages();
    }

    @Override
    public void onBindViewHolder(@NonNull TextColorViewHolder holder, int position) {
        // The none tile returns early, so selectedPosition never switches its background; only
        // color rows show the selected background.
        if (position == 0) {
            holder.image.setImageResource(R.drawable.ic_none);
            holder.image.setBackgroundResource(R.drawable.bg_color_none);
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onResult(position, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            return;
        }

        int radius = ScreenUtils.dpToPxInt(context, 6);
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_color_bg_bottom);
        } else {
            holder.itemView.setBackground(null);
        }
        // Row 3 loads mediaItems[2]. The image is center cropped and then rounded by 6 dp, with
        // the in-memory cache bypassed.
        ImageLoader.with(context).asBitmap()
                .load(mediaItems.get(position - 1).path)
                .skipMemoryCache(true)
                .transform(new Transformation[] {
                        new CenterCrop(),
                        new RoundedCornersTransformation(radius)
                }).into(holder.image);

        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // Passes the row, not the list index, together with the color it shows.
                itemClickListener.onResult(position, mediaItems.get(position - 1));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Distinct types keep the none layout and the color layout from being recycled into each
        // other's rows.
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public TextColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == 0 ?
                LayoutInflater.from(context).inflate(R.layout.item_none, parent, false):
                LayoutInflater.from(context).inflate(R.layout.item_text_color, parent, false);
        return new TextColorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mediaItems.size() + 1;
    }

    /**
     * Rebinds the previous and the new row; since selectedPosition starts at 0, the first call
     * also rebinds the none tile.
     */
    public void updateSelection(int position) {
        int currentSelected = selectedPosition;
        selectedPosition = position;
        if (currentSelected >= 0) {
            notifyItemChanged(currentSelected);
        }
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(ResultCallback<MediaResourceInfo> listener) {
        itemClickListener = listener;
    }

    public class TextColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextColorViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.toolbar_text_color);
        }
    }
}
