package common.editor.graphics.effect.mask.utils;

import android.content.res.Resources;

/** Density-independent pixels to pixels on the screen's density. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
