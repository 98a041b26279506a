/*
 * Shows filter previews from a PreviewSource and, unlike its sibling adapters, keeps a movable
 * selection in selectedIndex. Each bind compares its position with selectedIndex to set the title
 * colour and the item layout's selected state. A tap updates selectedIndex and asks RecyclerView
 * to redraw the old row and the new row. This happens only when a listener has been set, and that
 * listener receives the tapped row's URL.
 */
package app.market.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import app.common.ResourceUtils;
import app.market.detail.PreviewSource;
import d.e.a.c_2;
import d.e.a.j_2;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Supplies each row's item, URL and title by position.
     */
    public final PreviewSource dataSource;

    // 当前选中行号
    public int selectedIndex = 0;

    // 选择监听器
    public OnItemClickListener listener;

    public FilterAdapter(PreviewSource dataSource) {
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {

        // 预览图
        ((j_2) c_2.d(holder.coverView.getContext())
                .a(dataSource.getItemUrl(dataSource.getItem(position)))
                .b())
                .a(holder.coverView);

        // 标题
        holder.nameView.setText(dataSource.getItemTitle(dataSource.getItem(position)));

        // The selected row gets the brand colour, while every other row gets the translucent
        // colour, so each rebind has to set one of the two.
        holder.nameView.setTextColor(ResourceUtils.getColor(selectedIndex == position ? R.color.public_color_brand : R.color.color_72FFFFFF));

        // 选中状态
        holder.itemLayout.setSelected(selectedIndex == position);

        // 添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Selection moves only while a listener is attached; without one the highlight
                // stays where it is.
                if (listener != null) {

                    // Redraws the previously selected row before the index changes; run later, it
                    // would refresh only the new row and leave two rows highlighted.
                    notifyItemChanged(selectedIndex);

                    // For example, with selectedIndex 2 and a tap on row 5, row 2 has just been
                    // marked for redraw and selectedIndex now becomes 5.
                    selectedIndex = position;

                    // The listener runs after selectedIndex changes, so a call to getSelectedIndex
                    // inside it already returns the tapped row.
                    listener.onItemClick(dataSource.getItemUrl(dataSource.getItem(position)));

                    // Redraws the newly selected row; both rebinds then read the updated
                    // selectedIndex.
                    notifyItemChanged(selectedIndex);
                }
                // Called on every tap, whether or not a listener handled it.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null dataSource gives an empty list.
        return dataSource == null ? 0 : dataSource.getItemCount();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        public final FrameLayout itemLayout;
        public final ImageView coverView;
        public final TextView nameView;

        /**
         * The row layout is inflated unattached because RecyclerView adds it to the list itself.
         */
        public FilterViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_detail_filter, parent, false));
            itemLayout = itemView.findViewById(R.id.layout_market_detail_filter_item);
            coverView = itemView.findViewById(R.id.iv_market_detail_filter_item_cover);
            ImageView proView = itemView.findViewById(R.id.iv_market_detail_filter_item_pro);
            nameView = itemView.findViewById(R.id.tv_market_detail_filter_item_name);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the last tapped row, or 0 before any tap.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectionEnabled(boolean enabled) {
    }

    public interface OnItemClickListener {
        /**
         * Receives the URL of the chosen filter.
         */
        void onItemClick(String fileUrl);
    }
}
