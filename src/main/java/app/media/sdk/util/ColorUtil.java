package app.media.sdk.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.meicam.sdk.NvsColor;

import java.util.Locale;

/** Colours between the app's ints, "#AARRGGBB" strings and the video SDK's NvsColor. */
public class ColorUtil {

    /** "#AARRGGBB" of a colour int. */
    public static String toColorString(int color) {
        return String.format(Locale.US, "#%08X", color);
    }

    public static String toHexColor(int color) {
        return toColorString(color);
    }

    /** The SDK colour of "#RRGGBB" / "#AARRGGBB", or null when the text is no colour. */
    public static NvsColor toNvsColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            int c = Color.parseColor(color);
            return new NvsColor(Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f, Color.alpha(c) / 255f);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
