/*
 * Draws a horizontal gradient bar through the colors array with a white triangle marker below it
 * at thumbX, and reports the blended color under the marker to a listener as the user touches or
 * drags. onMeasure sets the dp sizes (barTop, gap, padding, radius) that onDraw and handleTouch
 * rely on. onDraw sets offsetX to padding. handleTouch clamps the touch x to the bar, turns it
 * into a 0..1 progress and looks the color up with colorAt. setPosition moves the marker without
 * calling the listener, and thumbPlaced stops later measure passes from resetting a placed marker.
 */
package com.veltatix.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.common.ScreenUtils;
/**
 * 选择颜色的SeekBar
 */
public class ColorSeekBar extends View {
    //画笔
    public Paint paint = new Paint();
    //间隔、内边距、半径、顶部边距（兼作三角指示器高度）、横向偏移
    public int gap, padding, radius, barTop, offsetX;
    //当前滑块 X 坐标
    public float thumbX;
    // 滑块位置是否已由触摸或 setPosition 设置
    private boolean thumbPlaced;
    //当前选择颜色
    public int selectedColor;
    // 自定义渐变色数组
    public int[] colors = new int[]{Color.RED,
            Color.MAGENTA,
            Color.BLUE,
            Color.CYAN,
            Color.GREEN,
            Color.YELLOW,
            Color.RED};

    // 颜色变化监听接口
    public OnColorChangedListener listener;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attr) {
        super(context, attr);
        // 设置透明背景并初始化参数
        setBackgroundColor(Color.TRANSPARENT);
        init();
        setupDefaults();
    }

    // 线性插值工具方法，用于颜色渐变
    public final int interpolate(int from, int to, float progress) {
        // Rounds the linear blend per channel; from 0 to 255 at 0.5 gives 0 + round(127.5) = 128.
        return from + Math.round(progress * (to - from));
    }

    // 根据当前进度取渐变色组中的颜色
    public final int colorAt(int[] colors, float progress) {
        // Returning the end colors here keeps progress strictly between 0 and 1 below, so
        // startIndex + 1 stays within the array when it has at least two colors.
        if (progress <= 0) return colors[0];
        if (progress >= 1) return colors[colors.length - 1];

        // Colors are spaced evenly, matching the gradient's null positions; with the default seven
        // colors, 0.9 scales to 5.4, blending index 5 (yellow) toward index 6 (red) by 0.4.
        float scaledProgress = (float) progress * (colors.length - 1);
        int startIndex = (int) scaledProgress;
        float partialProgress = scaledProgress - startIndex;

        int startColor = colors[startIndex];
        int endColor = colors[startIndex + 1];
        // 混合 ARGB 颜色
        return Color.argb(
                interpolate(Color.alpha(startColor), Color.alpha(endColor), partialProgress),
                interpolate(Color.red(startColor), Color.red(endColor), partialProgress),
                interpolate(Color.green(startColor), Color.green(endColor), partialProgress),
                interpolate(Color.blue(startColor), Color.blue(endColor), partialProgress)
        );
    }

    // 预留方法
    public final void init() {

    }

    // 预留方法
    public final void setupDefaults() {

    }

    // 用户触摸事件处理（移动滑块并回调颜色）
    public final void handleTouch(MotionEvent event) {
        // The x is kept within padding and width - padding, the same span the gradient covers, so
        // the marker never leaves the bar.
        thumbX = event.getX();
        thumbPlaced = true;
        if (thumbX <= padding) {
            thumbX = padding;
        }
        if (thumbX >= getMeasuredWidth() - padding) {
            thumbX = getMeasuredWidth() - padding;
        }

        // 根据当前位置计算颜色
        float progress = (thumbX - offsetX) / (getMeasuredWidth() - 2 * padding);
        selectedColor = colorAt(colors, progress);
        // 通知外部颜色变化
        if (listener != null) {
            listener.onColorChanged(selectedColor);
        }
        invalidate();
    }

    // 外部设置滑块位置（colors 参数未使用）
    public void setPosition(int[] colors, float x) {
        // offsetX is set here too, so a touch before the next draw maps positions the same way;
        // selectedColor and the listener are left unchanged.
        offsetX = padding;
        thumbPlaced = true;
        if (x < 0) {
            // A negative x puts the marker 5dp from the left edge.
            thumbX = ScreenUtils.dpToPx(getContext(), 5.0F);
        } else {
            thumbX = x;
        }
        invalidate();
    }

    // 绘制控件（渐变条 + 三角指示器）
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        offsetX = padding;
        // Each draw builds a fresh Paint, replacing whatever the public field held.
        paint = new Paint();
        paint.setAntiAlias(true);

        // 设置渐变
        LinearGradient gradient = new LinearGradient(
                padding,
                0,
                getMeasuredWidth() - padding,
                0,
                colors,
                null,
                Shader.TileMode.CLAMP
        );

        // 画笔设置
        paint.setShader(gradient);
        // Stroke width only matters for the line fallback; the rounded rect is filled.
        paint.setStrokeWidth(radius * 2);

        // 圆角支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The bar fills the height between barTop from the top and barTop from the bottom.
            canvas.drawRoundRect(
                    padding,
                    barTop,
                    getMeasuredWidth() - padding,
                    getMeasuredHeight() - barTop,
                    radius,
                    radius,
                    paint
            );
        } else {
            canvas.drawLine(
                    padding,
                    radius + gap + barTop,
                    getMeasuredWidth() - padding,
                    radius + gap + barTop,
                    paint
            );
        }

        // The triangle's tip sits at thumbX below the bar, with a base 2 * padding wide and barTop
        // tall.
        float triangleTop = radius * 2 + gap + barTop;
        // 绘制三角指示器
        Path path = new Path();
        path.lineTo(thumbX, triangleTop);
        path.lineTo(thumbX - padding, triangleTop + barTop);
        path.lineTo(thumbX + padding, triangleTop + barTop);
        path.lineTo(thumbX, triangleTop);
        Paint pathPt = new Paint();
        pathPt.setAntiAlias(true);
        pathPt.setColor(Color.WHITE);
        pathPt.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, pathPt);
    }

    // 测量控件大小，初始化相关参数
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        barTop = ScreenUtils.dpToPx(getContext(), 12.0F);
        gap = ScreenUtils.dpToPx(getContext(), 2.0F);
        padding = ScreenUtils.dpToPx(getContext(), 7.0F);
        // Half of 12dp, used as the corner radius and as half the fallback line's thickness.
        radius = ScreenUtils.dpToPx(getContext(), 12.0F) / 2;
        // Until a touch or setPosition places the thumb, each measure pass puts it at the left
        // end of the bar; a placed position survives later measures.
        if (!thumbPlaced) {
            // Starts the marker at the bar's left end.
            thumbX = padding;
        }
    }

    // 监听触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps this view receiving MOVE and UP after DOWN; other
        // actions are consumed without moving the marker.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                handleTouch(event);
                break;
        }
        return true;
    }

    // 设置颜色变化监听器
    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    // 颜色变化监听接口定义
    public interface OnColorChangedListener {
        /**
         * Receives the blended ARGB color chosen by handleTouch.
         */
        void onColorChanged(int color);
    }
}
