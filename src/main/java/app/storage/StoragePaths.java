/*
 * Resolves the app's working directories. Most getters ask Context.getExternalFilesDir for a named
 * folder and create it with mkdirs. When external storage gives null, they fall back to a folder
 * of the same name under the internal files directory. getCacheRoot applies the same
 * external-first choice to the cache directory, and getAudioExtractDir builds on it. A few getters
 * derive paths from getResourcesDir or AppDelegate's nle directory, and the public constants under
 * DCIM are fixed when the class loads.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import app.base.AppDelegate;

import java.io.File;

public class StoragePaths {
    /**
     * These constants are computed when the class loads. PLACEHOLDER_IMAGE_PATH calls
     * getResourcesDir, so AppDelegate must already hold a context, and the resources directory is
     * created at that moment.
     */
    public static final String VIDEAP_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Videap";
    /**
     * Sits inside the DCIM subfolder named in VIDEAP_DIR; neither path is created here.
     */
    public static final String AUDIO_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Videap" + File.separator + "audio";
    public static final String CAMERA_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
    public static final String PLACEHOLDER_IMAGE_PATH = getResourcesDir() + File.separator + "invalid_path_placeholder.png";

    /**
     * Example: with external storage available, this returns the external files path ending in
     * json; otherwise it returns <internal files>/json. mkdirs still runs when the folder exists,
     * and in that case it just returns false.
     */
    public static String getJsonDir() {
        final Context context = AppDelegate.getInstance().getContext();
        File extFilesDir = context.getExternalFilesDir("json");
        if (extFilesDir != null) {
            extFilesDir.mkdirs();
            return extFilesDir.getPath();
        }
        File filesDir = new File(context.getFilesDir(), "json");
        filesDir.mkdirs();
        return filesDir.getPath();
    }

    public static String getEffectProjectDir() {
        final Context context = AppDelegate.getInstance().getContext();
        File extFilesDir = context.getExternalFilesDir("effectProject");
        if (extFilesDir != null) {
            extFilesDir.mkdirs();
            return extFilesDir.getPath();
        }
        File filesDir = new File(context.getFilesDir(), "effectProject");
        filesDir.mkdirs();
        return filesDir.getPath();
    }

    /**
     * 从视频文件中提取的音频
     */
    public static String getAudioExtractDir() {
        AppDelegate.getInstance().getContext();
        // Recreated on each call if missing.
        File f = new File(getCacheRoot() + File.separator + "audio_extract");
        if (!f.exists()) {
            f.mkdirs();
        }
        // An empty .nomedia file keeps media scanners from indexing the extracted audio. If it
        // cannot be created, the error is only printed and the path is still returned.
        File nmf = new File(f + "/.nomedia");
        if (!nmf.exists()) {
            try {
                nmf.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return f.getAbsolutePath();
    }

    public static String getExtraAudioDir() {
        // Same pattern as getJsonDir, but it takes the application context from getAppContext.
        final Context context = AppDelegate.getInstance().getAppContext();
        File extFilesDir = context.getExternalFilesDir("extraAudio");
        if (extFilesDir != null) {
            extFilesDir.mkdirs();
            return extFilesDir.getPath();
        }
        File filesDir = new File(context.getFilesDir(), "extraAudio");
        filesDir.mkdirs();
        return filesDir.getPath();
    }

    /**
     * Returns the File itself, not a path string. PLACEHOLDER_IMAGE_PATH and the data, fonts and
     * templates getters build on it.
     */
    public static File getResourcesDir() {
        final Context context = AppDelegate.getInstance().getContext();
        File extFilesDir = context.getExternalFilesDir("resources");
        if (extFilesDir != null) {
            extFilesDir.mkdirs();
            return extFilesDir;
        }
        File filesDir = new File(context.getFilesDir(), "resources");
        filesDir.mkdirs();
        return filesDir;
    }

    /**
     * Unlike getFontsDir, this creates only the parent resources folder, not data.
     */
    public static File getDataFilesDir() {
        return new File(getResourcesDir(), "data");
    }

    public static File getFontsDir() {
        File fontsDir = new File(getResourcesDir(), "fonts");
        fontsDir.mkdirs();
        return fontsDir;
    }
    /**
     * Returns a path string and, like getDataFilesDir, creates only the resources parent.
     */
    public static String getTemplatesDir() {
        return getResourcesDir() + File.separator + "templates";
    }

    /**
     * Points inside the nle directory, which is where AssetsCopier copies the nle assets. This
     * getter creates nothing.
     */
    public static File getAlgorithmDir() {
        return new File(AppDelegate.getInstance().getNleDir() + File.separator + "algorithm");
    }
    public static File getNleAlgorithmCacheDir() {
        // Follows the same external-first pattern as getJsonDir but returns a File.
        final Context context = AppDelegate.getInstance().getContext();
        File extFilesDir = context.getExternalFilesDir("nle_algorithm_cache");
        if (extFilesDir != null) {
            extFilesDir.mkdirs();
            return extFilesDir;
        }
        File filesDir = new File(context.getFilesDir(), "nle_algorithm_cache");
        filesDir.mkdirs();
        return filesDir;
    }

    /**
     * transcode
     */
    public static File getTranscodeDir() {
        final Context context = AppDelegate.getInstance().getContext();
        File extFilesDir = context.getExternalFilesDir("transcode");
        if (extFilesDir != null) {
            extFilesDir.mkdirs();
            return extFilesDir;
        }
        File filesDir = new File(context.getFilesDir(), "transcode");
        filesDir.mkdirs();
        return filesDir;
    }
    public static String getTranscodePath(String path) {
        // Example: path "clip1" gives <transcode dir>/clip1_transcode.mp4. The directory
        // is created if needed.
        return getTranscodeDir() + File.separator + path + "_transcode.mp4";
    }
    /**
     * compress
     */
    public static File getCompressDir() {
        final Context context = AppDelegate.getInstance().getContext();
        File extFilesDir = context.getExternalFilesDir("compress");
        if (extFilesDir != null) {
            extFilesDir.mkdirs();
            return extFilesDir;
        }
        File filesDir = new File(context.getFilesDir(), "compress");
        filesDir.mkdirs();
        return filesDir;
    }
    public static String getCompressImagePath(String path) {
        // Example: path "a" gives <compress dir>/a_compress.png.
        return getCompressDir() + File.separator + path + "_compress.png";
    }
    /**
     * reverse
     */
    public static File getReverseDir() {
        final Context context = AppDelegate.getInstance().getContext();
        File extFilesDir = context.getExternalFilesDir("reverse");
        if (extFilesDir != null) {
            extFilesDir.mkdirs();
            return extFilesDir;
        }
        File filesDir = new File(context.getFilesDir(), "reverse");
        filesDir.mkdirs();
        return filesDir;
    }

    /**
     * recordings
     */
    public static File getRecordingsDir() {
        final Context context = AppDelegate.getInstance().getContext();
        File extFilesDir = context.getExternalFilesDir("recordings");
        if (extFilesDir != null) {
            extFilesDir.mkdirs();
            return extFilesDir;
        }
        File filesDir = new File(context.getFilesDir(), "recordings");
        filesDir.mkdirs();
        return filesDir;
    }

    public static File getCacheRoot() {
        // Returns getExternalCacheDir when it is available and the internal cache otherwise.
        // Unlike the other getters, it does not call mkdirs.
        final Context context = AppDelegate.getInstance().getContext();
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            return cacheDir;
        }
        return context.getCacheDir();
    }
}
