/*
 * Paints a bar with a gradient through colorSeeds and a thumb filled with the colour at position,
 * which runs from 0 to 100. A touch turns the finger's x into a position and reports it, with its
 * colour, to the listener. setColor goes the other way, searching the positions for the nearest
 * colour. colorAt maps positions to colours for drawing, touch reports and the search alike, so
 * the thumb shows the colour that is reported.
 */
package com.cydalin.edit.ui.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar painted with a gradient through its seed colours; dragging the thumb picks the colour
 * under it. Positions run from 0 to 100.
 */
public class ColorSeekBar extends View {
    public int[] colorSeeds = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    public int position;
    public OnColorChangeListener listener;
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnColorChangeListener {
        void onColorChanged(int position, int argbColor);

        void onStopTrackingTouch(ColorSeekBar colorSeekBar);

        void onStartTrackingTouch(ColorSeekBar colorSeekBar);
    }

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorSeeds(int[] seeds) {
        colorSeeds = seeds;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb to the position whose colour is nearest to argb.
     */
    public void setColor(int argb) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        // Scans all 101 positions; the strict comparison keeps the lowest position on ties, so
        // pure red lands at 0 rather than 100. Alpha is not compared.
        for (int p = 0; p <= 100; p++) {
            int c = colorAt(p);
            long dr = Color.red(c) - Color.red(argb);
            long dg = Color.green(c) - Color.green(argb);
            long db = Color.blue(c) - Color.blue(argb);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        position = best;
        invalidate();
    }

    public int getColor() {
        return colorAt(position);
    }

    public int colorAt(int pos) {
        if (colorSeeds.length == 1) {
            return colorSeeds[0];
        }
        // Maps the position onto the seed segments; with the seven default seeds, position 50
        // gives f = 3.0, i = 3 and t = 0, which is the fourth seed, cyan.
        float f = pos / 100f * (colorSeeds.length - 1);
        // At position 100, f equals the last index (6 with seven seeds); capping i at length minus
        // 2 keeps i + 1 in range and gives t = 1, the last seed.
        int i = Math.min((int) f, colorSeeds.length - 2);
        float t = f - i;
        int a = colorSeeds[i];
        int b = colorSeeds[i + 1];
        return Color.argb(Math.round(Color.alpha(a) + (Color.alpha(b) - Color.alpha(a)) * t),
                Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = h / 2;
        barPaint.setShader(new LinearGradient(radius, 0, getWidth() - radius, 0, colorSeeds, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(radius, h / 3, getWidth() - radius, h * 2 / 3, h / 6, h / 6, barPaint);
        thumbPaint.setColor(getColor());
        float x = radius + (getWidth() - 2 * radius) * position / 100f;
        canvas.drawCircle(x, radius, radius * 0.8f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Width minus height equals the thumb's travel (width minus twice the radius) in onDraw,
        // so the touched position matches the drawn one. The floor of 1 avoids dividing by zero or
        // by a negative width on a view narrower than it is tall.
        float usable = Math.max(1, getWidth() - getHeight());
        position = Math.max(0, Math.min(100, Math.round((event.getX() - getHeight() / 2f) / usable * 100)));
        invalidate();
        if (listener != null) {
            // Start is reported before the colour change and stop after it, so a listener sees
            // start, then changes, then stop for each gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.onStartTrackingTouch(this);
            }
            listener.onColorChanged(position, getColor());
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                listener.onStopTrackingTouch(this);
            }
        }
        return true;
    }
}
