/*
 * Binds asset cells in a BaseQuickAdapter list and keeps one cell marked selected, using one of
 * two rules. When a "none" item is part of the data, convert selects the cell whose id equals
 * selectedPackageId, and selects the null cell when that id is empty. When "none" is a header,
 * convert selects the cell whose data position equals selectedPosition, and setSelectedPosition
 * selects the header for a negative position. Both setters redraw every cell, and a downloading
 * item shows a progress bar instead of a download icon.
 */
package shared.core.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.videap.R;
import com.veltatix.sdk.bean.edit.AssetsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of an asset panel of the older editor: a leading "none" cell (a null item), then the
 * assets of one type. The cell whose package id is selected is highlighted; a downloading cell
 * shows its progress.
 */
public class AssetsAdapter extends BaseQuickAdapter<AssetsItem, BaseViewHolder> {
    /**
     * Kept only for callers to read back through getAssetType; binding never uses it.
     */
    private int assetType;
    /**
     * Read by convert for item cells only when noneAsHeader is false, and by the null cell in
     * either mode; null or empty selects the null cell.
     */
    private String selectedPackageId;
    /**
     * Data position used for selection when noneAsHeader is true; -1 means no item in the data is
     * selected.
     */
    private int selectedPosition = -1;
    /**
     * Chooses which of the two selection rules convert applies; only the list constructor leaves
     * it false.
     */
    private final boolean noneAsHeader;
    private View noneView;

    /** The "none" cell is the first item (null). */
    public AssetsAdapter(List<AssetsItem> data) {
        // withNone copies the list with a null in front, so the caller's list is left unchanged
        // and a null list still yields the single none cell.
        super(R.layout.module_camera_item_assets, withNone(data));
        noneAsHeader = false;
    }

    /** No "none" cell: the items as given (null items still draw as "none"). */
    protected AssetsAdapter(List<AssetsItem> data, boolean unused) {
        // A null list becomes a new empty list, since the base adapter receives the data directly.
        super(R.layout.module_camera_item_assets, data != null ? data : new ArrayList<>());
        noneAsHeader = true;
    }

    /**
     * The "none" cell is a header before the items (positions of the items don't count it); a tap
     * on it goes to noneClick.
     */
    public AssetsAdapter(android.content.Context context, View.OnClickListener noneClick) {
        super(R.layout.module_camera_item_assets, new ArrayList<>());
        noneAsHeader = true;
        // The header cell reuses the item layout and is set up once here, because convert never
        // binds it; it starts selected because selectedPosition starts at -1.
        noneView = android.view.LayoutInflater.from(context).inflate(R.layout.module_camera_item_assets, null, false);
        ((TextView) noneView.findViewById(R.id.tv_assets_name)).setText(R.string.older_none);
        ((ImageView) noneView.findViewById(R.id.iv_assets_cover)).setImageResource(R.drawable.ic_older_none);
        noneView.findViewById(R.id.pb_assets_download).setVisibility(View.GONE);
        noneView.findViewById(R.id.iv_assets_download).setVisibility(View.GONE);
        noneView.setSelected(true);
        noneView.setOnClickListener(noneClick);
        // Index 0 places the none cell first among the headers.
        addHeaderView(noneView, 0, 0);
    }

    /** The "none" header lies beside the items of a row, and above those of a grid or column. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        LinearLayout header = getHeaderLayout();
        // GridLayoutManager is also a LinearLayoutManager, so a vertical grid takes this branch
        // too; a horizontal row leaves the header layout untouched.
        if (header != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL) {
            header.setOrientation(LinearLayout.VERTICAL);
            // Full width and content height, so the header forms its own row above the items.
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The selected item's data position (-1: the "none" cell). */
    public void setSelectedPosition(int position) {
        // Only the header mode reads this; in list mode the null cell's selection follows
        // selectedPackageId instead.
        selectedPosition = position;
        if (noneView != null) {
            noneView.setSelected(position < 0);
        }
        // A full refresh is needed because both the old and the new selected cell must redraw, and
        // neither position is tracked for a targeted update.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int findPositionByPackageId(String packageId) {
        return getPositionById(packageId);
    }

    /** The data position of the item with that package id, or -1. */
    public int getPositionById(String packageId) {
        // Null matches nothing, even though the none cell's item is null. With the none cell in
        // the data it sits at 0, so the first asset is found at 1; with the header, the first
        // asset is at 0.
        if (packageId == null) {
            return -1;
        }
        List<AssetsItem> data = getData();
        for (int i = 0; i < data.size(); i++) {
            // Null items are skipped, and the first matching id wins when ids repeat.
            if (data.get(i) != null && packageId.equals(data.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    private static List<AssetsItem> withNone(List<AssetsItem> data) {
        List<AssetsItem> list = new ArrayList<>();
        list.add(null);
        if (data != null) {
            list.addAll(data);
        }
        return list;
    }

    public void setAssets(List<AssetsItem> assets) {
        // Every refresh puts the null first again, so positions keep counting the none cell.
        setList(withNone(assets));
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public int getAssetType() {
        return assetType;
    }

    public void setSelectedPackageId(String packageId) {
        // In list mode this drives selection; in both modes an empty or null id selects the null
        // cell.
        selectedPackageId = packageId;
        notifyDataSetChanged();
    }

    public void setSelectedId(String id) {
        setSelectedPackageId(id);
    }

    public String getSelectedPackageId() {
        return selectedPackageId;
    }

    public void refreshNotifyItemChanged(int position) {
        // The position goes straight to the RecyclerView, so with the none header it must count
        // the header: data position 0 is adapter position 1.
        notifyItemChanged(position);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AssetsItem item) {
        ImageView cover = holder.getView(R.id.iv_assets_cover);
        TextView name = holder.getView(R.id.tv_assets_name);
        ProgressBar progress = holder.getView(R.id.pb_assets_download);
        ImageView download = holder.getView(R.id.iv_assets_download);
        // Cancels any image load still pending for a recycled cell, so an old cover can't land
        // over the image set below.
        Glide.with(cover).clear(cover);
        if (item == null) {
            name.setText(R.string.older_none);
            cover.setImageResource(R.drawable.ic_older_none);
            progress.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            // The null cell follows selectedPackageId in both modes.
            holder.itemView.setSelected(TextUtils.isEmpty(selectedPackageId));
            return;
        }
        name.setText(item.getName());
        // A bundled drawable takes precedence over a cover address; with neither, the previous
        // cover is cleared.
        if (item.getImageResId() != 0) {
            cover.setImageResource(item.getImageResId());
        } else if (item.getCoverUrl() != null) {
            Glide.with(cover).load(item.getCoverUrl()).into(cover);
        } else {
            cover.setImageDrawable(null);
        }
        if (noneAsHeader) {
            // The binding position counts the header, so the header count is subtracted before
            // comparing with the data position held in selectedPosition.
            holder.itemView.setSelected(holder.getBindingAdapterPosition() - getHeaderLayoutCount() == selectedPosition);
        } else {
            holder.itemView.setSelected(selectedPackageId != null && selectedPackageId.equals(item.getId()));
        }
        // Status 2 is treated as downloading: the bar shows, filled to the item's progress.
        boolean downloading = item.getDownloadStatus() == 2;
        progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        progress.setProgress(item.getProgress());
        // A preset or downloaded item shows neither the bar nor the icon unless its status still
        // reads 2.
        download.setVisibility(!item.isPreset() && !item.isDownloaded() && !downloading ? View.VISIBLE : View.GONE);
    }
}
