/*
 * TabLayout that reports scroll activity to a listener. Every scroll change calls onScrollStarted
 * and restarts a 200 ms timer, and onScrollSettled fires once no change has come for that long.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class MusicTabLayout extends TabLayout {

    public MusicNestedScrollView.OnScrollStatusListener scrollStatusListener;
    
    /**
     * Only message 1 is handled; it is the settle signal posted from onScrollChanged.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (scrollStatusListener != null) {
                    scrollStatusListener.onScrollSettled();
                }
            }
        }
    };

    public MusicTabLayout(Context context) {
        super(context);
    }

    public MusicTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending settle message so the listener is not called after the view leaves the
        // window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, nothing is posted.
        if (scrollStatusListener != null) {
            scrollStatusListener.onScrollStarted();
            // Clearing before re-posting keeps at most one settle message pending, so continuous
            // scrolling defers onScrollSettled until 200 ms after the last change.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    public void setOnScrollStatusListener(MusicNestedScrollView.OnScrollStatusListener listener) {
        this.scrollStatusListener = listener;
    }
}
