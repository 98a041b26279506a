/*
 * Turns single-finger drags on a view into scrolling over a canvas of set width and height,
 * clamped so the scroll offset stays between 0 and canvas size minus view size. onTouchEvent
 * routes each event to onDown, onMove and onUp, which share the down position, the running totals,
 * the axis locks and the velocity tracker. onUp either reports a tap or starts FlingRunnable,
 * which re-posts itself each frame until both axes reach an edge or the scroller finishes. A long
 * press fires after 500 ms unless movement, a second finger, a lift or a cancel removes it first.
 */
package com.cydalin.timeline;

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

import com.veltatix.sdk.utils.Logger;
public class CanvasScrollView extends View implements ScaleGestureDetector.OnScaleGestureListener {
    public final String tag = CanvasScrollView.class.getSimpleName();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * canvasWidth and canvasHeight start at 0 in init, because getCanvasWidth returns 0 and the
     * height field is still 0. Until the setters give a size larger than the view on some axis,
     * onTouchEvent skips all scroll handling.
     */
    public float canvasWidth = 0;
    public int canvasHeight = 0;
    /**
     * Accumulates each move's raw finger delta and also every amount passed to scrollBy; onDown
     * resets it. Its sign tells FlingRunnable which edge the gesture was heading for.
     */
    public int totalDeltaX = 0;
    public int totalDeltaY = 0;
    public float downX; // 手指按下的x坐标
    public float downY; // 手指按下时的y坐标
    /**
     * Axis locks: the first move past the threshold sets one of them, and later moves scroll only
     * along that axis until onUp clears both.
     */
    public boolean lockedVertical;
    public boolean lockedHorizontal;
    public boolean multiTouch;
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public boolean longPressed;  // 长按状态
    public int minFlingVelocity; // 最小惯性滑动速度
    public int maxFlingVelocity; // 最大惯性滑动速度
    public FlingRunnable flingRunnable; // 惯性滚动
    public boolean flinging;
    public Runnable longPressRunnable;
    public boolean hasScrolled;
    public int viewWidth;
    public int viewHeight;
    public VelocityTracker velocityTracker;
    public Runnable pendingRunnable;
    public ScaleGestureDetector scaleDetector;

    public CanvasScrollView(Context context) {
        super(context);
        init(context);
    }

    public CanvasScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CanvasScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CanvasScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        setClickable(true);
        setWillNotDraw(false);
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        flingRunnable = new FlingRunnable(context);
        canvasWidth = getCanvasWidth();
        canvasHeight = getCanvasHeight();
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void cancelFling() {
        flingRunnable.abort();
    }

    public void cancelPendingLongPress() {
        longPressed = false;
        handler.removeCallbacks(longPressRunnable);
    }

    public boolean canFling() {
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingRunnable != null) removeCallbacks(pendingRunnable);
        if (flingRunnable != null) removeCallbacks(flingRunnable);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void onTap(MotionEvent event) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The gesture is left to the default handling only when the canvas is smaller than the
        // view on both axes. If either axis overflows, the full drag logic runs.
        if (canvasWidth < viewWidth && canvasHeight < viewHeight) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                cancelPendingLongPress();
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onUp(event);
                cancelPendingLongPress();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the tracked pointer, so no later move matches it before the next
                // down.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                cancelPendingLongPress();
                onCancel(event);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void onLongPress(float x, float y) {
    }

    public void onCancel(MotionEvent event) {
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
        totalDeltaX += x;
        totalDeltaY += y;
    }

    public void stopFling() {
        flinging = false;
    }

    public void startFling() {
        flinging = true;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public int getCanvasWidth() {
        return 0;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void onDown(MotionEvent event) {
        // 手指按下
        hasScrolled = false;
        multiTouch = false;
        totalDeltaY = 0; // 重置滑动距离
        totalDeltaX = 0;
        activePointerId = event.getPointerId(0);
        downX = event.getX();
        downY = event.getY();
        cancelFling(); // 留滑动时, 触摸时停止滑动
        longPressRunnable = () -> {
            onLongPress(downX, downY);
            longPressed = true;
            invalidate();
        };
        // The long press fires 500 ms after down unless cancelled first. It reports downX and
        // downY as they are at that moment, and onMove keeps updating them, so it gives the latest
        // finger position rather than the first touch.
        handler.postDelayed(longPressRunnable, 500); // 长按
    }

    public void onMove(MotionEvent event) {
        // 移动中
        int deltaX = (int) (downX - event.getX()); // 滑动偏移量
        int deltaY = (int) (downY - event.getY()); // 滑动偏移量
        totalDeltaX += deltaX;
        totalDeltaY += deltaY;

        downX = event.getX();
        downY = event.getY();

        // For a move event the pointer index bits are zero, so this compares the pointer at index
        // 0 against the tracked id.
        int pointerIndex =
                (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        if (event.getPointerId(pointerIndex) != activePointerId) {
            // 非当前追踪的手指, 丢弃此次滑动事件
            return;
        }

        // 总偏移量大于10再进行滑动
        if (Math.abs(totalDeltaY) < 10 && Math.abs(totalDeltaX) < 10) {
            return;
        }

        // Once the threshold is passed the movement counts as a drag, so the pending long press is
        // dropped.
        cancelPendingLongPress();

        // Clamp the step to the scroll range. Example: scrollX 30 with deltaX -50 gives -30,
        // landing exactly on 0. With canvasWidth 1000, viewWidth 400, scrollX 580 and deltaX 50
        // there is room for 20, so deltaX becomes 20.
        if (deltaX < 0) {
            // 左移
            if ((getScrollX() + deltaX) < 0) deltaX = -getScrollX();
        } else if (deltaX > 0) {
            // 右移
            int scrollDeltaX = (int) (canvasWidth - getScrollX() - viewWidth);   // 可大程度移动的距离.

            if (scrollDeltaX > 0) {
                deltaX = Math.min(scrollDeltaX, deltaX);
            } else {
                deltaX = 0;
            }
        }

        if (deltaY < 0) {
            // 上移
            if ((getScrollY() + deltaY) < 0) deltaY = -getScrollY();
        } else if (deltaY > 0) {
            // 下移
            int scrollDeltaY = canvasHeight - getScrollY() - viewHeight;   // 可大程度移动的距离.

            if (scrollDeltaY > 0) {
                deltaY = Math.min(scrollDeltaY, deltaY);
            } else {
                deltaY = 0;
            }
        }

        // Clamping runs first, but nothing scrolls once a second finger has been down in this
        // gesture; multiTouch stays set until the next ACTION_DOWN.
        if (multiTouch) return; // 多指触摸时返回
        if (event.getPointerCount() > 1) return;

        if (lockedHorizontal) {
            // 水平滑动锁定时, 只进行水平滑动
            if (deltaX != 0) scrollBy(deltaX, 0);
        } else if (lockedVertical) {
            // 垂直滑动锁定时, 只进行垂直滑动
            if (deltaY != 0) scrollBy(0, deltaY);
        } else {
            // The first non-zero step picks the lock by the larger magnitude, and ties go
            // horizontal. For example, deltaX 12 and deltaY -5 lock the horizontal axis and scroll
            // only x.
            if (deltaX != 0 || deltaY != 0) {
                // 首次滑动以偏移量较大的方向为准, 进行方向的锁定
                if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                    // 水平滑动
                    scrollBy(deltaX, 0);
                    lockedHorizontal = true;
                } else {
                    // 垂直滑动
                    scrollBy(0, deltaY);
                    lockedVertical = true;
                }
                hasScrolled = true;
            }
        }
    }

    public void onUp(final MotionEvent event) {
        // A gesture that had a second finger neither taps nor flings; it only releases the axis
        // locks.
        if (multiTouch) {
            lockedVertical = false;
            lockedHorizontal = false;
            return;
        }

        handler.removeCallbacks(longPressRunnable);

        // A small total movement without a long press is treated as a tap. The locks are cleared
        // before onTap so that the next gesture starts unlocked.
        if (Math.abs(totalDeltaY) <= 10 && Math.abs(totalDeltaX) <= 10 && !longPressed) {
            // 滑动的偏移量过于小且未长按, 作为onTap点击事件
            lockedVertical = false;
            lockedHorizontal = false;
            onTap(event);
            return;
        }

        if (canFling()) {
            // 计算当前的速度 (注意: 计算速度时需要设置一下计算的间隔时间, 这里传入的是1000ms)
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            {
                // 手指抬起时获取水平滑动速度
                int velocityX = (int) velocityTracker.getXVelocity();  // 获取当前的横向滑动速度
                int currentScrollX = getScrollX(); // 获取当前的横向偏移量
                int maxScrollX = 0; // 记录最大可滚动的距离

                int scrollDeltaX = (int) (canvasWidth - viewWidth); // 可大程度移动的距离.

                // An axis gets a non-zero max only if the finger moved faster than the minimum
                // fling speed and the canvas overflows the view on that axis.
                if (Math.abs(velocityX) > minFlingVelocity) {
                    // 可发生惯性滑动, 判断是否可进行滑动
                    if (scrollDeltaX > 0) {
                        // 可继续水平滑动
                        maxScrollX = scrollDeltaX;
                    }
                }
                // 手指抬起时获取垂直滑动速度
                int velocityY = (int) velocityTracker.getYVelocity();  // 获取当前的竖向滑动速度
                int currentScrollY = getScrollY(); // 获取当前的竖向偏移量
                int maxScrollY = 0; // 记录最大可滚动的距离

                int scrollDeltaY = canvasHeight - viewHeight; // 可大程度移动的距离.

                if (Math.abs(velocityY) > minFlingVelocity) {
                    // 可发生惯性滑动, 判断是否可进行滑动
                    if (scrollDeltaY > 0) {
                        // 可继续垂直滑动
                        maxScrollY = scrollDeltaY;
                    }
                }

                // The fling follows the drag's axis lock and moves only the locked axis. Without a
                // lock, both axes are passed whenever either has a non-zero max.
                if (lockedHorizontal) {
                    // 水平滑动时
                    if (maxScrollX != 0) {
                        flingRunnable.fling(currentScrollX, velocityX, currentScrollX, maxScrollX, 0, 0, 0, 0); // 执行水平方向惯性滚动
                    }
                } else if (lockedVertical) {
                    // 垂直滑动时
                    if (maxScrollY != 0) {
                        flingRunnable.fling(0, 0, 0, 0, currentScrollY, velocityY, currentScrollY, maxScrollY); // 执行垂直方向惯性滚动
                    }
                } else {
                    // 无锁定方向时, 以可响应惯性滑动项为准
                    if (maxScrollX != 0 || maxScrollY != 0) {
                        flingRunnable.fling(currentScrollX, velocityX, currentScrollX, maxScrollX, currentScrollY, velocityY, currentScrollY, maxScrollY); // 执行水平方向和垂直方向惯性滚动
                    }
                }
            }
            // The tracker is released only here, after a single-finger lift with canFling true;
            // the next touch then obtains a fresh one.
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        lockedVertical = false;
        lockedHorizontal = false;
    }

    public final void onPointerDown(MotionEvent event) {
        // 二指触摸, 双指触摸时也需要释放一指触摸产生的长按事件
        cancelPendingLongPress();
        multiTouch = true;
        downX = event.getX(0); // 记录手指距离 x 坐标
        downY = event.getY(0); // 记录手指距离 Y 坐标
    }

    public final void onPointerUp(MotionEvent event) {
        int restoredIndex = event.getActionIndex();  // 获取离开手指的索引
        // With two fingers the remaining one is the other index. The down position moves to it, so
        // the next move's delta is measured from that finger.
        downY = event.getY(((restoredIndex == 0) ? 1 : 0)); // 改变记录的坐标, 防止跳动
        downX = event.getX(((restoredIndex == 0) ? 1 : 0)); // 改变记录的坐标, 防止跳动
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false lets the detector keep accumulating scale instead of resetting on each
        // event; this class applies no zoom.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * Runs a fling through View.post. fling sets up a Scroller with mirrored bounds and a fallback
     * timer, and each run advances one frame, scrolling by the change since the previous frame.
     */
    public class FlingRunnable implements Runnable {

        public final Scroller scroller;
        public int lastX; // 上次滑动的 x 坐标
        public int lastY; // 上次滑动的 y 坐标
        public int maxY; // 最大可滑动的 y 位置

        public FlingRunnable(Context context) {
            scroller = new Scroller(context, null, false);
        }

        /**
         * Example: x 100 and maxX 500 give scroller bounds -300 to 200. Because run scrolls by
         * lastX minus currX, the offset equals 200 minus currX and stays within 0 to 500.
         */
        public void fling(int x, int veloX, int startX, int maxX, int y, int veloY, int startY, int maxY) {
            startFling();
            // 开启惯性滚动
            lastX = x;
            lastY = y;
            this.maxY = maxY;

            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            // Steps run opposite to the scroller, so its bounds mirror 0..maxX and 0..maxY around
            // the start. An axis with zero velocity and zero max does not move.
            scroller.fling(x, y, veloX, veloY, 2 * x - maxX, 2 * x, 2 * y - this.maxY, 2 * y); // 进行滚动

            // When the scroller finishes, run returns without calling stopFling. This timer,
            // re-armed to each fling's duration, is what clears flinging in that case.
            if (pendingRunnable == null) {
                pendingRunnable = () -> stopFling();
            }
            removeCallbacks(pendingRunnable);
            postDelayed(pendingRunnable, scroller.getDuration()); // 为确保滚动停止

            // 开启滚动
            post(this);
        }

        @Override
        public void run() {

            if (!scroller.computeScrollOffset()) {
                // 滚动结束
                return;
            }

            int x = scroller.getCurrX(); // 当前水平方向的滚动位置
            int diffX = lastX - x;   // 与上次滚动位置的偏移量

            boolean xOk = false;
            boolean yOk = false;

            // An axis counts as done when the canvas does not overflow it, or when the gesture was
            // heading toward an edge and this step would reach or pass that edge; then only the
            // remaining distance is scrolled. Example: canvasWidth 1000, viewWidth 400, scrollX
            // 590, diffX 25 and a positive totalDeltaX give diffX 10, ending at 600.
            if (canvasWidth <= viewWidth) {
                xOk = true;
            } else {
                if (getScrollX() <= 0 && totalDeltaX <= 0) {
                    diffX = -getScrollX();
                    xOk = true;
                } else if (getScrollX() + diffX >= canvasWidth - viewWidth && totalDeltaX >= 0) {
                    // 如果滚动到水平方向可滚动的最大值, 只滚动剩下的偏移量后停止.
                    diffX = (int) (canvasWidth - viewWidth - getScrollX());
                    xOk = true;
                }
            }

            int y = scroller.getCurrY(); // 记录当前垂直方向的滚动位置
            int diffY = lastY - y;   // 与上次滚动位置的偏移量

            if (getCanvasHeight() <= viewHeight) {
                yOk = true;
            } else {
                if (getScrollY() <= 0 && totalDeltaY <= 0) {
                    diffY = -getScrollY();
                    yOk = true;
                } else if (getScrollY() + diffY >= canvasHeight - viewHeight && totalDeltaY >= 0) {
                    // 如果滚动到垂直方向可滚动的最大值, 只滚动剩下的偏移量后停止.
                    diffY = canvasHeight - viewHeight - getScrollY();
                    yOk = true;
                }
            }

            // Zero steps are skipped.
            if (diffX != 0 || diffY != 0) {
                Logger.i(tag, "diffX == " + diffX + ", diffY == " + diffY);
                scrollBy(diffX, diffY);
            }

            lastX = x;  // 本次滚动后记录新的 x 坐标
            lastY = y;  // 本次滚动后记录新的 y 坐标

            // The fling continues while either axis is short of its edge, so an unlocked fling
            // stops only when both are done. stopFling only clears the flag and posts nothing
            // further.
            if (!xOk || !yOk) {
                // 未滚动到边界时继续滚动
                post(this);
            } else {
                stopFling();    // 滚动到边界, 结束惯性滚动
            }
        }

        /**
         * Stops the scroller only. The already posted run then sees computeScrollOffset return
         * false and exits, while flinging stays set until the pending timer runs.
         */
        public void abort() {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }
    }
}
