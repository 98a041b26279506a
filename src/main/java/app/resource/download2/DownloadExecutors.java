/*
 * Supplies the single executor that runs resource download jobs, built from a thread factory and a
 * shared priority queue of pending tasks. getExecutor creates it on its first call through
 * BaseJob.newExecutor, passing 2, 2, 30 seconds, the queue and the factory, and returns that same
 * instance on later calls.
 */
package app.resource.download2;

import app.concurrent.BaseJob;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadExecutors {

    public static final ThreadFactory threadFactory = new ThreadFactory() {

        // Starts at 1, so the first worker thread is named "Resource #1", the next "Resource #2",
        // and so on.
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Resource #" + counter.getAndIncrement());
        }
    };
    /**
     * A PriorityBlockingQueue grows past its initial capacity of 128, so submitting a task never
     * blocks on a full queue.
     */
    public static final BlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<>(128);
    public static Executor executor;

    static {
        new PriorityBlockingQueue<>(128);
    }

    public static Executor getExecutor() {
        if (executor == null) {
            executor =
                    BaseJob.newExecutor(
                            2,
                            2,
                            30,
                            TimeUnit.SECONDS,
                            taskQueue,
                            threadFactory,
                            true);
        }
        return executor;
    }
}
