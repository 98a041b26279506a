/*
 * Drives a native export. There are setters for the project handle, type, path, encode
 * preferences, resize mode and watermark, plus start, pause, resume and cancel, each returning
 * native's result. Native reports back through the static on... methods, which forward to one
 * static ExportCallBack shared by all instances, so setCallBack on any instance replaces it for
 * every instance. The static hasMediaEncodeInited flag records whether the encoder is set up;
 * initMediaEncode sets it up once and release() clears it.
 */
package com.cydalin.jni;

import android.graphics.Bitmap;

import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.ExportCallBack;
import com.cydalin.mid.export.VideoEncodePreference;

import app.log.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class NativeExportClip {
    public static final String TAG = NativeExportClip.class.getSimpleName();
    public final static int TYPE_AUDIO_VIDEO = 0;
    public final static int TYPE_VIDEO = 1;
    public final static int TYPE_AUDIO = 2;
    /**
     * Static, so it is shared by every instance: once one instance inits the encoder, isInited()
     * returns true on all of them.
     */
    public static boolean hasMediaEncodeInited;

    public void ExportTestFunc(long projectId) {
        nativeExportTestFunc(projectId);
    }

    public void setExportProject(long mNativeRef) {
        nativeSetExportProject(mNativeRef);
    }

    public void setExportType(int exportType) {
        nativeSetExportType(exportType);
    }

    public boolean setSetWatermarkParam(String runTimeEenc, RectF rect, TimeRange timeRange, int offsetMode) {
        return nativeSetWatermarkParam(runTimeEenc, rect, timeRange, offsetMode);
    }

    public boolean setExportPath(String exportPath) {
        return nativeSetExportPath(exportPath);
    }

    public void setExportPreference(VideoEncodePreference videoEncodePreference, AudioEncodePreference audioEncodePreference) {
        nativeSetExportPreference(videoEncodePreference, audioEncodePreference);
    }

    public boolean startExport() {
        return nativeStartExport();
    }

    public boolean pauseExport() {
        return nativePauseExport();
    }

    public boolean resumeExport() {
        return nativeResumeExport();
    }

    public boolean cancelExport() {
        return nativeCancelExport();
    }

    public static void onCoverPicture(byte[] buffer, int width, int height) {
        // width and height are unused here; only the raw bytes reach the callback.
        if (callBack != null) {
            callBack.onCoverPicture(buffer);
        }
    }

    public static void SaveBytes(byte[] buffer, int width, int height) {

        // The buffer is read as ARGB_8888 pixels, so it needs at least width*height*4 bytes, for
        // example 1280*720*4 = 3,686,400. copyPixelsFromBuffer throws if it holds fewer.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.copyPixelsFromBuffer(
                ByteBuffer.wrap(buffer)
        );


        FileOutputStream fos;
        try {
            File outputImage = new File("/sdcard/1.bmp");
            fos = new FileOutputStream(outputImage);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush(); // 将缓存流中的数据立即写出到文件
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onExportProgress(long rate) {
        if (callBack != null) {
            callBack.onProgress(rate);
        }

    }

    public static void onExportFinish(long id) {
        if (callBack != null) {
            callBack.onSuccess(id);
        }
    }

    public static void onExportOccurError() {
        if (callBack != null) {
            callBack.onFail();
        }
    }

    public static void onExportStop() {
        if (callBack != null) {
            // 0 reports a stop from native; onExportUserToStop sends 1 for a stop made by the
            // user.
            callBack.onStatusChange(0);
        }
    }

    public static void onExportUserToStop() {
        if (callBack != null) {
            callBack.onStatusChange(1);
        }
    }

    public void setCallBack(ExportCallBack exportCallBack) {
        callBack = exportCallBack;
    }

    public void removeCallBack() {
        callBack = null;
    }

    /**
     * Static and written by setCallBack and removeCallBack on any instance. Every on... method
     * checks it for null first, so events arriving with no callback are dropped.
     */
    public static ExportCallBack callBack;


    private native long nativeGetEstimateDiskSpace();

    public long getEstimateDiskSpace() {
        return nativeGetEstimateDiskSpace();
    }

    public synchronized boolean initMediaEncode() {
        // Calls native only while the flag is false. A false result leaves the flag false, so the
        // next call tries again.
        if (!hasMediaEncodeInited) {
            LogManager.debug(TAG, "nativeInitMediaEncode");
            hasMediaEncodeInited = nativeInitMediaEncode();
        }
        return hasMediaEncodeInited;
    }

    public boolean isInited() {
        return hasMediaEncodeInited;
    }

    private synchronized void releaseMediaEncode() {
        // Reached only through release(); does nothing when the encoder was never inited.
        if (hasMediaEncodeInited) {
            LogManager.debug(TAG, "nativeReleaseMediaEncode");
            nativeReleaseMediaEncode();
            hasMediaEncodeInited = false;
        }
    }

    public void replaceMediaPath(long mNativeRef, HashMap<String, String> replaceMap) {
        nativeReplaceMediaPath(mNativeRef, replaceMap);
    }

    public boolean setResizeMode(int resizeMode) {
        return nativeSetResizeMode(resizeMode);
    }


    public void release() {
        // Both steps act on static state: the shared callback is cleared first, then the encoder
        // is shut down if it was inited, which affects every instance.
        removeCallBack();
        releaseMediaEncode();
    }

    private native void nativeExportTestFunc(long project);

    private native boolean nativeInitMediaEncode();

    private native void nativeReleaseMediaEncode();

    private native void nativeSetExportProject(long projectRef);

    private native void nativeSetExportType(int exportType);

    private native boolean nativeSetWatermarkParam(String runTimeEenc, RectF rect, TimeRange timeRange, int offsetMode);

    private native boolean nativeSetExportPath(String path);

    private native void nativeSetExportPreference(VideoEncodePreference videoEncodePreference, AudioEncodePreference audioEncodePreference);

    private native boolean nativeStartExport();

    private native boolean nativePauseExport();

    private native boolean nativeResumeExport();

    private native boolean nativeCancelExport();

    private native void nativeReplaceMediaPath(long mNativeRef, HashMap<String, String> replaceMap);

    private native boolean nativeSetResizeMode(int resizeMode);

}
