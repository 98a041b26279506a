package shared.core.editor.studio.export;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoResolution;

import app.base.AppDelegate;
import app.core.common.export.config.ExportConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The older editor's export through the video SDK: where the file goes, the watermark for free
 * users, and starting, pausing, resuming and stopping the compile.
 */
public final class ExportHelper {
    /** The watermark's animated-sticker package (a built-in asset of the SDK). */
    public static final String WATERMARK_PACKAGE_ID = "videap_watermark";

    /** The SDK's high bitrate grade. */
    private static final int BITRATE_GRADE_HIGH = 2;

    private ExportHelper() {
    }

    /**
     * A new file in the app's movies folder, named after the project and the time, e.g.
     * "My trip_20240102_150405.mp4"; null when the folder can't be made.
     */
    public static String getOutputPath(String projectName) {
        Context context = AppDelegate.getInstance().getAppContext();
        File base = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (base == null) {
            base = new File(context.getFilesDir(), "movies");
        }
        File dir = new File(base, "Videap");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = TextUtils.isEmpty(projectName) ? "Videap" : projectName.replaceAll("[\\\\/:*?\"<>|]", "_");
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, name + "_" + stamp + ".mp4").getAbsolutePath();
    }

    /** Puts the watermark over the whole timeline, bottom right; the caller takes it off again. */
    public static NvsTimelineAnimatedSticker addWatermark(NvsStreamingContext context, NvsTimeline timeline) {
        if (timeline == null) {
            return null;
        }
        NvsTimelineAnimatedSticker sticker = timeline.addAnimatedSticker(0, Math.max(1, timeline.getDuration()),
                WATERMARK_PACKAGE_ID);
        if (sticker != null) {
            sticker.setAttachment("watermark", Boolean.TRUE);
        }
        return sticker;
    }

    /** Compiles [start, end) of the timeline to the file, the export settings' height its short side. */
    public static boolean compile(NvsStreamingContext context, NvsTimeline timeline, String outputPath, long start, long end) {
        if (context == null || timeline == null || outputPath == null) {
            return false;
        }
        NvsVideoResolution resolution = timeline.getVideoRes();
        int index = ExportConfig.getInstance().getResolutionIndex();
        int height = index >= 0 && index < ExportConfig.HEIGHTS.length ? ExportConfig.HEIGHTS[index] : 0;
        if (height <= 0 && resolution != null) {
            height = Math.min(resolution.imageWidth, resolution.imageHeight);
        }
        // The SDK's custom height is the frame's own height: a portrait frame's is its long side.
        if (resolution != null && resolution.imageWidth > 0 && resolution.imageWidth < resolution.imageHeight) {
            height = height * resolution.imageHeight / resolution.imageWidth;
        }
        context.setCustomCompileVideoHeight(height);
        return context.compileTimeline(timeline, start, end, outputPath,
                NvsStreamingContext.COMPILE_VIDEO_RESOLUTION_GRADE_CUSTOM,
                BITRATE_GRADE_HIGH, 0);
    }

    public static boolean isCompiling(NvsStreamingContext context) {
        return context != null
                && context.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_COMPILE;
    }

    public static void pause(NvsStreamingContext context) {
        if (context != null) {
            context.pauseCompiling();
        }
    }

    public static void resume(NvsStreamingContext context) {
        if (context != null) {
            context.resumeCompiling();
        }
    }

    public static void stop(NvsStreamingContext context) {
        if (isCompiling(context)) {
            context.stop();
        }
    }
}
