/*
 * Runs on an executor thread as a single consumer that compresses queued images one at a time and
 * reports each result and its own shutdown through CompressListener. enqueue feeds a queue bounded
 * at 50, run takes items, compresses each into a temp_cache-prefixed file and renames it to its
 * final name, and cancel interrupts the consumer. When the loop ends, queued items are dropped,
 * leftover temp files are deleted and onTaskFinished fires.
 */
package app.media.transcode;

import com.cydalin.common.bean.MediaResourceInfo;

import app.base.AppDelegate;
import app.common.BitmapUtils;
import app.common.FileUtils;
import app.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 图片压缩任务
 */
public class ImageCompressTask implements Runnable {
	/**
	 * If run() has not yet recorded this thread, run() interrupts itself once it starts.
	 */
	private volatile Thread thread;
	private volatile boolean cancelled;
	private ArrayBlockingQueue<MediaResourceInfo> queue = new ArrayBlockingQueue<MediaResourceInfo>(50);
	private CompressListener listener;
	private boolean running = true;

	public void cancel() {
		cancelled = true;
		if (thread != null) {
			thread.interrupt();
		}
	}

	/**
	 * The put runs on another executor thread because put blocks while 50 items are already
	 * queued, so the caller returns at once.
	 */
	public void enqueue(final MediaResourceInfo info) {
		if (queue == null) {
			queue = new ArrayBlockingQueue<MediaResourceInfo>(50);
		}
		AppDelegate.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					queue.put(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void notifyResult(boolean isSuc, String oldPath, String newPath) {
		if (listener != null) {
			listener.onCompressed(isSuc, oldPath, newPath);
		}
	}

	private void notifyFinished() {
		if (listener != null) {
			listener.onTaskFinished();
		}
	}

	/**
	 * Deletes each file in the compress directory whose name starts with temp_cache, removing
	 * partial outputs left when a compression was cut short or failed.
	 */
	private void clearTempFiles() {
		File cacheDir = StoragePaths.getCompressDir();
		if (cacheDir != null && cacheDir.isDirectory()) {
			File[] files = cacheDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					String suffixHead = "temp_cache";
					if (file.getName().startsWith(suffixHead)) {
						return true;
					}
					return false;
				}
			});
			for (File oneFile : files)
				FileUtils.deleteQuietly(oneFile);
		}
	}

	@Override
	public void run() {
		thread = Thread.currentThread();
		thread.setName("BitmapTranscodeTask");
		if (cancelled) {
			thread.interrupt();
		}
		try {
			// The loop stops when cancel's interrupt is seen here, or when take throws
			// InterruptedException, which the outer catch absorbs before the finally block runs.
			while (this.running && !thread.isInterrupted()) {
				this.running = false;
				MediaResourceInfo info = this.queue.take();
				// Compressing to temp_cache plus the name (a.jpg becomes temp_cachea.jpg) means a
				// partial file never carries the final name.
				String tempPath = StoragePaths.getCompressImagePath("temp_cache" + info.name);
				String destPath = StoragePaths.getCompressImagePath(info.name);
				boolean ok;
				try {
					ok = BitmapUtils.compressImage(info.path, tempPath, 1920);
				} catch (RuntimeException e) {
					e.printStackTrace();
					ok = false;
				}
				this.running = true;
				// Short-circuit: the rename runs only if compression succeeded, and a failed
				// rename is also reported as failure, with destPath still passed to the listener.
				ok = ok && new File(tempPath).renameTo(new File(destPath));
				notifyResult(ok, info.path, destPath);
			}
		} catch (Exception e) {
		} finally {
			// Cleanup order: pending items are dropped, temp files removed, and only then does the
			// listener learn the task is over.
			if (queue != null) {
				queue.clear();
			}
			clearTempFiles();
			notifyFinished();
		}
	}


	public void setOnCompressListener(CompressListener l) {
		listener = l;
	}

	interface CompressListener {

		// isSuc 转码结果， oldPath 旧文件路径
		void onCompressed(boolean isSuc, String oldPath, String newPath);

		void onTaskFinished();
	}
}
