/*
 * Tracks whether the first item of a RecyclerView is on screen and tells a listener when that
 * state flips. attach stores the listener and registers a scroll listener that calls
 * checkVisibility after every scroll. checkVisibility finds the view at position 0 and hands it to
 * reportVisibility. reportVisibility compares the item's globally visible rectangle with its
 * measured size. hasReported keeps the last reported state, so the listener fires only on changes.
 */
package app.ui.guide;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * feature: Item曝光检测方案
 */
public class ExposureTracker {

    //监听器
    public interface ExposureListener {
        /**
         * 可见性变化
         *
         * @param visibleOrHidden 是否可见
         */
        void onVisibilityChanged(boolean visibleOrHidden);
    }

    public ExposureListener listener;
    public RecyclerView recyclerView;
    /**
     * Starts false, so the first notification can only be "visible". The listener is called
     * without a null check, so attach must supply one before a visible item is reported.
     */
    public boolean hasReported = false;

    /**
     * 检测是否可见
     */
    public void checkVisibility() {
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE && recyclerView.isShown()
                && recyclerView.getGlobalVisibleRect(new Rect())) {
            try {
                // Only a LinearLayoutManager works here. Any other manager throws
                // ClassCastException, which is caught below, so nothing is reported.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Returns null when position 0 is not laid out, for example after it has
                    // scrolled away; reportVisibility treats null as hidden.
                    View childView = layoutManager.findViewByPosition(0);
                    reportVisibility(childView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @param childView 要检测的View
     */
    public final void reportVisibility(View childView) {
        if (childView != null && childView.getVisibility() == View.VISIBLE && childView.isShown()
                && childView.getGlobalVisibleRect(new Rect())) {
            Rect visibleRect = new Rect();
            boolean visiblePart = childView.getGlobalVisibleRect(visibleRect);
            // Example with a 200x100 item: a 200x100 visible rect counts as fully visible. A
            // 200x60 rect is neither full nor at most half, so no state changes. A 200x50 rect
            // fails the strict "> 50" test and counts as hidden.
            boolean completelyFullVisible = visibleRect.height() >= childView.getMeasuredHeight() &&
                    visibleRect.width() >= childView.getMeasuredWidth();
            boolean partOverHalfVisible = visibleRect.height() > childView.getMeasuredHeight() / 2 &&
                    visibleRect.width() > childView.getMeasuredWidth() / 2;
            if (visiblePart && completelyFullVisible) {
                // 可见item的面积大于等于自身面积,则判以为可见
                if (!hasReported) {
                    listener.onVisibilityChanged(true);
                }
                hasReported = true;
            } else if (!partOverHalfVisible) {
                // 可见item的宽或高不超过自身一半,则判以为隐藏了
                if (hasReported) {
                    listener.onVisibilityChanged(false);
                }
                hasReported = false;
            }
        } else {
            // item不存在或完全不可见,则判以为隐藏了
            if (hasReported) {
                listener.onVisibilityChanged(false);
            }
            hasReported = false;
        }
    }

    public void attach(RecyclerView recyclerView, ExposureListener listener) {
        this.listener = listener;
        this.recyclerView = recyclerView;
        // The scroll listener is added only if the RecyclerView is visible at attach time. Each
        // attach adds another listener without removing earlier ones.
        if (this.recyclerView != null && this.recyclerView.getVisibility() == View.VISIBLE) {
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    checkVisibility();
                }
            });
        }
    }
}
