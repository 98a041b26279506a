/*
 * A drawable that paints its bounds with a horizontal gradient band, half as wide as the bounds,
 * moved across by a repeating animator. The shader is rebuilt when the bounds, colour or alpha
 * change, while draw only shifts it by the current progress. start() and stop() drive the
 * animator, and each of its frames redraws.
 */
package app.lib.editor.ui.widget.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/** The "loading" placeholder of a picture: a light band sweeping across while it runs. */
public class ShimmerDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Progress runs from 0 to 1 over 1200 ms and repeats without end; each update stores it and
     * invalidates, so draw moves the band.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private int highlightColor = Color.WHITE;
    private float highlightAlpha = 1f;
    private float progress;

    public ShimmerDrawable() {
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidateSelf();
        });
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
        updateShader();
    }

    public void setHighlightAlpha(float alpha) {
        highlightAlpha = alpha;
        updateShader();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShader();
    }

    private void updateShader() {
        Rect b = getBounds();
        // At least 1, so empty bounds still give a gradient of some length.
        int w = Math.max(1, b.width());
        // The highlight's own alpha is scaled by highlightAlpha; for example 255 at 0.5 gives 127,
        // because the cast drops the fraction.
        int color = Color.argb((int) (Color.alpha(highlightColor) * highlightAlpha), Color.red(highlightColor), Color.green(highlightColor), Color.blue(highlightColor));
        // CLAMP repeats the transparent end colours outside the band, so only one band shows.
        paint.setShader(new LinearGradient(0, 0, w / 2f, 0, new int[]{Color.TRANSPARENT, color, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The band starts one half-width left of the bounds and ends past the right edge: with
        // width 200 and left 0 it spans -100..0 at progress 0 and 200..300 at progress 1.
        matrix.setTranslate(b.left - b.width() / 2f + progress * b.width() * 1.5f, b.top);
        if (paint.getShader() != null) {
            paint.getShader().setLocalMatrix(matrix);
        }
        canvas.drawRect(b, paint);
    }

    @Override
    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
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
