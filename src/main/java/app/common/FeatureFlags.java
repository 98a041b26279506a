package app.common;

/**
 * Flags controlling special behaviour, such as debug logging of network requests.
 */
public class FeatureFlags {


    /**
     * Always returns false. The checkFlag result is discarded.
     */
    public static boolean isEnabled() {
        checkFlag();
        return false;
    }

    /**
     * Always false, so ApiClient never adds request logging.
     */
    public static boolean checkFlag() {
        return false;
    }
}
