/*
 * One Application saved by init backs every lookup, so calling any other method before init throws
 * a NullPointerException. The many string, format and dimension methods are aliases for the same
 * few resource calls.
 */
package app.common;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The application's resources, reachable without a Context once {@link #init} has run.
 */
public class ResourceUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Resources getResources() {
        return application.getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        // The arguments fill the string's format placeholders, as String.format would.
        return getResources().getString(resId, args);
    }

    public static String get(int resId) {
        return getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String format(int resId, Object... args) {
        return getString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(application, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(application, resId);
    }

    public static float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        // Rounds the dimension to whole pixels, with at least 1 for a nonzero size, unlike
        // getDimension, which returns the exact float.
        return getResources().getDimensionPixelSize(resId);
    }

    public static int getDimen(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int getDimensionPx(int resId) {
        return getDimensionPixelSize(resId);
    }

    /**
     * The whole asset as text, or null when it can't be read.
     */
    public static String readAssetText(String assetPath, String charset) {
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = application.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // An unknown charset name throws, and the catch turns that into null, the same as a
            // missing asset.
            return out.toString(charset);
        } catch (Exception e) {
            return null;
        }
    }
}
