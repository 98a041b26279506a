/*
 * Draws a vertical track with a thumb and maps touches to progress. Progress always stays in
 * 0..maxProgress, and maxProgress is at least 1. The track is inset by half the thumb's height at
 * top and bottom, so the thumb stays inside the view at both ends. onDraw and onTouchEvent share
 * this one mapping between progress and y.
 */
package com.cydalin.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A vertical slider (the camera's exposure bar): progress 0..max from bottom to top, a thumb picture. */
public class VerticalSeekBar extends View {

    /**
     * onSlideStart comes on touch down with the old progress; each move gives onProgressChanged;
     * lift or cancel gives a last onProgressChanged and then onSlideStop.
     */
    public interface OnSlideChangeListener {
        void onSlideStart(VerticalSeekBar seekBar, int progress);

        void onSlideStop(VerticalSeekBar seekBar, int progress);

        void onProgressChanged(VerticalSeekBar seekBar, int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap thumb;
    /**
     * Pixels until setThumbSize replaces them with dp scaled by density.
     */
    private int thumbWidth = 30;
    private int thumbHeight = 30;
    /**
     * Width of the drawn track in pixels.
     */
    private float innerWidth = 3;
    private int maxProgress = 100;
    private int progress;
    private OnSlideChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumb(int resId) {
        thumb = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    /**
     * Both sizes are in dp; for example 20 dp at density 3 gives 60 px.
     */
    public void setThumbSize(int widthDp, int heightDp) {
        float d = getResources().getDisplayMetrics().density;
        thumbWidth = (int) (widthDp * d);
        thumbHeight = (int) (heightDp * d);
        invalidate();
    }

    public void setmInnerProgressWidthDp(int widthDp) {
        innerWidth = widthDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setMaxProgress(int max) {
        // Keeps max at 1 or more, so onDraw never divides by zero; the current progress is clamped
        // again to the new max.
        maxProgress = Math.max(1, max);
        setProgress(progress);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setProgress(int value) {
        // Out-of-range values are clamped instead of rejected; setProgress does not call the
        // listener.
        progress = Math.max(0, Math.min(maxProgress, value));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The top of the track sits half a thumb below the view's top, where progress is max.
     */
    private float trackTop() {
        return thumbHeight / 2f;
    }

    private float trackBottom() {
        return getHeight() - thumbHeight / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawRect(new RectF(cx - innerWidth / 2, trackTop(), cx + innerWidth / 2, trackBottom()), paint);
        // With height 330 and thumb height 30 the track runs from 15 to 315; progress 25 of 100
        // puts the thumb at 315 - 300 × 0.25 = 240.
        float y = trackBottom() - (trackBottom() - trackTop()) * progress / maxProgress;
        RectF t = new RectF(cx - thumbWidth / 2f, y - thumbHeight / 2f, cx + thumbWidth / 2f, y + thumbHeight / 2f);
        if (thumb != null) {
            canvas.drawBitmap(thumb, null, t, paint);
        } else {
            canvas.drawOval(t, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, so touches on a disabled bar are not consumed.
        if (!isEnabled()) {
            return false;
        }
        // At least 1, so a view no taller than the thumb does not divide by zero.
        float span = Math.max(1, trackBottom() - trackTop());
        // The inverse of onDraw: y 165 on the track above gives (315 - 165) / 300 × 100 = 50;
        // touches above or below the track are clamped by setProgress.
        int value = Math.round((trackBottom() - event.getY()) / span * maxProgress);
        switch (event.getActionMasked()) {
            // Down only starts the slide; progress stays unchanged until the finger moves or
            // lifts.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onSlideStart(this, progress);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(value);
                if (listener != null) {
                    listener.onProgressChanged(this, progress);
                }
                return true;
            // Cancel is handled like a lift, so the listener always gets onSlideStop.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(value);
                if (listener != null) {
                    listener.onProgressChanged(this, progress);
                    listener.onSlideStop(this, progress);
                }
                return true;
            default:
                return false;
        }
    }
}
