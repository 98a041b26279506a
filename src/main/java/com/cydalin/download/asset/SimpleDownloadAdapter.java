/*
 * Bridges a DownloadManager task to a caller's listener on the main thread: download builds a task
 * for the fixed URL and file name in the folder set by setPath, enqueues it, and registers itself
 * as the task's listener. Each callback becomes a Handler message on the main Looper, and
 * handleMessage forwards it to the wrapped listener. setPath must come before download, since the
 * folder is read when the task is built.
 */
package com.cydalin.download.asset;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.common.DurationFormatter;
import app.file.FileUtils;
import app.download.DownloadListener;
import app.download.DownloadManager;
import app.download.DownloadTask;

public class SimpleDownloadAdapter extends Handler implements DownloadAdapter<Object>, DownloadListener<String> {
    public String mDownloadPath;
    public String mDestPath;
    public final String mUrl;
    public final String mFileName;
    public DownloadTask mTask;
    public DownloadListener mListener;

    public SimpleDownloadAdapter(final String url, final String fileName, final DownloadListener<String> listener) {
        // Bound to the main Looper, so handleMessage runs on the UI thread whatever thread the
        // download callbacks arrive on.
        super(Looper.getMainLooper());
        mUrl = url;
        mFileName = fileName;
        mListener = listener;
    }

    /**
     * Removes the partly written file at mDownloadPath + "/" + mFileName, and does nothing when
     * either part is empty.
     */
    private void deleteDownloadFile() {
        if(DurationFormatter.isEmpty(mDownloadPath)
            || DurationFormatter.isEmpty(mFileName)) {
            return;
        }
        FileUtils.deleteAnyPath(mDownloadPath + "/" + mFileName);
    }

    @Override
    public void setPath(String download, String dest) {
        mDownloadPath = download;
        mDestPath = dest;
    }

    @Override
    public void download(Object object) {
        DownloadTask.Builder builder = new DownloadTask.Builder();
        builder.setUrl(mUrl);
        builder.setFileName(mFileName);
        builder.setDirectory(mDownloadPath);
        builder.setListener(this);
        builder.setTag(mUrl);
        mTask = builder.build();
        DownloadManager.getInstance().enqueue(mTask);
    }

    // Message codes: 1 start, 2 downloading, 4 canceled, 8 complete, 16 error
    @Override
    public void onDownloadPending(DownloadTask task) {
        // Pending and start both send code 1, so the listener gets onDownloadStart for each of
        // them.
        sendEmptyMessage(1);
    }

    @Override
    public void onDownloading(DownloadTask task, int progress) {
        Message message = obtainMessage(2);
        message.arg1 = progress;
        sendMessage(message);
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        sendEmptyMessage(1);
    }

    @Override
    public void onDownloadComplete(DownloadTask task, String text) {
        Message message = obtainMessage(8);
        // handleMessage passes String.valueOf(obj), so a null text reaches the listener as "null".
        message.obj = text;
        sendMessage(message);
    }

    @Override
    public void onDownloadError(DownloadTask task, Throwable throwable) {
        Message message = obtainMessage(16);
        message.obj = throwable;
        sendMessage(message);
        // Deletion runs right here, after the message is queued, not when the listener is called.
        deleteDownloadFile();
    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {
        sendEmptyMessage(4);
        deleteDownloadFile();
    }

    /**
     * Forwards mTask, the task built in download, rather than the callback's own task; exceptions
     * thrown by the listener are printed instead of reaching the main loop.
     */
    @Override
    public void handleMessage(Message msg) {
        try {
            if(msg.what == 2) {
                mListener.onDownloading(mTask, msg.arg1);
            } else if(msg.what == 1) {
                mListener.onDownloadStart(mTask);
            } else if(msg.what == 8) {
                mListener.onDownloadComplete(mTask, String.valueOf(msg.obj));
            } else if(msg.what == 16) {
                mListener.onDownloadError(mTask, (Throwable)msg.obj);
            } else if(msg.what == 4) {
                mListener.onDownloadCanceled(mTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
