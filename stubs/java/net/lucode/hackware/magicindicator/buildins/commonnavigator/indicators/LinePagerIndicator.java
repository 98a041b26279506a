package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Stand-in for MagicIndicator's line indicator: keeps its mode, colours and selected position,
 * and draws a 3 dp line in its first colour along the selected title's bottom (10 dp wide and
 * centred in MODE_EXACTLY, the title's width otherwise).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    public int mode;
    public int[] colors;
    public int selected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
    }

    /** Draws the line under the title, in the title's parent's coordinates. */
    public void drawUnder(Canvas canvas, View title) {
        if (colors == null || colors.length == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float width = mode == MODE_EXACTLY ? 10 * density : title.getWidth();
        float left = title.getLeft() + (title.getWidth() - width) / 2;
        paint.setColor(colors[0]);
        canvas.drawRect(left, title.getBottom() - 3 * density, left + width, title.getBottom(), paint);
    }
}
