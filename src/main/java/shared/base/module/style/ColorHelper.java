package shared.base.module.style;

import app.common.ColorUtils;

/** The cover background of an effect cell, by index (the palette, cycling). */
public final class ColorHelper {
    private ColorHelper() {
    }

    public static int getBackgroundColor(int index) {
        return ColorUtils.getPaletteColor(index);
    }
}
