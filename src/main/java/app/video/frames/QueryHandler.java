/*
 * Each source path has at most one tracked FrameFetchTask in tasks. A repeat query for a running
 * task only appends its times to that task's frameQueue, so the worker already running fetches
 * them. A task is dropped from the map either by onFinished or when a stop message clears the map.
 * Listeners are kept in a CopyOnWriteArrayList, so adding or removing one while onFinished loops
 * over them does not break the loop.
 */
package app.video.frames;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the thumbnail queries that QueryDispatcher sends, on the dispatcher's looper: message 1
 * queues the frame times of one source on that source's FrameFetchTask (starting one on the
 * TaskExecutor when none runs), 6 stops every task, 7 stops them too and empties their queues.
 * Listeners hear when one source's task ends and when none is left.
 */
public class QueryHandler extends Handler {
    /**
     * Handed to each task's ErrorFrameTracker together with the source path.
     */
    public static final int MAX_TRIES = 3;

    public final List<QueryListener> listeners = new CopyOnWriteArrayList<>();
    public final Map<String, FrameFetchTask> tasks = new HashMap<>();

    public QueryHandler(Looper looper) {
        super(looper);
    }

    public void addListener(QueryListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(QueryListener listener) {
        listeners.remove(listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                Bundle data = msg.getData();
                String path = data.getString("sourcePath");
                ArrayList<Long> times = (ArrayList<Long>) data.getSerializable("queryList");
                if (path == null || times == null) {
                    return;
                }
                FrameFetchTask task = tasks.get(path);
                // A task that is still in the map but no longer running is replaced by the new
                // task below, not reused.
                if (task != null && task.isRunning()) {
                    task.frameQueue.addAll(times);
                    return;
                }
                // The queue starts with all the queried times; minLength and coverFrameUs read as
                // 0 when the bundle lacks them.
                task = new FrameFetchTask(new ErrorFrameTracker(MAX_TRIES, path), new LinkedBlockingQueue<>(times),
                        path, data.getInt("minLength"), data.getLong("coverFrameUs"), this::onFinished);
                tasks.put(path, task);
                TaskExecutor.getInstance().getExecutor().execute(task);
                break;
            }
            case 6:
            case 7:
                for (FrameFetchTask task : tasks.values()) {
                    // Only message 7 empties the queues; 6 interrupts the workers but leaves their
                    // pending times queued.
                    if (msg.what == 7) {
                        task.frameQueue.clear();
                    }
                    task.interruptWorker();
                }
                tasks.clear();
                break;
            default:
                break;
        }
    }

    private void onFinished(FrameFetchTask task) {
        // Compares by identity, so a newer task already stored under the same path is not removed;
        // after a stop has cleared the map, nothing is found to remove.
        if (tasks.get(task.sourcePath) == task) {
            tasks.remove(task.sourcePath);
        }
        for (QueryListener listener : listeners) {
            listener.onQueryRefreshUI();
            listener.onTaskQueryFinish(task.sourcePath);
            // The map is checked for each listener, and onAllQueryFinish fires only when no task
            // for any path is left.
            if (tasks.isEmpty()) {
                listener.onAllQueryFinish();
            }
        }
    }
}
