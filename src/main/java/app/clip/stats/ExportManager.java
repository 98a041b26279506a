package app.clip.stats;

import com.cydalin.jni.NativeClipComposite;
import com.cydalin.jni.NativeCore;
import com.cydalin.jni.NativeExportClip;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.ExportCallBack;
import com.cydalin.mid.export.VideoEncodePreference;

import app.log.LogManager;

/**
 * Exports a native timeline through NativeExportClip: prepare it with the timeline's handle, set
 * the encode preferences, the output path and a callback, then start. Progress arrives on
 * 0..1000, then onSuccess (or onFail, or onStatusChange when stopped). Unless the logo is
 * removed or the watermark skipped, the app's watermark is drawn over the whole timeline.
 */
public class ExportManager {
    public static final String TAG = "ExportManager";

    /**
     * The watermark style: 1 is the logo drawn on the preview and the export.
     */
    public static final int WATERMARK_TYPE = 1;

    public static ExportManager instance;

    public NativeExportClip exportClip = new NativeExportClip();
    public long projectHandle = -1;
    public volatile boolean prepared;
    public volatile boolean exporting;
    public boolean removeLogo;
    public boolean skipWatermark;
    public VideoEncodePreference videoPreference;
    public ExportCallBack callback;

    public static ExportManager getInstance() {
        if (instance == null) {
            instance = new ExportManager();
        }
        return instance;
    }

    public static int getWatermarkType() {
        return WATERMARK_TYPE;
    }

    public static int getWatermarkStatus() {
        return WATERMARK_TYPE;
    }

    /**
     * Legacy mode would export a clone of the timeline; the engine exports the timeline itself.
     */
    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean isReady() {
        return getInstance().isPrepared();
    }

    public void prepareExport(long timelineHandle) {
        projectHandle = timelineHandle;
        exportClip.initMediaEncode();
        exportClip.setExportProject(timelineHandle);
        prepared = true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isExporting() {
        return exporting;
    }

    public void setEncodePreference(VideoEncodePreference video, AudioEncodePreference audio) {
        videoPreference = video;
        exportClip.setExportPreference(video, audio);
    }

    public void setExportPath(String path) {
        exportClip.setExportPath(path);
    }

    public void setExportCallback(ExportCallBack exportCallBack) {
        callback = exportCallBack;
        exportClip.setCallBack(new ExportCallBack() {
            @Override
            public void onProgress(long progress) {
                if (callback != null) callback.onProgress(progress);
            }

            @Override
            public void onSuccess(long state) {
                exporting = false;
                if (callback != null) callback.onSuccess(state);
            }

            @Override
            public void onFail() {
                exporting = false;
                if (callback != null) callback.onFail();
            }

            @Override
            public void onCoverPicture(byte[] data) {
                if (callback != null) callback.onCoverPicture(data);
            }

            @Override
            public void onStatusChange(int status) {
                exporting = false;
                if (callback != null) callback.onStatusChange(status);
            }
        });
    }

    public void setExportCallBack(ExportCallBack exportCallBack) {
        setExportCallback(exportCallBack);
    }

    public void setRemoveLogo(boolean removeLogo) {
        this.removeLogo = removeLogo;
    }

    public void setSkipWatermark(boolean skipWatermark) {
        this.skipWatermark = skipWatermark;
    }

    /**
     * Frames the watermark adds to the exported video: none, it is drawn over the timeline.
     */
    public int getWatermarkOffset() {
        return 0;
    }

    /**
     * The timeline's length in frames.
     */
    public long getDuration() {
        if (projectHandle < 0) {
            return 0;
        }
        TimeRange range = new NativeClipComposite(projectHandle).getContextRange();
        return range == null ? 0 : range.length();
    }

    /**
     * The size in bytes of the timeline encoded at the given bit rate.
     */
    public long toFrameTime(long bitRate) {
        int fps = videoPreference == null || videoPreference.getmFrameRate() <= 0 ? 30 : (int) videoPreference.getmFrameRate();
        return bitRate / 8 * getDuration() / fps;
    }

    public void start() {
        if (!removeLogo) {
            addWatermark();
        }
        startExport();
    }

    public void startExportWithWatermark() {
        if (!removeLogo && !skipWatermark) {
            addWatermark();
        }
        startExport();
    }

    public void startExport() {
        exporting = exportClip.startExport();
        LogManager.debug(TAG, "startExport: " + exporting);
    }

    /**
     * The logo, in the lower right corner, over the whole timeline.
     */
    private void addWatermark() {
        long duration = getDuration();
        exportClip.setSetWatermarkParam(NativeCore.getResourcePath() + "watermark.png",
                new RectF(0.72, 0.9, 0.25, 0.07), new TimeRange(0, Math.max(0, duration - 1)), 0);
    }

    public void pause() {
        exportClip.pauseExport();
    }

    public void pauseExport() {
        pause();
    }

    public void resume() {
        exportClip.resumeExport();
    }

    public void resumeExport() {
        resume();
    }

    public void cancel() {
        if (exporting) {
            exportClip.cancelExport();
        }
        exporting = false;
    }

    public void cancelExport() {
        cancel();
    }

    public void release() {
        exportClip.release();
        callback = null;
        prepared = false;
        exporting = false;
        projectHandle = -1;
        skipWatermark = false;
    }

    public void releaseExport() {
        release();
    }
}
