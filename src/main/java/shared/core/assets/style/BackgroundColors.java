package shared.core.assets.style;

import android.graphics.Color;

/** The cover background colours of effect and filter items, by index (cycling). */
public class BackgroundColors {
    private static final int[] COLORS = {
            Color.parseColor("#7BB9AE"), Color.parseColor("#A8CE82"), Color.parseColor("#E8A7A7"),
            Color.parseColor("#8FA8D8"), Color.parseColor("#D8B48F"), Color.parseColor("#B59AD8")};

    public static int get(int index) {
        return COLORS[Math.floorMod(index, COLORS.length)];
    }

    public static int getColor(int index) {
        return get(index);
    }
}
