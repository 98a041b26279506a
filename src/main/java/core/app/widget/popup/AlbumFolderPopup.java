/*
 * A focusable popup listing picture folders, each with its name and picture count. The caller sets
 * the list with setFolders, marks the current folder with setSelectedFolder and gets clicks
 * through the listener given at construction. The mark goes by object identity, so the folder
 * passed in must be one of the objects in the list.
 */
package core.app.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.lib_common.module.resource.bean.AlbumFolder;
import com.cydalin.videap.R;

import java.util.ArrayList;
import java.util.List;

/** The picture folders to choose from (name and count), the current one marked. */
public class AlbumFolderPopup extends PopupWindow {
    /**
     * One adapter for the popup's whole life; setFolders and setSelectedFolder both work through
     * it.
     */
    private final FolderAdapter adapter = new FolderAdapter();

    public AlbumFolderPopup(Context context, OnItemClickListener listener) {
        // The last argument makes the window focusable; width fills the screen and height wraps
        // the list.
        super(LayoutInflater.from(context).inflate(R.layout.older_pop_album_folders, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        RecyclerView list = getContentView().findViewById(R.id.rv_album_folders);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(listener);
    }

    public void setFolders(List<AlbumFolder> folders) {
        // Null gives an empty list; the list is copied so later changes to the caller's list do
        // not change the rows.
        adapter.setList(folders == null ? new ArrayList<>() : new ArrayList<>(folders));
    }

    public void setSelectedFolder(AlbumFolder folder) {
        adapter.selected = folder;
        // The whole list is redrawn because the position of the previously marked row is not kept.
        adapter.notifyDataSetChanged();
    }

    static class FolderAdapter extends BaseQuickAdapter<AlbumFolder, BaseViewHolder> {
        AlbumFolder selected;

        FolderAdapter() {
            super(R.layout.older_item_text, new ArrayList<>());
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, AlbumFolder folder) {
            // Label such as "Camera (12)", counting the pictures held by the folder.
            holder.setText(R.id.tv_item_text, folder.getBucketName() + " (" + folder.getAlbumFiles().size() + ")");
            // Identity, not equality: a folder with the same content but another object stays
            // unmarked.
            holder.itemView.setSelected(folder == selected);
        }
    }
}
