/*
 * Shows ProTrailInfo entries, such as the list built by ProTrailHelper.getProTrailInfos, as a
 * RecyclerView of icons. Each row loads the entry's icon path with Glide, except source type 11,
 * which gets a bundled watermark drawable. Adjust items that are not pro also show an extra
 * marker. The adapter keeps the caller's list by reference and attaches no click handling.
 */
package edit.pro.removal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.ProTrailInfo;

import app.common.ScreenUtils;
import app.common.ViewUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RemoveProAdapter extends RecyclerView.Adapter<RemoveProAdapter.RemoveProViewHolder> {

    /**
     * Must be non-null, because getItemCount calls size on it directly.
     */
    public ArrayList<ProTrailInfo> items;
    public Context context;

    public RemoveProAdapter(Context context, ArrayList<ProTrailInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RemoveProViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remove_pro_resource, parent, false);
        return new RemoveProViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RemoveProViewHolder holder, int position) {
        ProTrailInfo proTrailInfo = items.get(position);
        // The marker shows only for adjust items that are not pro; a pro adjust item shows no
        // marker.
        if (proTrailInfo.isAdjustItem() && !proTrailInfo.isPro()) {
            holder.adjustIcon.setVisibility(View.VISIBLE);
        } else {
            holder.adjustIcon.setVisibility(View.GONE);
        }
        // Both branches set the image, so a recycled row never keeps the previous entry's icon.
        if (proTrailInfo.getSourceType() == 11) {
            holder.removeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.module_edit_icon_pro_remove_watermark));
        } else {
            Glide.with(context)
                    .load(proTrailInfo.getIconPath()).into(holder.removeIcon);
        }
    }


    /**
     * Declared as an inner (non-static) class so the constructor can read the adapter's context
     * for the corner radius.
     */
    public class RemoveProViewHolder extends RecyclerView.ViewHolder {

        public ImageView removeIcon;
        public AppCompatImageView adjustIcon;

        public RemoveProViewHolder(View view) {
            super(view);
            removeIcon = view.findViewById(R.id.iv_remove_pro);
            adjustIcon = view.findViewById(R.id.iv_adjust_pro_icon);
            // Rounds the icon corners by 4 dp, converted to pixels for the current screen.
            ViewUtils.setCornerRadius(removeIcon, ScreenUtils.dpToPxInt(context, 4));
        }
    }
}
