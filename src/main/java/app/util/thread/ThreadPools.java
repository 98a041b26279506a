/*
 * Shared single-thread executor for background work. Tasks handed to execute run one at a time in
 * the order they were submitted, on a non-daemon thread named "singleThread-0".
 */
package app.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    /**
     * Core and maximum size are both 1 and the queue is unbounded, so tasks wait instead of being
     * rejected. The worker thread starts with the first task.
     */
    public static ExecutorService singleThreadExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),createThreadFactory("singleThread"));

    public static ThreadFactory createThreadFactory(String threadPoolName){
        ThreadFactoryBuilder builder = new ThreadFactoryBuilder();
        builder.setNameFormat(threadPoolName);
        builder.setDaemon(false);
        // 5 equals Thread.NORM_PRIORITY.
        builder.setPriority(5);
        return builder.build();
    }

    public static void execute(Runnable runnable){
        // Returns at once. The task runs later on the pool thread, after any tasks already queued.
        singleThreadExecutor.execute(runnable);
    }
}
