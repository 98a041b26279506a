/*
 * RecyclerView that caps its measured size at optional maximums read from XML. It takes over a
 * touch gesture only once a move runs clearly along an axis its layout manager can scroll.
 * onInterceptTouchEvent records the active pointer and its start point on down events, then checks
 * later moves against them using the system edge slop; until a move passes that test, child views
 * keep getting the events.
 */
package com.cydalin.edit.ui.edit.sollaren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;

public class MaxLimitRecyclerView extends RecyclerView {
    /**
     * -1 means no limit; 0 or more is a cap in pixels, so a cap of 0 is applied.
     */
    public int maxHeight = -1;
    public int maxWidth = -1;

    public int noPointerId = -1;
    /**
     * Stays -1 until the first down event, so findPointerIndex returns a negative index and no
     * move is intercepted.
     */
    public int activePointerId = noPointerId;
    public int downX;
    public int downY;
    public int edgeSlop;

    public MaxLimitRecyclerView(Context context) {
        this(context, (AttributeSet)null);
    }

    public MaxLimitRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLimitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        // The distance a move must exceed before the list claims the gesture.
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    /**
     * Reads limit_maxHeight and limit_maxWidth; an attribute that is missing leaves its field at
     * -1. The typed array is recycled in finally, even when reading throws.
     */
    public final void readAttributes(AttributeSet attrs) {
        if (getContext() == null || attrs == null) {
            return;
        }
        TypedArray typedArray = null;
        try {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);
            if (typedArray.hasValue(R.styleable.MaxLimitRecyclerView_limit_maxHeight)) {
                maxHeight = typedArray.getDimensionPixelOffset(R.styleable.MaxLimitRecyclerView_limit_maxHeight, -1);
            }
            if (typedArray.hasValue(R.styleable.MaxLimitRecyclerView_limit_maxWidth)) {
                maxWidth = typedArray.getDimensionPixelOffset(R.styleable.MaxLimitRecyclerView_limit_maxWidth, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        final int action = event.getAction();
        final int actionIndex = event.getActionIndex();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                final int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }

                // Adding 0.5 before rounding shifts each coordinate up by about half a pixel, e.g.
                // 10.2 becomes 11; down points get the same shift, so dx and dy keep their size.
                final int x = Math.round(event.getX(index) + 0.5f);
                final int y = Math.round(event.getY(index) + 0.5f);
                // While already dragging, the move falls through to the default handling below.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    // Only intercept once the move passes the edge slop along the scroll direction
                    final int dx = x - downX;
                    final int dy = y - downY;
                    boolean startScroll = false;
                    // With a horizontal manager and an edge slop of 24, dx 30 with dy 10 starts a
                    // scroll, while dx 20, or dx 30 with dy 40, does not.
                    if (getLayoutManager() != null && getLayoutManager().canScrollHorizontally() && Math.abs(dx) > edgeSlop
                        && Math.abs(dx) > Math.abs(dy)) {
                        startScroll = true;
                    }
                    if (getLayoutManager() != null && getLayoutManager().canScrollVertically() && Math.abs(dy) > edgeSlop
                        && Math.abs(dy) > Math.abs(dx)) {
                        startScroll = true;
                    }
                    // When no scroll starts, this returns false without passing the move to the
                    // superclass.
                    return startScroll && super.onInterceptTouchEvent(event);
                }
            }
            break;

            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(0);
                downX = Math.round(event.getX() + 0.5f);
                downY = Math.round(event.getY() + 0.5f);
            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger becomes the active pointer and resets the start point, so later
                // moves are measured from it.
                activePointerId = event.getPointerId(actionIndex);
                downX = Math.round(event.getX(actionIndex) + 0.5f);
                downY = Math.round(event.getY(actionIndex) + 0.5f);
            }
            break;
        }
        // Down events still reach the superclass, so its own drag tracking stays in step.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Clamping runs after the normal measure and can only shrink: with maxHeight 300, a
        // measured 500 becomes 300 and a measured 200 stays 200.
        boolean isLimitResize = maxHeight >= 0 || maxWidth >= 0;
        if (isLimitResize) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();

            height = maxHeight >= 0 && getMeasuredHeight() > maxHeight ? maxHeight : height;
            width = maxWidth >= 0 && getMeasuredWidth() > maxWidth ? maxWidth : width;
            setMeasuredDimension(width, height);
        }
    }
}
