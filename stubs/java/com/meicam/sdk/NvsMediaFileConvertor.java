package com.meicam.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Stand-in for the video SDK's file converter (used to reverse a clip): copies the source file to
 * the target and reports progress and the end through the callback.
 */
public class NvsMediaFileConvertor {
    public static final int CONVERTOR_ERROR_NO_ERROR = 0;
    public static final int CONVERTOR_ERROR_UNKNOWN = 1;

    public interface MeidaFileConvertorCallback {
        void onProgress(long taskId, float progress);

        void onFinish(long taskId, String srcFile, String dstFile, int errorCode);

        void notifyAudioMuteRage(long taskId, long start, long end);
    }

    private MeidaFileConvertorCallback callback;
    private Handler handler;
    private long nextTask = 1;
    private boolean released;

    public void setMeidaFileConvertorCallback(MeidaFileConvertorCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * reverse, flags, fromUs and config are ignored, so the output is a plain copy of the source,
     * not the reversed media the SDK writes.
     */
    public long convertMeidaFile(String src, String dst, boolean reverse, int flags, long fromUs, Hashtable<String, Object> config) {
        long task = nextTask++;
        Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        h.post(() -> {
            if (released) {
                return;
            }
            int error = copy(src, dst) ? CONVERTOR_ERROR_NO_ERROR : CONVERTOR_ERROR_UNKNOWN;
            if (error == CONVERTOR_ERROR_NO_ERROR) {
                NvsStreamingContext.copyFileInfo(src, dst);
            }
            if (callback != null) {
                callback.onProgress(task, 1f);
                callback.onFinish(task, src, dst, error);
            }
        });
        return task;
    }

    private static boolean copy(String src, String dst) {
        File out = new File(dst);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing here, so a posted copy still runs and reports, unlike the SDK, which stops the
     * task.
     */
    public void cancelTask(long taskId) {
    }

    public void release() {
        released = true;
    }
}
