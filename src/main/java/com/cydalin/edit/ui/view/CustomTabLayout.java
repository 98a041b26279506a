/*
 * A tab layout that reports when a touch-driven scroll starts and when the scroll has settled. A
 * down event reports the start if a listener is set. An up or cancel starts polling on the main
 * looper every 10 ms, and the stop is reported once getScrollX is the same at two polls in a row,
 * which also covers motion that continues after the finger lifts. savedScrollX is the state shared
 * between the touch handler and the polling handler.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.tabs.TabLayout;

/**
 * 监听自身滑动状态的TabLayout
 */
public class CustomTabLayout extends TabLayout {
    /**
     * 滑动状态监听器
     */
    public interface ScrollStateListener {
        /**
         * 开始滑动
         * @param scrollX  滑动距离
         */
        void onScrollStart(int scrollX);
        /**
         * 滑动结束
         * @param scrollX 滑动距离
         */
        void onScrollStop(int scrollX);
    }

    /**
     * Cleared on detach, so it must be set again after reattaching.
     */
    public ScrollStateListener scrollStateListener;

    /**
     * Scroll position seen at the last poll. It is set to -1 on down, so a poll still pending from
     * an earlier gesture re-reads the position instead of matching it.
     */
    public int savedScrollX = 0;

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clearScrollStateListener() {
        scrollStateListener = null;
    }

    // 每10ms检查一次滚动位置，位置不再变化即视为滑动结束
    public Handler scrollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with this code are handled; each one carries the layout itself as obj.
            if (msg.what == 1010202) {
                CustomTabLayout mTabLayout = (CustomTabLayout) msg.obj;

                if (mTabLayout.getScrollX() == savedScrollX) {
                    // Reported with the current scroll, which equals savedScrollX at this point.
                    dispatchScrollStop();
                } else {
                    savedScrollX = mTabLayout.getScrollX();
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(1010202, mTabLayout), 10);
                }
            }
        }
    };

    /**
     * 分发停止滑动结束的事件
     */
    public final void dispatchScrollStop() {
        if (scrollStateListener != null)
            scrollStateListener.onScrollStop(getScrollX());
    }

    /**
     * 分发开始滑动事件
     */
    public final void dispatchScrollStart() {
        if (scrollStateListener != null)
            scrollStateListener.onScrollStart(getScrollX());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollHandler != null) {
            // Removes every pending poll so no stop arrives after detach.
            scrollHandler.removeCallbacksAndMessages(null);
        }
        scrollStateListener = null;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Polling starts only if a listener is set when the finger lifts or the gesture is cancelled.
        if (scrollStateListener != null && (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            // The baseline is taken at the lift; if the first poll 10 ms later sees the same
            // position, the stop is reported right away.
            savedScrollX = getScrollX();
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(1010202, this), 10);
        }

        if (scrollStateListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            savedScrollX = -1;
            dispatchScrollStart();
        }

        return super.onTouchEvent(ev);
    }

    public void setOnScrollStateListener(ScrollStateListener l) {
        this.scrollStateListener = l;
    }
}
