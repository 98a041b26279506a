/*
 * Starts one download through the shared DownloadManager and relays its callbacks to a listener on
 * the Android main thread. download builds a task from the URL, file name and directory given by
 * setPath, with this object as the task's listener. Each task callback posts a coded message to
 * this handler, and handleMessage turns it back into the matching listener call, with the path or
 * error in obj and progress in arg1.
 */
package com.veltatix.sdk.utils.asset;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.download.DownloadListener;
import app.download.DownloadManager;
import app.download.DownloadTask;
public class SimpleDownloadAdapter extends Handler implements DownloadAdapter<Object>, DownloadListener<String> {

    public final String mUrl;
    public final String mFileName;
    public String mDownloadPath;

    public String mDestPath;
    public DownloadTask mTask;
    public DownloadListener mListener;

    public SimpleDownloadAdapter(final String url, final String fileName, final  DownloadListener<String> listener) {
       // Binding to the main looper makes every listener call run on the main thread, whichever
       // thread the task callbacks arrive on.
       super(Looper.getMainLooper());
        mUrl = url;
        mFileName = fileName;
        mListener = listener;
    }

    @Override
    public void download(Object o) {
        DownloadTask.Builder builder = new DownloadTask.Builder();
        builder.setUrl(mUrl);
        builder.setFileName(mFileName);
        // The directory comes from setPath, so setPath must be called before download for it to be
        // set.
        builder.setDirectory(mDownloadPath);
        builder.setListener(this);
        builder.setTag(mUrl);
        mTask = builder.build();
        DownloadManager.getInstance().enqueue(mTask);
    }

    @Override
    public void setPath(String downloadPath, String destPath) {
        mDownloadPath = downloadPath;
        mDestPath = destPath;
    }

    // Delivers the download callbacks to the listener on the main thread:
    // 1 start, 2 progress, 4 canceled, 8 complete, 16 error.
    @Override
    public void handleMessage(Message msg) {

        // Listener calls get mTask, the task last built by download, not the task passed to the
        // callback; a listener exception is printed and dropped.
        try {
            if (msg.what == 2) {
                mListener.onDownloading(mTask, msg.arg1);
            } else if (msg.what == 1) {
                mListener.onDownloadStart(mTask);
            } else if (msg.what == 8) {
                // String.valueOf turns a null path into the text "null".
                mListener.onDownloadComplete(mTask, String.valueOf(msg.obj));
            } else if (msg.what == 16) {
                mListener.onDownloadError(mTask, (Throwable) msg.obj);
            } else if (msg.what == 4) {
                mListener.onDownloadCanceled(mTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadComplete(final DownloadTask task, final String path) {

        Message message = obtainMessage(8);
        message.obj = path;
        sendMessage(message);

    }

    @Override
    public void onDownloadCanceled(final DownloadTask task) {
        sendEmptyMessage(4);
    }

    @Override
    public void onDownloadError(final DownloadTask task, final Throwable e) {

        Message message = obtainMessage(16);
        message.obj = e;
        sendMessage(message);
    }

    @Override
    public void onDownloadStart(final DownloadTask task) {

        sendEmptyMessage(1);
    }

    @Override
    public void onDownloading(final DownloadTask task, final int progress) {

        Message message = obtainMessage(2);
        message.arg1 = progress;
        sendMessage(message);
    }

    @Override
    public void onDownloadPending(DownloadTask task) {
        // Pending uses the start code, so the listener sees a pending task as started.
        sendEmptyMessage(1);
    }
}
