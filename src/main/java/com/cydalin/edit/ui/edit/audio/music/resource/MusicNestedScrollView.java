/*
 * Extends NestedScrollView to report scroll start and scroll settle to one listener. Every scroll
 * change calls onScrollStarted and restarts a 200 ms timer on scrollHandler. Message 1 fires
 * onScrollSettled only when no further change arrives within that window. Detaching drops any
 * pending timer.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class MusicNestedScrollView extends NestedScrollView {

    public OnScrollStatusListener scrollStatusListener;

    public MusicNestedScrollView(Context context) {
        super(context);
    }

    public MusicNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps a queued settle message from reaching the listener after detach.
        scrollHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, no timer is posted.
        if (scrollStatusListener != null) {

            scrollStatusListener.onScrollStarted();
            // Removing first leaves only one pending message; changes at 0, 100 and 250 ms give a
            // single settle at 450 ms.
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler.sendEmptyMessageDelayed(1, 200);

        }
    }

    // reports the settled state once scrolling has paused for 200 ms
    public final Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (scrollStatusListener != null) {
                        scrollStatusListener.onScrollSettled();
                    }
                    break;
            }
        }
    };

    /**
     * Replaces any earlier listener; passing null stops both callbacks.
     */
    public void setOnScrollStatusListener(OnScrollStatusListener listener) {
        this.scrollStatusListener = listener;
    }

    public interface OnScrollStatusListener {
        void onScrollStarted();

        void onScrollSettled();
    }
}
