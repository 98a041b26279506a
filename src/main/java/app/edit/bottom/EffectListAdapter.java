/*
 * Shows a RecyclerView strip of effect resources after a fixed "none" cell, so adapter position p
 * maps to items.get(p - 1) and position 0 means no effect. Selection is kept two ways: selectedId
 * holds the chosen entry's config path, and selectedPosition caches its adapter position,
 * recomputed by updateSelectedPosition and also overwritten while cells are bound. Clicks go to
 * the ResultCallback with the adapter position and the entry, or null for the none cell. setItems
 * may be called from any thread and moves to the main looper before touching the list.
 */
package app.edit.bottom;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;

import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.effect.transform.RoundedCornersTransformation;
import app.project.ResultCallback;
import app.resource.local.ResourceEntry;
import render.surface.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Effect list adapter with a leading "none" item
 */
public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.ItemViewHolder> {

    /**
     * Adapter position of the highlighted cell, counting the none cell as 0; written by
     * updateSelectedPosition, onBindViewHolder and bindNoneItem.
     */
    public int selectedPosition = 0;

    // ID of the selected item, matched against each item's config path
    public String selectedId;

    public final Context context;
    public final List<ResourceEntry> items;
    public ResultCallback<ResourceEntry> itemClickListener;
    /**
     * Bound to the main looper so setItems can re-post itself there from worker threads.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EffectListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        // Only recomputes selectedPosition; cells on screen keep their look until they are
        // rebound.
        updateSelectedPosition();
    }

    public void setItems(List<ResourceEntry> items) {
        if (null == items) {
            return;
        }
        // RecyclerView must be notified on the main thread, so calls from other threads are posted
        // there. The items are replaced on the main thread as well.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            // The same list reference is replayed on the main thread, so changes the caller makes
            // to it before the post runs are what get copied.
            mainHandler.post(() -> setItems(items));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.common_bottom_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // Position 0 is always the none cell; every other position is shifted by one into items,
        // e.g. position 3 shows items.get(2).
        if (0 == position) {
            bindNoneItem(holder, position);
        } else {
            final ResourceEntry item = items.get(position - 1);
            int cornerRadius = ScreenUtils.dpToPxInt(context, 6);
            RequestBuilder<Drawable> builder = Glide.with(context)
                    .load(item.getFileUrl())
                    .centerCrop();
            builder.apply(
                    RequestOptions.bitmapTransform(
                            new MultiTransformation<>(new CenterCrop(),
                                    new RoundedCornersTransformation(cornerRadius))))
                    .into(holder.getIcon());

            // 文字滚动
            holder.getText().setSingleLine();
            holder.getText().setText(item.getKey());
            // An entry is highlighted when selectedId is non-empty and equals its config path;
            // binding it also sets selectedPosition to this position.
            if (!TextUtils.isEmpty(selectedId) && selectedId.equals(item.getConfigPath())) {
                holder.getIcon().setBackground(ContextCompat.getDrawable(context, R.drawable.shape_transtion_anim_item_bg));
                selectedPosition = position;
                holder.getText().setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.getText().setMarqueeRepeatLimit(Integer.MAX_VALUE);
                // A TextView only scrolls its marquee while selected, so this starts the scroll
                // set up above; other cells fall back to an ending ellipsis.
                holder.getText().setSelected(true);
            } else {
                holder.getText().setEllipsize(TextUtils.TruncateAt.END);
                holder.getText().setSelected(false);
                holder.getIcon().setBackground(null);
            }

            holder.itemView.setOnClickListener(v -> {
                // Clicking the cell that is already selected does not reach the listener; only the
                // click tracking runs.
                if (null != itemClickListener && selectedPosition != position) {
                     itemClickListener.onResult(position, item);
                     SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell for the leading none item, so an empty list still shows one cell.
        return null != items ? items.size() + 1 : 1;
    }

    public ResourceEntry getItem(int index) {
        // Takes an adapter position, not a list index: index 3 returns items.get(2).
        if (null == items || items.isEmpty()) {
            return null;
        }
        return items.get(index - 1);
    }

    /**
     * 获取特效名称
     * @return 获取当前选中item text[名字] 如果是none或者无资源就返回""
     */
    public String getSelectedItemName() {
        // Returns "" when selectedPosition is 0 (the none cell), beyond the end of items, or on a
        // null entry; e.g. selectedPosition 2 returns the key of items.get(1).
        if (null == items || selectedPosition - 1 >= items.size()
                || selectedPosition - 1 < 0 || items.get(selectedPosition - 1) == null) {
            return "";
        }
        return items.get(selectedPosition - 1).getKey();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void updateSelectedPosition() {
        if (TextUtils.isEmpty(selectedId)) {
            selectedPosition = 0;
            return;
        }

        // Linear scan for the first entry whose config path equals selectedId, adding one for the
        // none cell; if nothing matches, selectedPosition keeps its previous value.
        for (int i = 0; i < items.size(); i++) {
            String itemConfig = items.get(i).getConfigPath();
            if (itemConfig.equals(selectedId)) {
                selectedPosition = i + 1;
                break;
            }
        }
    }

    public void setOnItemClickListener(ResultCallback<ResourceEntry> callback) {
        this.itemClickListener = callback;
    }

    /**
     * 绑定None方法
     *
     * @param holder   ViewHolder
     * @param position 下标
     */
    public final void bindNoneItem(ItemViewHolder holder, int position) {
        ImageLoader
                .with(context)
                .asBitmap()
                .load(R.drawable.selector_toolbar_none)
                .dontAnimate()
                .skipMemoryCache(true)
                .into(holder.getIcon());

        // The none cell is highlighted exactly when selectedId is empty, and binding it then
        // resets selectedPosition to 0.
        if (TextUtils.isEmpty(selectedId)) {
            selectedPosition = 0;
            holder.getIcon().setBackground(ContextCompat.getDrawable(context, R.drawable.shape_transtion_anim_item_bg));
        } else {
            holder.getIcon().setBackground(null);
        }
        holder.getText().setText(ResourceUtils.getString(R.string.none));
        // Unlike entry cells, the none cell forwards every click, even when already selected,
        // passing a null entry.
        holder.itemView.setOnClickListener(v -> {
            if (null == itemClickListener) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            itemClickListener.onResult(position, null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * ViewHolder
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView text;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_common_icon);
            text = itemView.findViewById(R.id.tv_common_text);
        }

        public ImageView getIcon() {
            return icon;
        }

        public TextView getText() {
            return text;
        }
    }
}
