/*
 * Frame layout that, before handling each touch event, asks its ancestors not to intercept, so an
 * enclosing scrolling container cannot take over gestures that start inside it. Exceptions thrown
 * while dispatching to children are caught, printed, and reported as an unhandled event.
 */
package com.cydalin.videap.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 拦截点击
 */
public class InterceptFrameLayout extends FrameLayout {

    public InterceptFrameLayout(Context context) {
        super(context);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (getParent() != null) {
                // Renewed on every event because the framework clears the request when a new
                // gesture begins.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
