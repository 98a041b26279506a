/*
 * A text view that draws its whole text itself as one line, starting at the left padding and
 * vertically centred. The text is filled with a horizontal three-color gradient that spans the
 * view width.
 */
package com.cydalin.lib_base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 渐变字体效果
 */
public class GradientColorTextView extends AppCompatTextView {
    public int viewWidth = 0;
    public Paint textPaint = null;
    public LinearGradient textGradient = null;
    public Rect textBounds = new Rect();

    public GradientColorTextView(Context context) {
        super(context);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        viewWidth = getMeasuredWidth();
        textPaint = getPaint();

        //这里需要根据文字的上边界和下边界计算出他的中心点的坐标值
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Offset from the vertical centre to the baseline: with top -40 and bottom 10 it is 25 -
        // 10 = 15, so in a view 100 px tall the baseline lands at 65.
        int roundY = (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;
        int y = (int) (getHeight() / 2 + roundY);
        String mText = getText().toString();
        textPaint.getTextBounds(mText, 0, mText.length(), textBounds);

        /* 用控件宽度创建一个三色的水平渐变，颜色均匀分布 */

        textGradient = new LinearGradient(0, 0, viewWidth, 0,
                new int[]{0xFFFE6EFF, Color.WHITE, 0xFFD0FEA4}, null, Shader.TileMode.REPEAT);
        textPaint.setShader(textGradient);
        // super.onDraw is never called, so this single gradient line replaces the default text
        // rendering.
        canvas.drawText(mText, getPaddingLeft(), y, textPaint);
    }

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
