package core.editor.engine.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Between a seek bar's progress (0..maxProgress) and a value in [min, max]. */
public class ProgressUtils {

    public static int valueToProgress(float value, float min, float max, int maxProgress) {
        if (max <= min) {
            return 0;
        }
        float v = Math.max(min, Math.min(max, value));
        return Math.round((v - min) / (max - min) * maxProgress);
    }

    public static int toProgress(float value, float min, float max, int maxProgress) {
        return valueToProgress(value, min, max, maxProgress);
    }

    /** The value of a progress, rounded half up to the given decimals. */
    public static float progressToValue(int progress, float min, float max, int maxProgress, int decimals) {
        if (maxProgress <= 0) {
            return min;
        }
        float v = min + (max - min) * progress / maxProgress;
        return new BigDecimal(Float.toString(v)).setScale(Math.max(0, decimals), RoundingMode.HALF_UP).floatValue();
    }
}
