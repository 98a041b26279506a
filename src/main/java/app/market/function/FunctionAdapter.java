/*
 * Lists function previews from a PreviewSource as image-only rows; no title is read or shown. Each
 * cover image is built from the item's URL, along with a size of 8 dp converted to pixels for the
 * cover's context. Row 0 is always marked selected. A tap forwards that row's URL to the
 * OnItemClickListener set through setListener.
 */
package app.market.function;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import app.common.ScreenUtils;
import app.market.detail.PreviewSource;
import d.e.a.c_2;
import d.e.a.p.r.d.x;
import d.e.a.t.f_2;

/**
 * 素材商店 - 功能组 - 素材详情 适配器
 */
public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {

    /**
     * Gives each row's item and URL by position.
     */
    public final PreviewSource dataSource;
    public OnItemClickListener listener;

    public FunctionAdapter(PreviewSource dataSource) {
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FunctionViewHolder(parent);
    }

    /**
     * Unlike the other preview adapters, this bind reads no title because the row has only a cover
     * view.
     */
    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {

        // 预览图
        c_2.d(holder.coverView.getContext())
                .b()
                .a(dataSource.getItemUrl(dataSource.getItem(position)))
                .a(f_2.b(new x(ScreenUtils.dpToPxInt(holder.coverView.getContext(), 8))))
                .a(holder.coverView);

        // 选中状态
        holder.itemView.setSelected(position == 0);
        // Each tap reports the URL for the position bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no listener set, a tap only reaches the analytics call.
                if (listener != null) {
                    listener.onItemClick(dataSource.getItemUrl(dataSource.getItem(position)));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 when dataSource is null, which leaves the list empty.
        return dataSource == null ? 0 : dataSource.getItemCount();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class FunctionViewHolder extends RecyclerView.ViewHolder {

        public final ImageView coverView;

        /**
         * Inflates the function row without attaching it and caches its single cover view.
         */
        public FunctionViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_detail_function, parent, false));
            coverView = itemView.findViewById(R.id.iv_market_detail_function_cover);
        }
    }

    public interface OnItemClickListener {
        /**
         * Called with the tapped item's URL.
         */
        void onItemClick(String fileUrl);
    }

}
