/*
 * Shows a list of bitmaps as preview frames, one center-cropped image per row, with the item count
 * taken straight from the list.
 */
package app.clip.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;

import render.surface.image.ImageLoader;

import java.util.List;

public class PreviewFrameAdapter extends RecyclerView.Adapter<PreviewFrameAdapter.PreviewFrameViewHolder> {

    /**
     * Not final, so a caller may replace or change the list, but it must then notify the adapter
     * because nothing here does.
     */
    public List<Bitmap> bitmaps;
    public final Context context;

    public PreviewFrameAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public PreviewFrameAdapter.PreviewFrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview_frame_layout, parent, false);
        return new PreviewFrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PreviewFrameAdapter.PreviewFrameViewHolder holder, int position) {
        // The bitmap goes through the image loader rather than being set directly, so it is
        // center-cropped and the memory cache is skipped.
        ImageLoader.with(context).asBitmap().load(bitmaps.get(position)).centerCrop()
                .skipMemoryCache(true)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public class PreviewFrameViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public PreviewFrameViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.preview_frame_image);
        }
    }
}
