/*
 * Paints the view's text with a repeating diagonal five-color gradient, skipping the superclass
 * drawing. onDraw computes a baseline that centers the font box vertically, installs a
 * LinearGradient on the view's own text paint and draws the whole text as one string at the left
 * padding.
 */
package com.cydalin.subscribe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientColorTextView extends AppCompatTextView {
    /**
     * Reused on every draw to receive the text bounds, so onDraw does not allocate a new Rect for
     * them.
     */
    public Rect textBounds = new Rect();

    public GradientColorTextView(Context context) {
        super(context);
    }

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        int startX = getMeasuredWidth();
        int shaderWidth = getMeasuredWidth();
        Paint paint = getPaint();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // The baseline is half the view height plus half the font box height minus its bottom. For
        // example, a height of 100 with top -30 and bottom 10 gives 50 + 20 - 10 = 60, placing the
        // glyph box from 30 to 70, centered on 50.
        int centerY = (int) (getHeight() / 2 + (1.0f * (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom));
        String content = getText().toString();
        paint.getTextBounds(content, 0, content.length(), textBounds);

        //设置渐变色效果
        Shader shader = new LinearGradient(startX * 0.25f, 0, startX * 0.75f, shaderWidth,
                new int[]{0xFF925FFF, 0xFFF6BDFF, 0xFFECFCFF, 0xFF9361FF, 0xFFF2EDFF},
                null, Shader.TileMode.REPEAT);
        // The gradient runs from (0.25w, 0) to (0.75w, w) for measured width w and repeats past
        // those ends; since getPaint() is the view's own paint, the shader stays set on it between
        // frames.
        paint.setShader(shader);

        // super.onDraw is not called, so this single call is the only text drawn; gravity and line
        // layout from the superclass do not apply.
        canvas.drawText(content, getPaddingLeft(), centerY, paint);
    }
}
