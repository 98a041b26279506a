/*
 * Keeps ancestors from intercepting touches dispatched to this layout, so gestures inside it are
 * not taken over by a scrolling parent.
 */
package com.cydalin.lib_common.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class InterceptFrameLayout extends FrameLayout {
    public InterceptFrameLayout(@NonNull Context context) {
        super(context);
    }

    public InterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (getParent() != null) {
                // Requested on every event because a ViewGroup clears this flag on each
                // ACTION_DOWN; an exception during dispatch is printed and the event is reported
                // as unhandled.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
