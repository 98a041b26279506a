/*
 * Base of the beauty panel's rows. It holds the list, one selected position and an enabled flag,
 * and draws each row with its name, selected state and a dimmed alpha while disabled. Subclasses
 * supply each label and receive taps. On a tap the selection moves, the old and new rows are
 * redrawn, and only then is onClick called, so subclasses see the new selection.
 */
package core.camera.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.camera.R;

import java.util.ArrayList;
import java.util.List;

/** A row of named items of the beauty panel, one of them selected. */
abstract class SelectableListAdapter<T> extends RecyclerView.Adapter<SelectableListAdapter.Holder> {
    final Context context;
    List<T> data = new ArrayList<>();
    /**
     * -1 means nothing is selected, and getSelectedItem then returns null.
     */
    int selectedPosition = -1;
    boolean enabled = true;

    SelectableListAdapter(Context context) {
        this.context = context;
    }

    abstract String nameOf(T item);

    abstract void onClick(View view, int position);

    /**
     * Out-of-range positions, -1 included, give null instead of throwing.
     */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public T getSelectedItem() {
        return getItem(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getDataSize() {
        return data.size();
    }

    /**
     * The live list, not a copy; changes to it show after refresh.
     */
    public List<T> getData() {
        return data;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.module_camera_item_beauty, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(nameOf(data.get(position)));
        holder.itemView.setSelected(position == selectedPosition);
        // The 0.4 alpha marks the disabled state; the click listener is still set but returns at
        // once while disabled.
        holder.itemView.setAlpha(enabled ? 1f : 0.4f);
        holder.itemView.setOnClickListener(v -> {
            if (!enabled) {
                return;
            }
            // The position is read when the tap happens, not taken from the bind, because rows can
            // move after binding.
            int p = holder.getAdapterPosition();
            int old = selectedPosition;
            selectedPosition = p;
            // The old row loses its mark and the new row gains it before the subclass hears the
            // tap.
            notifyItemChanged(old);
            notifyItemChanged(p);
            onClick(v, p);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_beauty_icon);
            name = view.findViewById(R.id.tv_beauty_name);
        }
    }
}
