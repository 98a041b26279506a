/*
 * Draws the view's text in a diagonal five-color gradient instead of a flat color. onDraw sets a
 * gradient shader on the view's own paint, then draws the text itself at the left padding,
 * vertically centered.
 */
package com.cydalin.setup.view;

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
     * Overwritten with the text's bounds on every draw.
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
        //获取View的宽度，作为渐变的终点坐标
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        //获取画笔
        Paint mPaint = getPaint();
        //计算文字基线的Y坐标
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        // Centers the font's top-to-bottom box in the view. For example, height 100, top -30 and
        // bottom 8 give 50 + (19 - 8) = 61.
        int baseline = (int) (getHeight() / 2 + ((float) (fm.bottom - fm.top) / 2 - fm.bottom));

        String text = getText().toString();//View的字符串
        //获取字符串的位置参数
        mPaint.getTextBounds(text, 0, text.length(), textBounds);
        //着色的实现
        //前4个参数为线性渐变的开始和结束坐标值，即：从坐标x=0,y=0渐变到 x=measuredWidth,y=measuredHeight
        //颜色数组中为渐变使用的5个颜色
        LinearGradient linearGradient = new LinearGradient(0, 0, measuredWidth, measuredHeight, new int[]{0xFF925FFF, 0xFFF6BDFF, 0xFFECFCFF, 0xFF9361FF, 0xFFF2EDFF}, null, Shader.TileMode.REPEAT);
        // The shader stays on the shared paint after drawing, and super.onDraw is never called, so
        // only this gradient text appears.
        mPaint.setShader(linearGradient);//通过画笔的shader着色
        canvas.drawText(text, getPaddingLeft(), baseline, mPaint);//在指定坐标绘制
    }
}
