/*
 * All the helpers reduce to md5, which renders the digest as 32 lower-case hex characters;
 * toFileName also appends the URL's file extension.
 */
package app.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stable names derived from strings: ids, paths and URLs become hex digests usable as file names.
 */
public class CodecUtils {

    public static String md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf turns null into "null", so a null input maps to the digest of that
            // word.
            byte[] bytes = digest.digest(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes in 0..255, so each byte gives exactly two
                // hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // When the digest can't be made, the decimal hashCode is used instead; it is shorter
            // and may be negative.
            return String.valueOf(String.valueOf(value).hashCode());
        }
    }

    public static String encode(String value) {
        return md5(value);
    }

    public static String encodePath(String path) {
        return md5(path);
    }

    public static String digestPath(String path) {
        return md5(path);
    }

    public static String getPathKey(String path) {
        return md5(path);
    }

    /**
     * The digest of a URL, keeping the extension of its last path segment.
     */
    public static String toFileName(String url) {
        // The digest covers the whole URL, query included, so the same file with different query
        // strings gets different names.
        String name = md5(url);
        if (url == null) {
            return name;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // The extension is kept only when the last dot follows the last slash and is not the final
        // character: "a/b.png?x=1" gives the digest plus ".png", while "a.b/c" and "a/b." get
        // none.
        if (dot > slash && dot < path.length() - 1) {
            name += path.substring(dot);
        }
        return name;
    }
}
