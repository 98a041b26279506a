/*
 * Feeds a RecyclerView with a fixed "none" row at adapter position 0, followed by the download
 * items, so adapter position p maps to items index p - 1. The selected row is held in
 * selectedPosition. It is set explicitly by setSelectedPosition and updateSelectionByKey, and also
 * as a side effect of binding a row whose resource path matches filterKey. Download progress
 * arrives as a Float payload through notifyItemChanged and is routed to updateProgress without a
 * full rebind. setItems re-posts itself to the main looper, so the list is only replaced on the UI
 * thread.
 */
package edit.transition.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.ResourceUtils;
import app.common.ScreenUtils;
import com.cydalin.edit.ui.view.DownloadImageView.DownloadProgressDrawable;
import app.effect.transform.RoundedCornersTransformation;
import app.project.ResultCallback;
import resource.ResourceHelper;
import app.resource.transition.impl.MarketDownloadItem;
import render.surface.image.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * 转场列表通用适配器
 */
public class TransitionAdapter extends RecyclerView.Adapter<TransitionAdapter.ItemViewHolder> {
    /**
     * Used for inflating rows, loading images and resolving drawables.
     */
    public final Context context;
    /**
     * Backing list owned by the adapter; setItems replaces its contents, and getItems hands out
     * this same list, so outside edits need a notify call to show.
     */
    public final List<MarketDownloadItem> items;
    /**
     * Receives the adapter position and the item, or null for the "none" row.
     */
    public ResultCallback<MarketDownloadItem> itemClickListener;
    // 当前选中项
    public int selectedPosition = 0;
    /**
     * Resource path of the current transition; empty means "none" is selected. bindNoneItem and
     * updateSelectionByKey test it for emptiness, onBindViewHolder compares it with
     * ResourceHelper.isSameParentDir, and updateSelectionByKey uses exact equality.
     */
    public String filterKey;
    /**
     * Lets setItems move work onto the main thread when called from another thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TransitionAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }


    /**
     * Highlights the "none" row and forces selectedPosition back to 0 only when filterKey is
     * empty. Unlike item rows, its click is reported even when it is already selected.
     */
    public final void bindNoneItem(@NonNull ItemViewHolder holder, int position) {
        ImageLoader.with(context).load(R.drawable.selector_toolbar_none).skipMemoryCache(true).circleCrop().into(ItemViewHolder.getIconView(holder));
        if (TextUtils.isEmpty(filterKey)) {
            selectedPosition = 0;
            ItemViewHolder.getIconView(holder).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_transtion_anim_item_bg));
        }else {
            ItemViewHolder.getIconView(holder).setBackground(null);
        }
        ItemViewHolder.getDownloadView(holder).setVisibility(View.GONE);
        ItemViewHolder.getTitleView(holder).setText(ResourceUtils.getString(R.string.none));
        ItemViewHolder.getProView(holder).setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onResult(position, null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, which super routes to the two-argument
        // onBindViewHolder.
        if (payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Only the first payload is read, and non-Float payloads leave the row untouched.
        Object data = payloads.get(0);
        if (data instanceof Float) {
            Float progress = (Float) data;
            updateProgress(holder, progress);
        }
    }


    /**
     * Chooses the indicator by progress: null or <= 0 shows the static download icon, values in
     * (0, 1) show a progress drawable, and >= 1 hides the indicator. For example, 0.4 shows the
     * drawable at 0.4.
     */
    public final void updateProgress(ItemViewHolder holder, Float progress) {
        if (progress != null && progress > 0) {
            if (progress >= 1) {
                ItemViewHolder.getDownloadView(holder).setVisibility(View.GONE);
            } else {
                ItemViewHolder.getDownloadView(holder).setVisibility(View.VISIBLE);
                // The existing progress drawable is reused so repeated payload updates only change
                // its value.
                if (ItemViewHolder.getDownloadView(holder).getDrawable() instanceof DownloadProgressDrawable) {
                    ((DownloadProgressDrawable) ItemViewHolder.getDownloadView(holder).getDrawable()).setProgress(progress);
                } else {
                    // Reached when the view still shows the static icon, as on the first progress
                    // update after binding.
                    DownloadProgressDrawable drawable = new DownloadProgressDrawable(context);
                    ItemViewHolder.getDownloadView(holder).setImageDrawable(drawable);
                    drawable.setProgress(progress);
                }
            }
        } else {
            ItemViewHolder.getDownloadView(holder).setVisibility(View.VISIBLE);
            ItemViewHolder.getDownloadView(holder).setImageResource(R.drawable.module_edit_icon20_gif_down);
        }
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
        // Selection is recomputed at once so the highlight follows the new key.
        updateSelectionByKey();
    }

    /**
     * A null argument is ignored and the current items are kept. The copy and notifyDataSetChanged
     * are always run on the main looper.
     */
    public void setItems(List<MarketDownloadItem> items) {
        if (items == null) return;
        // The caller's list reference is captured by the posted call and copied only when it runs
        // on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            mainHandler.post(() -> setItems(items));
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies its layout params while leaving
        // attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.common_bottom_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (position == 0) {
            // 第一个item应该显示 无
            bindNoneItem(holder, position);
        } else {
            // Offset by one because position 0 is the "none" row.
            MarketDownloadItem item = items.get(position - 1);
            if (item.isDownloaded()) {
                ItemViewHolder.getDownloadView(holder).setVisibility(View.GONE);
            } else {
                // Not yet downloaded items show the indicator for their current progress value, as
                // in the payload path.
                updateProgress(holder, item.getProgress().getValue());
            }
            ItemViewHolder.getProView(holder).setVisibility(View.GONE);
            // 6 dp is converted to pixels for the rounded corners, and the center crop runs before
            // the rounding.
            int radius = ScreenUtils.dpToPxInt(context, 6);
            Glide.with(context).load(item.getExtraInfo())
                    .transform(new Transformation[]{new CenterCrop(), new RoundedCornersTransformation(radius)}).into(ItemViewHolder.getIconView(holder));
            ItemViewHolder.getTitleView(holder).setSingleLine();
            ItemViewHolder.getTitleView(holder).setText(item.getFileUrl());
            // Binding a matching row writes selectedPosition, so the selection ends up on
            // whichever matching row was bound last.
            if (ResourceHelper.isSameParentDir(filterKey, item.getResourcePath())) {
                ItemViewHolder.getIconView(holder).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_transtion_anim_item_bg));
                selectedPosition = position;
                // The marquee only scrolls while the view is selected, hence setSelected(true)
                // here.
                ItemViewHolder.getTitleView(holder).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                ItemViewHolder.getTitleView(holder).setMarqueeRepeatLimit(Integer.MAX_VALUE);
                ItemViewHolder.getTitleView(holder).setSelected(true);
            } else {
                ItemViewHolder.getIconView(holder).setBackground(null);
                // Recycled views are reset to END ellipsis and unselected so they stop scrolling.
                ItemViewHolder.getTitleView(holder).setEllipsize(TextUtils.TruncateAt.END);
                ItemViewHolder.getTitleView(holder).setSelected(false);
            }
            holder.itemView.setOnClickListener(v -> {
                // Clicks on the row that is already selected are not reported.
                if (itemClickListener != null && selectedPosition != position) {
                    itemClickListener.onResult(position, item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }


    @Override
    public int getItemCount() {
        // One extra slot for the "none" row, so the count is never below 1.
        return items != null ? items.size() + 1 : 1;
    }

    /**
     * Returns null for the "none" row or an empty list; otherwise the item at position - 1.
     */
    public MarketDownloadItem getItem(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        if (position == 0) {
            return null;
        }
        return items.get(position - 1);
    }

    /**
     * Rebinds the new and the old selected rows but leaves selectedPosition unchanged, so callers
     * set it afterwards. Nothing happens when the position is already selected.
     */
    public final void refreshSelection(int position) {
        if (position != selectedPosition) {
            notifyItemChanged(position);
            notifyItemChanged(selectedPosition);
        }
    }

    public void setOnItemClickListener(ResultCallback<MarketDownloadItem> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Converts the adapter position back to a list index; for example, selectedPosition 3 gives
     * items[2], and 0 (the "none" row) gives null.
     */
    public MarketDownloadItem getSelectedItem() {
        MarketDownloadItem item = null;
        int position = selectedPosition - 1;
        if (!CollectionUtils.isEmpty(items)) {
            if (position >= 0 && position < items.size()) {
                item = items.get(position);
            }
        }
        return item;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Stores the position without notifying; pair it with refreshSelection to redraw.
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    // ViewHolder 定义
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;
        public final ImageView proView;
        public final ImageView downloadView;

        /**
         * Views are looked up once per holder, so binds don't repeat findViewById.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_common_icon);
            titleView = itemView.findViewById(R.id.tv_common_text);
            proView = itemView.findViewById(R.id.iv_pro);
            downloadView = itemView.findViewById(R.id.iv_download);
        }

        public static ImageView getDownloadView(ItemViewHolder holder) {
            return holder.downloadView;
        }

        public static ImageView getProView(ItemViewHolder holder) {
            return holder.proView;
        }

        public static ImageView getIconView(ItemViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getTitleView(ItemViewHolder holder) {
            return holder.titleView;
        }

    }

    public List<MarketDownloadItem> getItems() {
        // Returns the live backing list, not a copy.
        return items;
    }

    /**
     * An empty key redraws row 0 and the old selection, then selects 0. Otherwise the first item
     * whose path equals filterKey exactly is selected at index + 1; for example, a match at index
     * 1 selects position 2. With no match the selection stays as it was.
     */
    public void updateSelectionByKey() {
        if (TextUtils.isEmpty(filterKey)) {
            refreshSelection(0);
            selectedPosition = 0;
        } else {
            for (int index = 0; index < items.size(); index++) {
                if (TextUtils.equals(items.get(index).getResourcePath(), filterKey)) {
                    refreshSelection(index + 1);
                    setSelectedPosition(index + 1);
                    break;
                }
            }
        }
    }
}
