/*
 * Holds one lazily created thread pool for frame tasks; after shutdown, getExecutor builds a new
 * one on demand.
 */
package app.video.frames;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * desc  生成缓存的线程执行者
 */
public class TaskExecutor {

    public ThreadPoolExecutor executor;

    public TaskExecutor() {

    }

    public static class TaskExecutorHolder{
        public static final TaskExecutor instance = new TaskExecutor();

        public static TaskExecutor getInstance(){
            return instance;
        }
    }

    public static TaskExecutor getInstance(){
        return TaskExecutorHolder.getInstance();
    }

    public void removeTask(Runnable runnable){
        if (executor == null || executor.isShutdown()) {
            return;
        }
        executor.remove(runnable);
    }

    public void shutdown() {
        if (executor == null || executor.isShutdown()) {
            return;
        }
        // Running tasks continue; the field is nulled so the next getExecutor() builds a fresh
        // pool.
        executor.shutdown();
        executor = null;
    }

    public final void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            // No core threads, no thread limit and a SynchronousQueue: each task runs on an idle
            // thread or a new one, and threads exit after 60 s idle.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>());
        }
    }

    /**
     * 获取执行器
     */
    public Executor getExecutor() {
        ensureExecutor();
        return executor;
    }
}
