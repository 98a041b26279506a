/*
 * Wraps a BaseJob as a pooled runnable, ordered in the executor's priority queue by the job's
 * priority, with enqueueTime breaking ties. JobExecutor calls start before run and recycle after
 * it. recycle posts the finish notice, unlinks the job and returns the wrapper to a shared pool.
 */
package app.concurrent;

import java.util.ArrayList;

public class PriorityJob implements Runnable, Comparable<PriorityJob> {

    public JobExecutor executor;

    public BaseJob task;

    public static final ArrayList<PriorityJob> pool = new ArrayList<>();

    public long enqueueTime = 0;

    public static PriorityJob obtain(BaseJob task) {
        PriorityJob priorityJob;
        synchronized (pool) {
            priorityJob = pool.isEmpty() ? new PriorityJob() : pool.remove(0);
        }
        priorityJob.setTask(task);
        return priorityJob;
    }

    // ordered by task priority, then by start time
    @Override
    public int compareTo(PriorityJob job) {
        // Priorities are compared with > rather than subtraction, so nothing overflows. Priorities
        // 1 and 5 give -1, which puts the priority-1 job nearer the queue head.
        int firstPriority = task.getPriority();
        int lastPriority = job.task.getPriority();

        if (firstPriority == lastPriority) {
            if (enqueueTime == job.enqueueTime) {
                return 0;
            } else {
                if (enqueueTime > job.enqueueTime) {
                    return 1;
                } else {
                    return -1;
                }
            }
        } else {
            if (firstPriority > lastPriority) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    public final void recycle() {
        enqueueTime = 0;
        task.setPriorityJob(null);
        // The executor is set only by start, so a wrapper that was never started posts no finish
        // message.
        if (executor != null) {
            executor.postJob(task);
        }
        executor = null;
        task = null;
        synchronized (pool) {
            pool.add(this);
        }
    }

    public void postCallback(BaseJob.Callback callback) {
        // Null before start and after recycle; in either case the callback is dropped.
        if (executor != null) {
            executor.postJobWithCallback(task, callback);
        }
    }

    public final void setTask(BaseJob task) {
        this.task = task;
    }

    public final void start(JobExecutor executor) {
        this.executor = executor;
        enqueueTime = System.currentTimeMillis();
        task.setPriorityJob(this);
    }

    @Override
    public final void run() {
        task.execute();
    }
}
