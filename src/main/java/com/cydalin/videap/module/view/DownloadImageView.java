/*
 * An image view that swaps its drawable by status. Slot 0 holds the image from XML, slot 1 a
 * circular progress ring, and slot 2 whatever a caller sets. setProgress feeds the ring whether or
 * not it is showing, and setStatus switches the shown drawable.
 */
package com.cydalin.videap.module.view;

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
     * Indexed by status, so a status or state outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private Drawable[] stateDrawables = new Drawable[3];
    private int status = 0;

    public DownloadImageView(Context context) {
        this(context, null);
    }

    public DownloadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getDrawable returns what the superclass constructor set from the XML source, so
        // switching back to status 0 shows the original image.
        setStateDrawable(0, getDrawable());
        setStateDrawable(1, new CircularProgressDrawable(context));
    }

    public void setStateDrawable(int state, Drawable drawable) {
        stateDrawables[state] = drawable;
    }

    public int getStatus() {
        return status;
    }

    public void setProgress(int progress) {
        // Converts a percent to a fraction: 40 becomes 0.4.
        setProgress(progress / 100f);
    }

    public void setProgress(float progress) {
        Drawable progressDrawable = stateDrawables[1];
        // Does nothing if slot 1 has been replaced with another drawable type.
        if (progressDrawable instanceof CircularProgressDrawable) {
            ((CircularProgressDrawable) progressDrawable).setProgress(progress);
        }
    }

    public void setStatus(int status) {
        // A repeated status is ignored. An empty slot still changes status but keeps the current
        // image.
        if (this.status == status) return;
        this.status = status;

        Drawable drawable = stateDrawables[this.status];
        if (null != drawable) {
            setImageDrawable(drawable);
        }
    }

    public static class CircularProgressDrawable extends Drawable {

        private static final int trackColor = Color.parseColor("#805E5D63");
        private static final int progressColor = Color.parseColor("#FE6EFF");

        private float progress = 0;
        private RectF bounds = new RectF();
        private float strokeWidth;
        private Paint paint;
        private int drawAlpha = 255;

        public CircularProgressDrawable(Context context) {

            strokeWidth = TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.getResources().getDisplayMetrics());

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        public void setProgress(float progress) {
            this.progress = progress;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            paint.setColor(progressColor);
            // Scales the color's own alpha by the alpha set on the drawable: an alpha of 200 with
            // setAlpha(128) gives 100.
            paint.setAlpha(Color.alpha(progressColor) * drawAlpha / 255);
            // The arc starts at 12 o'clock (-90 degrees) and runs clockwise. A progress of 0.25
            // sweeps 90 degrees, and the track then fills the remaining 270.
            float degree = progress * 360f;
            canvas.drawArc(bounds, -90, degree, false, paint);

            paint.setColor(trackColor);
            paint.setAlpha(Color.alpha(trackColor) * drawAlpha / 255);
            canvas.drawArc(bounds, -90 + degree, 360f - degree, false, paint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            // Insetting by half the stroke keeps the whole stroke inside the bounds: a 4 px stroke
            // on bounds 0..48 is drawn along 2..46.
            this.bounds.inset(strokeWidth / 2f, strokeWidth / 2f);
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
    }
}
