/*
 * A ConstraintLayout that draws its children as usual and then a vertical line, in the brand
 * colour, across its full height at the horizontal pixel offset held in progress. setProgress only
 * stores the offset, while setProgressAndRedraw also posts an invalidate so the line moves on the
 * next frame. Every constructor runs initPaint, so dispatchDraw always has a paint.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydalin.edit.R;

public class MusicProgressBar extends ConstraintLayout {

    public Context context;

    public Paint paint;

    /**
     * An x coordinate in pixels, not a fraction. The default 0 puts the line on the left edge.
     */
    public float progress = 0;

    public MusicProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public MusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MusicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public MusicProgressBar(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    /**
     * Does not invalidate, so the line keeps its old place until something else triggers a redraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setProgressAndRedraw(float progress) {
        this.progress = progress;
        // postInvalidate can be called from a non-UI thread and schedules the redraw there.
        postInvalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw so the line lies on top of every child.
        canvas.drawLine(progress, 0, progress, getHeight(), paint);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Reads the colour through getContext(), so it must run after the super constructor. The
     * stroke is 5 pixels wide and anti-aliased.
     */
    public final void initPaint() {
        context = getContext();
        paint = new Paint();
        paint.setColor(context.getColor(R.color.public_color_brand));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
