/*
 * A lazily created singleton thread runs a Looper and owns the MediaPlayerControlHandler bound to
 * it. init stores the player and starts the thread once, and run builds the handler and wakes
 * callers blocked in getHandler. exit drops pending messages, posts a quit and joins. The handler
 * receives the player only once, in run, so a later init does not change which player it drives.
 */
package com.cydalin.jni;

import android.os.Looper;

import app.log.LogManager;

public class MediaPlayerControlThread extends Thread {

    public static final String TAG = MediaPlayerControlThread.class.getSimpleName();

    public static MediaPlayerControlThread INSTANCE = null;
    public static MediaPlayerControlThread getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MediaPlayerControlThread();
        }
        return INSTANCE;
    }

    /**
     * getHandler waits on this monitor, and run notifies it once the handler exists.
     */
    public final Object mSyncObj = new Object();
    public MediaPlayerControlHandler mHandler;
    public NativeMediaPlayer mMediaPlayer;

    //线程退出，消息循环退出
    public synchronized void exit() {
        if (mHandler != null) {
            // Pending messages are removed first so the quit runnable runs next. The quit is
            // posted rather than called here so that Looper.myLooper() is the control thread's
            // looper.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(() -> {
                try {
                    Looper.myLooper().quit();
                } catch (Exception e) {
                    LogManager.error(TAG, "Looper.myLooper().quit Exception : " + e.toString());
                }
            });
            try {
                // join waits until Looper.loop returns, so calling exit from the control thread
                // itself would wait forever.
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }

    public MediaPlayerControlHandler getHandler() {
        if (mHandler == null) {
            synchronized (mSyncObj) {
                // Waits only while the thread is alive and the handler is missing, so an unstarted
                // thread returns null instead of blocking. The loop also covers spurious wakeups.
                while (isAlive() && mHandler == null) {
                    try {
                        mSyncObj.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        return mHandler;
    }

    public void init(NativeMediaPlayer player) {
        synchronized (this) {
            mMediaPlayer = player;
            // The isAlive check, done under this lock, keeps repeated init calls from starting the
            // thread twice.
            if (!isAlive()) {
                start();
            }
        }
    }


    @Override
    public void run() {
        Looper.prepare();
        // The handler is created after Looper.prepare so it binds to this thread. The notify comes
        // before loop(), which does not return until quit.
        mHandler = new MediaPlayerControlHandler(this, mMediaPlayer);
        synchronized (mSyncObj) {
            mSyncObj.notifyAll();
        }
        Looper.loop();
    }


}
