/*
 * Shows a list of album folders, each row with the folder's name, its file count and a cover taken
 * from the first file, and highlights the row at selectedPosition. The folder list is held by
 * reference, so whoever changes it must also notify the adapter. A tap is only reported through
 * FolderSelectListener. To move the highlight, the owner must set selectedPosition and rebind.
 */
package app.clip.adapter;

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
import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.bean.AlbumFolder;

import render.surface.image.ImageLoader;

import java.util.List;

public class AlbumFolderAdapter extends RecyclerView.Adapter<AlbumFolderAdapter.AlbumFolderViewHolder> {

    public final Context context;
    public final List<AlbumFolder> albums;
    /**
     * Row to highlight. Outside the constructor nothing in this class changes it, so a tap alone
     * does not move the highlight.
     */
    public int selectedPosition = 0;

    public FolderSelectListener listener;

    public AlbumFolderAdapter(Context context, List<AlbumFolder> albums, int selectedPosition) {
        this.context = context;
        this.albums = albums;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public AlbumFolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_resource_folder, parent, false);
        return new AlbumFolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumFolderViewHolder holder, int position) {
        AlbumFolder album = albums.get(position);
        String folderName = album.getBucketName();
        holder.nameView.setText(folderName);
        List<MediaResourceInfo> files = album.getAlbumFiles();
        // A folder with a null or empty file list shows a count of 0 and has any earlier cover
        // request cleared, so a recycled row does not keep another folder's image.
        if (files != null && files.size() > 0) {
            holder.countView.setText(String.valueOf(files.size()));
            // The first file's path serves as the folder cover, loaded center-cropped with the
            // memory cache skipped.
            String coverPath = files.get(0).path;
            ImageLoader.with(context).asBitmap().load(coverPath).centerCrop()
                    .skipMemoryCache(true)
                    .into(holder.coverView);
        } else {
            holder.countView.setText("0");
            ImageLoader.with(context).clear(holder.coverView);
        }

        // Both branches set a background, so a recycled row drops the highlight of the row it
        // showed before.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_292929));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The click reports the position bound here. With no listener, the tap is only tracked by
        // the analytics helper.
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            listener.onFolderSelected(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public interface FolderSelectListener {
        void onFolderSelected(int position);
    }

    public void setOnFolderSelectedListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    public class AlbumFolderViewHolder extends RecyclerView.ViewHolder {
        public final ImageView coverView;
        public final TextView nameView;
        public final TextView countView;

        public AlbumFolderViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.iv_folder_cover);
            nameView = view.findViewById(R.id.tv_folder_name);
            countView = view.findViewById(R.id.tv_folder_count);
        }

    }
}
