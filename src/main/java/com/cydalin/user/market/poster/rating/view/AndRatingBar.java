package com.cydalin.user.market.poster.rating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.cydalin.user.R;

import app.rating.drawable.RatingBarStyle;
import app.rating.drawable.RatingLayerDrawable;

/**
 * A rating bar drawn with the rating drawables (one star tile per star, the filled tiles clipped
 * to the rating) that tells its listener of each change.
 */
public class AndRatingBar extends RatingBar {

    public interface OnRatingChangeListener {
        void onRatingChange(AndRatingBar ratingBar, float rating, boolean fromUser);
    }

    private OnRatingChangeListener onRatingChangeListener;

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProgressDrawable(new RatingLayerDrawable(new RatingBarStyle(context, getNumStars(),
                R.drawable.lib_user_ic_star_empty, R.drawable.lib_user_ic_star_full, null, null, null, false)));
        super.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (onRatingChangeListener != null) {
                onRatingChangeListener.onRatingChange(this, rating, fromUser);
            }
        });
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }
}
