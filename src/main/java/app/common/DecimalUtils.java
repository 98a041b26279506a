/*
 * Maps t linearly onto the range from min to max, with precision as the t value that reaches max,
 * using decimal arithmetic.
 */
package app.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtils {
    public static float interpolate(float t, float min, float max, int precision, int scale) {
        BigDecimal minDecimal = new BigDecimal(String.valueOf(min));
        BigDecimal maxDecimal = new BigDecimal(String.valueOf(max));
        BigDecimal tDecimal = new BigDecimal(String.valueOf(t));
        BigDecimal precisionDecimal = new BigDecimal(String.valueOf(precision));
        // Example: t 50, min 0, max 2, precision 100 gives 50 * 2 / 100 + 0 = 1.0. A precision of
        // 0 throws ArithmeticException.
        BigDecimal result = tDecimal.multiply(maxDecimal.subtract(minDecimal)).divide(precisionDecimal, 10, RoundingMode.HALF_UP).add(minDecimal);
        return result.setScale(scale, RoundingMode.HALF_UP).floatValue();
    }
}
