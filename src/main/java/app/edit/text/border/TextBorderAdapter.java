/*
 * Shows generated color images as rounded thumbnails for picking a text border and reports the
 * tapped position. The images come from MediaScanner.generateColorImages once at construction, and
 * each position maps straight to mediaItems. selectedPosition only decides which tile gets the
 * selected background. Taps do not change it, so the owner calls updateSelection after handling a
 * click.
 */
package app.edit.text.border;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.common.ScreenUtils;
import render.surface.image.ImageLoader;
import app.effect.transform.RoundedCornersTransformation;
import app.media.album.MediaScanner;

import java.util.ArrayList;

public class TextBorderAdapter extends RecyclerView.Adapter<TextBorderAdapter.TextBorderViewHolder> {
    public final ArrayList<MediaResourceInfo> mediaItems;
    public final Context context;
    public TextBorderItemClickListener itemClickListener;
    /**
     * -1 means no tile is highlighted at first.
     */
    public int selectedPosition = -1;

    public TextBorderAdapter(Context context) {
        this.context = context;
        mediaItems = MediaScanner.generateColorImages();
    }

    @Override
    public void onBindViewHolder(@NonNull TextBorderViewHolder holder, int position) {
        // 6 dp converted to pixels for the current screen, used as the corner radius of the
        // thumbnail.
        int radius = ScreenUtils.dpToPxInt(context, 6);
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_color_bg_bottom);
        } else {
            // Clearing the background matters because view holders are reused and may still carry
            // the highlight of another position.
            holder.itemView.setBackground(null);
        }
        // Center crop runs before rounding, so the corners are cut from the cropped image. The
        // in-memory cache is bypassed for these bitmaps.
        ImageLoader.with(context).asBitmap()
                .load(mediaItems.get(position).path)
                .skipMemoryCache(true)
                .transform(new Transformation[] {
                        new CenterCrop(),
                        new RoundedCornersTransformation(radius)
                })
                .into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @NonNull
    @Override
    public TextBorderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_broder, parent, false);
        return new TextBorderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    /**
     * Rebinds the old tile, when one was selected, and the new one; moving from 4 to 7 redraws
     * rows 4 and 7 only.
     */
    public void updateSelection(int position) {
        int currentSelected = selectedPosition;
        selectedPosition = position;
        if (currentSelected >= 0) {
            notifyItemChanged(currentSelected);
        }
        notifyItemChanged(position);
    }

    public void setItemOnClickListener(TextBorderItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface TextBorderItemClickListener {
        void onItemClick(int position);
    }

    public class TextBorderViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextBorderViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.toolbar_text_border);
        }
    }
}
