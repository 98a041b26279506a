/*
 * Reports the RecyclerView item positions that newly come into view, once the visible range has
 * stayed unchanged for one second. Scroll callbacks and lifecycle resumes both call exposeItems or
 * exposeItemsWithData. These compute the visible position range, subtract the last committed
 * range, and post a delayed runnable that reports the new positions and then commits the range. A
 * newer call within one second cancels the pending runnable. onStop cancels pending reports, and
 * onDestroy detaches the scroll listener, clears the handler and drops the list reference. Both
 * modes share the committed range, the handler and the pending runnable.
 */
package com.cydalin.trackevent;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.track2.TrackDispatcher;

public class RecyclerExposeTracker {
    public String logTag = "RecyclerExposeTracker";

    public RecyclerView recyclerView;
    /**
     * Created on the main looper the first time a report is scheduled, and set back to null on
     * destroy.
     */
    public Handler handler;
    /**
     * The most recently scheduled report; cancelling it leaves the committed range unchanged.
     */
    public Runnable exposeRunnable;
    /**
     * Captured from the list the first time a tracking view id is used, then never refreshed, so
     * later moves of the list keep using the first rectangle.
     */
    public Rect visibleRect;

    public long lastExposeTime;
    /**
     * Together with lastLastVisible, the last reported range; -1 in both means nothing has been
     * committed. Only the posted runnable writes them, apart from the reset on resume.
     */
    public int lastFirstVisible = -1;
    public int lastLastVisible = -1;
    public DefaultLifecycleObserver lifecycleObserver;
    public String eventKey;
    /**
     * -1 selects the mode that counts only items the layout manager reports as completely visible.
     */
    public int viewId = -1;

    public RecyclerExposeTracker(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Each call adds another scroll listener, while the lifecycle observer from an earlier call is
     * removed from this owner and rebuilt so it captures the new listener.
     */
    public void bind(int viewId, LifecycleOwner lifecycleOwner, ItemExposeListener listener) {
        this.viewId = viewId;
        // 添加滚动监听器
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                exposeItems(recyclerView, listener);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // 注册生命周期
        if (lifecycleObserver != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
            lifecycleObserver = null;
        }
        if (lifecycleObserver == null) {
            lifecycleObserver = new DefaultLifecycleObserver() {
                @Override
                public void onResume(LifecycleOwner owner) {
                    // This reads the tracker's field, so after onDestroy has set it to null a
                    // later resume does nothing.
                    if (recyclerView == null) {
                        return;
                    }

                    // 添加对父容器和自身的可见性判断，有一个不可见即不进行曝光埋点逻辑
                    ViewParent parentView = recyclerView.getParent();
                    if (parentView instanceof ViewGroup
                            && ((ViewGroup) parentView).getVisibility() != View.VISIBLE) {
                        return;
                    }
                    if (recyclerView.getVisibility() != View.VISIBLE) {
                        return;
                    }

                    // Clearing the committed range makes the next pass an initial exposure, so
                    // every visible item is reported again after each resume.
                    lastFirstVisible = -1;
                    lastLastVisible = -1;
                    lastExposeTime = 0;

                    exposeItems(recyclerView, listener);
                }

                @Override
                public void onStop(LifecycleOwner owner) {
                    // A report still waiting at stop time is dropped; the committed range stays as
                    // it was until the next resume resets it.
                    if (handler != null && exposeRunnable != null) {
                        handler.removeCallbacks(exposeRunnable);
                    }
                }

                @Override
                public void onDestroy(LifecycleOwner owner) {
                    if (recyclerView != null) {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    setRecyclerView(null);
                    if (handler != null) {
                        // This removes only what was posted through this handler, which here is
                        // only exposure runnables.
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                        exposeRunnable = null;
                    }
                    if (lifecycleObserver != null) {
                        owner.getLifecycle().removeObserver(lifecycleObserver);
                    }
                }
            };
        }
        // Removing before adding keeps this observer registered once with the owner, even when
        // bind is repeated with the same owner.
        lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
    }

    public void setRecyclerView(RecyclerView view) {
        this.recyclerView = view;
    }

    /**
     * Works out the visible position range, returns early when it matches the committed one, and
     * otherwise schedules the report of the new positions one second later.
     */
    public final void exposeItems(RecyclerView recyclerView, ItemExposeListener listener) {
        // Check if RecyclerView is null or has no children
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return;
        }

        // Check if the LayoutManager is supported
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                && !(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            // Any other layout manager throws; GridLayoutManager passes because it extends
            // LinearLayoutManager.
            throw new IllegalArgumentException("只支持LinearLayoutManager的RecyclerView!");
        }

        // Get current visible item positions
        int firstVisible;
        int lastVisible;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        // With a tracking view id, the range starts from the partly visible items and then drops
        // each edge item whose tracking view reaches the list's edge.
        if (viewId != -1) {
            if (visibleRect == null) {
                visibleRect = new Rect();
                recyclerView.getGlobalVisibleRect(visibleRect);
            }

            if (manager instanceof LinearLayoutManager) {
                firstVisible = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            } else {
                // For a staggered grid, the smallest first position and the largest last position
                // over all spans form the range, ignoring spans that report NO_POSITION.
                firstVisible = minPosition(((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(
                        new int[((StaggeredGridLayoutManager) manager).getSpanCount()]));
                lastVisible = maxPosition(((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(
                        new int[((StaggeredGridLayoutManager) manager).getSpanCount()]));
            }

            View firstChildView = manager.findViewByPosition(firstVisible);
            // The edge children are looked up by their adapter positions.
            View lastChildView = manager.findViewByPosition(lastVisible);

            View trackingView = firstChildView.findViewById(viewId);
            View lastTrackingView = lastChildView.findViewById(viewId);

            // Both edge items must contain a view with this id, otherwise the call throws.
            if (trackingView == null || lastTrackingView == null) {
                throw new IllegalArgumentException("作为是否曝光的依据 View 的 id 设置错误！！！");
            }

            Rect rect = new Rect();
            Rect lastRect = new Rect();
            // Staggered grids are always treated as vertical here.
            boolean isHorn = (manager instanceof LinearLayoutManager)
                    && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
            if (!isHorn) {
                trackingView.getGlobalVisibleRect(rect);
                // An edge item is excluded from the range when its tracking view reaches the top
                // or the bottom of the list rectangle captured on the first call.
                if (rect.top <= visibleRect.top) {
                    // The visible rectangle is clipped, so a partly hidden tracking view starts
                    // exactly at the list edge. For example, with the list top at 200, a tracking
                    // view whose visible top is 200 moves the range start from position 5 to 6.
                    firstVisible = firstVisible + 1;
                }

                lastTrackingView.getGlobalVisibleRect(lastRect);
                if (lastRect.bottom >= visibleRect.bottom) {
                    lastVisible = lastVisible - 1;
                }
            } else {
                trackingView.getGlobalVisibleRect(rect);
                // Horizontal lists apply the same test to the left and right edges.
                if (rect.left <= visibleRect.left) {
                    firstVisible = firstVisible + 1;
                }

                lastTrackingView.getGlobalVisibleRect(lastRect);
                if (lastRect.right >= visibleRect.right) {
                    lastVisible = lastVisible - 1;
                }
            }
        } else {
            if (manager instanceof LinearLayoutManager) {
                // These return NO_POSITION (-1) when no item is completely visible, which the
                // range check below then rejects.
                firstVisible = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
                lastVisible = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
            } else {
                firstVisible = minPosition(((StaggeredGridLayoutManager) manager).findFirstCompletelyVisibleItemPositions(
                        new int[((StaggeredGridLayoutManager) manager).getSpanCount()]));
                lastVisible = maxPosition(((StaggeredGridLayoutManager) manager).findLastCompletelyVisibleItemPositions(
                        new int[((StaggeredGridLayoutManager) manager).getSpanCount()]));
            }
        }

        // Check if position has changed
        if (firstVisible == lastFirstVisible && lastVisible == lastLastVisible) {
            return;
        }
        // Record current time
        long currentTime = System.currentTimeMillis();
        // Initialize Handler
        if (handler == null) {
            // The main looper runs the report on the same thread as the scroll callbacks that read
            // and write this state.
            handler = new Handler(Looper.getMainLooper());
        }
        // Check if it's been less than 1 second from the last exposure
        if (currentTime - lastExposeTime < 1000 && exposeRunnable != null) {
            handler.removeCallbacks(exposeRunnable);
        }
        // Update last exposure time
        lastExposeTime = currentTime;

        int startPosition;
        int endPosition;
        // Handle initial exposure
        if (lastFirstVisible == -1 && lastLastVisible == -1) {
            startPosition = firstVisible;
            endPosition = lastVisible;
        } else {
            // Calculate non-repeated exposure range
            if (lastVisible <= lastLastVisible) {
                startPosition = firstVisible;
                endPosition = Math.min(lastVisible, lastFirstVisible - 1);
            } else {
                startPosition = Math.max(lastLastVisible + 1, firstVisible);
                endPosition = lastVisible;
            }
        }
        // Check if the calculated range is valid
        if (startPosition < 0 || endPosition < 0 || startPosition > endPosition) {
            return;
        }

        // The lambda can capture only effectively final locals, so the values are copied here.
        int finalFirstVisible = firstVisible;
        int finalLastVisible = lastVisible;
        int finalStartPosition = startPosition;
        int finalEndPosition = endPosition;
        // Set up delayed execution to expose items in range
        exposeRunnable = () -> {
            for (int i = finalStartPosition; i <= finalEndPosition; i++) {
                if (listener != null) {
                    listener.onItemExposed(i);
                }
            }
            // The range is committed only after its positions have been reported, so a cancelled
            // run never marks items as seen.
            lastFirstVisible = finalFirstVisible;
            lastLastVisible = finalLastVisible;
        };
        // Execute exposure after a delay of 1 second
        handler.postDelayed(exposeRunnable, 1000);
    }

    private static int minPosition(int[] positions) {
        // NO_POSITION entries are skipped, so the result is -1 only when every span returned
        // NO_POSITION.
        int min = RecyclerView.NO_POSITION;
        for (int p : positions) {
            if (p != RecyclerView.NO_POSITION && (min == RecyclerView.NO_POSITION || p < min)) {
                min = p;
            }
        }
        return min;
    }

    private static int maxPosition(int[] positions) {
        // NO_POSITION is -1, so any valid position replaces it.
        int max = RecyclerView.NO_POSITION;
        for (int p : positions) {
            if (p > max) {
                max = p;
            }
        }
        return max;
    }

    public interface ItemExposeListener {
        /**
         * Called on the main thread once for each newly exposed adapter position.
         */
        void onItemExposed(int position);
    }


    // ------------
    // 埋点数据模式
    // ------------


    public void bind(int viewId, LifecycleOwner lifecycleOwner, String eventKey, ExposeDataProvider dataProvider) {
        // Data mode sends one tracking event per exposed position. Its observer is not stored in
        // lifecycleObserver, so each call registers another observer and another scroll listener.
        this.viewId = viewId;
        this.eventKey = eventKey;
        // 添加滚动监听器
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The field is passed as the event key and the bind argument as the data type;
                // they differ only if a later bind changes the field.
                exposeItemsWithData(recyclerView, RecyclerExposeTracker.this.eventKey, eventKey, dataProvider);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // 注册生命流程
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                if (recyclerView == null) {
                    return;
                }
                // 添加对父容器和自身的可见性判断，有一个不可见即不进行曝光埋点逻辑
                ViewParent parentView = recyclerView.getParent();
                if (parentView instanceof ViewGroup && ((ViewGroup) parentView).getVisibility() != View.VISIBLE) {
                    return;
                }
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    return;
                }

                lastFirstVisible = -1;
                lastLastVisible = -1;
                lastExposeTime = 0;

                exposeItemsWithData(recyclerView, RecyclerExposeTracker.this.eventKey, eventKey, dataProvider);
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                if (handler != null && exposeRunnable != null) {
                    handler.removeCallbacks(exposeRunnable);
                }
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                if (recyclerView != null) {
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                setRecyclerView(null);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                    exposeRunnable = null;
                }
                if (lifecycleObserver != null) {
                    owner.getLifecycle().removeObserver(lifecycleObserver);
                }
            }
        });

    }

    public final void exposeItemsWithData(RecyclerView recyclerView, String eventKey, String dataType, ExposeDataProvider dataProvider) {
        // Check if RecyclerView is null or has no children
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return;
        }

        // Check if the LayoutManager is supported
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            // Only LinearLayoutManager and its subclasses are accepted in this mode.
            throw new IllegalArgumentException("只支持LinearLayoutManager的RecyclerView!");
        }

        // Get current visible item positions
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int firstVisible;
        int lastVisible;
        if (viewId != -1) {
            if (visibleRect == null) {
                visibleRect = new Rect();
                recyclerView.getGlobalVisibleRect(visibleRect);
            }
            firstVisible = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            // Here the edge children are taken by child index rather than by position. For
            // example, positions 4..9 use children 0 and 5.
            View firstChildView = recyclerView.getChildAt(0);
            View lastChildView = recyclerView.getChildAt(lastVisible - firstVisible);
            View trackingView = firstChildView.findViewById(viewId);
            View lastTrackingView = lastChildView.findViewById(viewId);
            if (trackingView == null || lastTrackingView == null) {
                throw new IllegalArgumentException("作为是否曝光的依据 View 的 id 设置错误！！！");
            }
            Rect rect = new Rect();
            Rect lastRect = new Rect();
            boolean isHorn = ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
            if (!isHorn) {
                trackingView.getGlobalVisibleRect(rect);
                if (rect.top <= visibleRect.top) {
                    firstVisible = firstVisible + 1;
                }

                lastTrackingView.getGlobalVisibleRect(lastRect);
                if (lastRect.bottom >= visibleRect.bottom) {
                    lastVisible = lastVisible - 1;
                }
            } else {
                trackingView.getGlobalVisibleRect(rect);
                if (rect.left <= visibleRect.left) {
                    firstVisible = firstVisible + 1;
                }

                lastTrackingView.getGlobalVisibleRect(lastRect);
                if (lastRect.right >= visibleRect.right) {
                    lastVisible = lastVisible - 1;
                }
            }
        } else {
            firstVisible = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
            lastVisible = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
        }

        // Check if position has changed
        if (firstVisible == lastFirstVisible && lastVisible == lastLastVisible) {
            return;
        }
        // Record current time
        long currentTime = System.currentTimeMillis();
        // Initialize Handler
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Check if it's been less than 1 second from the last exposure
        if (currentTime - lastExposeTime < 1000 && exposeRunnable != null) {
            handler.removeCallbacks(exposeRunnable);
        }
        // Update last exposure time
        lastExposeTime = currentTime;

        int startPosition;
        int endPosition;
        // Handle initial exposure
        if (lastFirstVisible == -1 && lastLastVisible == -1) {
            startPosition = firstVisible;
            endPosition = lastVisible;
        } else {
            // Calculate non-repeated exposure range
            if (lastVisible <= lastLastVisible) {
                startPosition = firstVisible;
                endPosition = Math.min(lastVisible, lastFirstVisible - 1);
            } else {
                startPosition = Math.max(lastLastVisible + 1, firstVisible);
                endPosition = lastVisible;
            }
        }
        // Check if the calculated range is valid
        if (startPosition < 0 || endPosition < 0 || startPosition > endPosition) {
            return;
        }

        int finalFirstVisible = firstVisible;
        int finalLastVisible = lastVisible;
        int finalStartPosition = startPosition;
        int finalEndPosition = endPosition;
        // Set up delayed execution to expose items in range
        exposeRunnable = () -> {
            for (int i = finalStartPosition; i <= finalEndPosition; i++) {
                // Positions whose provider returns null are skipped; the provider is called a
                // second time to get the value that is sent.
                if (dataProvider.getExposeData(i) != null) {
                    TrackDispatcher.trackEvent("expose_data",
                            eventKey, dataType, dataProvider.getExposeData(i));
                }
            }
            lastFirstVisible = finalFirstVisible;
            lastLastVisible = finalLastVisible;
        };
        // Execute exposure after a delay of 1 second
        handler.postDelayed(exposeRunnable, 1000);
    }

    public interface ExposeDataProvider {
        /**
         * Returns the payload for an adapter position, or null to send no event for it.
         */
        String getExposeData(int position);
    }
}
