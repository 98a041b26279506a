/*
 * Wraps a horizontally scrolling content child and turns an over-scroll at either end into a
 * pull-to-refresh gesture with a head view on that side. onInterceptTouchEvent claims the gesture
 * once the content can no longer scroll that way and the finger has moved mostly sideways,
 * recording pullDirection. onTouchEvent then moves a damped offset held in translationX, applies
 * it to the content and sometimes to the head, and reports progress and a threshold crossing to a
 * PullListener. On release the offset either springs back through resetPosition or settles through
 * animateSettle, which fires RefreshCallback. The state and pullDirection fields are shared by all
 * these steps and pick the branch each event takes.
 */
package com.cydalin.videap.module.common.view.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.h.k_2;
import androidx.core.h.y;

public class PullHorizontalRefreshLayout extends FrameLayout {

    /**
     * Drag states held in state: INIT until the first pull, DRAGING when a pull is claimed or
     * reset, DRAGING_THRESHOLD past 10% progress, DRAGING_FINISHED_THRESHOLD once the bare head
     * width is crossed, and RELEASE_TO_ANIMATING from animateSettle.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_DRAGING = 1;
    public static final int STATE_DRAGING_THRESHOLD = 2;
    public static final int STATE_DRAGING_FINISHED_THRESHOLD = 3;
    public static final int STATE_RELEASE_TO_ANIMATING = 4;

    //未知方向
    private static final int DIRECTION_UNKNOWN = -1;
    //左侧刷新
    private static final int DIRECTION_LEFT = 0;
    //右侧刷新
    private static final int DIRECTION_RIGHT = 1;

    /**
     * 拖动模式，带移动
     */
    public static final int MODE_TRANSLATION = 0;

    /**
     * 分离模式,刷新头部不移动
     */
    public static final int MODE_SEPARATE = 1;

    /**
     * 刷新头部移动，内容不移动
     */
    public static final int MODE_HEAD_SEPARATE = 2;

    /**
     * The first child that is neither head view; it is resolved lazily on layout, and while it is
     * null both touch handlers just defer to FrameLayout.
     */
    private View contentView;
    private View leftHeadView;
    private View rightHeadView;

    /**
     * lastX is the previous x during a pull, where 0 means no sample yet; downX and downY hold the
     * ACTION_DOWN point and are zeroed on up or cancel, so 0 also means no down was seen.
     */
    private float lastX;
    private float downX;
    private float downY;

    private int measuredHeight;
    private int measuredWidth;

    private int touchSlop;

    /**
     * 当前拖动方向
     */
    private int pullDirection = DIRECTION_UNKNOWN;

    private int state = STATE_INIT;

    private PullListener leftListener;
    private PullListener rightListener;

    /**
     * headSpacing is headSpacingDp converted to pixels in init; each head width field is the
     * head's measured width plus that spacing, so width minus headSpacing is the bare head width
     * used as the release threshold.
     */
    private int headSpacing;
    private int headSpacingDp = 30;
    private float leftHeadWidth;
    private float rightHeadWidth;
    /**
     * Signed offset of the content: positive for a left pull, negative for a right pull. In
     * MODE_HEAD_SEPARATE it is tracked but never applied to contentView.
     */
    private float translationX = 0f;

    private boolean enabled = true;

    /**
     * Read when a head is attached and on every drag step, so it decides both child order and
     * which views move.
     */
    private int refreshMode = MODE_SEPARATE;

    private RefreshCallback refreshCallback;

    public PullHorizontalRefreshLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public PullHorizontalRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullHorizontalRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Only searches while contentView is null, so a head attached after the first layout never
     * replaces the chosen content view.
     */
    private void findContentView() {
        if (contentView == null) {
            //这里遍历容器的所有子view，找到符合要求的原始内容View，先去掉刷新Head头部的view
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (!childAt.equals(leftHeadView) && !childAt.equals(rightHeadView)) {
                    contentView = childAt;
                    break;
                }
            }
        }
    }

    /**
     * Springs back after a release short of the threshold. Outside MODE_HEAD_SEPARATE the content
     * animates to 0 over 200 ms; in that mode only the stored offset is zeroed, because the
     * content never moved. state becomes DRAGING, not INIT, so onLayout stops parking the heads
     * after the first pull.
     */
    private void resetPosition() {
        state = STATE_DRAGING;
        pullDirection = DIRECTION_UNKNOWN;
        lastX = 0f;
        if (refreshMode == MODE_HEAD_SEPARATE) {
            setTargetTranslationX(0f);
        } else {
            contentView.animate().translationX(0f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The stored offset keeps its pre-release value until this runs at
                            // animation end.
                            setTargetTranslationX(contentView.getTranslationX());
                        }
                    }).start();
        }

        if (leftListener != null) {
            leftListener.onPullStateChanged(0, leftHeadView);
            if (refreshMode == MODE_TRANSLATION || refreshMode == MODE_HEAD_SEPARATE) {
                // Slides the head back to its parked spot just off the left edge.
                leftHeadView.animate().translationX(-leftHeadWidth).setDuration(200).start();
            }
        }
        if (rightListener != null) {
            rightListener.onPullStateChanged(0, rightHeadView);
            if (refreshMode == MODE_TRANSLATION || refreshMode == MODE_HEAD_SEPARATE) {
                rightHeadView.animate().translationX(rightHeadWidth).setDuration(200).start();
            }
        }
    }

    private void setLeftHeadView(View leftHeadView) {
        this.leftHeadView = leftHeadView;
        attachHeadView(this.leftHeadView, DIRECTION_LEFT);
    }

    private void setRightHeadView(View rightHeadView) {
        this.rightHeadView = rightHeadView;
        attachHeadView(this.rightHeadView, DIRECTION_RIGHT);
    }

    /**
     * The one place the offset is recorded; outside MODE_HEAD_SEPARATE it also moves contentView,
     * so the field and the view stay in step.
     */
    private void setTargetTranslationX(float translationX) {
        this.translationX = translationX;
        if (refreshMode != MODE_HEAD_SEPARATE) {
            contentView.setTranslationX(this.translationX);
        }
    }

    public boolean isRefreshEnabled() {
        return enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentView == null || !isRefreshEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = k_2.a(ev);
        // Once a pull direction is set, every later event is intercepted so the whole gesture
        // reaches onTouchEvent.
        if (contentView != null && (pullDirection == DIRECTION_LEFT || pullDirection == DIRECTION_RIGHT)) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A leftward finger move wider than the slop, with vertical drift under half the
                // slop, starts a right-side pull. For example, with a slop of 16, 20 px left and 7
                // px down passes, while 8 px down fails because 16 / 2 is the integer 8. It also
                // needs a right listener and no settle animation in progress.
                if (!canScrollRight() && downX != 0 && (downX - ev.getX()) > touchSlop
                        && downY != 0 && Math.abs(downY - ev.getY()) < touchSlop / 2 && state != STATE_RELEASE_TO_ANIMATING
                        && rightListener != null) {//不能向右滑动了，检测到左移
                    pullDirection = DIRECTION_RIGHT;
                    state = STATE_DRAGING;
                    rightListener.onPullStateChanged(DIRECTION_RIGHT, rightHeadView);
                    //拦截下来，由onTouchEvent处理
                    return true;
                }
                // Mirror of the check above: a rightward move while the content cannot scroll left
                // starts a left-side pull.
                if (!canScrollLeft() && downX != 0 && (downX - ev.getX()) < -touchSlop
                        && downY != 0 && Math.abs(downY - ev.getY()) < touchSlop / 2 && state != STATE_RELEASE_TO_ANIMATING
                        && leftListener != null) {//检测到右移
                    pullDirection = DIRECTION_LEFT;
                    state = STATE_DRAGING;
                    leftListener.onPullStateChanged(DIRECTION_LEFT, leftHeadView);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the down point makes the downX != 0 checks fail until a new ACTION_DOWN
                // arrives.
                downX = 0;
                downY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                downX = 0;
                downY = 0;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The cached size is what attachHeadView measures heads with, so before the first layout
        // it is 0.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }
        if (contentView == null) {
            findContentView();
        }
        if (contentView == null) {
            return;
        }

        // Before any pull, in the modes that slide heads in, each head is parked just outside its
        // edge at minus or plus its width. MODE_SEPARATE leaves the heads at their layout
        // position, where the content covers them.
        if (state == STATE_INIT && refreshMode != MODE_SEPARATE) {//不是MODE_SEPARATE模式下，因为会主动移动位置，所以这里要设置head位置
            if (leftHeadView != null) {
                leftHeadView.setTranslationX(-leftHeadWidth);
            }
            if (rightHeadView != null) {
                rightHeadView.setTranslationX(rightHeadWidth);
            }
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Head widths are recomputed after every measure pass; for example, a 60 px head with 90
        // px spacing (30dp at density 3) gives 150.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == leftHeadView) {
                leftHeadWidth = child.getMeasuredWidth() + headSpacing;
            } else if (child == rightHeadView) {
                rightHeadWidth = child.getMeasuredWidth() + headSpacing;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null || !isRefreshEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        //手指抬起或取消时，根据拖动距离决定回弹还是刷新
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pullDirection == DIRECTION_LEFT) {
                if (translationX < leftHeadWidth - headSpacing) {
                    resetPosition();
                } else {
                    animateSettle(true);
                }
            } else if (pullDirection == DIRECTION_RIGHT) {
                if (-translationX < rightHeadWidth - headSpacing) {
                    resetPosition();
                } else {
                    animateSettle(true);
                }
            }
            return false;
        }
        float currentTranslationX = translationX;
        if (pullDirection == DIRECTION_LEFT) {
            // The first move after the intercept only records x, so the first delta is taken from
            // a real sample and not from 0.
            if (lastX == 0) {
                lastX = event.getX();
                return super.onTouchEvent(event);
            }
            float diffX = event.getX() - lastX;
            lastX = event.getX();
            // An offset that has gone below 0 snaps back to 0, the event becomes a cancel and the
            // direction is dropped, so the next move goes back through the intercept checks.
            if (currentTranslationX < 0) {
                setTargetTranslationX(0);
                event.setAction(MotionEvent.ACTION_CANCEL);
                pullDirection = DIRECTION_UNKNOWN;
                lastX = 0;
                return false;
            }
            // Damping falls linearly as the offset nears leftHeadWidth: with a width of 150 and an
            // offset of 75 it is 0.5, so a 20 px finger move adds 10 px, and at 150 further
            // movement adds nothing.
            float damping = 1.0f - Math.abs(currentTranslationX / leftHeadWidth);
            float nextTranslationX = currentTranslationX + diffX * damping;
            // The offset is clamped to the range 0 to leftHeadWidth. Listener updates happen only
            // in the unclamped branch, so a step that hits a bound reports nothing.
            if (nextTranslationX < 0) {
                setTargetTranslationX(0);
            } else if (nextTranslationX > leftHeadWidth) {
                setTargetTranslationX(leftHeadWidth);
            } else {
                setTargetTranslationX(nextTranslationX);
                if (leftListener != null) {
                    if (refreshMode == MODE_TRANSLATION || refreshMode == MODE_HEAD_SEPARATE) {
                        // The head follows the content, lagging by the bare head width: with a 60
                        // px head, an offset of 30 puts it at -30, and an offset of 60 puts it at
                        // 0.
                        leftHeadView.setTranslationX(nextTranslationX - (leftHeadWidth - headSpacing));
                    }
                    // Progress is measured against the bare head width and can exceed 1, because
                    // offsets up to width plus spacing are allowed; for example, 90 / 60 gives
                    // 1.5. It is reported only above 0.1, and DRAGING_FINISHED_THRESHOLD is kept
                    // if already reached.
                    float diffPercent = Math.abs(translationX
                            / (leftHeadWidth - headSpacing));
                    if (diffPercent > 0.1f) {
                        state = state == STATE_DRAGING_FINISHED_THRESHOLD ? state : STATE_DRAGING_THRESHOLD;
                        leftListener.onPullProgress(translationX, diffPercent, leftHeadView);
                    }
                    // The DRAGING_FINISHED_THRESHOLD guard makes this callback fire at most once
                    // per pull.
                    if (translationX > (leftHeadWidth - headSpacing)
                            && state != STATE_DRAGING_FINISHED_THRESHOLD) {
                        //超过一定的x后，执行一次回调
                        state = STATE_DRAGING_FINISHED_THRESHOLD;
                        leftListener.onPullThresholdReached(leftHeadView);
                    }
                }
            }
            return true;
        } else if (pullDirection == DIRECTION_RIGHT) {
            if (lastX == 0) {
                lastX = event.getX();
                return super.onTouchEvent(event);
            }
            float diffX = event.getX() - lastX;
            lastX = event.getX();
            if (currentTranslationX > 0) {
                setTargetTranslationX(0);
                event.setAction(MotionEvent.ACTION_CANCEL);
                pullDirection = DIRECTION_UNKNOWN;
                lastX = 0;
                return false;
            }
            // Same damping with negative offsets: with rightHeadWidth 150 and an offset of -75,
            // damping is 0.5.
            float damping = 1.0f - Math.abs(currentTranslationX / rightHeadWidth);
            float nextTranslationX = currentTranslationX + diffX * damping;
            //只是滑动布局到跟head一样的宽度
            if (nextTranslationX > 0) {
                setTargetTranslationX(0);
            } else if (nextTranslationX < -rightHeadWidth) {
                setTargetTranslationX(-rightHeadWidth);
            } else {
                setTargetTranslationX(nextTranslationX);
                if (rightListener != null) {
                    if (refreshMode == MODE_TRANSLATION || refreshMode == MODE_HEAD_SEPARATE) {
                        // Mirror of the left head: with a 60 px head, an offset of -30 puts the
                        // right head at +30.
                        rightHeadView.setTranslationX((rightHeadWidth - headSpacing) + nextTranslationX);
                    }
                    float diffPercent = Math.abs(translationX
                            / (rightHeadWidth - headSpacing));
                    if (diffPercent > 0.1f) {
                        state = state == STATE_DRAGING_FINISHED_THRESHOLD ? state : STATE_DRAGING_THRESHOLD;
                        //主要这里translationX传递，要去掉正负号
                        rightListener.onPullProgress(-translationX, diffPercent, rightHeadView);
                    }
                    // Unlike the left side, crossing here also calls onRightRefresh straight away,
                    // before the finger is lifted.
                    if (-translationX > (rightHeadWidth - headSpacing)
                            && state != STATE_DRAGING_FINISHED_THRESHOLD) {
                        //超过一定的x后，执行一次回调
                        state = STATE_DRAGING_FINISHED_THRESHOLD;
                        rightListener.onPullThresholdReached(rightHeadView);
                        if (refreshCallback != null) {
                            refreshCallback.onRightRefresh();
                        }
                    }
                }
            }

            return true;
        } else {
            // With no pull in progress, touches behave as in a plain FrameLayout.
            return super.onTouchEvent(event);
        }
    }

    /**
     * This flag is separate from View's enabled state; when false, both touch handlers defer to
     * FrameLayout.
     */
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * Expects one of the MODE_* constants; nothing checks the value.
     */
    public void setRefreshMode(int refreshMode) {
        this.refreshMode = refreshMode;
    }

    /**
     * 手指抬起且超过阈值时，动画滚动到head完全显示的位置，并触发刷新回调
     */
    private void animateSettle(boolean success) {
        // Clearing the direction first sends any further moves to super. The side is chosen from
        // the offset sign, and that side's listener is told of the release while its head slides
        // to 0 in 150 ms.
        state = STATE_RELEASE_TO_ANIMATING;
        pullDirection = DIRECTION_UNKNOWN;
        lastX = 0f;
        float currentTranslationX = translationX;
        //目标滚动的方向
        int direction = -1;

        if (leftListener != null && currentTranslationX > 0) {
            leftListener.onPullReleased(leftHeadView);
            if (refreshMode == MODE_TRANSLATION || refreshMode == MODE_HEAD_SEPARATE) {
                leftHeadView.animate().translationX(0).setDuration(150).start();
            }
            direction = DIRECTION_LEFT;
        }


        if (rightListener != null && currentTranslationX < 0) {
            rightListener.onPullReleased(rightHeadView);
            if (refreshMode == MODE_TRANSLATION || refreshMode == MODE_HEAD_SEPARATE) {
                rightHeadView.animate().translationX(0).setDuration(150).start();
            }
            direction = DIRECTION_RIGHT;
        }

        // The content never moved in this mode, so the offset is zeroed and the refresh callback
        // fires immediately.
        if (refreshMode == MODE_HEAD_SEPARATE) {
            setTargetTranslationX(0);
            if (null != refreshCallback) {
                if (direction == DIRECTION_LEFT) {
                    refreshCallback.onLeftRefresh();
                } else {
                    refreshCallback.onRightRefresh();
                }
            }
        } else {
            float translationBy;
            if (currentTranslationX > 0) {
                // Moves the content to rest at the bare head width. For example, a left offset of
                // 140 with width 150 and spacing 90 gives 60 - 140 = -80, ending at 60; a right
                // offset of -100 gives -60 + 100 = 40, ending at -60.
                translationBy = leftHeadWidth - headSpacing - currentTranslationX;
            } else {
                translationBy = -(rightHeadWidth - headSpacing) - currentTranslationX;
            }
            final int finalDirection = direction;
            contentView.animate().translationXBy(translationBy)
                    .setDuration(success ? 150 : 500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The stored offset is resynced from the view, and only after that
                            // does the refresh callback fire.
                            setTargetTranslationX(contentView.getTranslationX());
                            if (null != refreshCallback) {
                                if (finalDirection == DIRECTION_LEFT) {
                                    refreshCallback.onLeftRefresh();
                                } else {
                                    refreshCallback.onRightRefresh();
                                }
                            }
                        }
                    }).start();
        }

    }

    /**
     * 是否可以向左滑动
     *
     */
    public boolean canScrollLeft() {
        // onInterceptTouchEvent starts a left-side pull only when this returns false.
        return y.a(contentView, -1);
    }

    /**
     * 是否可以向右滑动
     *
     */
    public boolean canScrollRight() {
        // onInterceptTouchEvent starts a right-side pull only when this returns false.
        return y.a(contentView, 1);
    }

    /**
     * Every constructor runs this, fixing headSpacing and touchSlop from the context's display
     * metrics and ViewConfiguration.
     */
    private void init(Context context, AttributeSet attributeSet) {
        headSpacing = dpToPx(context, headSpacingDp);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static int dpToPx(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates: 30dp at density 2.625 is 78.75, which becomes 78 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * The head must already carry FrameLayout.LayoutParams for the gravity casts. START or END
     * pins it to the matching edge. It is added only if it has no parent: last in
     * MODE_HEAD_SEPARATE so it draws above the content, otherwise at index 0 so the content covers
     * it.
     */
    private void attachHeadView(View header, int refreshDirect) {
        //放到容器中去
        //测量宽高
        header.measure(measuredWidth, measuredHeight);
        if (refreshDirect == DIRECTION_LEFT) {
            ((LayoutParams) header.getLayoutParams()).gravity = Gravity.START;
        } else if (refreshDirect == DIRECTION_RIGHT) {
            ((LayoutParams) header.getLayoutParams()).gravity = Gravity.END;
        }
        if (header.getParent() == null) {
            if (refreshMode == MODE_HEAD_SEPARATE) {
                addView(header);
            } else {
                addView(header, 0);
            }
        }
    }

}
