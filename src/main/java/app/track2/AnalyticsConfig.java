/*
 * Holds mutable static analytics settings: an analytics id, a product id, a package name, an app
 * key and two collection endpoint URLs, the second for a test project.
 */
package app.track2;

/**
 * @title ： host，package name 等配置
 */

public final class AnalyticsConfig {

    static {
        new AnalyticsConfig();
    }

    public static String analyticsId = "YOUR_ANALYTICS_ID";

    public static int productId = 8989;

    public static String packageName = "com.example.editor";

    public static String appKey = "YOUR_APP_KEY";

    public static String analyticsUrl = "https://analytics.example:8106/sa?project=UA_Editor_Android";

    public static String analyticsTestUrl = "https://analytics.example:8106/sa?project=Editor_Android_test";
}
