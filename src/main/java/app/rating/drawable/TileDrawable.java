/*
 * Draws one inner drawable repeated across a row, scaled so each tile fills the drawable's height.
 * With a negative repeatCount (the default), tiles are laid edge to edge until the width is
 * covered. Otherwise the width is split into repeatCount equal slots, and one tile is centred in
 * each. A repeatCount of 0 draws nothing. Alpha and the resolved colour filter from TintedDrawable
 * are pushed onto the inner drawable before drawing.
 */
package app.rating.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class TileDrawable extends TintedDrawable {
    public Drawable tileDrawable;
    public int repeatCount = -1;

    public TileDrawable(Drawable tileDrawable) {
        super();

        this.tileDrawable = tileDrawable;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        invalidateSelf();
    }

    @Override
    public void drawContent(Canvas canvas, int width, int height) {
        final Drawable dr = tileDrawable;
        dr.setAlpha(getAlpha());

        final ColorFilter colorFilter = resolveColorFilter();
        if (colorFilter != null) {
            dr.setColorFilter(colorFilter);
        }

        final int tileHeight = dr.getIntrinsicHeight();

        // For example, height 60 and tile 30×30 give scale 2, so width 300 becomes w = 150. With
        // repeatCount 5, step is 30 and the first centre is 15, giving bounds 0 to 30.
        final float scale = height / (float) tileHeight;
        canvas.scale(scale, scale);
        final float w = width / scale;
        if (repeatCount < 0) {
            final int tileWidth = dr.getIntrinsicWidth();
            for (int i = 0; i < w; i += tileWidth) {
                dr.setBounds(i, 0, i + tileWidth, tileHeight);
                dr.draw(canvas);
            }
        } else {
            float step = w/repeatCount;
            for (int i = 0; i < repeatCount; i++) {
                final int tileWidth = dr.getIntrinsicWidth();
                float c = (i + 0.5f)*step;
                float l = c - tileWidth/2.0f;
                float r = c + tileWidth/2.0f;
                dr.setBounds(Math.round(l), 0, Math.round(r), tileHeight);
                dr.draw(canvas);
            }
        }
    }

    public Drawable getTileDrawable() {
        return tileDrawable;
    }

    @Override
    public Drawable mutate() {
        // Swaps in the mutated inner drawable so later tint or alpha changes do not reach other
        // users of the same resource, and returns this wrapper.
        tileDrawable = tileDrawable.mutate();
        return this;
    }
}
