package core.media.util.path;

import android.content.Context;

import java.io.File;

import app.download.storage.ResourcePaths;

/** Where the older asset store keeps downloaded packages. */
public class PathUtils {

    /** The folder of installed packages of one asset type, made when missing. */
    public static String getAssetDownloadPath(Context context, int assetType) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "assets" + File.separator + assetType);
        dir.mkdirs();
        return dir.getPath();
    }

    /** The folder downloads land in before they are unpacked. */
    public static String getZipDownloadPath() {
        return ResourcePaths.getDownloadDir();
    }

    /** Where converted custom stickers (.caf) go; ends with a separator's worth: callers add "/name". */
    public static String getCafDir(Context context) {
        return dir(context, "caf");
    }

    /** Where downloaded GIFs go. */
    public static String getDownloadPath(Context context) {
        return dir(context, "giphy");
    }

    /** Where converted GIF stickers are kept. */
    public static String getCachePath(Context context) {
        return dir(context, "giphy_caf");
    }

    private static String dir(Context context, String name) {
        java.io.File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        java.io.File d = new java.io.File(root, name);
        d.mkdirs();
        return d.getPath();
    }
}
