/*
 * Drives a TranscodeTask and reports its progress on the main thread. transcode() starts a task on
 * the shared executor when none exists and queues items into it. The task's callbacks become
 * Handler messages, so pendingCount, task and the TranscodeCallback calls are handled on the main
 * looper. Message 0 reports one item, and message 1 reports that a task has ended.
 */
package app.transcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cydalin.common.bean.MediaResourceInfo;

import app.base.AppDelegate;
import app.common.BitmapUtils;

public class TranscodePresenter implements TranscodeTask.CompressListener {
    public TranscodeCallback listener;
    /**
     * Items queued since the current task was created; each message 0 decrements it, and cancel()
     * zeroes it.
     */
    public int pendingCount;
    public TranscodeTask task;
    public Handler handler;

    public interface TranscodeCallback {
        void onItemFinished(int remaining, int type, boolean isSuc, String oldPath, String newPath);

        void onStarted(int type, String path);

        void onAllFinished(boolean finished);
    }

    public void cancel() {
        this.pendingCount = 0;
        if (this.handler != null) {
            // Clearing the queued messages first means no onItemFinished or onAllFinished arrives
            // after cancel(); with handler null, the task's later callbacks have nowhere to post.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
    }

    public void transcode(MediaResourceInfo info) {
        if (info == null) {
            return;
        }
        ensureHandler();
        if (this.task == null) {
            this.pendingCount = 0;
            final TranscodeTask newTask = new TranscodeTask();
            this.task = newTask;
            this.task.setOnCompressListener(new TranscodeTask.CompressListener() {
                @Override
                public void onCompressed(boolean isSuc, String oldPath, String newPath) {
                    TranscodePresenter.this.onCompressed(isSuc, oldPath, newPath);
                }

                @Override
                public void onFinished() {
                    Handler h = TranscodePresenter.this.handler;
                    if (h != null) {
                        // The message carries this task instance, so the handler can tell this
                        // task's end apart from that of a task started later.
                        h.sendMessage(h.obtainMessage(1, newTask));
                    }
                }
            });
            AppDelegate.getInstance().getExecutor().execute(this.task);
        }
        this.pendingCount++;
        this.task.enqueue(info);
        // onStarted fires only for the first item of a batch, when the count goes from 0 to 1.
        if (this.listener != null && this.pendingCount == 1) {
            this.listener.onStarted(1, info.path);
        }
    }

    @Override
    public void onCompressed(boolean isSuc, String oldPath, String newPath) {
        // Reading the field once means the null check and the send use the same handler, even if
        // cancel() clears the field meanwhile.
        Handler h = this.handler;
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

    public boolean canTranscode(int type, String path) {
        if (type != 1 || TextUtils.isEmpty(path)) {
            return false;
        }
        // Only type 1 with a non-empty path qualifies, and the size test is delegated to
        // BitmapUtils.isOversized with 1920 by 1920.
        return BitmapUtils.isOversized(path, 1920, 1920);
    }

    public final void ensureHandler() {
        if (this.handler != null) {
            return;
        }
        // The handler is bound to the main looper, so handleMessage and its listener calls run on
        // the main thread whichever thread posted.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        TranscodePresenter.this.pendingCount--;
                        if (TranscodePresenter.this.listener != null) {
                            TranscodePresenter.this.listener.onItemFinished(TranscodePresenter.this.pendingCount, 1, msg.getData().getBoolean("is_suc"), msg.getData().getString("old_path"), msg.getData().getString("new_path"));
                        }
                        // When the last item is reported, the task is cancelled and dropped; its
                        // final message 1 then finds task null and triggers onAllFinished.
                        if (TranscodePresenter.this.pendingCount <= 0) {
                            TranscodePresenter.this.task.cancel();
                            TranscodePresenter.this.task = null;
                            break;
                        }
                        break;
                    case 1:
                        // A message whose obj is not the current task comes from an earlier task
                        // and is ignored; with task already null, any end message is accepted.
                        if (TranscodePresenter.this.task != null && msg.obj != TranscodePresenter.this.task) {
                            break;
                        }
                        TranscodePresenter.this.task = null;
                        TranscodePresenter.this.pendingCount = 0;
                        if (TranscodePresenter.this.listener != null) {
                            TranscodePresenter.this.listener.onAllFinished(true);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onFinished() {
        Handler h = this.handler;
        if (h != null) {
            // This message has a null obj, so case 1 ignores it while a task is set.
            h.sendEmptyMessage(1);
        }
    }

    public void setOnTranscodeListener(TranscodeCallback listener) {
        this.listener = listener;
    }
}
