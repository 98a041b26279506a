/*
 * A fixed make ratio, or a free ratio with no usable media ratio, comes from ExportConfig.
 * Otherwise the short side is 720 and the long side is 720 scaled by the media ratio, made even.
 * For example, ratio 1.5 gives 1080x720 and ratio 9/16 gives 720x1280.
 */
package com.app.common.editor.resolution;

import com.meicam.sdk.NvsVideoResolution;

import app.core.common.export.config.ExportConfig;

/** The older editor's frame size for a make ratio, or (ratio 0, "free") for the media's own ratio. */
public class VideoResolutionFactory {
    private static final VideoResolutionFactory INSTANCE = new VideoResolutionFactory();

    public static VideoResolutionFactory getInstance() {
        return INSTANCE;
    }

    public NvsVideoResolution createVideoResolution(int makeRatio, boolean forExport, double mediaRatio) {
        if (makeRatio != 0 || mediaRatio <= 0) {
            return ExportConfig.getInstance().getResolution(makeRatio, !forExport);
        }
        int shortSide = 720;
        NvsVideoResolution res = new NvsVideoResolution();
        if (mediaRatio >= 1) {
            res.imageHeight = shortSide;
            res.imageWidth = even(shortSide * mediaRatio);
        } else {
            res.imageWidth = shortSide;
            res.imageHeight = even(shortSide / mediaRatio);
        }
        return res;
    }

    private static int even(double v) {
        int rounded = (int) Math.round(v);
        // Rounds to the nearest integer, then drops one if the result is odd; for example, 720.72
        // rounds to 721 and becomes 720.
        return rounded - (rounded % 2);
    }
}
