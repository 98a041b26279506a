/*
 * Shows a "none" row at adapter position 0, followed by one row per MarketDownloadItem, so adapter
 * position p maps to items index p-1. The selection is held in two ways: selectedTag, compared
 * against each item's selected key, and selectedPosition, which binding overwrites whenever a
 * bound row matches the tag. Download progress arrives as a Float payload and redraws only the
 * download icon. A click is forwarded to the ResultCallback when it lands on an unselected item
 * row or on the none row. Selection itself only changes through selectByTag and the setters the
 * owner calls.
 */
package filter.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;

import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.project.ResultCallback;
import app.market.filter2.MarketDownloadItem;
import app.effect.transform.RoundedCornersTransformation;

import d.e.a.p.n_2;
import d.e.a.p.r.d.i_2;
import app.video.image.loader.ImageLoader;
import app.video.editor.ui.widget.drawable.DownloadProgressDrawable;
import resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Null or empty means the none row is the selection.
     */
    public String selectedTag;

    /**
     * An adapter position that includes the none row, so 0 is the none row and item i sits at i+1.
     */
    public int selectedPosition = 0;

    public final Context context;
    /**
     * Bound to the main looper, so setItems can move list updates onto the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ResultCallback<MarketDownloadItem> onItemClickListener;
    /**
     * The list is final and mutated in place. getItems hands out this same list.
     */
    public final List<MarketDownloadItem> items;

    /**
     * Uses exact equality with getSelectedKey, unlike binding, which uses isSameParentDir.
     * selectedTag must be non-null here.
     */
    public MarketDownloadItem findItemByTag(String selectedTag) {
        for (MarketDownloadItem item : items) {
            if (selectedTag.equals(item.getSelectedKey()))
                return item;
        }
        return null;
    }

    public FilterAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, final int position) {
        // 绑定无资源数据
        if (position == 0) {
            bindNoneItem(holder, position);
            return;
        }

        // 绑定下载资源
        final MarketDownloadItem downloadItem = items.get(position - 1);
        // 如果参数 isSelected 或者 progress>1f 则隐藏下载按钮
        if (downloadItem.isSelected()) {
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            bindProgress(holder, downloadItem.getProgress().getValue());
        }
        int radius = ScreenUtils.dpToPxInt(context, 6);
        ImageLoader.with(context)
                .a(downloadItem.getCoverUrl())
                .a(new n_2[]{
                        new i_2(),
                        new RoundedCornersTransformation(radius)})
                .a(holder.icon);
        holder.nameText.setSingleLine();
        holder.nameText.setText(downloadItem.getLocale());
        // A key in the same parent directory as selectedTag counts as selected, even when it is
        // not equal to it. Binding also writes selectedPosition, so selectedPosition follows the
        // last matching row that was bound.
        if (ResourceHelper.isSameParentDir(selectedTag, downloadItem.getSelectedKey())) {
            holder.icon.setBackgroundResource(R.drawable.ic_item_selected_bg);
            selectedPosition = position;
            // A marquee only scrolls while the TextView is selected, hence setSelected(true) here
            // and setSelected(false) in the other branch.
            holder.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.nameText.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            holder.nameText.setSelected(true);
        } else {
            holder.icon.setBackground(null);
            holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
            holder.nameText.setSelected(false);
        }
        holder.itemView.setOnClickListener(view -> {
            // The click reaches the listener only when this row is not the current
            // selectedPosition.
            if (onItemClickListener != null && selectedPosition != position) {
                onItemClickListener.onResult(position, downloadItem);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Binds adapter position 0. It is highlighted exactly when selectedTag is null or empty, and
     * it then also resets selectedPosition to 0.
     */
    public final void bindNoneItem(final FilterViewHolder holder, int position) {
        ImageLoader.with(context)
                .b()
                .a(Integer.valueOf(R.drawable.ic_filter_item_none))
                .b().a(true)
                .a(holder.icon);
        holder.downloadIcon.setVisibility(View.GONE);
        if (TextUtils.isEmpty(selectedTag)) {
            selectedPosition = 0;
            holder.icon.setBackgroundResource(R.drawable.ic_item_selected_bg);
        } else {
            holder.icon.setBackground(null);
        }
        holder.nameText.setText(ResourceUtils.getString(R.string.none));
        holder.proIcon.setVisibility(View.GONE);
        // Unlike the item rows, the none row forwards every click to the listener, even when it is
        // already selected, and passes a null item.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            onItemClickListener.onResult(position, null);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position, List<Object> payloads) {
        // With no payloads, the base class performs a full bind by calling the two-argument
        // onBindViewHolder.
        if (payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        Object object = payloads.get(0);
        // Only the first payload is examined, and only a Float changes anything; any other payload
        // leaves the row as it was.
        if (object instanceof Float) {
            Float progress = (Float) object;
            bindProgress(holder, progress);
        }
    }

    public final void bindProgress(FilterViewHolder holder, Float progress) {
        // A null, zero, negative or NaN progress shows the static download arrow. For example, 0.4
        // shows a progress drawable at 0.4, and 1.0 or above hides the icon.
        if (progress == null || !(progress > 0f)) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.downloadIcon.setImageResource(R.drawable.module_edit_icon20_gif_down);
            return;
        }
        if (progress >= 1.0f) {
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            // An existing progress drawable is reused, so repeated progress ticks only update its
            // value instead of building a new drawable.
            if (holder.downloadIcon.getDrawable() instanceof DownloadProgressDrawable) {
                DownloadProgressDrawable drawable = (DownloadProgressDrawable) holder.downloadIcon.getDrawable();
                drawable.setProgress(progress);
            } else {
                DownloadProgressDrawable drawable = new DownloadProgressDrawable(
                        ContextCompat.getColor(context, R.color.public_color_brand),
                        ContextCompat.getColor(context, R.color.public_color_text_gray),
                        context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                        context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                        context.getResources().getDimension(R.dimen.audio_common_download_size));
                holder.downloadIcon.setImageDrawable(drawable);
                drawable.setProgress(progress);
            }
        }
    }

    /**
     * Null is ignored and the current items kept. The list is replaced in place because the field
     * is final. The replacement and notifyDataSetChanged must run on the main thread, so they are
     * posted there when called from another thread.
     */
    public void setItems(List<? extends MarketDownloadItem> items) {
        if (items == null) {
            return;
        }
        // The copy is taken on the caller's thread, so later changes to the caller's list cannot
        // alter a pending posted update.
        final List<MarketDownloadItem> copy = new ArrayList<>(items);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.items.clear();
            this.items.addAll(copy);
            notifyDataSetChanged();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FilterAdapter.this.items.clear();
                    FilterAdapter.this.items.addAll(copy);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }

    /**
     * Returns the new adapter position, or the unchanged selectedPosition when no item matches. An
     * empty tag selects the none row.
     */
    public int selectByTag(String selectedTag) {
        if (TextUtils.isEmpty(selectedTag)) {
            this.selectedTag = "";
            // updateSelection runs before selectedPosition changes, so it can still notify the
            // previously selected row.
            updateSelection(0);
            selectedPosition = 0;
            return selectedPosition;
        }

        // Matches by exact key. A match at items index 2 becomes adapter position 3.
        for (int i = 0; i < items.size(); i++) {
            MarketDownloadItem item = items.get(i);
            if (selectedTag.equals(item.getSelectedKey())) {
                this.selectedTag = selectedTag;
                updateSelection(i+1);
                selectedPosition = i + 1;
                return selectedPosition;
            }
        }
        // When nothing matches, both selectedTag and selectedPosition keep their previous values.
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        // There is always at least one row, the none row, even when there are no items.
        return items != null ? 1 + items.size() : 1;
    }

    public MarketDownloadItem getItemAt(int position) {
        // Takes an adapter position. It returns null for the none row at 0 and for positions past
        // the end: with 3 items, position 3 gives items index 2 and position 4 gives null.
        if (items == null || items.isEmpty() || position > items.size() || position <= 0) {
            return null;
        }
        return items.get(position - 1);
    }

    /**
     * Rebinds both the target row and the current selectedPosition, and does nothing if they are
     * equal. It leaves selectedPosition unchanged.
     */
    public void updateSelection(int position) {
        if (position != selectedPosition) {
            notifyItemChanged(position);
            notifyItemChanged(selectedPosition);
        }
    }

    public String getSelectedTag() {
        return selectedTag;
    }

    /**
     * Neither this setter nor setSelectedTag notifies the adapter, so the rows redraw only on the
     * next bind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public List<MarketDownloadItem> getItems() {
        return items;
    }

    public void setOnItemClickListener(ResultCallback<MarketDownloadItem> callback) {
        this.onItemClickListener = callback;
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView nameText;
        public final ImageView proIcon;
        public final ImageView downloadIcon;

        public FilterViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_filter_icon);
            nameText = itemView.findViewById(R.id.tv_filter_text);
            proIcon = itemView.findViewById(R.id.iv_pro);
            downloadIcon = itemView.findViewById(R.id.iv_download);
        }
    }
}
