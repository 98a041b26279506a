/*
 * Shows the three text alignment choices as icon tiles in a RecyclerView and reports taps to its
 * listeners. The constructor fills menus with types 0, 1 and 2. Binding paints the tile at
 * selectedPosition with the selected background. A tap forwards the tapped menu's type and then
 * its position. A tap does not move the highlight; the owner calls updateSelection to redraw the
 * old and new tiles.
 */
package app.edit.text.align;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;

import java.util.ArrayList;

public class TextAlignAdapter extends RecyclerView.Adapter<TextAlignAdapter.TextAlignViewHolder> {
    /**
     * Starts at 1, the middle entry, so the second tile is highlighted before any selection is
     * made.
     */
    public int selectedPosition = 1;

    public final ArrayList<BottomMenu> menus = new ArrayList<>();
    public TextAlignUpdateListener alignUpdateListener;
    public TextAlignItemClickListener itemClickListener;

    public TextAlignAdapter(Context context) {
        menus.add(new BottomMenu(0, R.drawable.ic_text_align_left, R.string.bottom_text_align_l));
        menus.add(new BottomMenu(1, R.drawable.ic_text_align_center, R.string.bottom_text_align_m));
        menus.add(new BottomMenu(2, R.drawable.ic_text_align_right, R.string.bottom_text_align_r));
    }

    @Override
    public void onBindViewHolder(@NonNull TextAlignViewHolder holder, int position) {
        holder.icon.setImageResource(menus.get(position).getIconId());
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.bg_text_font_selected);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_text_font_normal);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The alignment type goes out first, then the position, so both listeners see the
                // same tap; selectedPosition is left unchanged here.
                alignUpdateListener.onAlignUpdate(menus.get(position).getType());
                // With no item listener the click is still tracked for analytics, so the tap
                // reaches the tracker on both paths.
                if (itemClickListener == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                itemClickListener.onItemClick(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @NonNull
    @Override
    public TextAlignViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_align, parent, false);
        return new TextAlignViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    /**
     * Rebinds only the two affected tiles: going from 1 to 2 rebinds tile 1 with the normal
     * background and tile 2 with the selected one. A negative previous value means nothing was
     * highlighted, so only the new tile is redrawn.
     */
    public void updateSelection(int updatePosition) {
        int currentSelected = selectedPosition;
        selectedPosition = updatePosition;
        if (currentSelected >= 0) {
            notifyItemChanged(currentSelected);
        }
        notifyItemChanged(updatePosition);
    }

    public void setAlignChangeListener(TextAlignUpdateListener alignUpdateListener) {
        this.alignUpdateListener = alignUpdateListener;
    }

    public void setItemOnClickListener(TextAlignItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface TextAlignItemClickListener {
        void onItemClick(int position);
    }
    public interface TextAlignUpdateListener {
        void onAlignUpdate(int type);
    }

    public class TextAlignViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public TextAlignViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_text_content);
        }
    }
}
