/*
 * An image view with 8dp rounded corners. While it is loading, it paints an opaque dark fill over
 * its foreground and sweeps a faint white gradient stripe across it in an endless loop. setLoading
 * builds the loop in a posted runnable, and the attach and detach callbacks pause and resume it.
 * onMeasure works out the sweep range and stripe length that the animator and onDrawForeground
 * read.
 */
package com.cydalin.home.discover.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.common.ScreenUtils;
import app.common.ui.view.helper.ViewCornerHelper;

public class LoadingAnimationImageView extends AppCompatImageView {
    public Paint paint;
    public boolean loading = false;
    /**
     * This is the stripe offset drawn until the first animation frame sets it.
     */
    public int translateX = -30;
    public int viewWidth;
    public int viewHeight;
    public int stripeOffset;
    public int skewOffset;
    public int gradientWidth;
    public ValueAnimator loopAnimator;

    public LoadingAnimationImageView(Context context) {
        this(context, null);
    }

    public LoadingAnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public LoadingAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewCornerHelper.setCornerRadius(this, ScreenUtils.dpToPxInt(context, 8));
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(20f);
        paint.setAntiAlias(true);

        // The stripe is 80dp wide, transparent at both edges and faint white in the middle. CLAMP
        // keeps transparent colour outside that span.
        gradientWidth = ScreenUtils.dpToPxInt(getContext(), 80);
        LinearGradient gradient = new LinearGradient(0, 0, gradientWidth, 0,
                new int[]{0x00ffffff, 0x11ffffff, 0x00ffffff},
                new float[]{0, 0.5f, 1},
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        // Setting the same state again does nothing, so a repeated true does not restart the loop.
        if (loading == this.loading)
            return;

        this.loading = loading;

        if (this.loading) {
            // Posted, so it runs on the UI thread after pending layout. By then viewWidth and
            // skewOffset hold measured values.
            post(() -> {
                // Loading may have ended before this runs; then nothing starts.
                if (!this.loading)
                    return;
                // Cancels any earlier loop so that only one animator ever drives translateX.
                if (loopAnimator != null) {
                    cancelAnimator();
                }

                // Sweeps from -skewOffset to viewWidth + skewOffset so the stripe enters and
                // leaves fully off the image. The duration equals that span in milliseconds,
                // roughly 1 px per ms: a width of 300 with a skew of 85 gives -85..385 over 470
                // ms.
                loopAnimator = ValueAnimator.ofInt(-skewOffset, viewWidth + skewOffset);
                loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
                loopAnimator.setRepeatMode(ValueAnimator.RESTART);
                loopAnimator.setDuration(viewWidth + skewOffset * 2);
                loopAnimator.addUpdateListener(animation -> {
                    translateX = (int) animation.getAnimatedValue();
                    invalidate();
                });
                loopAnimator.start();
                // A view detached before this ran keeps the loop paused until it is attached (below).
                if (!isAttachedToWindow())
                    loopAnimator.pause();
            });
        } else if (loopAnimator != null) {
            cancelAnimator();
        }
    }

    /**
     * loopAnimator must be non-null here, and both callers check this. Nulling it means a later
     * attach has nothing to resume.
     */
    public final void cancelAnimator() {
        loopAnimator.cancel();
        loopAnimator.removeAllUpdateListeners();
        loopAnimator = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loopAnimator != null) {
            // Continues a loop that was paused on detach, or that started while the view was
            // detached.
            loopAnimator.resume();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop never ends by itself, so it is paused while the view is off the window; a paused
        // animator leaves the frame callbacks and no longer holds the view. Attaching resumes it.
        if (loopAnimator != null) {
            loopAnimator.pause();
        }
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        if (loading) {
            // The dark fill covers the image completely while loading, so only the stripe shows.
            canvas.drawColor(0xff1f1f1f);
            // Translates first and then rotates about the shifted origin, so the stripe tilts
            // about its own top-left corner. stripeOffset lengthens the rectangle above and below.
            canvas.translate(translateX, 0);
            canvas.rotate(15);
            canvas.drawRect(0, -stripeOffset, gradientWidth, viewHeight + stripeOffset, paint);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the sizes from the measure specs rather than the view's measured dimensions.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Math.cos and Math.tan take radians. With a height of 100, cos(15) is about -0.76, so
        // |100 / cos| is 131 and stripeOffset is (int) 15.5 = 15. tan(15) is about -0.86, giving
        // skewOffset 85.
        stripeOffset = (int) (((int) Math.abs(1f * viewHeight / Math.cos(15)) - viewHeight) / 2f);
        skewOffset = (int) Math.abs(viewHeight * Math.tan(15));
    }

}
