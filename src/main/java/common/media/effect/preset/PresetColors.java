package common.media.effect.preset;

import android.graphics.Color;

/** Cover colours of the built-in comic looks. */
public class PresetColors {
    public static final int INK = Color.parseColor("#4A4A4A");
    public static final int COMIC = Color.parseColor("#E8A23C");
    public static final int SINGLE = Color.parseColor("#9A9A9A");
}
