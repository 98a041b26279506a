/*
 * Hands images to a single ImageCompressTask on the app executor and moves its results from that
 * background thread onto the main thread through a Handler. transcode starts the task for the
 * first item, counts pending items and fires onTranscodeBegin for the first one. Each compression
 * result arrives as message 0, which decrements the count, reports the result and cancels the task
 * once nothing is pending. The task's own shutdown arrives as message 1 and becomes
 * onTranscodeFinished, and reset drops queued messages and cancels the task, after which late
 * callbacks find no handler and are ignored.
 */
package app.media.transcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cydalin.common.bean.MediaResourceInfo;

import app.base.AppDelegate;
import app.common.BitmapUtils;

public class TranscodeWorker implements ImageCompressTask.CompressListener {
	private TranscodeListener transcodeListener;
	private Handler handler;
	private ImageCompressTask compressTask;
	/**
	 * Items enqueued but not yet reported; it restarts at 0 whenever a new compress task is
	 * created.
	 */
	private int pendingCount;

	public void reset() {
		pendingCount = 0;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (compressTask != null) {
			compressTask.cancel();
			compressTask = null;
		}
	}

	public void transcode(MediaResourceInfo srcInfo) {
		if (srcInfo == null) {
			return;
		}
		ensureHandler();
		if (compressTask == null) {
			pendingCount = 0;
			compressTask = new ImageCompressTask();
			compressTask.setOnCompressListener(TranscodeWorker.this);
			AppDelegate.getInstance().getExecutor().execute(compressTask);
		}
		pendingCount++;
		compressTask.enqueue(srcInfo);
		if (transcodeListener != null && pendingCount == 1) {
			transcodeListener.onTranscodeBegin(1, srcInfo.path);
		}
	}


	@Override
	public void onCompressed(boolean isSuc, String oldPath, String newPath) {
		// Runs on the compress thread; the handler is read once into a local so the null check and
		// the send use the same reference.
		Handler h = handler;
		if (h != null) {
			Bundle data = new Bundle();
			data.putString("old_path", oldPath);
			data.putString("new_path", newPath);
			data.putBoolean("is_suc", isSuc);

			Message msg = Message.obtain();
			msg.what = 0;
			msg.setData(data);
			h.sendMessage(msg);
		}
	}

	/**
	 * Accepts only type 1 with a non-empty path, then defers to BitmapUtils.isOversized with a
	 * 1920 by 1920 bound.
	 */
	public boolean canTranscode(int type, String filePath) {
		if (type != 1 || TextUtils.isEmpty(filePath)) {
			return false;
		}
		return BitmapUtils.isOversized(filePath, 1920, 1920);
	}

	private void ensureHandler() {
		if (handler != null) {
			return;
		}
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						pendingCount--;
						if (transcodeListener != null) {
							transcodeListener.onTranscodeSuccess(pendingCount, 1, msg.getData().getBoolean("is_suc"), msg.getData().getString("old_path"), msg.getData().getString("new_path"));
						}
						// Cancelling here ends the task's loop, whose cleanup then posts message 1
						// back through onTaskFinished.
						if (pendingCount <= 0) {
							compressTask.cancel();
							compressTask = null;
						}
						break;
					case 1:
						if (compressTask == null) {
							pendingCount = 0;
						}
						if (transcodeListener != null) {
							transcodeListener.onTranscodeFinished(true);
						}
						break;
				}
			}
		};
	}

	@Override
	public void onTaskFinished() {
		Handler h = handler;
		if (h != null) {
			h.sendEmptyMessage(1);
		}
	}

	public void setOnTranscodeListener(TranscodeListener l) {
		transcodeListener = l;
	}

	public interface TranscodeListener {

		// isSuc 转码结果， 1 图片转码
		void onTranscodeSuccess(int pendingTask, int type, boolean isSuc, String oldPath, String newPath);

		void onTranscodeBegin(int type, String path);

		void onTranscodeFinished(boolean isFinished);
	}

}
