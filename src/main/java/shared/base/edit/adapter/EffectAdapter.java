package shared.base.edit.adapter;

import android.content.Context;
import android.view.View;

import com.veltatix.sdk.bean.edit.AssetsItem;

import java.util.ArrayList;
import java.util.List;

import shared.core.ui.adapter.AssetsAdapter;

/**
 * Effect cells. With a "none" click it has a leading "none" cell (a header whose tap goes to that
 * click); without, it holds just the effects, none selected being position -1. A tap on a cell
 * selects it before the item listener hears of it, so a listener that turns the tap down puts the
 * old position back.
 */
public class EffectAdapter extends AssetsAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, AssetsItem item, int position);
    }

    public EffectAdapter(Context context, View.OnClickListener noneClick) {
        super(context, noneClick);
    }

    public EffectAdapter(Context context) {
        super(new ArrayList<>(), false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener((adapter, view, position) -> {
            setSelectedPosition(position);
            if (listener != null) {
                listener.onItemClick(view, getItem(position), position);
            }
        });
    }

    /** Shows these items; the list is kept, so later changes to it show after refreshData(). */
    public void setData(List<AssetsItem> items) {
        setNewInstance(items != null ? items : new ArrayList<>());
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    /** The selected item, or null when none is. */
    public AssetsItem getSelectedItem() {
        int position = getSelectedPosition();
        if (position < 0 || position >= getData().size()) {
            return null;
        }
        return getData().get(position);
    }
}
