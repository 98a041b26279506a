/*
 * Horizontal pull-to-refresh layout that, on each touch event it dispatches, asks its ancestors to
 * stop intercepting touches, keeping its horizontal drags from enclosing scrollers. Any exception
 * from the parent class's dispatch is caught and printed, and the event then counts as unhandled.
 */
package com.cydalin.videap.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cydalin.videap.module.common.view.recycler.PullHorizontalRefreshLayout;

/**
 * 拦截点击
 */
public class InterceptPullHorizontalRefreshLayout extends PullHorizontalRefreshLayout {

    public InterceptPullHorizontalRefreshLayout(Context context) {
        super(context);
    }

    public InterceptPullHorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptPullHorizontalRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The request travels up through all ancestor view groups and is sent before dispatch,
            // so it is in place while this event is handled.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
