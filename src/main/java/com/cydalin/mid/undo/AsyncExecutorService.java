/*
 * Runs work on one dedicated Looper thread. start() launches a thread on run(), which prepares a
 * Looper, publishes mHandler under this object's monitor, wakes waiters and loops until MSG_STOP
 * quits it; onThreadStopped then clears mThread and mStarted so start() may be called again.
 * execute() appends to mRunnables and sends MSG_RUN, so queued tasks run in FIFO order on that
 * thread. enqueueEvent posts a Runnable directly, while syncCall and enqueueAndGet block the
 * caller until the FutureTask finishes. start() must come before any enqueue call.
 */
package com.cydalin.mid.undo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AsyncExecutorService implements IExecutorService, Runnable {
    public static final boolean DEBUG = true;

    public static final String TAG = "MID-AsyncService";

    public static final int MSG_RUN = 2;

    public static final int MSG_STOP = 1;

    public volatile boolean mStarted = false;

    public volatile Thread mThread;

    public ExecutorHandler mHandler;

    public Looper mLooper;

    public final LinkedList<Runnable> mRunnables = new LinkedList<>();

    public class ExecutorHandler extends Handler {

        public ExecutorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP:
                    handleStop();
                    break;

                case MSG_RUN:
                    runPendingTasks();
                    break;
            }
        }
    }

    /**
     * Throws unless start() was called and the thread has not finished. If the handler is still
     * null and wait is false, r is not posted and no error is raised.
     */
    private void enqueueEvent(Runnable r, boolean wait) {
        if (!mStarted) {
            throw new IllegalStateException("EncoderThread is NOT started when enqueueEvent");

        } else if (mThread == null) {
            throw new IllegalStateException("EncoderThread is stopped when enqueueEvent");
        }

        Handler handler = getHandler();
        if (handler != null) {
            handler.post(r);

        } else if (wait) {
            throw new IllegalStateException("EncoderThread is stopped and the handler is null when enqueueEvent");
        }
    }

    /**
     * Blocks on this monitor until run() publishes mHandler and calls notifyAll. Once mThread is
     * null it returns whatever mHandler holds instead of waiting. An interrupt re-sets the flag
     * and the loop keeps waiting.
     */
    private ExecutorHandler getHandler() {
        if (mHandler == null) {
            synchronized (this) {
                while (isAlive() && mHandler == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        return mHandler;
    }

    private void handleStop() {
        // quitSafely lets messages already due be handled before loop() returns in run(), which
        // then calls onThreadStopped.
        mHandler.getLooper().quitSafely();
    }

    private boolean isAlive() {
        return mThread != null;
    }

    private void onThreadStarted() {
    }

    private void onThreadStopped() {
        mThread = null;
        mStarted = false;
    }

    public <T> T enqueueAndGet(FutureTask<T> task) throws InterruptedException, ExecutionException {
        enqueueEvent(task, true);
        return task.get();
    }

    public void enqueueEvent(Runnable r) {
        enqueueEvent(r, false);
    }

    @Override
    public void execute(Runnable r) {
        // mRunnables is shared with runPendingTasks on the worker thread, so both lock it.
        synchronized (mRunnables) {
            mRunnables.add(r);
        }
        getHandler().sendEmptyMessage(MSG_RUN);
    }

    @Override
    public void run() {
        onThreadStarted();

        // The Looper must be prepared on this thread before the Handler that binds to it can be
        // created.
        Looper.prepare();

        // Publishing the handler and calling notifyAll under the same monitor releases any
        // getHandler caller waiting in wait().
        synchronized (this) {
            mLooper = Looper.myLooper();
            mHandler = new ExecutorHandler(mLooper);
            notifyAll();
        }

        Looper.loop();

        onThreadStopped();
    }

    /**
     * Tasks run while the list lock is held, so execute() on another thread waits until the drain
     * ends. A task that calls execute() re-enters the lock and has its new task run in the same
     * drain.
     */
    public void runPendingTasks() {
        synchronized (mRunnables) {
            while (!mRunnables.isEmpty()) {
                Runnable task = mRunnables.removeFirst();
                task.run();
            }
        }
    }

    @Override
    public synchronized void start() {
        if (mStarted) {
            throw new IllegalStateException("MediaEncoderTask has already been started");
        }
        // Clearing mHandler makes getHandler wait for the new thread's Looper rather than return
        // the old one.
        mHandler = null;
        mThread = new Thread(this, "MID-AsyncService");
        mThread.start();
        mStarted = true;
    }

    /**
     * Both this method and getHandler hold this monitor, but wait() releases it, so run() can
     * still publish the handler. join() returns after the loop quits and onThreadStopped has run.
     */
    @Override
    public synchronized void stop() {
        if (mStarted) {
            Thread thread = mThread;
            getHandler().sendEmptyMessage(MSG_STOP);

            try {
                thread.join();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Called from the worker thread itself, r.get() would wait on a task queued behind the one
     * that is running.
     */
    public <T> T syncCall(Callable<T> callable) throws InterruptedException, ExecutionException {
        FutureTask<T> r = new FutureTask<>(callable);
        enqueueEvent(r, true);
        return r.get();
    }
}
