/*
 * Binds a list of BottomMenu entries to icon-and-text rows and tracks a single selected row by its
 * position. A click on an unselected row is passed to the ResultCallback with its position and
 * menu. The adapter never moves the selection on a click, so the owner must call
 * setSelectedPosition to move the highlight. Every click is also reported to the Sensors Data
 * auto-track helper.
 */
package filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;

import app.project.ResultCallback;

import java.util.List;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.BottomMenuViewHolder> {

    /**
     * -1 means nothing is selected; getSelectedMenu then returns null.
     */
    public int selectedPosition = -1;

    public final Context context;
    public ResultCallback<BottomMenu> onItemClickListener;
    public final List<BottomMenu> menus;

    public BottomMenuAdapter(Context context, List<BottomMenu> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public BottomMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BottomMenuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adjust, parent, false));
    }

    @Override
    public void onBindViewHolder(final BottomMenuViewHolder holder, final int position) {
        final BottomMenu menu = menus.get(position);
        // A resource id of 0 means none is set, so the directly supplied drawable is used instead.
        // The text below follows the same rule.
        if (menu.getIconId() != 0) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, menu.getIconId()));
        } else {
            holder.icon.setImageDrawable(menu.getIconDrawable());
        }
        // Clears any background the row view had.
        holder.icon.setBackgroundResource(0);
        CharSequence iconText;
        if (menu.getIconTextId() != 0) {
            iconText = context.getText(menu.getIconTextId());
        } else {
            iconText = menu.getIconText();
        }
        holder.text.setText(iconText);
        // The selected state comes from the stored position. The click handler captures the
        // position as it was at bind time.
        holder.itemView.setSelected(selectedPosition == position);
        holder.itemView.setOnClickListener(view -> {
            // A click on the row that is already selected is tracked but not forwarded to the
            // listener.
            if (selectedPosition == position) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (onItemClickListener != null) {
                onItemClickListener.onResult(position, menu);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows. getSelectedMenu and onBindViewHolder still index menus
        // directly.
        return menus != null ? menus.size() : 0;
    }

    /**
     * Both the old and the new row are notified, so the old row loses its selected state. Negative
     * positions are skipped. For example, moving from 2 to 5 rebinds rows 2 and 5, while moving
     * from -1 to 0 rebinds only row 0.
     */
    public void setSelectedPosition(int position) {
        int lastSelectedPosition = this.selectedPosition;
        this.selectedPosition = position;

        if (lastSelectedPosition >= 0)
            notifyItemChanged(lastSelectedPosition);

        if (selectedPosition >= 0)
            notifyItemChanged(selectedPosition);
    }

    public BottomMenu getSelectedMenu() {
        if (selectedPosition < 0) {
            return null;
        }
        // Assumes selectedPosition is below menus.size().
        return menus.get(selectedPosition);
    }

    public void setOnItemClickListener(ResultCallback<BottomMenu> callback) {
        this.onItemClickListener = callback;
    }

    public static class BottomMenuViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView text;

        public BottomMenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_first_menu_icon);
            text = itemView.findViewById(R.id.iv_first_menu_text);
        }
    }
}
