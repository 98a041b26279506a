package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * AndroidAutoSize stand-in: scales the resources' density so that the screen's width (or height)
 * is the design size in dp.
 */
public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        if (resources == null || sizeInDp <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        if (px <= 0) {
            return;
        }
        float density = px / sizeInDp;
        float scaledDensity = density * (metrics.scaledDensity / Math.max(0.01f, metrics.density));
        metrics.density = density;
        metrics.densityDpi = (int) (density * 160);
        metrics.scaledDensity = scaledDensity;
    }
}
