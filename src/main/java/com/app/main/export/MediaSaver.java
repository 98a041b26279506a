/*
 * Saves a shot on a background thread and hands the result back on the main thread. save copies
 * the file into the gallery folder under a new time-based name with the same extension, then asks
 * the media scanner to index it. release stops any result still pending from reaching the
 * listener.
 */
package com.app.main.export;

import android.os.Handler;
import android.os.Looper;

import com.baselib.common.utils.MediaScanUtils;
import com.baselib.common.utils.SavePathUtils;

import java.io.File;

import app.file.FileUtils;

/** Copies a shot into the gallery folder (in the background) and reports the result. */
public class MediaSaver {
    /**
     * Posts the result to the main looper, so the listener runs on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private SaveResultListener listener;
    /**
     * Set by release; a save already running still finishes its copy, but its result is dropped.
     */
    private boolean released;

    public void setSaveResultListener(SaveResultListener listener) {
        this.listener = listener;
    }

    public void save(String path) {
        new Thread(() -> {
            boolean ok = false;
            String mime = null;
            // A null or missing path, or a directory, skips the copy and reports false.
            if (path != null && new File(path).isFile()) {
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                // The MIME type follows the extension: jpg or jpeg give image/jpeg, png gives
                // image/png, and any other extension is treated as video/mp4.
                mime = "jpg".equals(ext) || "jpeg".equals(ext) ? "image/jpeg" : "png".equals(ext) ? "image/png" : "video/mp4";
                String target = SavePathUtils.getSaveDir() + File.separator + SavePathUtils.createFileName() + "." + ext;
                ok = FileUtils.copyFile(path, target);
                if (ok) {
                    MediaScanUtils.scanFile(target, mime);
                }
            }
            // An effectively final copy of ok, so the posted lambda can capture it.
            boolean result = ok;
            main.post(() -> {
                if (!released && listener != null) {
                    listener.onSaveResult(result);
                }
            });
        }, "media-saver").start();
    }

    public void release() {
        released = true;
        listener = null;
    }
}
