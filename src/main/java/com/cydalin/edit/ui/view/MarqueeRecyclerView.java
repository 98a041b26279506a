/*
 * Scrolls a horizontal list 5 pixels every 100 ms while it is attached to a window, pausing when a
 * finger touches it and resuming half a second after release or cancel. The shared autoScrolling
 * flag decides whether the runnable posts itself again, so clearing the flag ends the chain even
 * while one run is still queued.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向自动滚动的列表，用户触摸时暂停滚动，松手后继续滚动
 */
public class MarqueeRecyclerView extends RecyclerView {

    public boolean autoScrolling = false;

    /**
     * The view's own queue handles the re-post, not handler, so the runnable is also removed from
     * the view to end the chain.
     */
    public final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoScrolling) {
                MarqueeRecyclerView.this.smoothScrollBy(5, 0);
                MarqueeRecyclerView.this.postDelayed(this, 100L);
            }
        }
    };

    public final Handler handler = new Handler();

    public MarqueeRecyclerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MarqueeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        autoScrolling = true;
        // Only the first run goes through handler; after that the runnable re-posts itself on the
        // view.
        handler.post(scrollRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Clearing the flag stops a run still queued on the view from posting again.
        autoScrolling = false;
        super.onDetachedFromWindow();
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 0 is ACTION_DOWN; both queues are cleared because the next run may be pending on either
        // one.
        if (0 == e.getAction()) {
            autoScrolling = false;
            handler.removeCallbacks(scrollRunnable);
            this.removeCallbacks(scrollRunnable);
        } else if (1 == e.getAction() || 3 == e.getAction()) {
            autoScrolling = true;
            handler.postDelayed(scrollRunnable, 500L);
        }
        return super.onTouchEvent(e);
    }

}
