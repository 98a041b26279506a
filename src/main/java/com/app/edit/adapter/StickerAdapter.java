/*
 * Binds sticker items into cells through the quick-adapter base. In custom mode a header view sits
 * at adapter position 0, so data indexes and adapter positions differ by the header count.
 * Selection is held either as an item id or as a data index, whichever setter ran last, and each
 * change redraws every cell.
 */
package com.app.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.videap.R;
import com.veltatix.sdk.bean.edit.AssetsItem;

import java.util.ArrayList;

/**
 * Sticker cells (cover, download state, selection). The custom-sticker grid starts with an "add"
 * header (import a picture) and shows a delete button on each sticker.
 */
public class StickerAdapter extends BaseQuickAdapter<AssetsItem, BaseViewHolder> {
    private final boolean custom;
    /**
     * -1 means no index is selected; this value is only consulted while selectedPackageId is null.
     */
    private int selectedPosition = -1;
    private String selectedPackageId;
    private View header;

    public StickerAdapter(Context context, boolean custom) {
        super(R.layout.older_item_sticker, new ArrayList<>());
        this.custom = custom;
        if (custom) {
            header = LayoutInflater.from(context).inflate(R.layout.older_item_sticker_add, null, false);
            addHeaderView(header);
        }
    }

    public void setOnHeaderClickListener(View.OnClickListener listener) {
        if (header != null) {
            header.setOnClickListener(listener);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The id must be cleared because convert prefers the id over the index.
        selectedPackageId = null;
        notifyDataSetChanged();
    }

    public void setSelectedPackageId(String packageId) {
        selectedPackageId = packageId;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        // Takes a data index and adds the header count; e.g. index 3 with the add header present
        // refreshes adapter row 4.
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AssetsItem item) {
        ImageView cover = holder.getView(R.id.iv_sticker_cover);
        // The cover URL wins over the local path, and a non-zero resource id wins over both.
        String url = item.getCoverUrl() != null ? item.getCoverUrl() : item.getLocalPath();
        if (item.getImageResId() != 0) {
            cover.setImageResource(item.getImageResId());
        } else if (url != null) {
            Glide.with(cover).load(url).into(cover);
        }
        // Adapter position minus the header count gives the data index that is compared with
        // selectedPosition.
        int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
        boolean selected = selectedPackageId != null ? selectedPackageId.equals(item.getId()) : position == selectedPosition;
        holder.itemView.setSelected(selected);
        // Status 2 shows the progress bar and hides the download icon; custom or downloaded items
        // also hide that icon.
        boolean downloading = item.getDownloadStatus() == 2;
        holder.setGone(R.id.pb_sticker_download, !downloading);
        holder.setGone(R.id.iv_sticker_download, custom || item.isDownloaded() || downloading);
        holder.setGone(R.id.iv_delete, !custom);
    }
}
