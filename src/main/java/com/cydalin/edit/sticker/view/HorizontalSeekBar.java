/*
 * Draws a track with up to two thumbs whose values lie in 0..maxProgress: leftValue counts from
 * the start and rightValue counts back from the end. In two-thumb mode every setter and drag keeps
 * leftValue + rightValue at most maxProgress, so the thumbs cannot cross. Setters change values
 * without calling the listener; only touch drags report, calling both method pairs of
 * OnRangeListener in turn. In single mode only leftValue is used and the right thumb is neither
 * drawn nor draggable.
 */
package com.cydalin.edit.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * The animation duration bar: a left thumb (the in animation's length, from the start) and a right
 * thumb (the out animation's length, from the end), or one thumb (a loop animation's period).
 * Values are in the unit of {@link #setMaxProgress} (milliseconds); labels show value / scale with
 * the given decimals. A thumb is hidden when its icon is set to 0.
 */
public class HorizontalSeekBar extends View {
    /** Two names for each event (the text and sticker panels each use one pair); both are called. */
    public interface OnRangeListener {
        /**
         * Called on every move of a picked thumb, just before onRange with the same values.
         */
        default void onRangeChanged(float leftValue, float rightValue) {
        }

        /**
         * True when the drag ended with ACTION_UP, false when the gesture was cancelled.
         */
        default void onRangeChangeFinished(boolean isOnTouchEnd) {
        }

        /** While dragging. */
        default void onRange(float leftValue, float rightValue) {
        }

        /** On release; leftFlag is whether the left (in) thumb was moved. */
        default void onTouchUp(boolean leftFlag) {
        }
    }

    /**
     * Never below 1 (see setMaxProgress), so the divisions in xOfLeft, xOfRight and onTouchEvent
     * never divide by zero.
     */
    private int maxProgress = 1;
    private float leftValue;
    /**
     * A distance from the end, not a position: 300 with a max of 1000 draws the right thumb at 70%
     * of the track.
     */
    private float rightValue;
    /**
     * Lower bounds used by the two-thumb setters and by drags; 0 until set.
     */
    private float leftMin;
    private float rightMin;
    private boolean single;
    private boolean leftShown = true;
    private boolean rightShown = true;
    private int scale = 1;
    private int decimals;
    private int dragging; // 0 none, 1 left, 2 right
    private OnRangeListener listener;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalSeekBar(Context context) {
        this(context, null);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.GRAY);
        track.setStrokeWidth(6);
        thumb.setColor(Color.WHITE);
        text.setColor(Color.WHITE);
        text.setTextSize(28);
    }

    public void setOnRangeListener(OnRangeListener listener) {
        this.listener = listener;
    }

    public void setMaxProgress(int max) {
        // Values already set are not re-clamped to the new maximum.
        maxProgress = Math.max(1, max);
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /** Labels show value / scale with that many decimals (1000, 1: milliseconds as "1.5s"). */
    public void setValueScale(int scale, int decimals) {
        // A scale below 1 becomes 1 so labels never divide by zero; decimals goes into the format
        // unchanged.
        this.scale = Math.max(1, scale);
        this.decimals = decimals;
    }

    public void setLeftMinValue(float min) {
        leftMin = min;
    }

    public void setRightMinValue(float min) {
        rightMin = min;
    }

    public void setLeftValue(float value) {
        single = false;
        leftShown = true;
        // The cap is what the right thumb leaves: with a max of 1000 and a right value of 300,
        // setting 900 gives 700, so the order of setLeftValue and setRightValue changes the
        // result.
        leftValue = clamp(value, leftMin, maxProgress - rightValue);
        invalidate();
    }

    public void setRightValue(float value) {
        single = false;
        rightShown = true;
        rightValue = clamp(value, rightMin, maxProgress - leftValue);
        invalidate();
    }

    /** One thumb: a loop animation's period. */
    public void setSingleValue(float value) {
        single = true;
        leftShown = true;
        rightShown = false;
        // Single mode ignores leftMin; the right value is zeroed so it caps nothing if two-thumb
        // mode returns.
        leftValue = clamp(value, 0, maxProgress);
        rightValue = 0;
        invalidate();
    }

    public void setPeriodValue(float value) {
        setSingleValue(value);
    }

    public void setLeftMoveIcon(int resId) {
        // An icon id of 0 hides the thumb and zeroes its value, so it no longer limits the other
        // thumb.
        leftShown = resId != 0;
        if (!leftShown) {
            leftValue = 0;
        }
        invalidate();
    }

    public void setRightMoveIcon(int resId) {
        rightShown = resId != 0;
        if (!rightShown) {
            rightValue = 0;
        }
        invalidate();
    }

    public void reset() {
        leftValue = 0;
        rightValue = 0;
        single = false;
        leftShown = true;
        rightShown = true;
        invalidate();
    }

    public void resetRange() {
        reset();
    }

    public float getLeftValue() {
        return leftValue;
    }

    public float getRightValue() {
        return rightValue;
    }

    public boolean isSingle() {
        return single;
    }

    private static float clamp(float v, float min, float max) {
        // When the max is below the min, the min wins: clamp(5, 10, 3) returns 10, while
        // clamp(1200, 0, 1000) returns 1000.
        return Math.max(min, Math.min(Math.max(min, max), v));
    }

    private float width() {
        // The track length inside the padding, at least 1 so a view not yet laid out still maps
        // touches without dividing by zero.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float xOfLeft() {
        return getPaddingLeft() + leftValue / maxProgress * width();
    }

    private float xOfRight() {
        // With a max of 1000, a right value of 250 and a track of 400, the thumb sits 300 past the
        // left padding.
        return getPaddingLeft() + (maxProgress - rightValue) / maxProgress * width();
    }

    private String label(float value) {
        // With scale 1000 and 2 decimals, 750 becomes "0.75s"; Locale.US keeps the decimal point a
        // dot on every device.
        return String.format(Locale.US, "%." + decimals + "fs", value / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(getPaddingLeft(), y, getPaddingLeft() + width(), y, track);
        if (leftShown) {
            canvas.drawCircle(xOfLeft(), y, 14, thumb);
            canvas.drawText(label(leftValue), xOfLeft(), y - 20, text);
        }
        if (rightShown && !single) {
            canvas.drawCircle(xOfRight(), y, 14, thumb);
            canvas.drawText(label(rightValue), xOfRight(), y - 20, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // Maps the touch x into 0..max: padding 20, track 400, max 1000 and x 220 give 500.
        float value = clamp((x - getPaddingLeft()) / width() * maxProgress, 0, maxProgress);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the left thumb, and a hidden left thumb never counts as near.
                boolean nearLeft = leftShown && Math.abs(x - xOfLeft()) <= Math.abs(x - xOfRight());
                // Single mode or a hidden right thumb always drags the left one; otherwise the
                // nearer thumb is picked.
                dragging = single || nearLeft || !rightShown ? 1 : 2;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    leftValue = clamp(value, leftMin, single ? maxProgress : maxProgress - rightValue);
                } else if (dragging == 2) {
                    // The right value is measured from the end: a touch at 800 of 1000 sets it to
                    // 200, still at least rightMin and no more than what the left thumb leaves.
                    rightValue = clamp(maxProgress - value, rightMin, maxProgress - leftValue);
                }
                invalidate();
                // A move with no thumb picked only redraws.
                if (listener != null && dragging != 0) {
                    listener.onRangeChanged(leftValue, rightValue);
                    listener.onRange(leftValue, rightValue);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end is reported only when a thumb was picked on ACTION_DOWN; dragging is
                // reset either way.
                if (dragging != 0 && listener != null) {
                    listener.onRangeChangeFinished(event.getActionMasked() == MotionEvent.ACTION_UP);
                    listener.onTouchUp(dragging == 1);
                }
                dragging = 0;
                return true;
            default:
                // Other actions, such as extra pointers, get the View's default handling.
                return super.onTouchEvent(event);
        }
    }
}
