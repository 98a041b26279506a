/*
 * Holds a fixed six-colour palette and small conversions between packed Android ARGB ints,
 * six-digit hex strings and per-channel 0-255 arrays; every method is static and keeps no state.
 */
package app.common;

import android.graphics.Color;

public class ColorUtils {

    public static final int PALETTE_TEAL = Color.parseColor("#7BB9AE");
    public static final int PALETTE_GREEN = Color.parseColor("#A8CE82");
    public static final int PALETTE_PINK = Color.parseColor("#E8A7A7");
    public static final int PALETTE_PURPLE = Color.parseColor("#C9B6E0");
    public static final int PALETTE_BLUE = Color.parseColor("#97C0D7");
    public static final int PALETTE_YELLOW = Color.parseColor("#E4D7B3");

    /**
     * getPaletteColor indexes into this array in this order, so index 0 gives PALETTE_TEAL and
     * index 6 wraps back to it.
     */
    public static final int[] PALETTE = {PALETTE_TEAL, PALETTE_GREEN, PALETTE_PINK,
            PALETTE_PURPLE, PALETTE_BLUE, PALETTE_YELLOW};

    public static int getPaletteColor(int index) {
        // Expects a non-negative index, because Java's % keeps the sign and -1 would stay -1.
        int i = index % ColorUtils.PALETTE.length;
        return ColorUtils.PALETTE[i];
    }

    /**
     * Keeps red, green and blue and forces alpha to 255, e.g. 0x80123456 becomes 0xFF123456.
     */
    public static int toOpaqueColor(int color) {
        return Color.argb(255,
                (color & 0xff0000) >> 16,
                (color & 0xff00) >> 8,
                color & 0xff);
    }


    public static String toHexString(int color) {
        StringBuffer buffer = new StringBuffer();
        String r = Integer.toHexString(Color.red(color));
        String g = Integer.toHexString(Color.green(color));
        String b = Integer.toHexString(Color.blue(color));
        // Pads single-digit channels so the result is always six lowercase digits, e.g. red 10
        // gives "0a"; alpha is dropped and no '#' is added.
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;
        buffer.append(r);
        buffer.append(g);
        buffer.append(b);
        return buffer + "";
    }

    public static int toRgbValue(int color) {
        // Parsing the hex back gives 0x00RRGGBB, so 0xFF123456 becomes 0x123456 with alpha zero.
        return Integer.parseInt(toHexString(color), 16);
    }

    /** The colour's alpha, red, green and blue as 0-255 values. */
    public static int[] toArgb(com.meicam.sdk.NvsColor color) {
        if (color == null) {
            return new int[]{255, 0, 0, 0};
        }
        return new int[]{Math.round(color.a * 255), Math.round(color.r * 255), Math.round(color.g * 255), Math.round(color.b * 255)};
    }
}
