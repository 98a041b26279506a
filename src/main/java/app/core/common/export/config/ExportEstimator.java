package app.core.common.export.config;

import app.editor.module.edit.data.manager.EditManager;

/** The size of the video an export would write: the project's length at the chosen settings. */
public class ExportEstimator {
    /** Bits per pixel and frame of the encoder's output. */
    private static final double BITS_PER_PIXEL = 0.1;

    public static long estimateSize() {
        ExportConfig config = ExportConfig.getInstance();
        long height = ExportConfig.HEIGHTS[config.getResolutionIndex()];
        long width = height * 16 / 9;
        double bitsPerSecond = width * height * config.getFrameRate() * BITS_PER_PIXEL + 128000;
        double seconds = EditManager.getInstance().getDuration() / 1000000.0;
        return (long) (bitsPerSecond * seconds / 8);
    }

    public static long getExportSize() {
        return estimateSize();
    }

    public static long estimate() {
        return estimateSize();
    }
}
