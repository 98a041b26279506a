/*
 * Feature switch that reports enabled unconditionally.
 */
package app.project;

public class FeatureToggle {
    public static boolean isEnabled() {
        return true;
    }
}
