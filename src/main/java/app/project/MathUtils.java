/*
 * Integer arithmetic in thousandths: scaleByFactor rounds half up, and computePermille truncates.
 */
package app.project;

public class MathUtils {
    public static long scaleByFactor(long value, int factor) {
        return (value * factor + 500) / 1000;
    }

    public static long computePermille(long num, long denom) {
        return (1000 * num) / denom;
    }
}
