/*
 * ViewPager whose swipe paging can be switched off. While canScroll is false, which is the
 * default, it neither intercepts nor handles touches. Pages then change only through
 * setCurrentItem, and the one-argument form jumps there without animating.
 */
package com.cydalin.resource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TabChangeViewPager extends ViewPager {
    public boolean canScroll = false;

    public TabChangeViewPager(Context context) {
        super(context);
    }

    public TabChangeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: when canScroll is false, super is never called and false is returned, so
        // touches pass on to the children.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * 设置viewpager是否可滑动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);

    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
