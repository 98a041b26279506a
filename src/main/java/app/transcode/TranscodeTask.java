/*
 * Worker that takes image entries off a bounded queue, compresses each into a temporary path,
 * renames it to its target path and reports every result. It loops until its thread is
 * interrupted, normally through cancel(). It then clears the queue, deletes leftover temporary
 * files and reports that it has finished.
 */
package app.transcode;

import com.cydalin.common.bean.MediaResourceInfo;

import app.base.AppDelegate;
import app.common.BitmapUtils;
import app.common.FileUtils;
import app.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ArrayBlockingQueue;

public class TranscodeTask implements Runnable {
    public boolean running = true;
    /**
     * Capacity 50; put() in enqueue blocks once the queue is full.
     */
    public ArrayBlockingQueue<MediaResourceInfo> queue = new ArrayBlockingQueue<>(50);
    public CompressListener listener;
    /**
     * Set by run(); it is volatile along with cancelled, so cancel() on another thread sees the
     * worker and run() sees an early cancel.
     */
    public volatile Thread worker;
    private volatile boolean cancelled;

    /**
     * If run() has not yet set worker, run() interrupts itself once it starts. Interrupting
     * makes the blocking take() throw, which leads to the cleanup in run().
     */
    public void cancel() {
        this.cancelled = true;
        if (this.worker != null) {
            this.worker.interrupt();
        }
    }

    public void enqueue(MediaResourceInfo info) {
        if (this.queue == null) {
            this.queue = new ArrayBlockingQueue<>(50);
        }
        // put() runs on the executor rather than the caller's thread, so a full queue blocks an
        // executor thread instead of the caller.
        AppDelegate.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TranscodeTask.this.queue.put(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void notifyResult(boolean isSuc, String oldPath, String newPath) {
        if (this.listener != null) {
            this.listener.onCompressed(isSuc, oldPath, newPath);
        }
    }

    public final void notifyFinished() {
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }

    public final void deleteTempFiles() {
        File dir = StoragePaths.getCompressDir();
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // The prefix matches the temporary names that run() builds from "temp_cache"
                    // plus the item name.
                    return pathname.getName().startsWith("temp_cache");
                }
            });
            for (File file : files) {
                FileUtils.deleteQuietly(file);
            }
        }
    }

    @Override
    public void run() {
        this.worker = Thread.currentThread();
        this.worker.setName("BitmapTranscodeTask");
        // A cancel() before this point found worker null and interrupted nothing, so the flag is
        // turned into an interrupt here.
        if (this.cancelled) {
            this.worker.interrupt();
        }
        try {
            while (this.running && !this.worker.isInterrupted()) {
                // The loop stops when the thread is interrupted, either at the check above or
                // inside the blocking take().
                this.running = false;
                MediaResourceInfo info = this.queue.take();
                // For example, an item named a.jpg is compressed to
                // getCompressImagePath("temp_cachea.jpg") and then renamed to
                // getCompressImagePath("a.jpg").
                String tmpPath = StoragePaths.getCompressImagePath("temp_cache" + info.name);
                String targetPath = StoragePaths.getCompressImagePath(info.name);
                boolean isSuc;
                try {
                    isSuc = BitmapUtils.compressImage(info.path, tmpPath, 1920);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    isSuc = false;
                }
                this.running = true;
                File file = new File(tmpPath);
                // Success needs both the compression and the rename, and targetPath is reported
                // even on failure.
                isSuc = isSuc && file.renameTo(new File(targetPath));
                notifyResult(isSuc, info.path, targetPath);
            }
        } catch (Exception e) {
            if (this.queue != null) {
                this.queue.clear();
            }
        } finally {
            // Whether the loop ends by interrupt or by an exception, the queue is emptied,
            // temporary files are removed and the listener is told that the task has finished.
            if (this.queue != null) {
                this.queue.clear();
            }
            deleteTempFiles();
            notifyFinished();
        }
    }

    public void setOnCompressListener(CompressListener listener) {
        this.listener = listener;
    }

    public interface CompressListener {
        void onCompressed(boolean isSuc, String oldPath, String newPath);

        void onFinished();
    }
}
