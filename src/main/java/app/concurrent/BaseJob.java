package app.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A job with a callback, an action code and arguments. start() queues it on a JobExecutor; the
 * work runs on a worker thread (execute, which runs run()), and when it ends the executor calls
 * onFinish on the main thread, which hands the callback to deliverResult. Results are stored with
 * setResult(success, values...) and read back with isSuccess() and getResult(i).
 */
public abstract class BaseJob<C> {

    /**
     * Values a running job hands to the main thread before it ends (postCached), read back by
     * index in deliverCached.
     */
    public static class Callback {
        public final java.util.HashMap<Integer, Object> values = new java.util.HashMap<>();

        public void put(int index, Object value) {
            values.put(index, value);
        }

        public Object get(int index) {
            return values.get(index);
        }
    }

    public final C callback;

    public final int action;

    public final Object[] args;

    /**
     * Urgent jobs sort ahead of the others in a JobExecutor's priority queue.
     */
    public final boolean urgent;

    public volatile boolean success;

    public volatile Object[] results = new Object[0];

    public volatile PriorityJob priorityJob;

    /**
     * Whatever a caller marks the job with (the GIF search, its request's sequence number).
     */
    public volatile Object tag;

    public BaseJob(C callback) {
        this(callback, false, 0);
    }

    public BaseJob(C callback, int action, Object... args) {
        this(callback, false, action, args);
    }

    public BaseJob(C callback, boolean urgent, int action, Object... args) {
        this.callback = callback;
        this.urgent = urgent;
        this.action = action;
        this.args = args;
    }

    public static Executor newExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                       BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, boolean allowCoreThreadTimeOut) {
        return JobExecutor.createExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, allowCoreThreadTimeOut);
    }

    public static Runnable toRunnable(BaseJob job) {
        return PriorityJob.obtain(job);
    }

    public void start() {
        JobExecutor.getDefaultExecutor().execute(toRunnable(this));
    }

    /**
     * Runs on the worker thread.
     */
    public void execute() {
        run();
    }

    public void run() {
    }

    /**
     * Called on the main thread once the work has ended.
     */
    public void onFinish() {
        deliverResult(callback);
    }

    public void deliverResult(C callback) {
    }

    public Callback newCallback() {
        return new Callback();
    }

    /**
     * Hands values to the main thread while the job still runs.
     */
    public void postCached(Callback cached) {
        PriorityJob job = priorityJob;
        if (job != null) {
            job.postCallback(cached);
        }
    }

    public void deliverCallback(Callback cached) {
        deliverCached(callback, cached);
    }

    public void deliverCached(C callback, Callback cached) {
    }

    public int getAction() {
        return action;
    }

    @SuppressWarnings("unchecked")
    public <T> T getArg(int index) {
        return args != null && index >= 0 && index < args.length ? (T) args[index] : null;
    }

    public void setResult(boolean success, Object... results) {
        this.success = success;
        this.results = results == null ? new Object[0] : results;
    }

    public boolean isSuccess() {
        return success;
    }

    @SuppressWarnings("unchecked")
    public <T> T getResult(int index) {
        Object[] values = results;
        return index >= 0 && index < values.length ? (T) values[index] : null;
    }

    public int getPriority() {
        return urgent ? 0 : 1;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setPriorityJob(PriorityJob job) {
        this.priorityJob = job;
    }
}
