/*
 * Advances a UI frame counter at the app frame rate on its own thread and reports each value
 * through the callback. notifyNleProgress feeds in the native player's actual frame. The first
 * native report snaps the counter to it. Later reports only push the counter forward by
 * EXCEED_FRAME when native runs ahead, and change nothing when it lags. Reaching mMaxProgress ends
 * the loop, and cancel stops it by flag and interrupt.
 */
package com.cydalin.jni;

import app.base.AppDelegate;
import app.log.LogManager;

import java.util.concurrent.atomic.AtomicLong;

public class MediaPlayerProgressRunnable implements Runnable {
    /**
     * 分散校正 nle进度 与 ui进度之间的差距
     */
    public static final int EXCEED_FRAME = 2;

    /**
     * The TAG includes this instance's toString, so logs from different runnables can be told
     * apart.
     */
    public final String TAG = "NativeMediaPlayer,1718" + this;

    /**
     * These fields are volatile because notifyNleProgress and run execute on different threads.
     */
    public volatile boolean isFirstCallbackAfterPlay = true;

    public final AtomicLong mUiProgress;
    public final long mMaxProgress;
    public final OnCustomUiProgressCallback mCallback;
    public volatile long mNleProgress;
    public volatile boolean isCanceled;

    public final int mFps;

    public Thread mThread;

    public MediaPlayerProgressRunnable(OnCustomUiProgressCallback callback, long progress, long maxProgress) {
        mCallback = callback;
        mUiProgress = new AtomicLong(progress);
        mMaxProgress = maxProgress;
        // The frame rate is read once, and run divides 1000 by it, so it must be nonzero.
        mFps = AppDelegate.getInstance().getFrameRate();
    }

    public void cancel() {
        LogManager.debug(TAG, "cancel()");
        isCanceled = true;
        if (null != mThread) {
            mThread.interrupt();
            mThread = null;
        }
    }

    public void notifyNleProgress(long nleProgress) {
        mNleProgress = nleProgress;

        // Example with the UI counter at 100: native 97 snaps the counter to 97 only on the first
        // report, native 103 sets it to 103 on the first report or adds 2 to reach 102 later, and
        // 98 to 102 change nothing.
        if (nleProgress < mUiProgress.get() - EXCEED_FRAME) {
            if (isFirstCallbackAfterPlay) {
                mUiProgress.set(nleProgress);
            }
        } else if (nleProgress > mUiProgress.get() + EXCEED_FRAME) {
            if (isFirstCallbackAfterPlay) {
                mUiProgress.set(nleProgress);
            } else {
                mUiProgress.addAndGet(EXCEED_FRAME);
            }
        }
        // At or past the last frame, the counter is pinned to mMaxProgress, cancel interrupts the
        // loop, and a final callback reports mMaxProgress with false. cancel sets isCanceled
        // first, so the catch block in run skips its own callback.
        if (nleProgress >= mMaxProgress) {
            LogManager.error("1718test", "notifyNleProgress: 最后一帧 == " + mMaxProgress + ", pro == " + nleProgress);
            mUiProgress.getAndSet(mMaxProgress);
            cancel();
            if (null != mCallback) {
                mCallback.onCustomUiProgress(mMaxProgress, false);
            }
        }
        isFirstCallbackAfterPlay = false;
    }

    @Override
    public void run() {
        mThread = Thread.currentThread();

        try {
            // Spreads the remainder of 1000 ms across a second. At 30 fps the base sleep is 33,
            // div 10, add 3 and all 0, so frames 0, 3, ..., 27 of each second sleep 34 ms: 20*33 +
            // 10*34 = 1000. At 25 fps div is 0, so every frame sleeps 40.
            int sleep = 1000 / mFps;

            final int div = 1000 % mFps;
            long add = 0;
            long all = 0;
            if (0 != div) {
                add = mFps / div;
                all = mFps % div;
            }
            // The <= test lets the callback see mMaxProgress itself before the loop ends.
            while (!isCanceled && null != mThread && !Thread.currentThread().isInterrupted() && mUiProgress.get() <= mMaxProgress) {

                if (null != mCallback) {
                    mCallback.onCustomUiProgress(mUiProgress.get(), false);
                }

                if (add != 0) {
                    final long frameInSecond = mUiProgress.get() % mFps;
                    sleep = 1000 / mFps;
                    if (frameInSecond % add == 0 && frameInSecond < mFps - all) {
                        sleep += 1;
                    }
                }

                Thread.sleep(sleep);

                // The counter increments after the sleep, so each value stays on screen for about
                // one frame interval.
                mUiProgress.incrementAndGet();
            }
        } catch (InterruptedException e) {
            LogManager.debug(TAG, "nle == " + mNleProgress + ", ui == " + mUiProgress.get());
            // An interrupt without cancel reports the UI value once more with true, but only if
            // native progress is behind it. The interrupt flag is then restored.
            if (!isCanceled && mNleProgress < mUiProgress.get()) {
                if (null != mCallback) {
                    mCallback.onCustomUiProgress(mUiProgress.get(), true);
                }
            }
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The boolean is true only for the report made from the interrupt handler in run.
     */
    public interface OnCustomUiProgressCallback {
        void onCustomUiProgress(long p, boolean isOnline);
    }
}
