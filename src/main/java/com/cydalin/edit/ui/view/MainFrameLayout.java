/*
 * A frame layout that, while touchIntercepted is set, takes every touch event from its children
 * and consumes it itself, blocking all touch input beneath it. When the flag is cleared it behaves
 * as a normal frame layout.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MainFrameLayout extends FrameLayout {
    public boolean touchIntercepted = false;

    public MainFrameLayout(Context context) {
        super(context);
    }

    public MainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting sends this event and the rest of the gesture to onTouchEvent, which
        // consumes them; a child already handling the gesture receives a cancel.
        if (touchIntercepted)
            return true;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchIntercepted)
            return true;

        return super.onTouchEvent(event);
    }

    public void setTouchIntercept(boolean intercept) {
        touchIntercepted = intercept;
    }
}
