package app.rating.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Base drawable that keeps alpha, tint and color filter. Painting is left to drawContent, in
 * bounds-local coordinates.
 */
public abstract class TintedDrawable extends Drawable {
    public int alpha = 255;

    public ColorStateList tintList;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    // Color filter specified by setColorFilter()
    public ColorFilter colorFilter;

    // Color filter used to draw the tinted bitmap
    public PorterDuffColorFilter tintFilter;

    public TintedConstantState constantState = new TintedConstantState();

    public TintedDrawable() {

    }

    /**
     * Returns the color filter to draw with: the one set by setColorFilter(),
     * otherwise the tint filter.
     *
     * @return the color filter
     */
    public ColorFilter resolveColorFilter() {
        // A filter set through setColorFilter() wins over the tint.
        return colorFilter == null ? tintFilter : colorFilter;
    }

    /**
     * Returns whether a redraw is needed. That is true whenever a tint exists, even with an
     * unchanged color, and true when an earlier tint filter is cleared.
     */
    public final boolean updateTintFilter() {
        if (tintList == null || tintMode == null) {
            final boolean hadTintFilter = tintFilter != null;
            tintFilter = null;
            return hadTintFilter;
        }

        // Create a new color filter for the current state.
        final int color = tintList.getColorForState(getState(), Color.TRANSPARENT);
        tintFilter = new PorterDuffColorFilter(color, tintMode);
        return true;
    }

    // Draws the content into a canvas already translated to the bounds
    public abstract void drawContent(Canvas canvas, int width, int height);

    @Override
    public void draw(Canvas canvas) {
        final Rect r = getBounds();

        // Do nothing if the bounds are empty.
        if (r.width() == 0 || r.height() == 0) {
            return;
        }

        // Translating inside save/restore lets drawContent draw from (0,0) without the offset
        // leaking into later drawing.
        final int count = canvas.save();
        canvas.translate(r.left, r.top);
        drawContent(canvas, r.width(), r.height());
        canvas.restoreToCount(count);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public ConstantState getConstantState() {
        return constantState;
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever the content or alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Only a stateful tint list makes this drawable react to state changes.
        return tintList != null && tintList.isStateful();
    }

    @Override
    public boolean onStateChange(int[] state) {
        // If our tint changes, we need to update our bitmap filter.
        if (updateTintFilter()) {
            return true;
        }

        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public void setTint(int tintColor) {
        setTintList(ColorStateList.valueOf(tintColor));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tintList = tint;

        if (updateTintFilter()) {
            invalidateSelf();
        }
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;

        if (updateTintFilter()) {
            invalidateSelf();
        }
    }

    /**
     * newDrawable returns this same instance, so every drawable obtained from this state shares
     * tint, alpha and bounds.
     */
    public class TintedConstantState extends ConstantState {
        @Override
        public Drawable newDrawable() {
            return TintedDrawable.this;
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
