/*
 * Downloads one resource on a DownloadExecutors worker and installs it through its
 * ResourceManager, reporting progress through the LiveData passed in. Arguments are positional: 0
 * id, 1 DownloadRequest, 2 ResourceInfo, 3 the LiveData. run checks the cancelled flag between
 * steps and records an outcome with setResult, using code 0 success, 1 failed or 2 cancelled.
 * deliverResult then deletes the temp file, publishes the final DownloadState and calls the
 * matching DownloadCallback method. A main-looper Handler serves as a watchdog, interrupting the
 * worker when no bytes arrive for 10 seconds.
 */
package app.resource.download2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.concurrent.BaseJob;
import app.common.FileUtils;
import app.log.LogManager;
import app.network.download.FileDownloader;
import app.resource.download.DownloadRequest;
import app.resource.model.ResourceInfo;
import app.resource.model.ResourceManager;
import app.resource.model.ResourceNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public final class ResourceDownloadTask extends BaseJob<ResourceDownloadTask.DownloadCallback> {

    public static final String TAG = "a";

    /**
     * Created in run on the worker thread but bound to the main looper.
     */
    public Handler handler;

    /**
     * Cleared by the watchdog after interrupting, so a later firing interrupts nothing.
     */
    public Thread thread;

    /**
     * Read and written under this object's monitor together with cancelled; becomes false just
     * before the install step.
     */
    public boolean cancellable = true;
    public boolean cancelled = false;

    public interface DownloadCallback {

        void onSuccess(String id, DownloadRequest request, ResourceInfo resInfo);

        void onFailed(String id, DownloadRequest request, ResourceInfo resInfo, int error);

        void onCancelled(String id, DownloadRequest request, ResourceInfo resInfo);
    }

    /**
     * Argument order must match the positions read through getArg throughout this class.
     */
    public ResourceDownloadTask(DownloadCallback callback, Object... args) {
        super(callback, 0, args);
    }

    public static ResourceDownloadTask create(DownloadCallback callback, String id, DownloadRequest downloadReq,
                                       ResourceInfo resInfo,
                                       MutableLiveData<DownloadState> liveData) {
        return new ResourceDownloadTask(callback, id, downloadReq, resInfo, liveData);
    }


    /**
     * Code 2 marks a cancel, with the progress reached kept at result index 1.
     */
    public final void onCancelled(float progress) {
        this.setResult(
                false,
                2,
                progress
        );
    }

    /**
     * Code 1 marks a failure, with progress at result index 1 and the error code at index 2.
     */
    public final void onFailed(float progress, int error) {
        this.setResult(
                false,
                1,
                progress,
                error
        );
    }

    @Override
    public void deliverResult(DownloadCallback callback) {
        super.deliverResult(callback);
        // Drops any pending watchdog message so it cannot interrupt a thread after the job has
        // ended.
        cancelWatchdog();
        DownloadRequest req = (DownloadRequest) getArg(1);
        // The temp file is deleted for every outcome, and before the null-callback return.
        if (null != req) FileUtils.deleteQuietly(req.getTempFile());
        if (null == callback) return;
        final int state = (int) getResult(0);
        MutableLiveData<DownloadState> liveData = (MutableLiveData<DownloadState>) getArg(3);

        switch (state) {
            case 0:
                if (liveData != null) {
                    // setValue, unlike the worker's postValue, must run on the main thread; the
                    // final state is set before the manager's callback drops its LiveData entry.
                    liveData.setValue(DownloadState.ofSuccess((ResourceNode) getResult(1)));
                }
                callback.onSuccess((String) getArg(0),
                        (DownloadRequest) getArg(1),
                        (ResourceInfo) getArg(2));
                break;
            case 2:
                final float progress = (float) getResult(1);
                if (liveData != null) {
                    liveData.setValue(DownloadState.ofCancelled(progress));
                }
                callback.onCancelled((String) getArg(0),
                        (DownloadRequest) getArg(1),
                        (ResourceInfo) getArg(2));
                break;
            // Handles code 1, the failure outcome.
            default:
                final float pro = (float) getResult(1);
                final int error = (int) getResult(2);
                if (liveData != null) {
                    liveData.setValue(DownloadState.ofFailed(pro, error));
                }
                callback.onFailed((String) getArg(0),
                        (DownloadRequest) getArg(1),
                        (ResourceInfo) getArg(2),
                        error
                );
                break;
        }
    }

    @Override
    public void run() {
        // Kept so the watchdog knows which thread to interrupt.
        thread = Thread.currentThread();
        initHandler();
        String id = (String) getArg(0);
        DownloadRequest downloadReq = (DownloadRequest) getArg(1);
        ResourceInfo resInfo = (ResourceInfo) getArg(2);
        MutableLiveData<DownloadState> liveData = (MutableLiveData<DownloadState>) getArg(3);

        if (isCancelled()) {
            onCancelled(0);
            return;
        }
        // Any missing argument ends the job as a failure with error 0.
        if (TextUtils.isEmpty(id) || null == downloadReq || null == resInfo || null == liveData) {
            onFailed(0, 0);
            return;
        }
        if (isCancelled()) {
            onCancelled(0);
            return;
        }
        // 下载
        String url = downloadReq.getUrl();
        HashMap<String, String> fileUrls = downloadReq.getHeaders();
        File tempFile = downloadReq.getTempFile();
        String desc = downloadReq.getTitle() == null ? "" : downloadReq.getTitle();
        // Fails when there is neither a url nor a headers map, or when there is no temp file.
        if ((TextUtils.isEmpty(url) && (fileUrls == null))
                || tempFile == null) {
            onFailed(0, 0);
            return;
        }
        if (isCancelled()) {
            onCancelled(0);
            return;
        }
        boolean err;
        // For kind 3 with a non-empty map, tempFile is used as a directory holding one file per
        // entry; otherwise the single url is written to tempFile as part 0 of 1.
        if (resInfo.getKind() == 3 && fileUrls != null && !fileUrls.isEmpty()) {
            err = !downloadMap(fileUrls, liveData, tempFile, desc);
        } else {
            err = !downloadFile(url, liveData, tempFile, desc, 0, 1);
        }
        // Both helpers record a failed or cancelled outcome before returning false, so nothing
        // more is set here.
        if ( err ) {
            LogManager.error(TAG, "download err");
            return;
        }
        if (isCancelled()) {
            onCancelled(0);
            return;
        }

        // 下载sign
        String checksum = downloadReq.getChecksum();
        File signFile = downloadReq.getTargetFile();
        // A failed checksum download is not fatal; install runs with a null sign file.
        if (!FileDownloader.downloadToFile(checksum, signFile, true, null)) {
            signFile = null;
        }

        if (isCancelled()) {
            onCancelled(0);
            return;
        }
        // 0.99999994F is the largest float below 1, so progress stays below complete until the
        // install succeeds.
        liveData.postValue(DownloadState.ofProgress(0.99999994F));

        // 安装
        boolean stop;
        // The check and the switch happen under the same monitor as requestCancel, so a cancel
        // either lands before install and is honoured here, or is refused.
        synchronized (this) {
            stop = cancelled;
            if (!stop) {
                cancellable = false;
            }
        }
        if (stop) {
            onCancelled(0);
            return;
        }
        ResourceNode result;
        ResourceManager manager = resInfo.getManager();
        if (manager == null) {
            // A missing manager fails with error 7 at near-full progress.
            onFailed(0.99999994F, 7);
            return;
        }
        result = manager.createResource(tempFile, signFile, resInfo);
        // Both files are deleted whether or not the install produced a node.
        FileUtils.deleteQuietly(tempFile);
        FileUtils.deleteQuietly(signFile);
        if (result == null) {
            onFailed(0.99999994F, 7);
            LogManager.error(TAG, "install err");
            return;
        }
        LogManager.error(TAG, "install scu");

        // 成功
        this.setResult(
                true,
                0,
                result
        );
    }

    public final boolean downloadStream(int index, int total, ResponseBody respBody, File tempFile, MutableLiveData<DownloadState> liveData) {
        LogManager.error("1718test", "disposeSignDownload 4");
        float progress = 0;
        FileOutputStream shell;
        try {
            shell = new FileOutputStream(tempFile);
        } catch (Exception e) {
            // The body is closed here since the finally block below is not reached; failure uses
            // error 1.
            respBody.close();
            onFailed(0, 1);
            return false;
        }
        // contentLength() gives -1 when unknown, so adding 1 turns that into 0 and the fallback
        // below. Example: part 1 of 4 with 999 bytes gives 1000; after 500 bytes progress is
        // 500/1000/4 + 1/4 = 0.375.
        long contentLength = respBody.contentLength() + 1;
        InputStream stream = respBody.byteStream();
        try {
            LogManager.error("1718test", "disposeSignDownload 5");
            // Armed before each read and re-armed after each chunk, so it fires only when one read
            // waits more than 10 seconds.
            scheduleWatchdog();
            int len;
            byte[] buffer = new byte[4096];
            float readBytes = 0;
            while ((len = stream.read(buffer)) != -1) {
                LogManager.error("1718test", "disposeSignDownload 6");
                cancelWatchdog();
                // Cancellation is checked once per 4096-byte chunk.
                if (isCancelled()) {
                    onCancelled(progress);
                    return false;
                }

                shell.write(buffer, 0, len);
                readBytes += len;
                progress = contentLength > 0
                        ? Math.min(0.99999994F, readBytes / contentLength / total + index * 1f / total)
                        : index * 1f / total;
                liveData.postValue(DownloadState.ofProgress(progress));
                scheduleWatchdog();
            }
            return true;
        } catch (Exception e) {
            // ENOSPC, no space left on device, reports error 2; any other exception reports error
            // 3.
            if ((e instanceof IOException) && (e.getCause() instanceof ErrnoException) && (((ErrnoException) e.getCause()).errno == OsConstants.ENOSPC)) {
                onFailed(progress, 2);
                return false;
            }
            onFailed(progress, 3);
            return false;
        } finally {
            LogManager.error("1718test", "disposeSignDownload 7");
            cancelWatchdog();
            try {
                shell.close();
            } catch (Exception e) {
            }
            try {
                stream.close();
            } catch (Exception e) {
            }
            respBody.close();
        }
    }

    public final boolean downloadFile(String url, MutableLiveData<DownloadState> liveData, File file, String desc, int index, int total) {
        Call<ResponseBody> deferred = FileDownloader.fetchFileStreaming(url);
        LogManager.error("1718test", "disposeSignDownload 1 == " + url);
        Response<ResponseBody> response;
        try {
            response = deferred.execute();
            LogManager.error("1718test", "disposeSignDownload 2");
        } catch (Exception e) {
            // Error 4 when the call itself throws; error 5 below for a non-success response or an
            // empty body.
            onFailed(0, 4);
            return false;
        }
        if (!response.isSuccessful()) {
            onFailed(0, 5);
            return false;
        }
        LogManager.error("1718test", "disposeSignDownload 3");
        ResponseBody body = response.body();
        if (body == null) {
            onFailed(0, 5);
            return false;
        }
        if (isCancelled()) {
            body.close();
            // Closes the body and cancels the call so the connection is released before reporting
            // the cancel.
            deferred.cancel();
            onCancelled(0);
            return false;
        }
        if (!downloadStream(index, total, body, file, liveData)) {
            return false;
        }
        if (isCancelled()) {
            body.close();
            deferred.cancel();
            onCancelled(0);
            return false;
        }
        return true;
    }

    public final boolean downloadMap(HashMap<String, String> map, MutableLiveData<DownloadState> liveData, File saveDir, String desc) {
        if (map == null || map.isEmpty()) {
            return false;
        }
        FileUtils.createDirectoryIfAbsent(saveDir.getPath());
        int tmpCount = 0;
        for (Map.Entry<String, String> pair : map.entrySet()) {
            File file = new File(saveDir, pair.getKey());
            // Rejects keys that resolve outside saveDir, such as "../x", with error 1.
            if (!isInsideDirectory(saveDir, file)) {
                onFailed(0, 1);
                return false;
            }
            String url = pair.getValue();
            // tmpCount is this file's index, so progress across n files advances in steps of 1/n;
            // the loop stops at the first failure.
            if (!downloadFile(url, liveData, file, desc, tmpCount++, map.size())) {
                return false;
            }
        }
        return true;
    }


    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as "/data/resother/x" from passing for
            // base "/data/res".
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void start() {
        // Each download is queued on the shared executor rather than on a thread of its own.
        DownloadExecutors.getExecutor().execute(toRunnable(this));
    }

    /**
     * A true return only sets the flag; the worker stops at its next isCancelled check.
     */
    public synchronized boolean requestCancel() {
        if (cancellable) {
            this.cancelled = true;
            return true;
        }
        return false;
    }

    // Watchdog: interrupts the worker thread when no data arrived within the timeout.
    public final void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (thread != null) {
                    thread.interrupt();
                }
                thread = null;
            }
        };
    }


    public final synchronized boolean isCancelled() {
        return cancelled;
    }

    public final void scheduleWatchdog() {
        // Posts the single message kind this handler handles, due 10000 ms later.
        handler.sendEmptyMessageDelayed(0, 10000L);
    }

    public final void cancelWatchdog() {
        // Removes every pending message, which here is only the watchdog.
        handler.removeCallbacksAndMessages(null);
    }
}
