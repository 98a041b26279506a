/*
 * Shows generated color images in a RecyclerView and highlights one selected row with a background
 * drawable. Clicks report the bound position to an optional listener. The highlight moves only
 * through setSelectedPosition, which redraws the old and new rows. Images are loaded as bitmaps,
 * skipping the memory cache, center-cropped and rounded with a 6dp radius.
 */
package app.textshadow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;

import app.common.ScreenUtils;
import app.effect.transform.RoundedCornersTransformation;
import app.media.album.MediaScanner;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import render.surface.image.ImageLoader;

import java.util.ArrayList;

public class TextShadowAdapter extends RecyclerView.Adapter<TextShadowAdapter.TextShadowViewHolder> {

    public final Context context;
    /**
     * Filled once from MediaScanner at construction, and the item count follows it.
     */
    public final ArrayList<MediaResourceInfo> mediaItems;

    /**
     * Starts at 0, so the first item is highlighted. A negative value means no highlight, and
     * setSelectedPosition then skips redrawing it.
     */
    public int selectedPosition = 0;
    public ItemClickListener itemClickListener;


    public TextShadowAdapter(Context context) {
        this.context = context;
        this.mediaItems = MediaScanner.generateColorImages();
    }


    @Override
    public int getItemCount() {
        return this.mediaItems.size();
    }


    @Override
    public TextShadowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_shadow, parent, false);
        return new TextShadowViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final TextShadowViewHolder holder, final int position) {
        final int imgOffset = ScreenUtils.dpToPxInt(context, 6);
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_color_bg_bottom);
        } else {
            holder.itemView.setBackground(null);
        }


        // Crop runs before rounding, so the corners are cut from the cropped bitmap.
        ImageLoader.with(context).asBitmap().load(this.mediaItems.get(position).path).skipMemoryCache(true).transform(new Transformation[]{new CenterCrop(), new RoundedCornersTransformation(imgOffset)}).into(holder.icon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the position captured at bind time. The highlight stays until the
                    // listener calls setSelectedPosition.
                    itemClickListener.onItemClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * For example, moving from 2 to 5 redraws rows 2 and 5. Moving from -1 redraws only the new
     * row.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }


    public class TextShadowViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public TextShadowViewHolder(final View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.toolbar_text_shadow);
        }

    }


    public interface ItemClickListener { //自定义的监听器接口
        void onItemClick(int position);
    }

    public void setItemOnClickListener(ItemClickListener itemOnClickListener) {
        this.itemClickListener = itemOnClickListener;
    }
}
