package stubs.nle;

import com.cydalin.jni.NativeExportClip;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.VideoEncodePreference;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for the engine's exporter (libNLE5x). Starting an export renders the project on its own
 * thread: it reports progress from 0 to 1000 (onExportProgress), writes the output file and reports
 * the end (onExportFinish), or the user's stop (onExportUserToStop) after a cancel. There is no
 * encoder here, so the file describes what was rendered: output size and rate, each clip's source
 * and range on the timeline with the transition to the next clip, and the watermark when one was
 * set. A new encode (or a released one) holds nothing of the last: the app sets what it renders.
 */
@Implements(NativeExportClip.class)
public class ShadowNativeExportClip {
    private long project = -1;
    private String path;
    private String watermark;
    private RectF watermarkRect;
    private VideoEncodePreference video;
    private volatile boolean cancelled;

    @Implementation
    protected boolean nativeInitMediaEncode() {
        nativeReleaseMediaEncode();
        return true;
    }

    @Implementation
    protected void nativeReleaseMediaEncode() {
        project = -1;
        path = null;
        watermark = null;
        watermarkRect = null;
        video = null;
    }

    @Implementation
    protected void nativeSetExportProject(long projectRef) {
        project = projectRef;
    }

    @Implementation
    protected boolean nativeSetWatermarkParam(String runTimeEenc, RectF rect, TimeRange timeRange, int offsetMode) {
        watermark = runTimeEenc;
        watermarkRect = rect;
        return true;
    }

    @Implementation
    protected boolean nativeSetExportPath(String exportPath) {
        path = exportPath;
        return true;
    }

    @Implementation
    protected void nativeSetExportPreference(VideoEncodePreference videoEncodePreference, AudioEncodePreference audioEncodePreference) {
        video = videoEncodePreference;
    }

    @Implementation
    protected long nativeGetEstimateDiskSpace() {
        Size size = NleStore.get(project, "ProjectSize", new Size(0, 0));
        return (long) size.mWidth * size.mHeight * Math.max(1, NleStore.length(project)) / 10;
    }

    @Implementation
    protected boolean nativeCancelExport() {
        cancelled = true;
        return true;
    }

    @Implementation
    protected boolean nativeStartExport() {
        if (path == null || project < 0) {
            return false;
        }
        cancelled = false;
        long project = this.project;
        String path = this.path;
        VideoEncodePreference video = this.video;
        String watermark = this.watermark;
        RectF watermarkRect = this.watermarkRect;
        // renders what was set when it started, whatever is set or released while it runs
        new Thread(() -> render(project, path, video, watermark, watermarkRect), "nle-export").start();
        return true;
    }

    private void render(long project, String path, VideoEncodePreference video, String watermark, RectF watermarkRect) {
        for (int rate = 0; rate <= 1000; rate += 100) {
            if (cancelled) {
                NativeExportClip.onExportUserToStop();
                return;
            }
            NativeExportClip.onExportProgress(rate);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (Writer out = new FileWriter(file)) {
            if (video != null) {
                out.write("video " + video.mWidth + "x" + video.mHeight + " " + video.mFrameRate + "fps\n");
            }
            for (long clip : NleStore.clips(project)) {
                TimeRange trim = NleStore.get(clip, "TrimRange", new TimeRange(0, 0));
                out.write("clip " + NleStore.get(clip, "SourcePath", "") + " at " + NleStore.get(clip, "Position", 0)
                        + " " + trim.mStart + ".." + trim.mEnd + "\n");
                String transition = NleStore.get(clip, "RightVideoXferID", null);
                if (transition != null) {
                    out.write("transition " + transition + " " + NleStore.get(clip, "RightRange", 0) + "\n");
                }
            }
            if (watermark != null) {
                out.write("watermark " + watermark + " " + watermarkRect.x + "," + watermarkRect.y + " "
                        + watermarkRect.width + "x" + watermarkRect.height + "\n");
            }
        } catch (IOException e) {
            NativeExportClip.onExportOccurError();
            return;
        }
        NativeExportClip.onExportFinish(project);
    }
}
