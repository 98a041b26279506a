/*
 * Singleton-held entry point for frame queries. start() creates a background HandlerThread, builds
 * a QueryDispatcher on its looper and registers this object as a listener. queryFrame throttles
 * repeated requests per key and forwards the rest to the dispatcher. A per-key timestamp map
 * drives the throttle, and the finish callbacks trim it. release() detaches the listener, queues a
 * task clear, quits the thread and drops the map and cached bitmap; until start() runs again,
 * queryFrame then returns at once.
 */
package app.video.frames;

import android.graphics.Bitmap;
import android.os.HandlerThread;

import app.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * desc  帧图像缓存
 */
public class FrameCache implements QueryListener {
    private static final String TAG = "timelinecache";

    /**
     * Blocks a second start() while one is active and gates queryFrame; release() resets it.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    public QueryDispatcher dispatcher;
    /**
     * Last send time in milliseconds, keyed by path concatenated with mediaID; null before start()
     * and after release().
     */
    public HashMap<String, Long> lastQueryTimes;
    public HandlerThread workerThread;
    public Bitmap cachedFrame;

    public FrameCache() { }

    /**
     * Lazy holder: the instance is built on the first getInstance() call, and class initialisation
     * makes that thread-safe.
     */
    public static class FrameCacheHolder {
        public static final FrameCache instance = new FrameCache();

        public static FrameCache getInstance() {
            return instance;
        }
    }

    public static FrameCache getInstance() {
        return FrameCacheHolder.getInstance();
    }

    public void cancelQueryFrame() {
        LogManager.debug(TAG, "cancelQueryFrame");
        if (dispatcher != null) {
            dispatcher.cancelQuery();
        }
    }

    public void queryFrame(int mediaID,
                           int remoteId,
                           String path,
                           ArrayList<Long> frameTimes,
                           long preFrameTime,
                           long duration) {
        if (!started.get()) {
            return;
        }
        if (lastQueryTimes == null) {
            return;
        }
        // A repeat query is dropped when the same key was sent within 50 ms and at most four keys
        // are tracked. For example, a key sent at 1000 ms and retried at 1040 ms with three
        // entries is ignored, but a retry at 1060 ms is sent.
        Long lastTime = lastQueryTimes.get(path + mediaID);
        if (lastTime != null) {
            if (System.currentTimeMillis() - lastTime <= 50 && lastQueryTimes.size() <= 4) {
                return;
            }
        }
        // The time is recorded before sending, so the next 50 ms window is measured from this
        // send.
        lastQueryTimes.put(path + mediaID, System.currentTimeMillis());
        dispatcher.sendQuery(mediaID, remoteId, path, frameTimes, preFrameTime, duration);
    }

    public void setCachedFrame(Bitmap bitmap) {
        cachedFrame = bitmap;
    }

    /**
     * Needs start() to have run first, since the dispatcher is created there; the same holds for
     * removeListener.
     */
    public void addListener(QueryListener listener) {
        dispatcher.addListener(listener);
    }

    public void release() {
        LogManager.debug(TAG, "clean");
        if (dispatcher != null) {
            dispatcher.removeListener(this);
            dispatcher.clearTasks();
            workerThread.quit();
        }
        if (started != null) {
            started.set(false);
        }
        lastQueryTimes = null;
        cachedFrame = null;
    }

    public void removeListener(QueryListener listener) {
        dispatcher.removeListener(listener);
    }

    public Bitmap getCachedFrame() {
        return cachedFrame;
    }

    /**
     * Returns early while already started, so the existing thread and dispatcher are kept.
     */
    public void start() {
        if (started.get()) return;
        started.set(true);
        workerThread = new HandlerThread("dispatchHandlerThread");
        workerThread.start();
        dispatcher = new QueryDispatcher(workerThread.getLooper());
        lastQueryTimes = new HashMap<>();
        dispatcher.addListener(this);
    }

    @Override
    public void onTaskQueryFinish(String queryKey) {
        // Removing the entry lets the next query with that key pass the throttle at once.
        lastQueryTimes.remove(queryKey);
    }

    @Override
    public void onAllQueryFinish() {
        lastQueryTimes.clear();
    }

    @Override
    public void onQueryRefreshUI() {
    }


}
