/*
 * An image view that picks its displayed drawable by using a status as an index into a three-slot
 * layer table. Slot 0 holds the drawable set from the layout, slot 1 a circular download progress
 * ring, and slot 2 is empty until setLayer fills it. setProgress forwards to the ring in slot 1
 * whether or not it is shown, so progress set while another status is showing is visible once
 * status 1 is shown. The nested drawable draws the progress arc clockwise from the top, the rest
 * of the ring in the track colour, and optionally the percent as text.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

public class DownloadImageView extends AppCompatImageView {
    /**
     * Indexed directly by status, so valid statuses are 0, 1 and 2.
     */
    public final Drawable[] layers = new Drawable[3];

    /**
     * Starts at 0, matching the layout drawable already shown, so setStatus(0) at first does
     * nothing.
     */
    public int status = 0;

    public DownloadImageView(Context context) {
        this(context, null);
    }

    public DownloadImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DownloadImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        // Slot 0 takes whatever the layout set, which may be null.
        setLayer(0, getDrawable());
        setLayer(1, new DownloadProgressDrawable(context));
    }

    /**
     * Replacing the slot of the current status does not redraw it; setStatus with the same status
     * returns early.
     */
    public void setLayer(int layer, Drawable drawable) {
        layers[layer] = drawable;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes a fraction where 1 is a full ring; does nothing if slot 1 no longer holds a progress
     * ring.
     */
    public void setProgress(float progress) {
        Drawable drawable = layers[1];
        if (drawable instanceof DownloadProgressDrawable) {
            ((DownloadProgressDrawable) drawable).setProgress(progress);
        }
    }

    public void setProgress(int progress) {
        // Percent to fraction: 45 becomes 0.45.
        setProgress(progress / 100f);
    }

    public void setStatus(int status) {
        if (this.status == status) {
            return;
        }

        this.status = status;
        // A null slot still updates status but leaves the current image in place.
        Drawable drawable = layers[status];
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }

    public static class DownloadProgressDrawable extends Drawable {
        public float progress = 0;
        public final Paint paint;
        /**
         * Alpha set through setAlpha; at draw time it scales each colour's own alpha instead of
         * replacing it.
         */
        private int drawAlpha = 255;
        /**
         * Bounds inset by half the stroke so the stroked ring stays inside the drawable's bounds.
         */
        public final RectF arcBounds = new RectF();
        public final float strokeWidth;

        public static final int TRACK_COLOR = Color.parseColor("#805E5D63");
        public static final int PROGRESS_COLOR = Color.parseColor("#FE6EFF");

        public final int progressColor;
        public final int trackColor;
        /**
         * Intrinsic size; -1 when the drawable takes its bounds only.
         */
        public final int width;
        public final int height;
        /**
         * Size of the percent text in the ring's centre; 0 draws no text.
         */
        public final float textSize;

        public DownloadProgressDrawable(Context context) {
            // Takes its size from its bounds, draws no text, and uses a 2 dp stroke.
            this(PROGRESS_COLOR, TRACK_COLOR, -1, -1, 0,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.getResources().getDisplayMetrics()));
        }

        /**
         * A ring of the given colours and intrinsic size with the percent written in it; the
         * stroke is a tenth of the smaller side.
         */
        public DownloadProgressDrawable(int progressColor, int trackColor, int width, int height, float textSize) {
            // Example: width 48 and height 40 give stroke 4; a smaller side under 10 gives the
            // 1-pixel minimum.
            this(progressColor, trackColor, width, height, textSize, Math.max(1f, Math.min(width, height) / 10f));
        }

        private DownloadProgressDrawable(int progressColor, int trackColor, int width, int height, float textSize, float strokeWidth) {
            this.progressColor = progressColor;
            this.trackColor = trackColor;
            this.width = width;
            this.height = height;
            this.textSize = textSize;
            this.strokeWidth = strokeWidth;

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        public void setProgress(float progress) {
            this.progress = progress;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            // setColor also sets the paint's alpha, so the scaled alpha is applied after it.
            paint.setColor(progressColor);
            // Example: colour alpha 128 with setAlpha 255 stays 128; with setAlpha 128 it becomes
            // 64.
            paint.setAlpha(Color.alpha(progressColor) * drawAlpha / 255);
            // At progress 0.25 the progress arc runs 90 degrees from the top, and the track covers
            // the remaining 270.
            float degree = 360 * progress;
            canvas.drawArc(arcBounds, -90, degree, false, paint);

            paint.setColor(trackColor);
            paint.setAlpha(Color.alpha(trackColor) * drawAlpha / 255);
            canvas.drawArc(arcBounds, -90 + degree, 360 - degree, false, paint);

            if (textSize > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(progressColor);
                paint.setAlpha(Color.alpha(progressColor) * drawAlpha / 255);
                paint.setTextSize(textSize);
                // Centres the text vertically: ascent is negative, so subtracting half of ascent
                // plus descent moves the baseline below the centre.
                float baseline = arcBounds.centerY() - (paint.ascent() + paint.descent()) / 2f;
                // Truncates, so 0.999 shows 99%.
                canvas.drawText((int) (progress * 100) + "%", arcBounds.centerX(), baseline, paint);
                // Restores the stroke style for the arcs of the next draw.
                paint.setStyle(Paint.Style.STROKE);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            drawAlpha = alpha;
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            arcBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            arcBounds.inset(strokeWidth / 2f, strokeWidth / 2f);
        }
    }
}
