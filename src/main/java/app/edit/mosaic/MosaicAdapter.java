/*
 * Lists seven mosaic styles whose data items are effect values from MosaicEffects.ValueType, while
 * each row's picture comes from mosaicIcons by adapter position. Selection is held as an effect
 * value rather than a row index; setSelectedPosition redraws the rows holding the old and new
 * values and scrolls to the new one.
 */
package app.edit.mosaic;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.edit.R;

import app.common.ScreenUtils;
import app.effect.transform.RoundedCornersTransformation;
import kotlin.collections.CollectionsKt;
import render.surface.image.ImageLoader;

import java.util.Iterator;

/**
 * Mosaic List Adapter
 */
public final class MosaicAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Indexed by adapter position, so this order must stay aligned row for row with the value list
     * passed to the constructor.
     */
    public final Integer[] mosaicIcons = new Integer[]{
                    R.mipmap.mosaic_0,
                    R.mipmap.mosaic_2,
                    R.mipmap.mosaic_1,
                    R.mipmap.mosaic_3,
                    R.mipmap.mosaic_4,
                    R.mipmap.mosaic_5,
            R.mipmap.mosaic_6
    };

    /**
     * Holds the selected effect value, compared against each row's data, not a row index.
     */
    public int selectedPosition = -1;

    /**
     * Constructor
     */
    public MosaicAdapter() {
        // Values run first, third, second, then fourth to seventh, matching the mosaic_2 and
        // mosaic_1 icons placed in rows 1 and 2.
        super(R.layout.item_mosaic, CollectionsKt.listOf(new Integer[]{
                MosaicEffects.ValueType.Companion.getFirst(), MosaicEffects.ValueType.Companion.getThird(), MosaicEffects.ValueType.Companion.getSecond(), MosaicEffects.ValueType.Companion.getFourth(), MosaicEffects.ValueType.Companion.getFifth(), MosaicEffects.ValueType.Companion.getSixth(), MosaicEffects.ValueType.Companion.getSeventh()
        }));
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Integer integer) {
        bindMosaicItem(baseViewHolder, integer);
    }


    public void bindMosaicItem(final BaseViewHolder holder, final int mosaic) {
        final ImageView imageView =  holder.getView(R.id.ivMosaic);

        ImageLoader
                .with(getContext())
                .load(mosaicIcons[holder.getAdapterPosition()])
                .transform(
                        new Transformation[]{
                                new CenterCrop(),
                                new RoundedCornersTransformation(ScreenUtils.dpToPxInt(getContext(), 3))
                        }
                )
                .into(imageView);

        // The highlight compares the row's effect value with selectedPosition, so
        // setSelectedPosition must be given an effect value.
        if (mosaic == this.selectedPosition) {
            holder.itemView.setBackgroundResource(R.drawable.shape_bg_mosaic_out_rect);
        } else {
            View itemView = holder.itemView;
            itemView.setBackground(null);
        }

        ( (ImageView) holder.getView(R.id.ivPro)).setVisibility(View.VISIBLE);

    }

    /**
     * E.g. moving from the first value to the third notifies rows 0 and 1 and scrolls to row 1,
     * since the third value sits at index 1.
     */
    public final void setSelectedPosition(int position) {
        int previousPosition = this.selectedPosition;
        this.selectedPosition = position;
        Iterator<Integer> iterator = this.getData().iterator();
        int index = 0;

        while(iterator.hasNext()) {
            Object item = iterator.next();
            int nextIndex = index + 1;
            // Guards against the running index wrapping negative past Integer.MAX_VALUE.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            int value = ((Number)item).intValue();
            if (value == this.selectedPosition || value == previousPosition) {
                this.notifyItemChanged(index);
            }

            if (value == this.selectedPosition) {
                this.getRecyclerView().smoothScrollToPosition(index);
            }

            index = nextIndex;
        }

    }


}
