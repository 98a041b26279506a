/*
 * Wraps a horizontal RecyclerView (the first child) and inserts a "more" view after it, giving a
 * rubber-band drag when the user keeps swiping left past the last item. dispatchTouchEvent checks
 * isScrolledToEnd, cancels the list's own gesture, and moves the list and the more view at 40% of
 * the finger distance. Past overScrollThreshold it notifies the listener once, and animateBack
 * slides both back. All other gestures reach the children normally.
 */
package com.cydalin.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.home.R;

import app.core.foundation.utils.StatusBarUtils;

public class OverScrollLayout extends LinearLayout {

    /**
     * Width in dp by which the more view is hidden; it sits at -moreOffset and grows by the drag
     * translation.
     */
    public static int moreOffset; //dp 展现更多是出现的偏移距离
    /**
     * Compared against the damped translation, not the raw finger distance; with the 0.4 factor,
     * 80 dp needs a 200 dp finger drag.
     */
    public static int overScrollThreshold = 80; //dp 滚动超过此距离被认定为过度滚动

    public interface OverScrollListener {
        void onOverScroll(View view);
    }

    // 被拖动的列表
    public RecyclerView recyclerView;
    // 更多view
    public View moreView;
    // 是否是过度滑动
    public boolean overScrolling = false;
    // 手指按下的位置
    public float downX;
    /**
     * Set on each ACTION_DOWN and cleared after the listener fires, so one drag triggers
     * onOverScroll at most once.
     */
    public boolean dragArmed = false; //是否在拖拽状态
    /**
     * Tells ACTION_UP whether the children saw the last move; after an over-scroll move, the up
     * event is consumed here and never reaches the list.
     */
    public boolean passThrough = false; //事件穿透子元素
    public OverScrollListener scrollListener;

    public OverScrollLayout(Context context) {
        this(context, null);
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public final boolean isScrolledToEnd() {
        //| 达到末尾，最后一个item已不能移动，则认为已经滑动至末尾
        if (recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null) return false;
        int totalItemCount = recyclerView.getAdapter().getItemCount();
        int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisibleItem >= totalItemCount - 1) {
            int lastItemIdx = Math.min((lastVisibleItem - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()),
                    recyclerView.getChildCount() - 1);
            View lastVisibleView = recyclerView.getChildAt(lastItemIdx);
            return lastVisibleView != null && lastVisibleView.getRight() <= recyclerView.getRight() - recyclerView.getLeft();
        }
        return false;
    }


    public final void sendCancelEvent(MotionEvent ev) {
        // Mutates the passed event to a cancel and sends it through LinearLayout's dispatch, which
        // ends the children's gesture without going back through this override.
        ev.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //| 到头后滑动 或者是已经滚动
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragArmed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (overScrolling) {
                    animateBack();
                }
                if (passThrough) {
                    return super.dispatchTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (overScrolling) {
                    animateBack();
                }
                return super.dispatchTouchEvent(ev);
            default:
                return true;
        }
        // A negative distance means the finger moved left. For example, downX 500 and x 300 give
        // -200, which the 0.4 factor turns into a -80 px translation.
        int dragDistance = (int) (ev.getX() - downX);
        boolean isScrolledToEnd = isScrolledToEnd();

        if (dragDistance < 0 && isScrolledToEnd && dragArmed) { //到头后滑动,slide +(-) = -
            sendCancelEvent(ev);
            int finalTranslationX = (int) (dragDistance * 0.4f);
            recyclerView.setTranslationX(finalTranslationX);
            moreView.setVisibility(View.VISIBLE);
            moreView.setTranslationX(StatusBarUtils.dp2px(getContext(), -moreOffset) + finalTranslationX);
            //随着recycleView的滑动，修改moreview的宽度
            LayoutParams layoutParams = (LayoutParams) moreView.getLayoutParams();
            layoutParams.width = StatusBarUtils.dp2px(getContext(), moreOffset) + Math.abs(finalTranslationX);
            moreView.setLayoutParams(layoutParams);
            overScrolling = true;
            if (scrollListener != null && Math.abs(finalTranslationX) >= StatusBarUtils.dp2px(getContext(), overScrollThreshold)) {
                scrollListener.onOverScroll(this);
                dragArmed = false;
                animateBack();
            }
            passThrough = false;
            return true;
        }
        moreView.setVisibility(View.GONE);
        // While not over-scrolling, downX follows the finger, so an over-scroll is measured from
        // where the list reached its end rather than from the original touch.
        downX = ev.getX();
        overScrolling = false;
        passThrough = true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        //| 水平列表
        recyclerView = (RecyclerView) getChildAt(0);
        recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        moreView = LayoutInflater.from(getContext()).inflate(R.layout.item_recent_project_more, this, false);
        moreView.setTranslationX(StatusBarUtils.dp2px(getContext(), -moreOffset));
        moreView.setVisibility(GONE);
        //| 更多按钮
        addView(moreView, 1);
    }

    /**
     * Animates the list translation to 0 over 200 ms, keeping the more view's offset and width in
     * step and hiding it at 0. overScrolling is cleared at once, not when the animation ends.
     */
    public final void animateBack() {
        ValueAnimator valueAnimator =
                ValueAnimator.ofInt((int) recyclerView.getTranslationX(), 0);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            int translationX = (Integer) valueAnimator.getAnimatedValue();
            recyclerView.setTranslationX(translationX);
            moreView.setVisibility(View.VISIBLE);
            moreView.setTranslationX(StatusBarUtils.dp2px(getContext(), -moreOffset) + translationX);
            //随着recycleView的滑动，修改moreview的宽度
            LayoutParams layoutParams = (LayoutParams) moreView.getLayoutParams();
            layoutParams.width = StatusBarUtils.dp2px(getContext(), moreOffset) + Math.abs(translationX);
            moreView.setLayoutParams(layoutParams);
            if (translationX == 0) moreView.setVisibility(GONE);
        });
        valueAnimator.start();
        overScrolling = false;
    }

    public void setScrollListener(OverScrollListener listener) {
        this.scrollListener = listener;
    }

}
