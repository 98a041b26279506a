/*
 * Shows the curve speed presets in the shared assets cell layout, with the download widgets
 * hidden, and tracks one selected index. A tap on a different cell moves the selection, redraws
 * the old and new cells and reports onItemSelected. A second tap on the selected cell reports
 * onItemEdit instead, except at position 0.
 */
package shared.app.clip.speed.curve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.clip.speed.bean.ChangeSpeedCurveInfo;
import com.cydalin.videap.R;

import java.util.List;

/**
 * The curve speed presets ("free" first). Tapping a cell selects it; tapping the selected cell
 * again (not "free") opens its curve for editing.
 */
public class CurveSpeedAdapter extends RecyclerView.Adapter<CurveSpeedAdapter.Holder> {
    public interface OnCurveSpeedItemListener {
        void onItemSelected(int index);

        void onItemEdit(int index);
    }

    private final Context context;
    private final List<ChangeSpeedCurveInfo> items;
    /**
     * Taken from the caller as given and not checked against the list size.
     */
    private int selectedIndex;
    private OnCurveSpeedItemListener listener;

    public CurveSpeedAdapter(Context context, List<ChangeSpeedCurveInfo> items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public void setOnCurveSpeedItemListener(OnCurveSpeedItemListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.module_camera_item_assets, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ChangeSpeedCurveInfo info = items.get(position);
        holder.name.setText(info.getName());
        // A cover id of 0 means no drawable, so the placeholder is shown instead.
        if (info.getCoverId() != 0) {
            holder.cover.setImageResource(info.getCoverId());
        } else {
            holder.cover.setImageResource(R.drawable.ic_older_none);
        }
        holder.itemView.setSelected(position == selectedIndex);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because the holder may have moved since binding. It
            // is negative once the holder no longer has a bound position.
            int p = holder.getBindingAdapterPosition();
            if (p < 0) {
                return;
            }
            // Position 0 is never edited. A repeat tap on it falls through, re-notifies cell 0 and
            // calls onItemSelected(0) again.
            if (p == selectedIndex && p != 0) {
                if (listener != null) {
                    listener.onItemEdit(p);
                }
                return;
            }
            int old = selectedIndex;
            selectedIndex = p;
            // Both cells are rebound so that the old one drops its selected state and the new one
            // gains it.
            notifyItemChanged(old);
            notifyItemChanged(p);
            if (listener != null) {
                listener.onItemSelected(p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_assets_cover);
            name = view.findViewById(R.id.tv_assets_name);
            // The layout is shared with the camera assets cells, so its download progress bar and
            // icon are hidden here.
            view.findViewById(R.id.pb_assets_download).setVisibility(View.GONE);
            view.findViewById(R.id.iv_assets_download).setVisibility(View.GONE);
        }
    }
}
