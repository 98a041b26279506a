/*
 * A RecyclerView adapter over BeautyItem rows that tracks one selected row by position. While the
 * switch flag is off, every row is dimmed and taps are ignored. Tapping a row moves the selection,
 * redraws the old and new rows, and then tells the listener. Changes to the list or the switch
 * redraw nothing until refresh() is called.
 */
package app.camera.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.camera.R;

import java.util.ArrayList;
import java.util.List;

/** The skin settings of the beauty panel, one selected; off while the skin switch is off. */
public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private List<BeautyItem> data = new ArrayList<>();
    /**
     * -1 means nothing is selected, so getSelectedItem returns null.
     */
    private int selectedPosition = -1;
    private boolean switchOn;
    private OnItemClickListener listener;

    public BeautyAdapter(Context context, boolean switchOn) {
        this.context = context;
        this.switchOn = switchOn;
    }

    public void setDataList(List<BeautyItem> list) {
        // Stores the given list itself, and a null list becomes empty; call refresh() afterwards
        // to redraw.
        data = list == null ? new ArrayList<>() : list;
    }

    public BeautyItem getItem(int position) {
        // A position out of range, including -1, gives null rather than an exception.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public BeautyItem getSelectedItem() {
        return getItem(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSwitchOn(boolean on) {
        // Taps follow the new value at once, but row alpha changes only when rows are bound again,
        // for example by refresh().
        switchOn = on;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.module_camera_item_beauty, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(data.get(position).name);
        holder.itemView.setSelected(position == selectedPosition);
        // Rows show at 40% opacity while the switch is off.
        holder.itemView.setAlpha(switchOn ? 1f : 0.4f);
        holder.itemView.setOnClickListener(v -> {
            if (!switchOn) {
                return;
            }
            // Reads the holder's position at tap time rather than the bound position, since rows
            // may have moved since binding.
            int p = holder.getAdapterPosition();
            int old = selectedPosition;
            selectedPosition = p;
            // Both the previously selected row and the new one are bound again, so only those two
            // change their selected look.
            notifyItemChanged(old);
            notifyItemChanged(p);
            if (listener != null) {
                listener.onItemClick(v, p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_beauty_name);
        }
    }
}
