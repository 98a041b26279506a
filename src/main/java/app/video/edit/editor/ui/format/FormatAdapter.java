/*
 * Shows aspect-ratio menu entries as a row of icons and tracks one selected position. The
 * constructor maps the current type to a position through findIndexByType, and onBindViewHolder
 * marks that position's icon as selected and wires clicks to OnItemClickListener. A click does not
 * move the selection itself: the caller must call setSelectedIndex or setSelectedType, which
 * rebinds only the old and new rows. getSelectedType turns the selected position back into the
 * menu's type.
 */
package app.video.edit.editor.ui.format;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;

import java.util.List;

/**
 * 画布比例适配器
 */
public class FormatAdapter extends RecyclerView.Adapter<FormatAdapter.ViewHolder> {

    public final Context mContext;
    public final List<BottomMenu> mItems;
    /**
     * Position of the highlighted item, where -1 means none, though findIndexByType never yields
     * -1.
     */
    public int mSelectIndex = -1;
    public OnItemClickListener mOnItemClickListener;

    public FormatAdapter(Context context, List<BottomMenu> items, int curType) {
        this.mContext = context;
        this.mItems = items;
        // An unknown type falls back to position 0, so the first item starts selected.
        mSelectIndex = findIndexByType(curType);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_canvas_format, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BottomMenu menu = mItems.get(position);
        ViewHolder.getIcon(holder).setImageResource(menu.getIconId());
        if (mSelectIndex == position) {
            ViewHolder.getIcon(holder).setSelected(true);
        } else {
            ViewHolder.getIcon(holder).setSelected(false);
        }

        // 单击事件；当点击的位置和已经选择的位置相等时，不回调
        ViewHolder.getIcon(holder).setOnClickListener(v -> {
            if (mSelectIndex == position) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public final int findIndexByType(int type) {
        for (int i = 0; i < mItems.size(); i++) {
            BottomMenu menu = mItems.get(i);
            if (menu.getType() == type) {
                return i;
            }
        }
        // A type with no matching entry, or an empty list, yields 0 rather than -1.
        return 0;
    }

    public void setSelectedIndex(int index) {
        if (mSelectIndex == index) {
            return;
        }
        // Both rows are notified so the old icon loses its selected state and the new one gains
        // it; negative indices are skipped.
        int oldIndex = mSelectIndex;
        mSelectIndex = index;
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex);
        }
        if (mSelectIndex >= 0) {
            notifyItemChanged(mSelectIndex);
        }
    }

    public int getSelectedType() {
        // 未选中，返回默认类型
        if (mSelectIndex == -1) {
            // Fixed fallback code returned while nothing is selected.
            return 5101;
        } else {
            return mItems.get(mSelectIndex).getType();
        }
    }

    public void setSelectedType(int type) {
        setSelectedIndex(findIndexByType(type));
    }

    public void setItemOnClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView mIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.iv_first_menu_icon);
        }

        public static AppCompatImageView getIcon(ViewHolder viewHolder) {
            return viewHolder.mIcon;
        }
    }
}
