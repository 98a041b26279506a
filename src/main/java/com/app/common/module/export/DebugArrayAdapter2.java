/*
 * Shows one row per ProAssert in the list it was given, keeping that list itself rather than a
 * copy, so changes to it appear after a notify call. Each row is inflated once and keeps its three
 * views in a Holder, and binding fills them from the item at that position.
 */
package com.app.common.module.export;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.lib_common.R;
import com.cydalin.lib_common.module.bean.ProAssert;

import java.util.List;

/** The rows of the "pro items in this project" list: picture, kind and details of each item. */
public class DebugArrayAdapter2 extends RecyclerView.Adapter<DebugArrayAdapter2.Holder> {
    private final Context context;
    private final List<ProAssert> items;

    public DebugArrayAdapter2(Context context, List<ProAssert> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.lib_common_item_pro_assert, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ProAssert item = items.get(position);
        // A resource id of 0 skips setImageResource, leaving whatever picture the row's icon
        // already shows.
        if (item.getResourceId() != 0) {
            holder.icon.setImageResource(item.getResourceId());
        }
        holder.type.setText(item.getProAssertType());
        holder.info.setText(item.getProAssertInfo());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding calls no findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView type;
        final TextView info;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_pro_assert);
            type = view.findViewById(R.id.tv_pro_assert_type);
            info = view.findViewById(R.id.tv_pro_assert_info);
        }
    }
}
