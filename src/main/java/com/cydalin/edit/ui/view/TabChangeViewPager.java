/*
 * A ViewPager whose swipe paging is off until setScanScroll(true). While off, it neither
 * intercepts nor consumes touches, so gestures reach the child views and pages change only through
 * setCurrentItem.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class TabChangeViewPager extends ViewPager {

    /**
     * Defaults to false, so a new pager ignores swipes.
     */
    public boolean scanScrollEnabled = false;

    public TabChangeViewPager(@NonNull Context context) {
        super(context);
    }

    public TabChangeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        super.setCurrentItem(position, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the children receive the whole gesture instead of the pager taking
        // it over.
        return scanScrollEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScrollEnabled ? super.onTouchEvent(ev) : false;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    public void setScanScroll(boolean scanScrollEnabled) {
        this.scanScrollEnabled = scanScrollEnabled;
    }
}
