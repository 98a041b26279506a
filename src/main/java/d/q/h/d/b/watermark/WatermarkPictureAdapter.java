/*
 * A grid of album images for picking a watermark picture; tapping an image marks it selected and
 * reports its path. addAlbum feeds in folders. Binding reads files from the first folder in
 * albumFolders, while the item count and clicks use mediaList, which addAlbum refills from that
 * same first folder. Selection is a single index, and the previous and new rows are both refreshed
 * on a tap.
 */
package d.q.h.d.b.watermark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.am.widget.multifunctionalimageview.MultifunctionalImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.bean.AlbumFolder;

import app.common.ScreenUtils;
import render.surface.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WatermarkPictureAdapter extends RecyclerView.Adapter<WatermarkPictureAdapter.PictureViewHolder> {
    public final Context context;
    public PathSelectedListener pathListener;
    /**
     * -1 means nothing is selected yet.
     */
    public int selectedIndex = -1;
    /**
     * 91 dp converted to pixels once, and used as the decode size for every thumbnail.
     */
    public final int thumbSize;
    public List<MediaResourceInfo> mediaList;
    public ArrayList<AlbumFolder> albumFolders;

    public WatermarkPictureAdapter(Context context) {
        this.context = context;
        thumbSize = ScreenUtils.dpToPxInt(this.context, 91);
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {
        // Binding is skipped until albums exist and the first folder is non-null.
        if (albumFolders == null) {
            return;
        }
        if (albumFolders.get(0) == null) {
            return;
        }
        MediaResourceInfo info = albumFolders.get(0).getAlbumFiles().get(position);

        // override decodes each image at thumbSize by thumbSize pixels, not at full resolution.
        ImageLoader.with(context).asDrawable().load(info.path).override(thumbSize, thumbSize).into(holder.imageView);
        holder.imageView.setSelected(selectedIndex == position);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Refreshing the old index before reassigning it redraws the previously selected
                // row as unselected. On the first tap that index is still -1.
                notifyItemChanged(selectedIndex);
                selectedIndex = position;
                notifyItemChanged(selectedIndex);
                // The path is read from mediaList, which addAlbum filled from the same first
                // folder that binding used.
                if (pathListener != null && mediaList.get(position) != null) {
                    String path = mediaList.get(position).path;
                    pathListener.onPathSelected(path);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setPathListener(PathSelectedListener pathListener) {
        this.pathListener = pathListener;
    }

    /**
     * Appends folders rather than replacing them. Files are always taken from the first folder ever added, not
     * from this call's folders, and then every row is refreshed.
     */
    public void addAlbum(ArrayList<AlbumFolder> folders) {
        if (albumFolders == null) {
            albumFolders = new ArrayList<>();
        }
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        albumFolders.addAll(folders);
        mediaList.clear();
        // If no folder has ever been added, get(0) throws IndexOutOfBoundsException.
        mediaList.addAll(albumFolders.get(0).getAlbumFiles());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_picture_for_watermark, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Zero until the first addAlbum, so no row is bound before that.
        return mediaList == null ? 0 : mediaList.size();
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        public MultifunctionalImageView imageView;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_market_detail_filter_cover);
        }
    }

    public interface PathSelectedListener {
        void onPathSelected(String path);
    }

}
