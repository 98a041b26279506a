/*
 * TextView that paints its text with a horizontal five-color gradient. onDraw replaces TextView's
 * own text drawing: it computes a vertically centered baseline from the font metrics and builds a
 * LinearGradient across the measured width. It then sets that gradient as the shader of the view's
 * own paint and draws the whole text on one line from the left padding.
 */
package com.cydalin.edit.ui.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * @desc 渐变色的tv
 */
public class GradientColorTextView extends AppCompatTextView {
    public  Paint paint;
    public  LinearGradient gradient;
    public  int viewWidth = 0;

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

        this.viewWidth = this.getMeasuredWidth();
        paint = this.getPaint();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 计算基线位置
        int paddingTop = (fm.bottom - fm.top) / 2 - fm.bottom;
        int y = (int) (paddingTop + getHeight() / 2);


        String tipText = this.getText().toString();
        paint.getTextBounds(tipText, 0, tipText.length(), textBounds);
        // With null positions the colors are spread evenly from x 0 to the view width and repeat
        // beyond it; a new gradient is made on each draw so it follows width changes.
        gradient = new LinearGradient(0, 0,
                viewWidth, 0,
                new int[]{
                        0xFF925FFF,
                        0xFFF6BDFF,
                        0xFFECFCFF,
                        0xFF9361FF,
                        0xFFF2EDFF,
                },
                null,
                Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        // super.onDraw is not called, so gravity, wrapping and TextView's own text rendering do
        // not apply.
        canvas.drawText(tipText, getPaddingLeft(), y, paint);
    }

}
