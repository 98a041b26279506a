/*
 * Shows a fixed background drawable scaled to fit the offered space while keeping its aspect
 * ratio. The bitmap is decoded during construction, onMeasure derives the view size from the
 * bitmap size and the measure specs and stores it in the width and height fields, and onDraw
 * stretches the bitmap over exactly that rectangle. onDraw therefore depends on a measure pass
 * having set those fields first.
 */
package com.cydalin.subscribe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cydalin.subscribe.R;

public class SavePercentageView extends View {

    public Bitmap background;
    public Paint paint;
    /**
     * Set by onMeasure and read by onDraw as the destination rectangle; both stay 0 until the
     * first measure pass.
     */
    public int height;
    public int width;

    public SavePercentageView(Context context) {
        super(context);
        initView();
    }

    public SavePercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SavePercentageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // Decoded once per view; onMeasure reads its size, so it must be loaded before the first
        // measure.
        background = BitmapFactory.decodeResource(getResources(), R.drawable.module_subscribe_ic_save_bg);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Passing a null source rectangle draws the whole bitmap scaled into the measured
        // rectangle; because that rectangle keeps the bitmap's proportions, only the rounding in
        // onMeasure can distort it.
        canvas.drawBitmap(background, null, new Rect(0, 0, width, height), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec modes are ignored, so each size is treated as the space available. A size of 0
        // gives a ratio of 0 and so an empty view.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int backgroundWidth = background.getWidth();
        int backgroundHeight = background.getHeight();
        float widthRatio = width * 1.0f / backgroundWidth * 1.0f;
        float heightRatio = height * 1.0f / backgroundHeight * 1.0f;
        // Both bitmap sides are multiplied by the smaller ratio. For example, a 200x100 bitmap
        // offered 400x400 gives ratios 2 and 4, so the scale is 2 and the view measures
        // 400x200.
        float scale = Math.min(widthRatio, heightRatio);

        // The cast truncates toward zero. For example, a 200x100 bitmap at scale 0.333 measures
        // 66x33.
        this.width = (int) (backgroundWidth * scale);
        this.height = (int) (backgroundHeight * scale);
        setMeasuredDimension(this.width, this.height);
    }
}
