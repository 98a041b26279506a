/*
 * Shows one market item in a list or grid row: its picture, a limited-free countdown, and its name
 * with a type icon. The adapter calls bind with a position and a StickerDataSource. bind stores
 * the item, loads the picture into logo, and starts or hides the countdown. Logo clicks and the
 * end of a countdown are reported to the StickerItemListener with this holder, whose getItem
 * returns the bound item. stopFreeTimer releases the countdown when the adapter recycles or
 * releases the holder.
 */
package app.market.sticker.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.MarkFreeTimeView;

import app.project.ClickUtils;
import app.editor.render.image.ImageLoader;
import d.e.a.p.a_2;
import d.e.a.p.p.q;
import d.e.a.t.e_2;
import d.e.a.t.j.i_2;

public final class StickerViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, MarkFreeTimeView.FreeTimeEndListener {

    public interface StickerItemListener {
        void onItemClick(StickerViewHolder item);

        void onItemLimitedFreeEnd(StickerViewHolder item);
    }

    public final ImageView logo, normalImage;
    public final MarkFreeTimeView freeTimeView;
    public final TextView nameView;
    public final StickerItemListener listener;

    /**
     * Picture URL of the bound item, reused by loadImage whenever the image is loaded again.
     */
    public String picUrl;
    public Object item;

    public StickerViewHolder(ViewGroup parent, @LayoutRes int layoutId,
                             StickerItemListener listener, int type) {
        // Inflates without attaching, so the RecyclerView can add the view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        this.listener = listener;
        logo = itemView.findViewById(R.id.iv_market_list_common_item_logo);
        normalImage = itemView.findViewById(R.id.iv_market_list_common_normal);
        ImageView vipIcon = itemView.findViewById(R.id.iv_market_list_common_vip);
        freeTimeView = itemView.findViewById(R.id.mftv_market_list_common_item_free);
        nameView = itemView.findViewById(R.id.tv_market_list_common_name);
        logo.setOnClickListener(this);
        setIconForType(type);
    }

    public final void setIconForType(int type) {
        @DrawableRes int drawableId;
        // Type 23 and any unlisted type use the themes icon; each other listed type has its own
        // icon.
        switch (type) {
            default:
            case 23:
                drawableId = R.drawable.vector_market_list_item_themes;
                break;
            case 19:
                drawableId = R.drawable.vector_market_list_item_texttemplate;
                break;
            case 1:
                drawableId = R.drawable.vector_market_list_item_filter;
                break;
            case 5:
                drawableId = R.drawable.vector_market_list_item_transition;
                break;
            case 2:
                drawableId = R.drawable.vector_market_list_item_sticker;
                break;
            case 6:
                drawableId = R.drawable.vector_market_list_item_effect;
                break;
            case 4:
                drawableId = R.drawable.vector_market_list_item_tools;
                break;
        }

        // The name view is always made visible here, which lets bind fill in the name text.
        nameView.setVisibility(View.VISIBLE);
        nameView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    public void bind(int position, StickerDataSource dataSource) {
        item = dataSource.getItem(position);
        picUrl = dataSource.getPicture2(item);
        // The position is stored as a tag on the logo, under the logo's own id.
        logo.setTag(R.id.iv_market_list_common_item_logo, position);
        loadImage();
        // A free item shows the countdown from the source's remaining time and registers this
        // holder to hear when it ends. Other items hide the countdown.
        if (dataSource.isFree2(item)) {
            freeTimeView.setVisibility(View.VISIBLE);
            freeTimeView.startCountdown(dataSource.getRemainingFreeTime(item));
            freeTimeView.setOnFreeTimeEndListener(this);
        } else {
            freeTimeView.setVisibility(View.GONE);
        }
        onBindExtra(dataSource);
        // Checked after onBindExtra, so an override that hides the name also skips setting its
        // text.
        if (nameView.getVisibility() == View.VISIBLE) {
            nameView.setText(dataSource.getName2(item));
        }
    }

    /**
     * Empty hook that runs during bind, after the countdown is set up and before the name is
     * filled in.
     */
    public void onBindExtra(StickerDataSource dataSource) {
    }

    public Object getItem() {
        return item;
    }

    public void stopFreeTimer() {
        if (null != freeTimeView) {
            freeTimeView.release();
        }
    }

    /**
     * The fallback normalImage is shown when the callback without a Drawable fires, and hidden
     * when a Drawable arrives.
     */
    public final void loadImage() {
        ImageLoader.with(logo.getContext())
                .load(picUrl).prepare()
                .listener(new e_2<Drawable>() {
                    @Override
                    public boolean a(@Nullable q e,
                                     Object model, i_2<Drawable> target,
                                     boolean isFirstResource) {
                        normalImage.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model,
                                     i_2<Drawable> target,
                                     a_2 dataSource, boolean isFirstResource) {
                        normalImage.setVisibility(View.GONE);
                        return false;
                    }
                }).into(logo);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A fast repeated click is ignored but still reported to the analytics tracker, since
        // every path here ends with trackViewOnClick.
        if (ClickUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_market_list_common_item_logo) {
            listener.onItemClick(this);
        } else if (id == R.id.iv_market_list_common_normal) {
            loadImage();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onFreeTimeEndCallback() {
        if (null != freeTimeView) {
            freeTimeView.release();
            freeTimeView.setVisibility(View.GONE);
        }
        if (null != listener) {
            listener.onItemLimitedFreeEnd(this);
        }
    }
}
