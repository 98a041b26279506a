/*
 * Draws the view's text on one line with a linear gradient shader spanning the measured width and
 * height, rebuilt on each draw. The text starts at the left padding on a vertically centred
 * baseline, and getTextBounds fills the public textBounds rect with the text's extent.
 */
package com.cydalin.promotion;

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
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        Paint textPaint = getPaint();

        // Baseline is half the view height plus half the top-to-bottom font span, minus bottom.
        // For example, height 100, top -40 and bottom 10 give 50 + 25 - 10 = 65.
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // 文字垂直居中的基线
        int baseLine = (int) (getHeight() / 2 + (fontMetricsInt.bottom - fontMetricsInt.top) / 2.0f - fontMetricsInt.bottom);

        String text=getText().toString();

        textPaint.getTextBounds(text,0,text.length() ,textBounds);

        // The gradient runs diagonally from (0,0) to (w,h) and repeats beyond it.
        textPaint.setShader(new LinearGradient(0, 0, w, h, new int[]{0xff925FFF, 0xffF6BDFF, 0xffECFCFF, 0xff9361FF, 0xffF2EDFF}, null, Shader.TileMode.REPEAT));

        canvas.drawText(text, getPaddingLeft(), baseLine, textPaint);
    }
}
