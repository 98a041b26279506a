/*
 * Wraps LinearLayoutManager so that scrolling in either direction can be switched off through
 * scrollEnabled. Predictive item animations are disabled, and an IndexOutOfBoundsException raised
 * while laying out children is printed instead of propagating.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @describe：控制是否能滑动
 */

public class NonScrollLayoutManager extends LinearLayoutManager {
    /**
     * When false, both canScroll methods report false whatever the orientation; when true, they
     * defer to LinearLayoutManager.
     */
    public boolean scrollEnabled = true;

    public NonScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NonScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the pre-layout pass that predictive animations
        // need.
        return false;
    }

    /**
     * An IndexOutOfBoundsException from super.onLayoutChildren is printed and swallowed, so the call returns
     * normally with the rest of that super call skipped.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 忽略父类抛出的越界异常
        try {
            super.onLayoutChildren(recycler, state);
        }
        catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }
}
