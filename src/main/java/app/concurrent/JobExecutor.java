/*
 * Runs jobs on a thread pool and returns their completion and callbacks to the main thread.
 * Workers take PriorityJob runnables from a shared priority queue. beforeExecute starts each one,
 * and afterExecute recycles it, which posts message 100 through a main-looper handler; callbacks
 * from a running job arrive as message 101. Both handlers call the job on the main thread, then
 * return the TaskHolder carrier to a pool that is locked on the list itself.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class JobExecutor extends ThreadPoolExecutor implements Handler.Callback {

    public static Executor executor;

    /**
     * Bound to the main looper with this object as callback, so handleMessage runs on the main
     * thread whichever worker sent the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Clamps one fewer than the CPU count into 2..4: 8 CPUs give min(7, 4) = 4, while 2 CPUs give
     * min(1, 4) = 1, raised to 2.
     */
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));

    public static final int maximumPoolSize = 2 * cpuCount + 1;

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        // Shared by every pool using this factory, so thread names keep counting up across
        // executors.
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "Job #" + counter.getAndIncrement());
        }
    };

    /**
     * The queue is unbounded (128 is only its starting capacity), so the pool queues work rather
     * than adding threads past the core count. Its elements must be mutually Comparable, as
     * PriorityJob is.
     */
    public static final BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<>(128);

    static {
        new PriorityBlockingQueue<>(128);
    }

    /**
     * Workers take holders while the main thread returns them, so every access synchronizes on
     * this list.
     */
    public static final ArrayList<TaskHolder> holderPool = new ArrayList<>();

    public JobExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public static Executor getDefaultExecutor() {
        if (executor == null) {
            ThreadPoolExecutor threadPoolExecutor = new JobExecutor(corePoolSize, maximumPoolSize, 30, TimeUnit.SECONDS, workQueue, threadFactory);
            // Core threads also exit after 30 idle seconds, so an idle pool keeps no threads.
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            executor = threadPoolExecutor;
        }

        return executor;
    }

    public static Executor createExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                          BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, boolean allowCoreThreadTimeOut) {
        ThreadPoolExecutor threadPoolExecutor = new JobExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(allowCoreThreadTimeOut);
        return threadPoolExecutor;
    }

    public static TaskHolder obtainHolder() {
        synchronized (holderPool) {
            return holderPool.isEmpty()
                    ? new TaskHolder()
                    : holderPool.remove(holderPool.size() - 1);
        }
    }

    public final void handleComplete(Message message) {
        Object obj = message.obj;
        if (obj instanceof TaskHolder) {
            TaskHolder holder = (TaskHolder) obj;
            holder.getJob().onFinish();
            holder.clear();
            synchronized (holderPool) {
                holderPool.add(holder);
            }
        }
    }

    /**
     * Called on the worker that ran the job, through afterExecute and recycle; handleComplete then
     * runs onFinish on the main thread.
     */
    public void postJob(BaseJob job) {
        TaskHolder holder = obtainHolder();
        holder.setJob(job);
        handler.obtainMessage(100, holder)
                .sendToTarget();
    }

    /**
     * Called from a running job via PriorityJob.postCallback; handleCallback delivers the callback
     * on the main thread.
     */
    public void postJobWithCallback(BaseJob job, BaseJob.Callback callback) {
        TaskHolder holder = obtainHolder();
        holder.setJob(job);
        holder.setCallback(callback);
        handler.obtainMessage(101, holder)
                .sendToTarget();
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Recycling is what posts the finish message, so onFinish runs only for PriorityJob
        // runnables.
        if (r instanceof PriorityJob) {
            ((PriorityJob) r).recycle();
        }
    }

    public final void handleCallback(Message message) {
        Object obj = message.obj;
        if (obj instanceof TaskHolder) {
            TaskHolder holder = (TaskHolder) obj;
            holder.getJob().deliverCallback(holder.getCallback());
            holder.clear();
            synchronized (holderPool) {
                holderPool.add(holder);
            }
        }
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // start links the wrapper to this executor, which recycle and postCallback need in order
        // to post messages.
        if (r instanceof PriorityJob) {
            ((PriorityJob) r).start(this);
        }
    }

    // 100: job finished, 101: callback posted by a running job
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                handleCallback(msg);
                break;
            case 100:
                handleComplete(msg);
                break;
        }
        // Returns true for every code, so unknown messages are dropped without further handling.
        return true;
    }

    /**
     * Carries a job and an optional callback to the main thread inside a Message, then goes back
     * to holderPool for reuse.
     */
    public static class TaskHolder {
        public BaseJob job;

        public BaseJob.Callback callback;

        public TaskHolder() {
        }

        public final void clear() {
            this.job = null;
            this.callback = null;
        }

        public final void setCallback(BaseJob.Callback callback) {
            this.callback = callback;
        }

        public final void setJob(BaseJob job) {
            this.job = job;
        }

        public final BaseJob getJob() {
            return job;
        }

        public final BaseJob.Callback getCallback() {
            return callback;
        }
    }
}
