package app.ui.widget.support;

import android.graphics.Color;

/** The cover backgrounds of the three comic effects. */
public final class ComicColors {
    public static final int ink = Color.parseColor("#6E6E6E");
    public static final int comic = Color.parseColor("#F2C14E");
    public static final int pure = Color.parseColor("#E0E0E0");

    private ComicColors() {
    }
}
