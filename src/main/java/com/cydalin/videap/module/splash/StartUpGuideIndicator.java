/*
 * Draws a row of round dots with one highlighted dot whose position follows a float progress,
 * mirrored for right-to-left layouts. Sizes come from the measured height in onMeasure, and onDraw
 * lays the dots out centred horizontally.
 */
package com.cydalin.videap.module.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import kotlin.ranges.RangesKt;

public class StartUpGuideIndicator extends View {
    public final int inactiveColor = Color.parseColor("#32FFFFFF");
    public final int activeColor = Color.parseColor("#FFFFFF");

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int dotCount = 0x04;

    public int dotSize;
    public int spacing;
    public boolean rtl;

    /**
     * Computed once from the initial count of four, so it stays 0.25 after setCount; setProgress
     * never lets progress drop below it.
     */
    public final float stepSize = 1.0F / dotCount;
    public float progress = stepSize;

    public StartUpGuideIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }
    
    public void setCount(int count){
        dotCount = count;
    }

    public final void setProgress(float value) {
        if (this.progress != value) {
            this.progress = RangesKt.coerceAtLeast(value, stepSize);
            invalidate();
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        
        int contentWidth = dotSize * dotCount + (dotCount + 1) * spacing;
        // E.g. width 200, height 10, three dots: content width 30 + 40 = 70, first centre 100 - 35
        // + 10 + 5 = 80, then 100 and 120.
        float firstDotCenter = ((getMeasuredWidth() / 2f) - (contentWidth / 2f)) + spacing + (dotSize / 2f);

        paint.setColor(inactiveColor);

        float positionX = firstDotCenter;
        for (int i = 0; i < dotCount; i += 1) {
            canvas.drawPoint(positionX, getMeasuredHeight() / 2f, paint);
            positionX += (dotSize + spacing);
        }

        // Active dot moves one slot per 0.25 of progress beyond the first step
        paint.setColor(activeColor);
        // Progress 0.5 gives (0.5 - 0.25) / 0.25 = 1 slot, so the active dot sits on the second
        // centre; values below 0.25 clamp to the first.
        float progressX = firstDotCenter + (RangesKt.coerceAtLeast(0.0F, (this.progress - 0.25F) / 0.25F) * (float) (this.dotSize + this.spacing));
        canvas.drawPoint(rtl ? getMeasuredWidth() - progressX : progressX, getMeasuredHeight() / 2f, paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        dotSize = getMeasuredHeight();
        spacing = getMeasuredHeight();

        // With the round cap set in the constructor, each drawPoint paints a circle whose diameter
        // is the view height.
        paint.setStrokeWidth(dotSize);

        rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
