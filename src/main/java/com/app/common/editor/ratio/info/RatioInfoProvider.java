/*
 * Both readers reduce a file to width / height and pass that value to of, which picks the nearest
 * of five preset ratios. A file whose size cannot be read falls back to 9 / 16. ratioValue keeps
 * the measured value, not the preset's value.
 */
package com.app.common.editor.ratio.info;

import android.graphics.BitmapFactory;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.bean.edit.AspectRatio;

/** The frame ratio of a video or a picture file, with the AspectRatio nearest to it. */
public class RatioInfoProvider {
    private static final RatioInfoProvider INSTANCE = new RatioInfoProvider();
    private static final int[] RATIOS = {AspectRatio.ASPECT_RATIO_16x9, AspectRatio.ASPECT_RATIO_1x1, AspectRatio.ASPECT_RATIO_9x16,
            AspectRatio.ASPECT_RATIO_4x3, AspectRatio.ASPECT_RATIO_3x4};
    /**
     * VALUES is index-aligned with RATIOS: VALUES[i] is the width / height of RATIOS[i].
     */
    private static final double[] VALUES = {16 / 9.0, 1.0, 9 / 16.0, 4 / 3.0, 3 / 4.0};

    public static RatioInfoProvider getInstance() {
        return INSTANCE;
    }

    public RatioInfo getVideoRatioInfo(String path) {
        NvsAVFileInfo info = NvsStreamingContext.getAVInfoFromFile(path, 0);
        NvsSize size = info == null ? null : info.getVideoStreamDimension(0);
        if (size == null || size.width <= 0 || size.height <= 0) {
            return of(9 / 16.0);
        }
        // An odd rotation value swaps width and height; for example, 1920x1080 with rotation 1
        // gives 1080 / 1920 = 0.5625, which maps to 9x16.
        boolean rotated = info.getVideoStreamRotation(0) % 2 == 1;
        return rotated ? of(size.height * 1.0 / size.width) : of(size.width * 1.0 / size.height);
    }

    public RatioInfo getImageRatioInfo(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the header is read, so decodeFile returns no bitmap; on a decode error outWidth and
        // outHeight are -1, which the check below catches.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return of(9 / 16.0);
        }
        return of(o.outWidth * 1.0 / o.outHeight);
    }

    private static RatioInfo of(double value) {
        int best = 0;
        for (int i = 1; i < VALUES.length; i++) {
            // Strict < keeps the earlier preset on a tie. For example, 1.2 is 0.2 from 1.0 and
            // about 0.133 from 4/3, so 4x3 is chosen.
            if (Math.abs(VALUES[i] - value) < Math.abs(VALUES[best] - value)) {
                best = i;
            }
        }
        RatioInfo info = new RatioInfo();
        info.setRatio(RATIOS[best], value);
        return info;
    }
}
