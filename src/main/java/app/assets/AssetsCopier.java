/*
 * Copies the bundled nle and logo asset trees to storage and tracks whether that copy is complete.
 * isReady drives the process: prepare asks needsCopy, which reads PrefsStore. It then either
 * checks the copied files against the stored byte total or starts copy on the app executor. copy
 * clears earlier output, walks the trees through copyAssets, records the size, the status and a
 * version string, and reports the outcome through a local broadcast from sendResult. The static
 * flags are shared between callers and that background thread.
 */
package app.assets;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.AppDelegate;
import app.file.FileUtils;
import app.common.FeatureFlags;
import app.common.IoUtils;
import app.common.PrefsStore;
import app.log.LogManager;
import app.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class AssetsCopier {
    /**
     * Stays null until prepare first runs, and prepare replaces it on every call. It is set true
     * after a successful copy or a matching size check.
     */
    public static AtomicBoolean initialized;
    public static volatile boolean copying;
    public static long copiedBytes;
    private static volatile boolean copyFailed;

    /**
     * Sums file lengths recursively. When listFiles returns null, the caught exception makes it
     * return 0 for that folder.
     */
    public static long computeSize(File file) {
        long size = 0;
        try {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += computeSize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    public static String getAssetsDir(Context context) {
        return context.getExternalFilesDir("") + File.separator + "assets";
    }

    /**
     * A non-empty AssetManager.list result is treated as a folder, and each entry is recursed
     * into. An empty result is treated as a file: it is streamed in 32 KB chunks and its length is
     * added to copiedBytes. Example: nle with children a and b is copied to targetPath/a and
     * targetPath/b.
     */
    public static void copyAssets(Context context, String assetsPath, String targetPath) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            String files[] = context.getAssets().list(assetsPath);
            if (files.length > 0) {
                new File(targetPath).mkdirs();
                for (String file : files) {
                    copyAssets(context, assetsPath + "/" + file, targetPath + "/" + file);
                }
            } else {
                is = context.getAssets().open(assetsPath);
                os = new FileOutputStream(new File(targetPath));
                byte[] buffer = new byte[32 * 1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                copiedBytes += new File(targetPath).length();
            }
        } catch (Exception e) {
            // Only a failed write counts: a folder the app does not ship (logo) fails at open.
            if (os != null) {
                copyFailed = true;
            }
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
        }
    }

    public static void sendResult(boolean success) {
        Intent intent = new Intent();
        intent.putExtra("com.cydalin.filmorago.ASSETS_COPY_SUC", success);
        intent.setAction("com.cydalin.filmorago.ASSETS_COPY_SUC");
        LocalBroadcastManager.getInstance(AppDelegate.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Decision order: if prepare has not run yet, run it; if already initialized, return true; if
     * a copy is running, return false; otherwise call prepare again, which rechecks the sizes or
     * starts a new copy.
     */
    public static boolean isReady() {
        return initialized == null ? prepare() : (initialized.get() || (!copying && prepare()));
    }

    public static void copy() {
        copying = true;
        copyFailed = false;
        copiedBytes = 0;
        final Context context = AppDelegate.getInstance().getAppContext();
        try {
            String assets = getAssetsDir(context);
            FileUtils.deleteAny(new File(assets));
            FileUtils.deleteAnyPath(context.getFilesDir() + File.separator + "logo");
            FileUtils.deleteAnyPath(context.getFilesDir() + File.separator + "nle");

            copyAssets(context, "nle", AppDelegate.getInstance().getNleDir());
            copyAssets(context, "logo", AppDelegate.getInstance().getLogoDir());
            // copyAssets swallows its own exceptions, so this flag is how a failed write reaches
            // the catch and keeps the prefs from marking the copy done.
            if (copyFailed) {
                throw new IOException("asset copy incomplete");
            }

            PrefsStore.putLong("nle_copy_size", copiedBytes);
            copiedBytes = 0;
            // needsCopy decodes this value: 62247 & 1 is 1 and 62247 >> 1 is 31123.
            PrefsStore.putInt("nle_copy_status", 62247);
            PrefsStore.putString("qa_name", "3.1.3");
            // Set before the broadcast, so a listener that calls isReady gets true.
            initialized.getAndSet(true);
            copying = false;
            sendResult(true);
        } catch (Exception e) {
            LogManager.debug("copyFilesFassets1", "copyFilesFassets: " + e.getMessage());
            e.printStackTrace();
            // Nothing is written to PrefsStore on this path, so needsCopy reads the same prefs as
            // before.
            copying = false;
            sendResult(false);
        }
    }
    public static boolean needsCopy() {
        int status = PrefsStore.getInt("nle_copy_status", 0);
        if (status == 0) {
            PrefsStore.putBoolean("join_function_need_pro", true);
        }
        // a finished copy stores (31123 << 1) | 1
        boolean success = ((status & 1) == 1 && (status >> 1) == 31123);
        // With the flag off, only the status decides. With it on, the stored version string must
        // also equal "3.1.3", otherwise a copy is always requested.
        if (!FeatureFlags.checkFlag()) {
            return !success;
        }
        return "3.1.3".equals(PrefsStore.getString("qa_name", null))? !success : true;
    }
    /**
     * Returns true when no copy is needed, even if initialized stays false. Example: a stored 1000
     * with nle 600 and logo 400 sets the flag, while logo at 300 leaves it false, and the next
     * isReady with no copy running calls prepare again.
     */
    public static boolean prepare() {
        initialized = new AtomicBoolean(false);
        if (!needsCopy()) {
            copiedBytes = PrefsStore.getLong("nle_copy_size", 0);
            long nleSize = computeSize(new File(AppDelegate.getInstance().getNleDir()));
            long logoSize = computeSize(new File(AppDelegate.getInstance().getLogoDir()));
            if (copiedBytes == nleSize + logoSize)
                initialized.getAndSet(true);
            return true;
        }
        copying = true;
        AppDelegate.getInstance().getExecutor().execute(AssetsCopier::copy);
        return false;
    }

    private static final String ASSETS = "project";
    /**
     * 预置project
     * */
    public static void copyPresetProject() {
        // After the copy, the stored version 1 makes later calls skip it. copyFailed is neither
        // reset nor read here.
        int presetProjectVersion = PrefsStore.getInt("PRESET_PROJECT_VERSION", 0);
        if (presetProjectVersion < 1) {
            final Context context = AppDelegate.getInstance().getAppContext();
            copyAssets(context, ASSETS, StoragePaths.getEffectProjectDir());
            PrefsStore.putInt("PRESET_PROJECT_VERSION", 1);
        }
    }
}
