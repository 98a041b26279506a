/*
 * Turns a FrameLayout into a horizontal pull-to-refresh container with optional left and right
 * headers around one content child. onInterceptTouchEvent claims a mostly horizontal drag past the
 * touch slop when canScrollRight or canScrollLeft returns false and a header callback exists, and
 * records the side in pullDirection. onTouchEvent turns finger movement into a damped offset in
 * targetTranslationX, moves the content and header, and reports progress to the HeadDragListener.
 * On release the offset is compared with the header's measured width: below it animateBackToOrigin
 * resets, otherwise completeRefresh settles the content and calls the RefreshCallback. onMeasure
 * and onLayout supply the widths and hidden positions this math uses.
 */
package com.cydalin.lib_common.view.recycle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import f.h.j.k_2;
import f.h.j.y;

import com.app.common.view.refresh.HeadDragListener;
import com.app.common.view.refresh.RefreshCallback;

public class PullHorizontalRefreshLayout extends FrameLayout {
    /**
     * The intercept sets STATE_RELEASE_TO_REFRESH when a pull starts. Dragging moves it to
     * STATE_PULLING, then to STATE_REFRESHING once the threshold is crossed. completeRefresh sets
     * STATE_COMPLETE, and animateBackToOrigin sets STATE_RELEASE_TO_REFRESH again. STATE_NORMAL is
     * only the initial value, and onLayout parks the headers only while it holds. STATE_COMPLETE
     * stops the intercept from starting a new pull.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_PULLING = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_COMPLETE = 4;

    /**
     * REFRESH_MODE_SCROLL_CONTENT and REFRESH_MODE_JUST_LISTENER also slide the header views,
     * while REFRESH_MODE_NONE_SCROLL_CONTENT leaves headers where layout put them.
     * REFRESH_MODE_JUST_LISTENER never translates the content and adds headers on top of it.
     */
    private static final int REFRESH_MODE_SCROLL_CONTENT = 0;
    private static final int REFRESH_MODE_NONE_SCROLL_CONTENT = 1;
    private static final int REFRESH_MODE_JUST_LISTENER = 2;

    public View leftHeadView;
    public View rightHeadView;
    public View contentView;
    public RefreshCallback refreshCallback;
    public HeadDragListener leftCallback;
    public HeadDragListener rightCallback;
    /**
     * -1 means no pull is claimed, 0 a pull exposing the left header (finger moving right), and 1
     * a pull exposing the right header (finger moving left).
     */
    public int pullDirection = -1;

    /**
     * Set in onMeasure as the header's measured width plus offsetPx. Subtracting offsetPx gives
     * the release threshold, and the drag clamp sits offsetPx beyond it.
     */
    public float leftHeadWidth;
    public float rightHeadWidth;

    /**
     * Previous x of the current pull; 0 means no sample yet, so the next move only records its
     * position.
     */
    public float lastX;

    /**
     * Down position used by the intercept; 0 means no down recorded, and both are zeroed on UP or
     * CANCEL.
     */
    public float downX;
    public float downY;
    public int offsetPx;
    public int touchSlop;

    /**
     * Copied from the measured size on every onLayout and passed straight to measure in
     * attachHeadView, so they are 0 until the first layout.
     */
    public int layoutWidth;//parent view width
    public int layoutHeight;//parent view height

    public int state = STATE_NORMAL;

    public boolean enabled = true;

    /**
     * Logical content offset in pixels: positive while the left header is pulled out, negative for
     * the right. In REFRESH_MODE_JUST_LISTENER it still tracks the drag even though the content is
     * not moved.
     */
    public float targetTranslationX = 0;


    public PullHorizontalRefreshLayout(Context context) {
        super(context);
        init(context, null);
    }

    public PullHorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullHorizontalRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Truncates toward zero; for example 30dp at a density of 2.625 gives 78.75 and returns 78.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * header move distance
     */
    public int pullDistanceDp = 30;

    /**
     * content either move; or
     * header fixed just listening callback; or
     * header move and content fixed at source position.
     */
    public int refreshMode = REFRESH_MODE_NONE_SCROLL_CONTENT;

    public final void init(Context context, AttributeSet attrs) {
        // Field initializers run before the constructor body calls this, so pullDistanceDp is 30
        // here. offsetPx is computed only here, so later changes to pullDistanceDp do not affect
        // it.
        offsetPx = dpToPx(context, pullDistanceDp);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void setLeftHeadView(View headView) {
        leftHeadView = headView;
        attachHeadView(leftHeadView, 0);
    }

    private void setRightHeadView(View headView) {
        rightHeadView = headView;
        attachHeadView(rightHeadView, 1);
    }

    /**
     * type 0 pins the view to the start edge and type 1 to the end, and the view must already
     * carry FrameLayout layout params. It is added only when it has no parent: at index 0, behind
     * the content in drawing order, or appended on top in REFRESH_MODE_JUST_LISTENER. The mode at
     * attach time decides, since setRefreshMode does not re-add views.
     */
    public final void attachHeadView(View view, int type) {
        view.measure(this.layoutWidth, this.layoutHeight);
        if (type == 0) {
            ((LayoutParams) view.getLayoutParams()).gravity = Gravity.START;
        } else if (type == 1) {
            ((LayoutParams) view.getLayoutParams()).gravity = Gravity.END;
        }
        if (view.getParent() == null) {
            if (refreshMode == REFRESH_MODE_JUST_LISTENER) {
                addView(view);
            } else {
                addView(view, 0);
            }
        }
    }

    /**
     * Takes the first child that is neither leftHeadView nor rightHeadView, and never searches
     * again once set. A header child not yet assigned to those fields can therefore be taken as
     * the content.
     */
    public final void findContentView() {
        if (null == contentView) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (!child.equals(leftHeadView) && !child.equals(rightHeadView)) {
                    contentView = child;
                    break;
                }
            }
        }
    }

    /**
     * offset child
     *
     * @param value
     */
    private void setTargetTranslationX(float value) {
        // Offset changes go through here so targetTranslationX and the content's translation stay
        // equal, except in REFRESH_MODE_JUST_LISTENER where only the field changes.
        this.targetTranslationX = value;
        if (refreshMode != REFRESH_MODE_JUST_LISTENER) {
            contentView.setTranslationX(this.targetTranslationX);
        }
    }

    public boolean canScrollLeft() {
        return y.a(contentView, -1);
    }

    public boolean canScrollRight() {
        return y.a(contentView, 1);
    }

    /**
     * Runs on release past the threshold. It fires onHeadReleased for the side given by the sign
     * of the current offset and, in the two header-moving modes, slides that header to translation
     * 0. Then it either resets the offset and calls the RefreshCallback at once
     * (REFRESH_MODE_JUST_LISTENER), or animates the content to rest one header width out and calls
     * it when the animation ends. refreshType 0 calls onRefreshLeft; any other value calls
     * onRefreshRight.
     */
    public final void completeRefresh(boolean animate) {
        state = STATE_COMPLETE;
        pullDirection = -1;
        lastX = 0;
        float completeOffset = this.targetTranslationX;
        //-1:no refresh;0:leftrefresh;1 rightrefresh
        int refreshType = -1;
        if (null != leftCallback && completeOffset > 0) {
            leftCallback.onHeadReleased(leftHeadView);
            if (refreshMode == REFRESH_MODE_SCROLL_CONTENT || refreshMode == REFRESH_MODE_JUST_LISTENER) {
                leftHeadView.animate().translationX(0).setDuration(NUM_150).start();
            }
            refreshType = 0;
        }
        if (null != rightCallback && completeOffset < 0) {
            rightCallback.onHeadReleased(rightHeadView);
            if (refreshMode == REFRESH_MODE_SCROLL_CONTENT || refreshMode == REFRESH_MODE_JUST_LISTENER) {
                rightHeadView.animate().translationX(0).setDuration(NUM_150).start();
            }
            refreshType = 1;
        }
        if (refreshMode == REFRESH_MODE_JUST_LISTENER) {
            setTargetTranslationX(0);
            if (null != refreshCallback) {
                if (refreshType == 0) {
                    refreshCallback.onRefreshLeft();
                } else {
                    refreshCallback.onRefreshRight();
                }
            }
        } else {
            // leftHeadWidth - offsetPx is the header's measured width. With a 100px header and
            // offsetPx 90, leftHeadWidth is 190 and the content rests at 100, just uncovering the
            // header. translationXBy needs the relative amount, so a release at 150 gives delta
            // -50.
            float translationX = 0;
            if (completeOffset > 0) {
                translationX = (leftHeadWidth - offsetPx);
            } else {
                translationX = -(rightHeadWidth - offsetPx);
            }
            float delta = translationX - completeOffset;
            final int refreshTypet = refreshType;
            // animate true gives 150 ms, false 500 ms; onAnimationEnd copies the final translation
            // back into targetTranslationX before the callback runs.
            contentView.animate().translationXBy(delta).setDuration(animate ? NUM_150 : NUM_500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setTargetTranslationX(contentView.getTranslationX());
                    if (null != refreshCallback) {
                        if (refreshTypet == 0) {
                            refreshCallback.onRefreshLeft();
                        } else {
                            refreshCallback.onRefreshRight();
                        }
                    }
                }
            }).start();
        }
    }


    private static final int NUM_150 = 150;
    private static final int NUM_500 = 500;

    /**
     * reset to normal state
     */
    public final void animateBackToOrigin() {
        // Cancels a pull released short of the threshold by clearing direction and sample. It
        // animates the content back to 0 over 200 ms, or zeroes the offset at once in
        // REFRESH_MODE_JUST_LISTENER. In the header-moving modes it slides each header back to its
        // parked position. Both header callbacks receive onHeadStateChanged(0, ...) whichever side
        // was pulled.
        state = STATE_RELEASE_TO_REFRESH;
        pullDirection = -1;
        lastX = 0;
        if (refreshMode == REFRESH_MODE_JUST_LISTENER) {
            setTargetTranslationX(0);
        } else {
            contentView.animate().translationX(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The field is synced only after the animation, so targetTranslationX keeps
                    // the released value during the 200 ms.
                    setTargetTranslationX(contentView.getTranslationX());
                }
            }).start();
        }
        if (null != leftCallback) {
            leftCallback.onHeadStateChanged(0, leftHeadView);
            if (refreshMode == REFRESH_MODE_SCROLL_CONTENT || refreshMode == REFRESH_MODE_JUST_LISTENER) {
                leftHeadView.animate().translationX(-leftHeadWidth).setDuration(200).start();
            }
        }
        if (null != rightCallback) {
            rightCallback.onHeadStateChanged(0, rightHeadView);
            if (refreshMode == REFRESH_MODE_SCROLL_CONTENT || refreshMode == REFRESH_MODE_JUST_LISTENER) {
                rightHeadView.animate().translationX(rightHeadWidth).setDuration(200).start();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no content found yet or refresh disabled, the layout behaves as a plain
        // FrameLayout.
        if (null == contentView || !isRefreshEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        final int action = k_2.a(ev);
        // Once a direction is claimed, every later event is intercepted, so the content sees no
        // more moves until pullDirection returns to -1.
        if (null != contentView && (pullDirection == 0 || pullDirection == 1)) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Claims the right header under four conditions: the finger moved left by more
                // than touchSlop, it drifted vertically by less than half of touchSlop, a down was
                // recorded, and state is not STATE_COMPLETE. Half uses integer division, so
                // touchSlop 16 allows under 8px. Without rightCallback the gesture stays with the
                // children.
                if (!canScrollRight() && downX != 0 && (downX - ev.getX()) > touchSlop && downY != 0 && Math.abs(downY - ev.getY()) < (touchSlop / 2) && state != STATE_COMPLETE) {
                    if (null != rightCallback) {
                        pullDirection = 1;
                        state = STATE_RELEASE_TO_REFRESH;
                        rightCallback.onHeadStateChanged(1, rightHeadView);
                        return true;
                    }
                }
                // Mirror test for a rightward finger move, which claims the left header.
                if (!canScrollLeft() && downX != 0 && (downX - ev.getX()) < -touchSlop && downY != 0 && Math.abs(downY - ev.getY()) < (touchSlop / 2) && state != STATE_COMPLETE) {
                    if (null != leftCallback) {
                        pullDirection = 0;
                        state = STATE_RELEASE_TO_REFRESH;
                        leftCallback.onHeadStateChanged(0, leftHeadView);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Zeroing marks the down as used, so a later move without a new down cannot start
                // a pull.
                downX = 0;
                downY = 0;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Recorded before the early returns so attachHeadView has a size even when there are no
        // children yet.
        layoutWidth = getMeasuredWidth();
        layoutHeight = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }
        if (null == contentView) {
            findContentView();
        }
        if (null == contentView) {
            return;
        }
        // Headers start parked a full head width beyond their edges, but only while state is still
        // STATE_NORMAL, so a relayout after a pull does not snap them back.
        if (state == STATE_NORMAL && refreshMode != REFRESH_MODE_NONE_SCROLL_CONTENT) {
            if (null != leftHeadView) {
                leftHeadView.setTranslationX(-leftHeadWidth);
            }
            if (null != rightHeadView) {
                rightHeadView.setTranslationX(rightHeadWidth);
            }
        }
        // Translations are independent of layout positions, so setting them before super.onLayout
        // still lets children be placed normally.
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Widths are refreshed on every measure pass after FrameLayout has measured the children.
        // A header that is not a child keeps its previous width (0 if never measured).
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            if (child == leftHeadView) {
                leftHeadWidth = child.getMeasuredWidth() + offsetPx;
            } else if (child == rightHeadView) {
                rightHeadWidth = child.getMeasuredWidth() + offsetPx;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (null == contentView || !isRefreshEnabled()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release decision uses the offset reached so far. A left pull of 80 against a
                // 100px header returns to origin, and 100 or more completes. Right pulls compare
                // the negated offset the same way.
                float complete = this.targetTranslationX;
                if (pullDirection == 0) {
                    if (complete < (leftHeadWidth - offsetPx)) {
                        animateBackToOrigin();
                    } else {
                        completeRefresh(true);
                    }
                } else if (pullDirection == 1) {
                    if (-complete < (rightHeadWidth - offsetPx)) {
                        animateBackToOrigin();
                    } else {
                        completeRefresh(true);
                    }
                }
                // UP and CANCEL return false whether or not a pull was active.
                return false;
            default:
                break;
        }
        boolean consume = false;
        float value = this.targetTranslationX;
        if (pullDirection == 0) {
            //finger is on the left
            if (lastX == 0) {
                // The first event of a claimed pull only records x; an x of exactly 0 also counts
                // as no sample.
                lastX = ev.getX();
                consume = super.onTouchEvent(ev);
            } else {
                float instant = ev.getX() - lastX;
                lastX = ev.getX();
                // A negative offset cannot belong to a left pull, so the pull is abandoned. The
                // offset is reset to 0, the event is rewritten to CANCEL, and direction and sample
                // are cleared for the next intercept.
                if (value < 0) {
                    setTargetTranslationX(0);
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    pullDirection = -1;
                    lastX = 0;
                    consume = false;
                } else {
                    // Resistance grows with the offset. With leftHeadWidth 190 and value 95 the
                    // factor is 0.5, so a 20px move adds 10 and gives 105. The result is then
                    // clamped to 0..leftHeadWidth.
                    float sx = instant * (1 - Math.abs(value / leftHeadWidth)) + value;
                    if (sx < 0) {
                        setTargetTranslationX(0);
                    } else if (sx > leftHeadWidth) {
                        setTargetTranslationX(leftHeadWidth);
                    } else {
                        setTargetTranslationX(sx);
                        if (null != (leftCallback)) {
                            if (refreshMode == REFRESH_MODE_SCROLL_CONTENT || refreshMode == REFRESH_MODE_JUST_LISTENER) {
                                // Keeps the header's right edge on the content's left edge: at sx
                                // 0 a 100px header sits at -100, fully hidden, and at sx 100 it
                                // sits at 0.
                                leftHeadView.setTranslationX(sx - (leftHeadWidth - offsetPx));
                            }
                            // percent is 1.0 when the offset equals the header width. Dragging is
                            // reported once it exceeds 0.1, and STATE_REFRESHING is not downgraded
                            // to STATE_PULLING.
                            float percent = Math.abs((this.targetTranslationX) / (leftHeadWidth - offsetPx));
                            if (percent > 0.1F) {
                                if (state != STATE_REFRESHING) {
                                    state = STATE_PULLING;
                                }
                                leftCallback.onHeadDragging(this.targetTranslationX, percent, leftHeadView);
                            }
                            // onHeadReached fires once per pull, because STATE_REFRESHING blocks
                            // repeats until another method changes state.
                            if (this.targetTranslationX > (leftHeadWidth - offsetPx) && state != STATE_REFRESHING) {
                                state = STATE_REFRESHING;
                                leftCallback.onHeadReached(leftHeadView);
                            }
                        }
                    }
                    consume = true;
                }
            }
        } else if (pullDirection == 1) {
            //finger is on the right
            if (lastX == 0) {
                lastX = ev.getX();
                consume = super.onTouchEvent(ev);
            } else {
                float instant = ev.getX() - lastX;
                lastX = ev.getX();
                if (value > 0) {
                    setTargetTranslationX(0);
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    pullDirection = -1;
                    lastX = 0;
                    consume = false;
                } else {
                    // Same resistance for the right side with negative offsets, clamped to
                    // -rightHeadWidth..0; onHeadDragging receives the distance as a positive
                    // number.
                    float sx = instant * (1 - Math.abs(value / rightHeadWidth)) + value;
                    if (sx > 0) {
                        setTargetTranslationX(0);
                    } else if (sx < -rightHeadWidth) {
                        setTargetTranslationX(-rightHeadWidth);
                    } else {
                        setTargetTranslationX(sx);
                        if (null != (rightCallback)) {
                            if (refreshMode == REFRESH_MODE_SCROLL_CONTENT || refreshMode == REFRESH_MODE_JUST_LISTENER) {
                                // Mirrors the left header: its left edge follows the content's
                                // right edge.
                                rightHeadView.setTranslationX(sx + (rightHeadWidth - offsetPx));
                            }
                            float percent = Math.abs((this.targetTranslationX) / (rightHeadWidth - offsetPx));
                            if (percent > 0.1F) {
                                if (state != STATE_REFRESHING) {
                                    state = STATE_PULLING;
                                }
                                rightCallback.onHeadDragging(-this.targetTranslationX, percent, rightHeadView);
                            }
                            if (-this.targetTranslationX > (rightHeadWidth - offsetPx) && state != STATE_REFRESHING) {
                                state = STATE_REFRESHING;
                                rightCallback.onHeadReached(rightHeadView);
                                // Unlike the left branch, crossing the right threshold also calls
                                // onRefreshRight here. This is in addition to the call
                                // completeRefresh makes after a release past the threshold.
                                refreshCallback.onRefreshRight();
                            }
                        }
                    }
                    consume = true;
                }
            }
        } else {
            consume = super.onTouchEvent(ev);
        }
        return consume;
    }

    public void setRefreshCallback(RefreshCallback callback) {
        this.refreshCallback = callback;
    }

    /**
     * Read through isRefreshEnabled at the start of both touch methods.
     */
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return enabled;
    }

    /**
     * Expects one of the REFRESH_MODE_ constants; headers already attached keep their drawing
     * order.
     */
    public void setRefreshMode(int mode) {
        this.refreshMode = mode;
    }

}
