/*
 * A worker that turns queued frame times for one source file into cached Bitmaps. run() opens a
 * FrameDecoder, or lazily a GifDrawable for paths ending in gif. It then repeatedly takes a time
 * from the shared queue, moves on if ClipDataUtil already holds that frame, and otherwise decodes,
 * stores and reports it to the owner. It stops on interrupt, on a decoder that fails to open, on
 * an unexpected exception, or on a decode failure the owner does not absorb while the queue is
 * empty. It then posts onFinished to the looper of the constructing thread and frees its decoder.
 */
package app.video.frames;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cydalin.mid.utils.ClipDataUtil;

import app.base.AppDelegate;
import app.log.LogManager;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * 帧图片提取任务，内部请求逻辑，每次请求一个，相当于一个视频的多张图片的请求
 */
public class FrameFetchTask implements Runnable {

    private static final String TAG = "timelinecache";

    public final ErrorFrameTracker owner;
    public final LinkedBlockingQueue<Long> frameQueue;
    public final String sourcePath;
    public final int targetSize;
    public FrameDecoder decoder;
    public final FetchListener listener;

    /**
     * Bound to the constructing thread's looper. It is nulled after the first finish notification,
     * so onFinished is posted at most once.
     */
    public Handler handler;
    /**
     * Set at the start of run(). Interrupting it ends the loop, either at take() or through
     * FrameDecoder's interrupt check.
     */
    public Thread workerThread;
    /**
     * Volatile, with idle, so that other threads can poll the worker's state.
     */
    public volatile long lastActiveTime;
    public volatile boolean idle = true;
    public boolean isGif;
    public GifDrawable retriever;

    public FrameFetchTask(ErrorFrameTracker owner,
                   LinkedBlockingQueue<Long> frameQueue,
                   String sourcePath,
                   int targetSize,
                   long startTime,
                   FetchListener listener) {
        this.frameQueue = frameQueue;
        this.sourcePath = sourcePath;
        this.targetSize = targetSize;
        this.listener = listener;
        this.handler = new Handler(Looper.myLooper());
        this.owner = owner;
    }

    /**
     * Maps frameTime to a GIF position in ms as frameTime × 1000 / app frame rate, wrapping past
     * the GIF's length. For example, frameTime 90 at 30 fps gives 3000 ms, which with a 1200 ms
     * GIF becomes 3000 − 2400 = 600 ms.
     */
    public final Bitmap fetchGifFrame(long frameTime) throws IOException {
        if (retriever == null) {
            GifDrawableBuilder builder = new GifDrawableBuilder();
            builder.from(sourcePath);
            retriever = builder.build();
        }
        if (retriever != null) {
            float roundTime = 0f;
            float ms = frameTime * 1000f / AppDelegate.getInstance().getFrameRate();
            int duration = retriever.getDuration();
            // 时间点超过GIF时长时，对时长取模
            if (ms > duration) {
                int i = (int) (ms / duration);
                roundTime = ms - duration * i;
            } else {
                roundTime = ms;
            }
            Bitmap bitmap = retriever.seekToPositionAndGet((int) roundTime);
            if (bitmap != null) {
                // Taking the larger ratio makes the shorter side reach targetSize. For example,
                // 400x300 with targetSize 150 gives ratios 0.375 and 0.5, so the result is
                // 200x150.
                float scale = Math.max(targetSize * 1f / bitmap.getWidth(), targetSize * 1f / bitmap.getHeight());
                if (scale != 1) {
                    Bitmap toBitmap = Bitmap.createScaledBitmap(bitmap,
                            (int) (bitmap.getWidth() * scale),
                            (int) (bitmap.getHeight() * scale),
                            false);
                    return toBitmap;
                } else {
                    return bitmap;
                }
            }
        }
        return null;
    }

    public void interruptWorker() {
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    /**
     * aliveTime is in seconds; with 5, the task counts as active if it last finished an item less
     * than 5000 ms ago.
     */
    public boolean isRecentlyActive(int aliveTime) {
        long now = System.currentTimeMillis();
        return now - lastActiveTime < aliveTime * 1000;
    }

    /**
     * decoder is null for GIFs and retriever is null for videos. FrameDecoder.release nulls its
     * own fields, so repeated calls free nothing more.
     */
    public final void releaseDecoder() {
        if (decoder != null) {
            decoder.release();
        }
        if (retriever != null) {
            retriever.recycle();
            retriever = null;
        }
    }

    public boolean isIdle() {
        return idle;
    }

    /**
     * True from the start of run() until the worker's interrupt flag is set.
     */
    public boolean isRunning() {
        return workerThread != null && !workerThread.isInterrupted();
    }

    public final void notifyFinished() {
        if (listener != null && handler != null) {
            handler.post(() -> {
                listener.onFinished(FrameFetchTask.this);
            });
            handler = null;
        }
    }

    @Override
    public void run() {
        workerThread = Thread.currentThread();
        boolean hasDecoder = true;
        // GIF detection relies on the path suffix alone.
        isGif = sourcePath.endsWith("gif");
        lastActiveTime = System.currentTimeMillis();
        try {
            if (!isGif) {
                // Created on the worker thread, which makes this thread the one whose interrupt
                // aborts decoding.
                decoder = new FrameDecoder(sourcePath, targetSize);
            }
        } catch (Exception e) {
            interruptWorker();
            hasDecoder = false;
        }

        while (hasDecoder && !workerThread.isInterrupted()) {
            Bitmap bitmap = null;
            try {
                long frameUs = 0L;
                try {
                    frameUs = frameQueue.take();
                    if (frameUs < 0) {
                        frameUs = 0L;
                    }
                    // The worker is marked busy only after take() returns, so a worker blocked on
                    // an empty queue reads as idle.
                    idle = false;
                    LogManager.debug(TAG, "mThread name == " + workerThread.getName() + ", path == " + sourcePath + ", take == frameUs " + frameUs);
                    Bitmap bitmapFromCache = ClipDataUtil.getBitmapFromCache(sourcePath, frameUs, false);
                    if (bitmapFromCache != null) {
                        LogManager.debug(TAG, "mThread name == " + workerThread.getName() + ", has cache == " + frameUs);
                        // continue still runs the finally block, which refreshes lastActiveTime
                        // and idle.
                        continue;
                    }
                    LogManager.error(TAG, "mThread name == " + workerThread.getName() + ", path == " + sourcePath + ", take == frameUs " + frameUs + ", start");
                    long start = System.currentTimeMillis();
                    if (isGif) {
                        bitmap = fetchGifFrame(frameUs);
                    } else {
                        // exactly is true, so only a frame within one frame duration of the target
                        // is accepted.
                        bitmap = decoder.getFrameBitmap(frameUs, true);
                    }
                    LogManager.error(TAG, "mThread name == " + workerThread.getName() + ", path == " + sourcePath + ", take == frameUs " + frameUs + ", end == " + (System.currentTimeMillis() - start));
                    ClipDataUtil.putBitmapFromCache(bitmap, sourcePath, frameUs);
                    owner.addSucFrame(frameUs);
                } catch (InterruptedException e) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    releaseDecoder();
                    // take() clears the interrupt flag when it throws, so the flag is set again to
                    // keep isRunning() reporting false.
                    Thread.currentThread().interrupt();
                    break;
                } catch (DecodeException e) {
                    LogManager.error(TAG, Log.getStackTraceString(e));
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    // Work continues when the owner's addErrFrame returns true or more times are
                    // waiting; otherwise the worker stops.
                    if (owner.addErrFrame(frameUs) || frameQueue.size() > 0) {
                        continue;
                    } else {
                        LogManager.error("1718test", "run: 获取帧图空，且队列空");
                        interruptWorker();
                        break;
                    }
                } catch (Exception e) {
                    LogManager.error(TAG, Log.getStackTraceString(e));
                    if (bitmap != null) {
                        ClipDataUtil.putBitmapFromCache(bitmap, sourcePath, frameUs);
                        owner.addSucFrame(frameUs);
                        bitmap.recycle();
                    } else {
                        owner.addErrFrame(frameUs);
                    }
                    interruptWorker();
                    releaseDecoder();
                    break;
                }
            } finally {
                // Runs on every exit from an iteration, including continue and break.
                lastActiveTime = System.currentTimeMillis();
                idle = true;
            }
        }
        LogManager.debug(TAG, " thread name == " + workerThread.getName() + " sourcePath " + sourcePath + "  取消正在执行的线程");
        // Notification comes before the final release; if a catch branch already released the
        // decoder, this second call finds nothing left to free.
        notifyFinished();
        releaseDecoder();
    }



    public interface FetchListener {
        /**
         * 当完成
         *
         * @param task
         */
        void onFinished(FrameFetchTask task);
    }
}
