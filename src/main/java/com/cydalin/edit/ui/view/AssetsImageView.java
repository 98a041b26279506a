/*
 * Shows an image that may still be loading. Passing a null drawable swaps in a shimmer placeholder
 * over a fallback background and starts its animation, while a real bitmap or drawable stops the
 * shimmer and clears the background. Each switch made by the image setters is reported to an
 * optional listener, with true for loading and false for done. Attach and detach restart or stop
 * the shimmer, so it only animates while the view is on a window.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.cydalin.edit.R;

import app.lib.editor.ui.widget.drawable.ShimmerDrawable;

public class AssetsImageView extends AppCompatImageView {

    /**
     * Background shown behind the shimmer. It is taken from the view's own background at
     * construction, or from a bundled drawable if none was set.
     */
    public Drawable backgroundDrawable;
    public final ShimmerDrawable loadingDrawable;
    public StatusChangeListener statusChangeListener;

    public AssetsImageView(@NonNull Context context) {
        this(context, null);
    }

    public AssetsImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssetsImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captured before any image is set, because a non-null drawable later clears the
        // background with setBackgroundResource(0) and it must be restorable.
        backgroundDrawable = getBackground();
        if (backgroundDrawable == null) {
            backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.bg_fill_663e3d45_corner_4);
        }
        // One shimmer instance is reused for every loading phase, so attach can test getDrawable()
        // against it by identity.
        loadingDrawable = new ShimmerDrawable();
        loadingDrawable.setHighlightAlpha(0.4F);
        loadingDrawable.setHighlightColor(Color.argb(0x66, 0xff, 0xff, 0xff));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only when the shimmer is the current image; a view already showing a real image
        // stays idle and sends no event.
        if (getDrawable() == loadingDrawable && !loadingDrawable.isRunning()) {
            loadingDrawable.start();
            if (statusChangeListener != null) {
                statusChangeListener.onStatusChanged(true);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
        // Reports not-loading on every detach, even when no shimmer was running.
        if (statusChangeListener != null) {
            statusChangeListener.onStatusChanged(false);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // If the superclass constructor sets an image (for example from an XML src), this runs
        // before the final field is assigned, so it can still be null here.
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        if (statusChangeListener != null) {
            statusChangeListener.onStatusChanged(false);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (loadingDrawable != null) {
            if (drawable != null) {
                // A real image drops the placeholder background; the next null puts
                // backgroundDrawable back.
                setBackgroundResource(0);
                loadingDrawable.stop();
                if (statusChangeListener != null) {
                    statusChangeListener.onStatusChanged(false);
                }
            } else {
                ViewCompat.setBackground(this, backgroundDrawable);
                // Calls super directly. Going through this override would take the non-null branch
                // and stop the shimmer it just installed.
                super.setImageDrawable(loadingDrawable);
                // Setting null twice in a row leaves the running shimmer alone instead of
                // restarting it.
                if (!loadingDrawable.isRunning()) {
                    loadingDrawable.start();
                }
                if (statusChangeListener != null) {
                    statusChangeListener.onStatusChanged(true);
                }
            }
        }
    }

    public void setOnStatusChangeListener(StatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    public interface StatusChangeListener {
        void onStatusChanged(boolean loading);
    }
}
