/*
 * Image view that doubles as a loading placeholder: a null drawable swaps in a shimmer animation
 * over a fallback background, and any real drawable or bitmap stops the shimmer. The shimmer is
 * stopped on detach and restarted on reattach if it is still the displayed image. Each transition
 * is reported to an optional status listener, true while loading and false otherwise.
 */
package com.cydalin.lib_common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.cydalin.lib_common.R;

import androidx.core.view.ViewCompat;

import app.lib.editor.ui.widget.drawable.ShimmerDrawable;

/**
 * ImageView whose content may be loaded sync or async.
 * Calling {@link #setImageDrawable(Drawable)} with null shows the animated loading drawable,
 * setting a real drawable or bitmap stops it again; it is also stopped when the view is detached.
 */
public class AssetsImageView extends AppCompatImageView {

    public interface OnStatusChangeListener {
        void onStatusChanged(boolean loading);
    }

    /**
     * Field initializers run after the superclass constructor returns, so this captures any
     * background already applied from layout attributes; the constructor substitutes the resource
     * fallback only when none was set.
     */
    public Drawable defaultBackground = getBackground();
    public ShimmerDrawable loadingDrawable;
    public OnStatusChangeListener statusListener;

    public AssetsImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AssetsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssetsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (this.defaultBackground == null) {
            this.defaultBackground = ContextCompat.getDrawable(context, R.drawable.bg_fill_663e3d45_corner_4);
        }
        // Any setImageDrawable or setImageBitmap call made while the superclass is still
        // constructing sees this field as null, hence the null checks in those overrides.
        loadingDrawable = new ShimmerDrawable();
        loadingDrawable.setHighlightAlpha(0.4F);
        // The alpha works out as 255 * 40 / 100 = 102 in integer arithmetic, a 40% white
        // highlight.
        loadingDrawable.setHighlightColor(Color.argb(255 * 40 / 100,255,255, 255));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable drawable = getDrawable();
        // Restarts a shimmer that onDetachedFromWindow stopped, but only while it is still the
        // displayed image; a real image set in the meantime leaves it idle.
        if (drawable == loadingDrawable && !loadingDrawable.isRunning()) {
            loadingDrawable.start();
            if (statusListener != null) {
                statusListener.onStatusChanged(true);
            }
        }
    }

    /**
     * when this view detach from window, stop the drawable
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
        // Reports false on every detach, even when nothing was loading, so a listener can receive
        // repeated false calls.
        if (statusListener != null) {
            statusListener.onStatusChanged(false);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        super.setImageBitmap(bmp);
        // need to stop loading drawable if it is running when the user set a bitmap
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        if (statusListener != null) {
            statusListener.onStatusChanged(false);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (loadingDrawable == null) {
            return;
        }
        if (drawable != null) {
            // A real image removes the placeholder background that the null branch installs.
            setBackgroundResource(0);
            loadingDrawable.stop();
            if (statusListener != null) {
                statusListener.onStatusChanged(false);
            }
        } else {
            // Null means the content is still loading, so the placeholder background is restored
            // and the shimmer shown in place of the image.
            ViewCompat.setBackground(this, defaultBackground);
            // Goes to the superclass directly; passing the non-null shimmer to this override would
            // take the branch above and stop it at once.
            super.setImageDrawable(loadingDrawable);
            if (!loadingDrawable.isRunning()) {
                loadingDrawable.start();
            }
            if (statusListener != null) {
                statusListener.onStatusChanged(true);
            }
        }
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        statusListener = listener;
    }
}
