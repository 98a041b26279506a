/*
 * Draws the text as a single line with a three-color diagonal gradient that covers the measured
 * size of the view. It does this instead of calling super.onDraw, so standard TextView rendering
 * is skipped. The text starts at the left padding, and its metric box is centered vertically.
 */
package com.cydalin.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientColorTextView extends androidx.appcompat.widget.AppCompatTextView {
    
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
        // The gradient runs diagonally from the top-left to the bottom-right corner and repeats
        // beyond it.
        int lineHeight = getMeasuredHeight();
        // The gradient ends at the measured width and height, so long text repeats the color
        // cycle.
        int lineX = getMeasuredWidth();
        Paint paint = getPaint(); // 获取Paint

        // 获取Paint的FontMetricsInt(其实就是间距)
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // The offset from the view's middle to the baseline centers the text's top-to-bottom box.
        // With top -40 and bottom 10, offY is -10 + 25 = 15.
        float offY = -fmi.bottom + (fmi.bottom - fmi.top) / 2.0f; // 计算需要额外的Y
        // getHeight()/2 uses integer division before the offset is added.
        int y = (int) (getHeight() / 2 + offY); // 让控件的Y坐标加上计算的Y轴偏移量

        String textinfo = getText().toString();
        paint.getTextBounds(textinfo, 0, textinfo.length(), textBounds);

        // Passing null positions spreads the three colors evenly along the gradient.
        LinearGradient linearGradient = new LinearGradient(0, 0, lineX, lineHeight, new int[]{0xFF9361FF, 0xFFECFCFF,
                0xFFFF5AF8}, null, Shader.TileMode.REPEAT);
        paint.setShader(linearGradient);

        // Gravity and wrapping are ignored; the whole string is drawn at the left padding.
        canvas.drawText(textinfo, getPaddingLeft(), y, paint);
    }

}
