/*
 * A ViewPager whose swiping is off unless setCanScroll(true) is called: with canScroll false both
 * touch handlers return false, so pages change only through setCurrentItem.
 */
package com.cydalin.lib_common.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TabChangeViewPager extends ViewPager {
    /**
     * Defaults to false, so a new pager ignores swipes.
     */
    public boolean canScroll = false;

    public TabChangeViewPager(Context context) {
        super(context);
    }

    public TabChangeViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setCanScroll (boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always jumps without the smooth scroll animation.
        this.setCurrentItem(item, false);
    }
}
