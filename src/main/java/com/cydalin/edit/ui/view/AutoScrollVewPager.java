/*
 * Advances pages every 3000 ms by reposting one shared Runnable, wrapping from the last page back
 * to the first. A delay is posted on attach, when an adapter is set while attached, and when
 * autoScroll is turned on. Each run posts the next. A non-idle scroll state, such as a user drag,
 * removes the pending callback, and returning to idle posts it again. Detaching removes it.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 会自动滚动的 ViewPager
 */
public class AutoScrollVewPager extends FixedSizeViewPager {

    public boolean autoScroll = true;
    /**
     * The same instance is used for every post and removeCallbacks, so one removal cancels every
     * pending advance.
     */
    public final Runnable scrollRunnable = this::scrollToNextPage;
    public boolean attachedToWindow = false;

    public AutoScrollVewPager(Context context) {
        super(context);
        initPageListener();
    }

    public AutoScrollVewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageListener();
    }

    public final void scrollToNextPage() {
        // When disabled the chain ends here, since nothing is reposted.
        if (!autoScroll) {
            return;
        }
        PagerAdapter pagerAdapter = getAdapter();
        if (pagerAdapter != null) {
            int currentItem = getCurrentItem() + 1;
            int pageCount = pagerAdapter.getCount();
            // With 4 pages on index 3, the next index 4 equals the count, so it wraps to page 0.
            if (currentItem == pageCount) {
                setCurrentItem(0, true);
            } else {
                setCurrentItem(currentItem, true);
            }
            // Reposted only when an adapter exists; without one the chain stops until setAdapter
            // or attach posts again.
            postDelayed(scrollRunnable, 3000);
        }
    }

    public final void initPageListener() {
        addOnPageChangeListener(new AutoScrollPageListener());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        if (autoScroll && getAdapter() != null) {
            postDelayed(scrollRunnable, 3000);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        removeCallbacks(scrollRunnable);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (autoScroll && attachedToWindow) {
            postDelayed(scrollRunnable, 3000);
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        if (autoScroll && attachedToWindow && getAdapter() != null) {
            // Removing first keeps a single pending callback when autoScroll is switched on
            // repeatedly.
            removeCallbacks(scrollRunnable);
            postDelayed(scrollRunnable, 3000);
        }
    }

    public class AutoScrollPageListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any non-idle state cancels the pending advance so it does not fight a drag; reaching
            // idle schedules the next one.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (autoScroll) {
                    postDelayed(scrollRunnable, 3000);
                }
            } else {
                removeCallbacks(scrollRunnable);
            }
        }
    }
}
