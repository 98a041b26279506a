/*
 * Draws one of four transition bitmaps at the top-left corner of a caller-supplied rect. The
 * caller's added flag picks the added or empty artwork, and the handle's own pressed flag picks
 * the pressed or normal variant. Offset, bounds and selected are stored and returned but are not
 * read while drawing.
 */
package app.timeline.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class ClipHandle {
    public Paint paint;
    public boolean pressed;

    public boolean selected;
    public int offsetX;
    public int offsetY;
    public Rect bounds;

    public ClipHandle(Context context) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns this so setOffset and setBounds can be chained in one expression.
     */
    public ClipHandle setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        return this;
    }

    public ClipHandle setBounds(Rect bounds) {
        this.bounds = bounds;
        return this;
    }

    /**
     * Bitmaps are decoded lazily by TimelineIconCache and drawn at their natural size. Placement
     * comes from the rect parameter, not from the stored bounds field.
     */
    public void drawHandle(Canvas canvas, Rect bounds, boolean added) {
        canvas.drawBitmap(
                added
                        ? pressed ? TimelineIconCache.getAddedPressedBitmap() : TimelineIconCache.getAddedNormalBitmap()
                        : pressed ? TimelineIconCache.getEmptyPressedBitmap() : TimelineIconCache.getEmptyNormalBitmap(),
                bounds.left,
                bounds.top,
                paint);
    }

    public void setPressed(boolean value) {
        pressed = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setSelected(boolean value) {
        selected = value;
    }
}
