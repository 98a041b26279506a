/*
 * Limits how many DownloadTasks run at once. enqueue either starts a task on the pool and records
 * it in runningTasks, or parks it in readyTasks. Each task calls finished when it ends, so
 * promoteTasks can fill the freed slot. A task that arrives when the running set is full pauses
 * all running tasks and moves them to the front of the ready queue, so the newest task starts
 * first. This object's monitor guards both deques.
 */
package app.download;

import app.log.LogManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Dispatcher {

    /**
     * 运行中的任务数的上限
     */
    public int maxRunningTasks = 20;

    /**
     * 线程池，用于处理异步请求
     */
    public ExecutorService executorService;

    /**
     * 准备队列，按加入的顺序，保存未被执行的请求
     */
    public final Deque<DownloadTask> readyTasks = new ArrayDeque<>();

    /**
     * 保存所有的正在运行的异步任务
     */
    public final Deque<DownloadTask> runningTasks = new ArrayDeque<>();

    /**
     * 正在运行的任务全部结束时触发该回调
     */
    public Runnable idleCallback;

    public Dispatcher() {
    }

    /**
     * With zero core threads and a SynchronousQueue, each execute either reuses an idle thread or
     * starts a new one, and idle threads exit after 60 seconds, so only maxRunningTasks limits how
     * many tasks run in parallel.
     */
    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<>());
        }
        return executorService;
    }

    /**
     * 设置异步请求运行任务数的上限
     *
     * @param maxRunningTasks 上限值
     */
    public synchronized void setMaxRunningTasks(int maxRunningTasks) {
        this.maxRunningTasks = maxRunningTasks;
        promoteTasks();
    }

    /**
     * 把任务添加到异步请求队列中
     *
     * @param task 异步请求任务
     */
    public synchronized void enqueue(DownloadTask task) {
        // A task equal to one already queued or running (same id and url) is not added; the
        // existing task takes over the new task's listener instead.
        for (DownloadTask t : readyTasks) {
            if (t.equals(task)) {
                t.adoptListener(task);
                return;
            }
        }

        for (DownloadTask t : runningTasks) {
            if (t.equals(task)) {
                t.adoptListener(task);
                return;
            }
        }
        
        // 运行队列已满时，把正在运行的任务挂起并移回准备队列的头部
        if(runningTasks.size() >= maxRunningTasks){
            // Each addFirst goes ahead of the one before it, so the paused tasks land in reverse
            // order: running [A, B] with ready [C] becomes ready [B, A, C]. setPending stops each
            // task's read loop, and its run returns without calling finished.
            for(DownloadTask t : runningTasks){
                t.setPending(true);
                readyTasks.addFirst(t);
            }
        }
        
        
        // The paused tasks will not call finished, so they are dropped here and rejoin the running
        // set only through promoteTasks.
        if (runningTasks.size() >= maxRunningTasks) {
            runningTasks.clear();
        }

        if (runningTasks.size() < maxRunningTasks) {
            // 正在运行的异步任务数量未达到上限，把请求任务添加到正在运行的队列中，并放入线程池中运行
            runningTasks.add(task);
            getExecutorService().execute(task);

        } else {
            // 正在运行的异步任务数量已经达到上限，把请求加入到准备队列中
            readyTasks.add(task);
        }
    }

    /**
     * 异步任务执行完成时被调用
     *
     * @param call             已完成的任务
     * @param promoteCalls     是否需要执行promoteTasks()
     */
    public void finished(DownloadTask call, boolean promoteCalls) {
        // The count and the callback are copied under the lock so that the callback runs after the
        // lock is released.
        int runningCallsCount;
        Runnable idleCallback;
        synchronized (this) {
            LogManager.debug("Dispatcher", "finished(), task id: " + call.getId());
            if (runningTasks.size() > 0) {
                for (DownloadTask c : runningTasks) {
                    LogManager.debug("Dispatcher", "finished(), runningAsyncTasks task id: " + c.getId());
                }
            }

            if (!runningTasks.remove(call)) {
            	LogManager.error("Dispatcher", "finished(), DownloadTask wasn't in-flight!");
            }
            if (promoteCalls) {
                promoteTasks();
            }
            LogManager.debug("Dispatcher", "finished(), runningAsyncTasks size: " + runningTasks.size());
            runningCallsCount = runningTasks.size();
            idleCallback = this.idleCallback;
        }

        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }
    }

    /**
     * 根据tag标记为指定参数的任务是否存在
     *
     * @param tag 任务的标记
     * @return 存在时返回true
     */
    public synchronized boolean isQueued(Object tag) {
        // A null tag matches nothing; otherwise a task matches by identity or by tag.equals.
        if (tag == null) {
            return false;
        }
        for (DownloadTask t : readyTasks) {
            if (t.getTag() == tag || tag.equals(t.getTag())) {
                return true;
            }
        }

        for (DownloadTask c : runningTasks) {
            if (c.getTag() == tag || tag.equals(c.getTag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将异步请求从准备队列加入到运行队列中，并且放入线程池中运行
     */
    public final void promoteTasks() {
        // Both callers, setMaxRunningTasks and finished, hold this dispatcher's lock. Ready tasks
        // start in queue order, so paused tasks moved to the front resume first.
        if (runningTasks.size() >= maxRunningTasks) {
            // 正在运行的异步请求已达到上限了
            return;
        }
        if (readyTasks.isEmpty()) {
            // 准备队列为空
            return;
        }

        for (Iterator<DownloadTask> i = readyTasks.iterator(); i.hasNext(); ) {
            DownloadTask task = i.next();
            // 从准备队列中删除任务
            i.remove();
            // 把任务加入到正在运行的队列中，并且放入线程池中运行
            runningTasks.add(task);
            task.setPending(false);
            LogManager.debug("Dispatcher", "promoteTask(), task id: " + task.getId());

            getExecutorService().execute(task);
            if (runningTasks.size() >= maxRunningTasks) {
                return;
            }
        }
    }
}
