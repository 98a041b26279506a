/*
 * Keeps its parent from intercepting touches: on every dispatched event it calls
 * requestDisallowInterceptTouchEvent(true) before normal handling, so the parent cannot take over
 * a horizontal pull. Any exception thrown during dispatch is printed, and the event is reported as
 * unhandled.
 */
package com.cydalin.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cydalin.lib_common.view.recycle.PullHorizontalRefreshLayout;

public class InterceptPullHorizontalRefreshLayout extends PullHorizontalRefreshLayout {

    public InterceptPullHorizontalRefreshLayout(Context context) {
        super(context);
    }

    public InterceptPullHorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptPullHorizontalRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
