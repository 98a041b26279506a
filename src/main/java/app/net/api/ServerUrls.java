package app.net.api;

/**
 * The servers' addresses are settings. The code names each server by a placeholder URL; a system
 * property "videap.url.&lt;host&gt;" (for example videap.url.content-api.example =
 * http://127.0.0.1:8080) replaces that URL's scheme and host. Unset, the URL stays as written.
 */
public final class ServerUrls {

    public static final String PREFIX = "videap.url.";

    public static String resolve(String url) {
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        start += 3;
        int end = url.indexOf('/', start);
        if (end < 0) {
            end = url.length();
        }
        String base = System.getProperty(PREFIX + url.substring(start, end));
        if (base == null || base.isEmpty()) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(end);
    }
}
