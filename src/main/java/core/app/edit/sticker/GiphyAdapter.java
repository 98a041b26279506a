/*
 * Shows the GIFs of one search as sticker cells and remembers which keyword the list belongs to,
 * so that late pages or redraws for an older search do not land in the current list. A keyword's
 * list starts with replaceData, grows with appendData and has single cells redrawn with
 * updateItem. Selection is one position, -1 for none, and moving it redraws only the old and the
 * new cell.
 */
package core.app.edit.sticker;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.edit.sticker.bean.GiphyInfo;
import com.cydalin.videap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIFs of one search (its keyword) as sticker cells: preview, download state, selection.
 * Pages of another keyword replace the list.
 */
public class GiphyAdapter extends BaseQuickAdapter<GiphyInfo, BaseViewHolder> {
    /**
     * The search the shown list belongs to; null until the first replaceData.
     */
    private String keyword;
    private int selectedPosition = -1;

    public GiphyAdapter(Context context) {
        super(R.layout.older_item_sticker, new ArrayList<>());
    }

    public void replaceData(String keyword, List<GiphyInfo> data) {
        this.keyword = keyword;
        // Positions of the old list mean nothing in the new one, so the selection is cleared
        // before setList redraws every cell.
        selectedPosition = -1;
        setList(new ArrayList<>(data));
    }

    public void appendData(String keyword, List<GiphyInfo> data) {
        // A page for another keyword replaces the list instead of extending it; while no keyword
        // is set yet, any page is appended.
        if (this.keyword != null && !this.keyword.equals(keyword)) {
            replaceData(keyword, data);
            return;
        }
        addData(data);
    }

    /** Redraws the cell when it still shows that keyword's list. */
    public void updateItem(String keyword, int position) {
        // Both null counts as a match, so cells of a list that has no keyword can still be
        // redrawn.
        if ((this.keyword == null && keyword == null) || (this.keyword != null && this.keyword.equals(keyword))) {
            notifyItemChanged(position);
        }
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Only real positions are redrawn: moving from 2 to 5 redraws cells 2 and 5, and from -1
        // to 5 only cell 5.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GiphyInfo item) {
        ImageView cover = holder.getView(R.id.iv_sticker_cover);
        if (item.getSmallUrl() != null) {
            Glide.with(cover).load(item.getSmallUrl()).into(cover);
        }
        // Compared with the holder's current position, so the mark stays right after items are
        // added above.
        holder.itemView.setSelected(holder.getBindingAdapterPosition() == selectedPosition);
        // The spinner shows only while downloading, and the download icon only when the GIF is
        // neither downloaded nor downloading.
        holder.setGone(R.id.pb_sticker_download, !item.isDownloading());
        holder.setGone(R.id.iv_sticker_download, item.isDownloaded() || item.isDownloading());
        // This list never offers delete, so the icon is always hidden.
        holder.setGone(R.id.iv_delete, true);
    }
}
