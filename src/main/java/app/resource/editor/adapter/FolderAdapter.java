/*
 * Lists album folders as rows showing a rounded cover taken from each folder's first file, the
 * folder name and its file count. The row whose position equals selectedIndex gets a solid
 * background, and every other row is cleared to transparent. Row taps go to FolderClickListener
 * with the row's position. selectedIndex is set only by the constructor, so changing the highlight
 * means building a new adapter or writing the field and rebinding.
 */
package app.resource.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.resource.R;
import com.cydalin.resource.bean.AlbumFolder;

import app.common.ScreenUtils;
import app.resource.editor.widget.RoundedCornerTransform;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import render.surface.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    public Context context;
    public List<AlbumFolder> folders;
    public int thumbSize;
    public int selectedIndex = 0;
    public FolderClickListener folderListener;

    public FolderAdapter(Context context, List<AlbumFolder> folders, int position) {
        this.context = context;
        this.folders = folders;
        selectedIndex = position;
        // Despite the name, this 2dp pixel value is only used as the corner radius of the cover.
        thumbSize = ScreenUtils.dpToPxInt(this.context, 2);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView nameView;
        public TextView countView;

        public FolderViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.iv_folder_cover);
            nameView = view.findViewById(R.id.tv_folder_name);
            countView = view.findViewById(R.id.tv_folder_count);
        }
    }

    public void setFolderListener(FolderClickListener folderListener) {
        this.folderListener = folderListener;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.module_resource_item_resource_folder, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int position) {
        AlbumFolder albumFolder = folders.get(position);
        String name = albumFolder.getBucketName();
        ArrayList<MediaResourceInfo> images = albumFolder.getAlbumFiles();
        String count = String.valueOf(images.size());
        // Every folder must hold at least one file; an empty folder makes get(0) throw
        // IndexOutOfBoundsException during binding.
        String coverPath = images.get(0).path;
        holder.nameView.setText(name);
        holder.countView.setText(count);

        // skipMemoryCache(true) keeps these covers out of Glide's memory cache, so each rebind
        // loads the cover again instead of reusing a decoded copy from memory.
        ImageLoader.with(context)
                .asBitmap().load(coverPath).centerCrop()
                .transform(new CenterCrop(), new RoundedCornerTransform(thumbSize))
                .skipMemoryCache(true)
                .into(holder.coverView);

        // Both branches set the background so that a recycled view never keeps the highlight from
        // the row it showed before.
        if (selectedIndex == position) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_292830));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.itemView.setOnClickListener(view -> {
            if (folderListener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Uses the position captured at bind time, so the reported index is correct only while
            // rows are rebound after the folder list changes.
            folderListener.onFolderClick(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public interface FolderClickListener {
        void onFolderClick(int position);
    }
}
