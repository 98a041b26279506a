package app.resource.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cydalin.resource.R;

import java.util.List;

/**
 * Shows a list of in-memory bitmaps one per row, loading each into the row's image view through
 * Glide with a center crop. The row count is the list size, and the list is held by reference, so
 * the caller must notify the adapter after changing it.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {
    public List<Bitmap> bitmaps;
    public Context context;

    public PreviewAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView frameImage;

        public PreviewViewHolder(View view) {
            super(view);
            frameImage = view.findViewById(R.id.preview_frame_image);
        }
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.module_resource_item_preview_frame_layout, parent, false);
        return new PreviewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        RequestBuilder<?> builder = Glide.with(context).asBitmap().load(bitmaps.get(position));
        // centerCrop returns a builder that must be kept, so the chain is split across two
        // variables. builder2 carries the crop into the final into call.
        RequestBuilder<?> builder2 = builder.centerCrop();
        // skipMemoryCache(true) stops Glide from keeping another decoded copy of a bitmap that the
        // list already holds in memory.
        builder2.skipMemoryCache(true).into(holder.frameImage);
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }
}
