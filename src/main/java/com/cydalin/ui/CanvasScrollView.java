/*
 * Scrolls a view across a canvas that is larger than the view, driven by touch events.
 * onTouchEvent passes each event to a scale detector and a VelocityTracker, then sends it to
 * onDown, onMove, onPointerDown, onPointerUp, onUp or onCancel by action. onDown resets
 * per-gesture state and schedules a long-press callback. onMove clamps finger deltas to the canvas
 * edges and scrolls along one axis, locked on the first move beyond the slop, and onUp either
 * reports a tap or starts a fling. FlingRunner drives the fling with a Scroller, reposting itself
 * each frame and applying deltas through scrollBy, while subclasses supply the canvas size and
 * override the empty hooks.
 */
package com.cydalin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import app.log.LogManager;

/**
 * Implements scrolling over a canvas which cannot fit into the screen
 */
public class CanvasScrollView extends View implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Pixel distance the summed drag must reach in onMove (>=) or exceed in onUp (>) before a
     * gesture counts as a drag rather than a tap.
     */
    private static final int TOUCH_SLOP = 10;
    public final String tag = CanvasScrollView.class.getSimpleName();
    /**
     * Main-looper handler that runs the long-press callback; the fling-end callback is posted
     * through the view itself instead.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * canvas real width
     */
    public float canvasWidth = 0;
    /**
     * Fling speed limits from ViewConfiguration: the maximum caps computeCurrentVelocity in onUp,
     * and an axis is flung only when its speed exceeds the minimum.
     */
    public int maxFlingVelocity, minFlingVelocity;
    /**
     * Last pointer position seen, used to turn each move into a delta; onPointerDown and
     * onPointerUp reset it so that a change of pointer does not cause a jump.
     */
    public float lastX, lastY;
    public int canvasHeight = 0;
    public FlingRunner flingRunner;
    /**
     * Set in onSizeChanged and used with the canvas size to bound scrolling; both stay 0 until the
     * first size change.
     */
    public int viewWidth;
    public int viewHeight;
    public ScaleGestureDetector scaleDetector;

    /**
     * Reset in onDown and summed from both the raw finger deltas in onMove and every delta applied
     * through scrollBy; the magnitude decides tap versus drag, and the sign guards the edge checks
     * in FlingRunner.run.
     */
    public int totalScrollX = 0;
    public int totalScrollY = 0;

    /**
     * Id of the pointer that started the gesture; onMove ignores events whose action-index pointer
     * differs, and cancel sets it back to -1.
     */
    public int activePointerId = -1;
    /**
     * animating is true between onFlingStart and onFlingEnd; multiTouch stays set from a second
     * pointer until the next down and blocks scrolling; longPressed is set once the delayed
     * callback has run; moved records that onMove scrolled.
     */
    public boolean animating;
    public boolean multiTouch;
    public boolean longPressed;
    public boolean moved;

    /**
     * Axis chosen by the first scroll of a gesture; once one is set, later moves and the fling use
     * only that axis, and onUp clears both.
     */
    public boolean horizontalLocked;
    public boolean verticalLocked;
    public VelocityTracker velocityTracker;
    /**
     * longPressRunnable is rebuilt on each down; endFlingRunnable is created once, reposted for
     * each fling and removed on detach.
     */
    public Runnable longPressRunnable;
    public Runnable endFlingRunnable;

    /**
     * When false, events skip all scrolling and long-press handling and go straight to View.
     */
    public boolean touchEnabled = true;
    public CanvasScrollView(Context context) {
        super(context);

        init(context);
    }

    public CanvasScrollView(Context context, AttributeSet attr) {
        super(context, attr);

        init(context);
    }

    public CanvasScrollView(Context context, AttributeSet attr, int styleAttr) {
        super(context, attr, styleAttr);

        init(context);
    }

    public CanvasScrollView(Context context, AttributeSet attr, int styleAttr, int styleRes) {
        super(context, attr, styleAttr, styleRes);

        init(context);
    }

    public void onLongPress(float x, float y) {
    }

    /**
     * Runs from every constructor: makes the view clickable so View.onTouchEvent consumes the
     * gesture stream, reads the fling thresholds, and takes the canvas size from the getters,
     * which subclasses may override.
     */
    public void init(Context context) {

        setClickable(true);
        setWillNotDraw(false);

        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        flingRunner = new FlingRunner(context);

        canvasWidth = getCanvasWidth();
        canvasHeight = getCanvasHeight();

        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void onTap(MotionEvent e) {
    }

    /**
     * Flinging behavior controller
     *
     * @return true if fling allowed
     */
    public boolean canFling() {
        return true;
    }

    public void onCancel(MotionEvent e) {
    }

    public void onFlingEnd() {

        animating = false;
    }

    /**
     * Starts a gesture: clears the counters and multi-touch state, stops a running fling so the
     * finger catches the content, and schedules onLongPress 500 ms later at the latest pointer
     * position, to be cancelled if the finger moves past the slop, a second pointer lands or the
     * gesture ends.
     */
    public void onDown(MotionEvent e) {
        moved = false;
        multiTouch = false;
        totalScrollX = 0;
        totalScrollY = 0;
        activePointerId = e.getPointerId(0);
        lastX = e.getX();
        lastY = e.getY();
        stopFling();
        longPressRunnable = () -> {
            onLongPress(lastX, lastY);
            longPressed = true;
            invalidate();
        };
        handler.postDelayed(longPressRunnable, 500);
    }

    public void onFlingStart() {
        animating = true;
    }

    public void onMove(MotionEvent e) {
        // Each delta is the previous position minus the current one, so dragging the finger left
        // gives a positive distanceX, which increases scrollX.
        int distanceX = (int) (lastX - e.getX()), distanceY = (int) (lastY - e.getY());
        totalScrollX += distanceX;
        totalScrollY += distanceY;
        lastX = e.getX();
        lastY = e.getY();
        if (e.getPointerId((e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) != activePointerId) {
            return;
        }

        // Totals are checked before clamping, so a drag must add up to TOUCH_SLOP pixels on either
        // axis before anything scrolls or the long press is cancelled.
        boolean longDistance = Math.abs(totalScrollY) >= TOUCH_SLOP ||
                Math.abs(totalScrollX) >= TOUCH_SLOP;
        if (!longDistance) {
            return;
        }

        cancelPendingLongPress();

        // Clamp so scrollX stays within 0..canvasWidth-viewWidth; e.g. canvasWidth 2000, viewWidth
        // 800, scrollX 1190 and distanceX 15 give lastRightX 10, so only 10 pixels are scrolled.
        if (distanceX < 0) {
            if (getScrollX() + distanceX < 0) {
                distanceX = -getScrollX();
            }
        } else if (distanceX > 0) {
            int lastRightX = (int) (this.canvasWidth - getScrollX() - this.viewWidth);
            if (lastRightX > 0) {
                distanceX = Math.min(lastRightX, distanceX);
            } else {
                distanceX = 0;
            }
        }

        // Same clamp vertically; when the canvas is no taller than the view, lastBottomY is at
        // most 0 and downward scrolling is dropped.
        if (distanceY < 0) {
            if (getScrollY() + distanceY < 0) {
                distanceY = -getScrollY();
            }
        } else if (distanceY > 0) {
            int lastBottomY = (int) (this.canvasHeight - getScrollY() - this.viewHeight);
            if (lastBottomY > 0) {
                distanceY = Math.min(lastBottomY, distanceY);
            } else {
                distanceY = 0;
            }
        }

        // Clamping has run, but nothing scrolls once a second pointer has come down in this
        // gesture.
        if (multiTouch) {
            return;
        }

        int pointerCount = e.getPointerCount();
        if (pointerCount > 1) {
            return;
        }

        if (horizontalLocked) {
            if (distanceX != 0) {
                scrollBy(distanceX, 0);
            }
        } else if (verticalLocked) {
            if (distanceY != 0) {
                scrollBy(0, distanceY);
            }
        } else {
            // With neither axis locked yet, the larger delta picks the axis, a tie going to
            // horizontal, and only that component is scrolled.
            if (distanceX != 0 || distanceY != 0) {
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    scrollBy(distanceX, 0);
                    horizontalLocked = true;
                } else {
                    scrollBy(0, distanceY);
                    verticalLocked = true;
                }
                moved = true;
            }
        }
    }

    /**
     * Clears longPressed as well as the pending callback, so it must run after onUp has read the
     * flag, as the ACTION_UP branch does.
     */
    public void cancelPendingLongPress() {
        longPressed = false;
        handler.removeCallbacks(longPressRunnable);
    }

    /**
     * Marks the rest of the gesture as multi-touch and restarts the deltas from pointer 0.
     */
    public final void onPointerDown(MotionEvent e) {
        cancelPendingLongPress();
        multiTouch = true;
        lastX = e.getX(0);
        lastY = e.getY(0);
    }

    public void stopFling() {
        flingRunner.stop();
    }

    /**
     * Takes the position of pointer 0 or 1, whichever is not lifting, so the next move continues
     * from the finger that remains.
     */
    public final void onPointerUp(MotionEvent e) {
        int actionIndex = e.getActionIndex();
        int remainingIndex = (actionIndex == 0 ? 1 : 0);
        lastY = e.getY(remainingIndex);
        lastX = e.getX(remainingIndex);
    }

    /**
     * Multi-touch gestures end with neither tap nor fling. Otherwise a drag beyond the slop, or a
     * fired long press, leads to a fling, and anything else is a tap. An axis gets a nonzero max
     * bound only when its velocity exceeds minFlingVelocity, and a zero bound on the locked axis
     * means no fling; e.g. canvasWidth 2000 and viewWidth 800 give maxScrollX 1200.
     */
    public void onUp(MotionEvent e) {
        if (multiTouch) {
            verticalLocked = horizontalLocked = false;
            return;
        }

        handler.removeCallbacks(longPressRunnable);
        if (Math.abs(totalScrollY) > TOUCH_SLOP || Math.abs(totalScrollX) > TOUCH_SLOP || longPressed) {
            if (canFling()) {
                // Velocity in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int initialVelocityX = (int) velocityTracker.getXVelocity();
                int currentScrollX = getScrollX();
                int maxScrollX = 0;
                if (Math.abs(initialVelocityX) > minFlingVelocity) {
                    maxScrollX = (int) (this.canvasWidth - this.viewWidth);
                    maxScrollX = maxScrollX > 0 ? maxScrollX : 0;
                }
                int initialVelocityY = (int) velocityTracker.getYVelocity();
                int currentScrollY = getScrollY();
                int maxScrollY = 0;
                if (Math.abs(initialVelocityY) > minFlingVelocity) {
                    maxScrollY = (int) (this.canvasHeight - this.viewHeight);
                    maxScrollY = maxScrollY > 0 ? maxScrollY : 0;
                }
                if (horizontalLocked) {
                    if (maxScrollX != 0) {
                        flingRunner.fling(currentScrollX, initialVelocityX, currentScrollX, maxScrollX, 0, 0, 0, 0);
                    }
                } else if (verticalLocked) {
                    if (maxScrollY != 0) {
                        flingRunner.fling(0, 0, 0, 0, currentScrollY, initialVelocityY, currentScrollY, maxScrollY);
                    }
                } else if (maxScrollX != 0 || maxScrollY != 0) {
                    flingRunner.fling(currentScrollX, initialVelocityX, currentScrollX, maxScrollX, currentScrollY, initialVelocityY, currentScrollY, maxScrollY);
                }

                // The tracker is released after a fling attempt, and onTouchEvent obtains a new
                // one on the next event.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
            verticalLocked = horizontalLocked = false;
        } else {
            verticalLocked = horizontalLocked = false;
            onTap(e);
        }
    }

    /**
     * Sub-classes should give a real canvas width
     *
     * @return canvas width
     */
    public int getCanvasWidth() {
        // FlingRunner.run compares this getter, not the canvasWidth field, with viewWidth, so a
        // subclass that only calls setCanvasWidth gets no horizontal edge clamping during a fling.
        return 0;
    }

    public int getCanvasHeight() {
        // Returns the field, so the value comes from setCanvasHeight unless a subclass overrides
        // this.
        return canvasHeight;
    }

    /**
     * Drops a pending fling-end callback; it was posted through the view, so removeCallbacks on
     * the view finds it.
     */
    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        if (endFlingRunnable != null) {
            removeCallbacks(endFlingRunnable);
        }
    }

    /**
     * Returning false makes the detector keep accumulating the scale factor; subclasses override
     * this to zoom.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    /**
     * Returning true lets the detector go on to report onScale for this gesture.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }


    /**
     * Every event reaches the scale detector, even when scrolling is skipped because the canvas is
     * both narrower and shorter than the view. Otherwise the event is recorded for velocity and
     * dispatched by action, and every path ends in View.onTouchEvent, which handles click state.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        if (!touchEnabled) {
            return super.onTouchEvent(motionEvent);
        }
        scaleDetector.onTouchEvent(motionEvent);
        if (canvasWidth < viewWidth && canvasHeight < viewHeight) {
            return super.onTouchEvent(motionEvent);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                onUp(motionEvent);
                cancelPendingLongPress();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                cancelPendingLongPress();
                onPointerUp(motionEvent);
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                cancelPendingLongPress();
                onCancel(motionEvent);
            default:
                break;
        }

        return super.onTouchEvent(motionEvent);
    }

    /**
     * Every scroll, whether from a drag or a fling, also adds to the gesture totals that onUp and
     * FlingRunner.run test.
     */
    @Override
    public void scrollBy(int dx, int dy) {
        super.scrollBy(dx, dy);
        totalScrollX += dx;
        totalScrollY += dy;
    }

    /**
     * @param canvasHeight rebase widget canvas height
     */
    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    /**
     * Flinging runnable logic
     */
    public class FlingRunner implements Runnable {

        /**
         * Built without flywheel, so a new fling does not add to the speed of a running one.
         */
        public final Scroller scroller;
        /**
         * Scroller position at the previous frame, in the reversed coordinates that fling sets up;
         * run scrolls by the difference each frame.
         */
        public int lastX;
        public int lastY;
        public int maxY;

        public FlingRunner(Context context) {
            scroller = new Scroller(context, null, false);
        }

        public void stop() {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }

        /**
         * Passing zeros for an axis gives it a start, velocity and range of 0, so that axis does
         * not move. Example: maxScrollX 1200 and currentScrollX 300 start the scroller at 900
         * within 0..1200; a positive velocityX raises the scroller x, and run turns that into a
         * negative dx, toward scrollX 0.
         */
        public void fling(int currentScrollX, int velocityX, int startX, int maxScrollX, int currentScrollY, int velocityY, int startY, int maxScrollY) {
            onFlingStart();
            // Scroller coordinates run opposite to scrolling, so start from the distance to the far edge.
            lastX = Math.max(0, maxScrollX - currentScrollX);
            lastY = Math.max(0, maxScrollY - currentScrollY);
            maxY = maxScrollY;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            scroller.fling(lastX, lastY, velocityX, velocityY, 0, maxScrollX, 0, maxY);

            // The end callback fires after the scroller's computed duration, because run returns
            // without calling onFlingEnd once the scroller finishes.
            if (endFlingRunnable == null) {
                endFlingRunnable = () -> onFlingEnd();
            }
            removeCallbacks(endFlingRunnable);
            postDelayed(endFlingRunnable, scroller.getDuration());

            post(this);
        }

        /**
         * Each frame advances the scroller, turns the change since the last frame into a scroll
         * delta and clamps it at the canvas edges. An axis counts as finished when its canvas fits
         * the view or the scroll has reached an edge in the direction of the gesture totals; the
         * runner reposts itself until both axes finish, then calls onFlingEnd.
         */
        @Override
        public void run() {

            if (!scroller.computeScrollOffset()) {
                return;
            }

            boolean finishX = true;
            boolean finishY = true;

            final int x = scroller.getCurrX();
            // Previous minus current scroller x, matching the reversed start set in fling.
            int dx = lastX - x;

            if (getCanvasWidth() > viewWidth) {
                // At or past the left edge with a leftward total, snap back to 0; e.g. scrollX -5
                // gives dx 5.
                if (getScrollX() <= 0 && totalScrollX <= 0) {
                    dx = -getScrollX();
                    finishX = true;
                } else if (getScrollX() + dx >= canvasWidth - viewWidth && totalScrollX >= 0) {
                    dx = (int) (canvasWidth - viewWidth - getScrollX());
                    finishX = true;
                } else {
                    finishX = false;
                }
            }

            int y = scroller.getCurrY();
            int dy = lastY - y;

            if (getCanvasHeight() > viewHeight) {
                if (getScrollY() <= 0 && totalScrollY <= 0) {
                    dy = -getScrollY();
                } else if (getScrollY() + dy >= canvasHeight - viewHeight && totalScrollY >= 0) {
                    dy = canvasHeight - viewHeight - getScrollY();
                } else {
                    finishY = false;
                }
            }

            if (dx != 0 || dy != 0) {
                LogManager.error(tag, "diffX == " + dx + ", diffY == " + dy);
                scrollBy(dx, dy);
            }

            // Updated even when the delta was clamped, so the next frame measures only new
            // scroller movement.
            lastX = x;
            lastY = y;

            if (finishX && finishY) {
                onFlingEnd();
            } else {
                post(this);
            }
        }
    }
}
