/*
 * A horizontal RecyclerView that decides, on each move, whether its parent may intercept the touch
 * stream. ACTION_DOWN claims the gesture, and each ACTION_MOVE passes the new x to
 * canDragHorizontally, which compares it with lastTouchX from the previous event. UP or CANCEL
 * releases the claim. The LinearLayoutManager used for these checks is captured in
 * setLayoutManager.
 */
package com.cydalin.edit.transition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NestedHorizontalRecyclerView extends RecyclerView {
    public LinearLayoutManager linearLayoutManager;
    public float lastTouchX = 0;

    public NestedHorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public NestedHorizontalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true when the parent should be allowed to take the gesture. It always does so
     * without a layout manager or when every item has a laid-out child; otherwise it does so only
     * at the list's ends, for a move in the stated direction.
     */
    public final boolean canDragHorizontally(float currentTouchX) {
        if (linearLayoutManager == null) {
            return true;
        }

        int itemCount = linearLayoutManager.getItemCount();
        int childCount = linearLayoutManager.getChildCount();
        if (itemCount == childCount) {
            // 所有Item都铺满一屏了，此时可以水平左右拖动
            return true;
        }

        // 左右拖动的机制：(1) 点击向左滑动且已经拉到最右端时，允许向左拖动 (2) 点击向右滑动且已经拉到
        // 最左端时，允许向右拖动
        if (itemCount > 0) {
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == itemCount - 1) {
                // With the last item fully visible, this is true only if the list can still scroll
                // back and the finger moved left, e.g. lastTouchX 200 and current 180.
                return canScrollHorizontally(-1) && currentTouchX < lastTouchX;
            }
            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                return canScrollHorizontally(1) && currentTouchX > lastTouchX;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                // A true result from canDragHorizontally becomes disallow=false, letting the
                // parent intercept; lastTouchX is updated afterwards so the next move compares
                // against this one.
                boolean intercept = !canDragHorizontally(currentX);
                getParent().requestDisallowInterceptTouchEvent(intercept);
                lastTouchX = currentX;
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof LinearLayoutManager) {
            this.linearLayoutManager = (LinearLayoutManager) layout;
        } else {
            throw new IllegalArgumentException("只支持LinearLayoutManager及其子类！");
        }
    }
}
