/*
 * Lists text animation resources as thumbnails behind a leading "none" tile and tracks which one
 * matches the current keyword. Adapter position 0 is the none tile and position p shows items[p -
 * 1], so the list stays empty until items has entries. During binding, each entry's highlight
 * comes from comparing its config path with keyword through ResourceHelper.isSameContent.
 * selectedPosition records which row to refresh when the selection moves. selectMatching and
 * setKeywordAndSelection change both the keyword and selectedPosition, then rebind the affected
 * rows.
 */
package app.edit.text.animation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;
import com.cydalin.mid.utils.CollectionUtils;

import com.bumptech.glide.Glide;
import resource.ResourceHelper;
import app.project.ResultCallback;
import app.resource.local.ResourceEntry;

import java.util.List;

public class TextAnimationAdapter extends RecyclerView.Adapter<TextAnimationAdapter.TextAnimationViewHolder> {
    public final Context context;
    /**
     * -1 means no row is known to be selected, which also lets binding adopt the first matching
     * row.
     */
    public int selectedPosition = -1;
    public String keyword;
    public List<ResourceEntry> items;
    public ResultCallback<ResourceEntry> itemClickListener;

    public TextAnimationAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TextAnimationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_text_animation, parent, false);
        return new TextAnimationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextAnimationViewHolder holder, int position) {
        if (position == 0) {
            // An empty or null keyword means no animation is applied, so the none tile becomes the
            // selected row.
            if (TextUtils.isEmpty(keyword)) {
                selectedPosition = 0;
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
            Glide.with(context).load(R.drawable.ic_none_text).into(holder.image);

            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The none tile reports position 0 with a null entry.
                    itemClickListener.onResult(0, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            // Shifted by one because row 0 is the none tile.
            final ResourceEntry entry = items.get(position - 1);

            boolean isSelected = ResourceHelper.isSameContent(entry.getConfigPath(), keyword);
            // 如果默认没有选中的，就使用第一次选中的
            if (selectedPosition < 0 && isSelected) {
                selectedPosition = position;
            }
            holder.itemView.setSelected(isSelected);

            String url = entry.getBaseUrl();
            Glide.with(context).load(url).centerCrop().into(holder.image);

            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onResult(position, entry);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public void selectMatching(String selectedKeyword) {
        this.keyword = selectedKeyword;
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // Only the first matching entry is selected, and with no match the old highlighted row is
        // not rebound. Example: a match at items[2] rebinds the previous row, sets
        // selectedPosition to 3 and rebinds row 3.
        for (int i = 0;i < items.size();i++) {
            if (ResourceHelper.isSameContent(items.get(i).getConfigPath(), selectedKeyword)) {
                if (selectedPosition > -1) {
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = i + 1;
                notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * Takes the caller's position as given rather than searching. It rebinds the previous row if
     * there was one, and the new row when it is not negative.
     */
    public void setKeywordAndSelection(String keyword, int position) {
        this.keyword = keyword;
        int currentSelectPosition = selectedPosition;
        selectedPosition = position;
        if (currentSelectPosition >= 0) {
            notifyItemChanged(currentSelectPosition);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
    }

    public void setItems(List<ResourceEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the none tile, but only when there is at least one item: three items
        // give four rows, zero items give zero.
        return items == null || items.isEmpty() ? 0 : (items.size() + 1);
    }

    public void setOnItemClickListener(ResultCallback<ResourceEntry> listener) {
        this.itemClickListener = listener;
    }

    public static class TextAnimationViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public TextAnimationViewHolder(@NonNull View itemView) {
            super(itemView);
            FrameLayout layout = itemView.findViewById(R.id.layout);
            image = itemView.findViewById(R.id.iv_motion);
        }
    }
}
